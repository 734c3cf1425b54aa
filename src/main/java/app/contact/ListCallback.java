package app.contact;

import app.pushmessage.model.TextValue;
import b.d.b.c.a_2;

import java.util.ArrayList;

/**
 * It keeps the HomeFragment it was made for and adds no members of its own.
 */
class ListCallback extends a_2<ArrayList<TextValue>> 
{
	final HomeFragment screen;
	
	ListCallback(HomeFragment screen) 
	{
		this.screen = screen;
	}
}
