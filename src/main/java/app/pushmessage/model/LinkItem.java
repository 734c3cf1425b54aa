/*
 * Single-field bean holding one String, null until setUrl is called.
 */
package app.pushmessage.model;

/** A Contact Us text, held in url. */
public class LinkItem {

    private String url;

    public LinkItem() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
