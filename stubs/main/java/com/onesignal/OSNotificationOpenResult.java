/*
 * Stand-in for OneSignal's com.onesignal.OSNotificationOpenResult (see OneSignal.java): what the
 * opened-notification handler is given.
 */
package com.onesignal;

/**
 * The notification that was opened and the action that opened it.
 */
public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
