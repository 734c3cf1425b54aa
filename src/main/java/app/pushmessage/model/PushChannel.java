/*
 * Immutable entry of three Strings and an int, fixed at construction since there are no setters.
 */
package app.pushmessage.model;

/**
 * A parish, language or ministry picker entry: id in name, label in code,
 * colour code in description, colour int in priority.
 */
public class PushChannel {

    private String name;
    private String code;
    private String description;
    private int priority;

    public PushChannel(String name, String code, String description, int priority) {
        this.name = name;
        this.code = code;
        this.description = description;
        this.priority = priority;
    }

    /**
     * The short form sets only name and code, leaving description null and priority 0, so callers
     * reading those two must allow for both.
     */
    public PushChannel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return priority;
    }
}
