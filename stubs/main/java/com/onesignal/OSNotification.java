/*
 * Stand-in for OneSignal's com.onesignal.OSNotification (see OneSignal.java).
 */
package com.onesignal;

/**
 * A received notification.
 */
public class OSNotification {
    /**
     * The real class also has fields such as isAppInFocus and shown; only the payload is kept
     * here.
     */
    public OSNotificationPayload payload;
}
