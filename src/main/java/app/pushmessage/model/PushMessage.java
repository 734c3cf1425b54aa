/*
 * Mutable bean of an int id and three Strings, created empty or through the four-argument
 * constructor.
 */
package app.pushmessage.model;

/** An announcement row (announcements_child): type id, date in title, purpose in date, text in body. */
public class PushMessage {

    private int messageId;
    private String title;
    /**
     * Free text, not a parsed date, so any sorting or parsing is left to the reader.
     */
    private String date;
    private String body;

    public PushMessage() {
    }

    /**
     * Arguments go messageId, title, date, body; the three Strings can be swapped without a
     * compile error.
     */
    public PushMessage(int messageId, String title, String date, String body) {
        this.messageId = messageId;
        this.title = title;
        this.date = date;
        this.body = body;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
