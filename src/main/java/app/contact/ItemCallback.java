package app.contact;

import app.pushmessage.model.UserDetails;

import b.d.b.c.a_2;

/**
 * It keeps the HomeFragment it was made for and adds no members of its own.
 */
class ItemCallback extends a_2<UserDetails> 
{
	final HomeFragment screen;
	
	ItemCallback(HomeFragment screen) 
	{
		this.screen = screen;
	}
}
