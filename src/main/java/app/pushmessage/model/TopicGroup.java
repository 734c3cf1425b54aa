/*
 * Mutable holder of a name and a list of TopicEntry items, giving two levels of nesting: this
 * group, then each entry with its own Strings.
 */
package app.pushmessage.model;

import java.util.List;

/** A mass-timings language group: the language name and its days. */
public class TopicGroup {

    private String topicName;
    private List<TopicEntry> topics;

    public TopicGroup() {
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public List<TopicEntry> getTopics() {
        return topics;
    }

    /**
     * Stored by reference, not copied.
     */
    public void setTopics(List<TopicEntry> topics) {
        this.topics = topics;
    }
}
