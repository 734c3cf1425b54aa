/*
 * Mutable bean of two ints and two Strings, filled by setters or all at once through the
 * four-argument constructor.
 */
package app.pushmessage.model;

/** A mass day row, or a language of today's masses: language id, mass id, language name and day. */
public class PageLink {

    private int sequence;
    private int pageCount;
    private String name;
    private String url;

    /**
     * Leaves both ints 0 and both Strings null.
     */
    public PageLink() {
    }

    /**
     * Positional order is sequence, pageCount, name, url; the two ints and the two Strings can
     * each be swapped without a compile error.
     */
    public PageLink(int sequence, int pageCount, String name, String url) {
        this.sequence = sequence;
        this.pageCount = pageCount;
        this.name = name;
        this.url = url;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
