/*
 * Mutable pair of an int and a String, made empty or through the two-argument constructor.
 */
package app.pushmessage.model;

/** An event type row: type id and name. */
public class PushTopic {

    private int topicId;
    private String topicName;

    /**
     * Leaves topicId 0 and topicName null until the setters run.
     */
    public PushTopic() {
    }

    public PushTopic(int topicId, String topicName) {
        this.topicId = topicId;
        this.topicName = topicName;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
