/*
 * Mutable bean of an int id and three Strings, the same shape as PushMessageChild but with its own
 * id name.
 */
package app.pushmessage.model;

/** A push message as a group entry of the Push Messages screen: message id, title, date and text. */
public class PushMessageEntry {

    private int entryId;
    private String title;
    private String date;
    private String description;

    /**
     * The only constructor, so instances start with entryId 0 and null Strings.
     */
    public PushMessageEntry() {
    }

    public int getEntryId() {
        return entryId;
    }

    public void setEntryId(int entryId) {
        this.entryId = entryId;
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
