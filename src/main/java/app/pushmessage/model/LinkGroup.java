/*
 * Mutable holder of a group name and its LinkItem list, both null until their setters run.
 */
package app.pushmessage.model;

import java.util.ArrayList;

/** A Contact Us group: its name and its texts. */
public class LinkGroup {

    private String groupName;
    private ArrayList<LinkItem> links;

    public LinkGroup() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<LinkItem> getLinks() {
        return links;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setLinks(ArrayList<LinkItem> links) {
        this.links = links;
    }
}
