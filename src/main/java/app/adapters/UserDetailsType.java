package app.adapters;

import app.pushmessage.model.UserDetails;
import b.d.b.c.a_2;

/**
 * Fixes the type argument of a_2 to UserDetails. MenuPagerAdapter passes its b() when reading
 * saved user details.
 */
class UserDetailsType extends a_2<UserDetails> {
	final MenuPagerAdapter owner;
	
	UserDetailsType(MenuPagerAdapter owner){
		super();
		this.owner = owner;
	}
}
