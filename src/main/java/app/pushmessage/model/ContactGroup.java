/*
 * Mutable holder of a group name and its ContactProfile list, created empty and filled through
 * setters.
 */
package app.pushmessage.model;

import java.util.ArrayList;

/** A prayer-service group: the type name and its services. */
public class ContactGroup {

    private String groupName;
    private ArrayList<ContactProfile> contacts;

    public ContactGroup() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<ContactProfile> getContacts() {
        return contacts;
    }

    /**
     * Keeps the list reference passed in, with no copy; getContacts returns that same list, or
     * null before any call here.
     */
    public void setContacts(ArrayList<ContactProfile> contacts) {
        this.contacts = contacts;
    }
}
