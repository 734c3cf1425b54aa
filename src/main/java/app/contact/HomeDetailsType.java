/*
 * A Gson type token for a list of TextValue objects, tied to a HomeFragment.
 */
package app.contact;

import app.pushmessage.model.TextValue;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * It keeps the HomeFragment it was made for and adds no members of its own.
 */
class HomeDetailsType extends TypeToken<ArrayList<TextValue>> 
{
	final HomeFragment screen;
	
	HomeDetailsType(HomeFragment screen) 
	{
		this.screen = screen;
	}
}
