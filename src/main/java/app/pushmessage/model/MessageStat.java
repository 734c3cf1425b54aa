/*
 * Getter-only int and String; the class itself never assigns them beyond their defaults of 0 and
 * null.
 */
package app.pushmessage.model;

/** A mass-timings slide: background drawable id in count and label. */
public class MessageStat {

    private int count;
    private String label;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }
}
