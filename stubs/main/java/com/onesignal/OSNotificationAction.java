/*
 * Stand-in for OneSignal's com.onesignal.OSNotificationAction (see OneSignal.java).
 */
package com.onesignal;

/**
 * How a notification was opened.
 */
public class OSNotificationAction {
    /**
     * The real class also has actionID, the pressed button's id; only the type is kept here.
     */
    public ActionType type;

    public enum ActionType {
        Opened, ActionTaken
    }
}
