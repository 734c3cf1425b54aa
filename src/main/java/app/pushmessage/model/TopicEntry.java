/*
 * Mutable holder of a name and a List of Strings, both null until their setters run.
 */
package app.pushmessage.model;

import java.util.List;

/** A mass-timings day: the day and its timing lines. */
public class TopicEntry {

    private String name;
    private List<String> tags;

    public TopicEntry() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
