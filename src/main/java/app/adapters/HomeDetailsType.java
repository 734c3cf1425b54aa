package app.adapters;

import app.pushmessage.model.TextValue;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Fixes the type argument of TypeToken to ArrayList<TextValue>. MenuPagerAdapter passes its getType() when
 * reading saved home details.
 */
class HomeDetailsType extends TypeToken<ArrayList<TextValue>> {
	final MenuPagerAdapter owner;
	
	HomeDetailsType(MenuPagerAdapter owner){
		super();
		this.owner = owner;
		
	}
	

}
