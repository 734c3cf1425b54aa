/*
 * Mutable holder of three Strings plus a list of PushRecord items; it is created empty and every
 * field is filled through its own setter.
 */
package app.pushmessage.model;

import java.util.ArrayList;

/** A special-mass group: date in heading, name in subheading, image in footer, and its details. */
public class NotificationSection {

    private String heading;
    private String subheading;
    private String footer;
    /**
     * Null until setItems runs, so iterating getItems on an unfilled section throws a
     * NullPointerException.
     */
    private ArrayList<PushRecord> items;

    public NotificationSection() {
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

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public ArrayList<PushRecord> getItems() {
        return items;
    }

    public void setItems(ArrayList<PushRecord> items) {
        this.items = items;
    }
}
