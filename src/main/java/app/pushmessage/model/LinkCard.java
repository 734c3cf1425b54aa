/*
 * Mutable bean of two ints and four Strings, created empty and filled by setters or whole through
 * the six-argument constructor; the accessors pass values through untouched.
 */
package app.pushmessage.model;

/**
 * An event row (events_child): id, type id in count, name in label, description in url,
 * place in imageUrl, date millis in summary.
 */
public class LinkCard {

    private int itemId;
    /**
     * A plain int with no range check; it is 0 when never set.
     */
    private int count;
    private String label;
    private String url;
    private String imageUrl;
    /**
     * Kept as a String, so any numeric content must be parsed by the reader, and a null or
     * non-numeric value fails at that point.
     */
    private String summary;

    public LinkCard() {
    }

    /**
     * Order is itemId, count, then label, url, imageUrl, summary; the four Strings are
     * interchangeable to the compiler, so a swap is not caught.
     */
    public LinkCard(int itemId, int count, String label, String url, String imageUrl, String summary) {
        this.itemId = itemId;
        this.count = count;
        this.label = label;
        this.url = url;
        this.imageUrl = imageUrl;
        this.summary = summary;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
