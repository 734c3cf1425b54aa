/*
 * Mutable wrapper around a PriorityLevel list; the list stays null until setEntries and is stored
 * by reference.
 */
package app.pushmessage.model;

import java.util.ArrayList;

/** A home menu page: its menu entries. */
public class PushMessageBundle {

    private ArrayList<PriorityLevel> entries;

    public PushMessageBundle() {
    }

    public ArrayList<PriorityLevel> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<PriorityLevel> entries) {
        this.entries = entries;
    }
}
