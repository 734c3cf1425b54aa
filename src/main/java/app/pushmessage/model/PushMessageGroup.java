/*
 * Mutable holder of three Strings plus a list of PushMessageChild rows, all filled through setters
 * after the empty constructor.
 */
package app.pushmessage.model;

import java.util.ArrayList;

/** A push-message group of the Push Messages screen: title, summary, date and its messages. */
public class PushMessageGroup {

    private String title;
    private String summary;
    private String date;
    private ArrayList<PushMessageChild> children;

    public PushMessageGroup() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<PushMessageChild> getChildren() {
        return children;
    }

    /**
     * Stores the list by reference, so getChildren returns that same object and edits made to it
     * by either side are shared; it is null until set.
     */
    public void setChildren(ArrayList<PushMessageChild> children) {
        this.children = children;
    }
}
