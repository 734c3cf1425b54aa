/*
 * Mutable bean of two ints and three Strings, created empty or whole through the five-argument
 * constructor, with plain getters and setters.
 */
package app.pushmessage.model;

/** A mass timing row: language id, mass id, time in title, place in imageUrl, notes in linkUrl. */
public class PromoBanner {

    private int sortIndex;
    private int viewCount;
    private String title;
    private String imageUrl;
    private String linkUrl;

    /**
     * Leaves sortIndex and viewCount 0 and the three Strings null.
     */
    public PromoBanner() {
    }

    /**
     * Order is sortIndex, viewCount, title, imageUrl, linkUrl; imageUrl and linkUrl are free
     * Strings, so nothing checks that they hold links, nor that the ints are non-negative.
     */
    public PromoBanner(int sortIndex, int viewCount, String title, String imageUrl, String linkUrl) {
        this.sortIndex = sortIndex;
        this.viewCount = viewCount;
        this.title = title;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
