/*
 * Mutable holder of a category name and its PushMessage list, built empty and filled through
 * setters.
 */
package app.pushmessage.model;

import java.util.ArrayList;

/** An announcement group: the type name and its announcements. */
public class MessageCategory {

    private String category;
    private ArrayList<PushMessage> messages;

    public MessageCategory() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList<PushMessage> getMessages() {
        return messages;
    }

    /**
     * The list is stored as given, so getMessages returns the very object passed here, or null
     * before any call.
     */
    public void setMessages(ArrayList<PushMessage> messages) {
        this.messages = messages;
    }
}
