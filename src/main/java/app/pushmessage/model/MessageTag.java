/*
 * One-field holder of a String, set through the constructor or setTag; the empty constructor
 * leaves it null.
 */
package app.pushmessage.model;

/** A confession row: its description. */
public class MessageTag {

    private String tag;

    public MessageTag() {
    }

    public MessageTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
