/*
 * Mutable holder of a title and the LinkCard list it heads, filled through setters after the empty
 * constructor.
 */
package app.pushmessage.model;

import java.util.ArrayList;

/** An event group: the type name and its events. */
public class LinkCardSection {

    private String title;
    private ArrayList<LinkCard> cards;

    public LinkCardSection() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<LinkCard> getCards() {
        return cards;
    }

    /**
     * Stores the given list by reference; getCards hands back that same object.
     */
    public void setCards(ArrayList<LinkCard> cards) {
        this.cards = cards;
    }
}
