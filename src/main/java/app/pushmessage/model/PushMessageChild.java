/*
 * Mutable bean of an int id and three Strings; with only the empty constructor, its values arrive
 * through the setters.
 */
package app.pushmessage.model;

/** A push message as a child row of the Push Messages screen: message id in childId, title, date and text. */
public class PushMessageChild {

    private int childId;
    private String title;
    private String date;
    private String description;

    /**
     * Leaves childId 0 and every String null until the setters run.
     */
    public PushMessageChild() {
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
