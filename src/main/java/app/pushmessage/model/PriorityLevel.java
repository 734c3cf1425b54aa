/*
 * Immutable pair of an int and a String, fixed by the only constructor since there are no setters.
 */
package app.pushmessage.model;

/** A home menu entry: icon resource id in level and label. */
public class PriorityLevel {

    private int level;
    private String label;

    public PriorityLevel(int level, String label) {
        this.level = level;
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }
}
