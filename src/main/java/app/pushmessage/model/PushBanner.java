/*
 * Mutable bean of an int and three Strings, made empty or through the four-argument constructor.
 */
package app.pushmessage.model;

/** A special-mass parent row (special_mass_parent): id, name, image in footer, date millis in body. */
public class PushBanner {

    private int messageId;
    private String header;
    private String footer;
    /**
     * Kept as a String, so a reader wanting a number must parse it, and null or non-numeric text
     * fails at that point.
     */
    private String body;

    public PushBanner() {
    }

    /**
     * Arguments go messageId, header, footer, body; the three Strings are interchangeable to the
     * compiler.
     */
    public PushBanner(int messageId, String header, String footer, String body) {
        this.messageId = messageId;
        this.header = header;
        this.footer = footer;
        this.body = body;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
