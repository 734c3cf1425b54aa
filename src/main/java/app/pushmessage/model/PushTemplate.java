/*
 * Mutable bean of three Strings and an int with only the empty constructor, so each value comes
 * through its setter.
 */
package app.pushmessage.model;

/** A screen's update row (tbl_master): page key, page name, last access time and update flag. */
public class PushTemplate {

    private String heading;
    private String subheading;
    private String caption;
    /**
     * A plain int with no range check, 0 until setPriority runs.
     */
    private int priority;

    public PushTemplate() {
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubheading() {
        return subheading;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
