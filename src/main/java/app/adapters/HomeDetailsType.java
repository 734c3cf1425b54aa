package app.adapters;

import app.pushmessage.model.TextValue;
import b.d.b.c.a_2;

import java.util.ArrayList;

/**
 * Fixes the type argument of a_2 to ArrayList<TextValue>. MenuPagerAdapter passes its b() when
 * reading saved home details.
 */
class HomeDetailsType extends a_2<ArrayList<TextValue>> {
	final MenuPagerAdapter owner;
	
	HomeDetailsType(MenuPagerAdapter owner){
		super();
		this.owner = owner;
		
	}
	

}
