/*
 * Mutable bean of an int id and three Strings, built empty or through the four-argument
 * constructor.
 */
package app.pushmessage.model;

/** A push notification row (push_message): id, title, message text and date. */
public class PushMessageDetail {

    private int messageId;
    private String title;
    private String description;
    private String date;

    public PushMessageDetail() {
    }

    /**
     * Here date is the last argument, after description, while PushMessage takes date third;
     * copying an argument list between the two would put values in the wrong fields.
     */
    public PushMessageDetail(int messageId, String title, String description, String date) {
        this.messageId = messageId;
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
