/*
 * Immutable one-String wrapper: the constructor sets the value once, and afterwards it is only
 * read.
 */
package app.pushmessage.model;

/** A home-gallery picture URL, stored as JSON in the prefs ("homeDetails"). */
public class TextValue {

    private String value;

    public TextValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
