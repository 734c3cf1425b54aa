package app.contact;

import app.pushmessage.model.TextValue;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * It keeps the HomeFragment it was made for and adds no members of its own.
 */
class ListCallback extends TypeToken<ArrayList<TextValue>> 
{
	final HomeFragment screen;
	
	ListCallback(HomeFragment screen) 
	{
		this.screen = screen;
	}
}
