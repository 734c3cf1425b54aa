/*
 * Stand-in for OneSignal's com.onesignal.OSNotificationPayload (see OneSignal.java).
 */
package com.onesignal;

import org.json.JSONObject;

/**
 * The content of a notification; additionalData holds the sender's custom keys.
 */
public class OSNotificationPayload {
    /**
     * The real payload also has title, body and more; only additionalData is kept here.
     */
    public JSONObject additionalData;
}
