/*
 * TypeToken subclass naming UserDetails as its type argument, so getType() can give Gson that type
 * when parsing JSON.
 */
package app.contact;

import app.pushmessage.model.UserDetails;

import com.google.gson.reflect.TypeToken;

/**
 * It keeps the HomeFragment it was made for and adds no members of its own.
 */
class UserDetailsType extends TypeToken<UserDetails> 
{
	final HomeFragment screen;
	
	UserDetailsType(HomeFragment screen) 
	{
		this.screen = screen;
	}
}
