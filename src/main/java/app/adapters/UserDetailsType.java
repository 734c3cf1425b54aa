package app.adapters;

import app.pushmessage.model.UserDetails;
import com.google.gson.reflect.TypeToken;

/**
 * Fixes the type argument of TypeToken to UserDetails. MenuPagerAdapter passes its getType() when reading
 * saved user details.
 */
class UserDetailsType extends TypeToken<UserDetails> {
	final MenuPagerAdapter owner;
	
	UserDetailsType(MenuPagerAdapter owner){
		super();
		this.owner = owner;
	}
}
