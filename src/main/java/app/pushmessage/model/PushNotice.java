/*
 * Mutable pair of an int and a String, made empty or through the two-argument constructor.
 */
package app.pushmessage.model;

/** An announcement type row: type id and name. */
public class PushNotice {

    private int noticeId;
    private String noticeText;

    /**
     * Leaves noticeId 0 and noticeText null until the setters run.
     */
    public PushNotice() {
    }

    public PushNotice(int noticeId, String noticeText) {
        this.noticeId = noticeId;
        this.noticeText = noticeText;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }
}
