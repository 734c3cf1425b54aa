/*
 * Stand-in for OneSignal's push SDK (com.onesignal.OneSignal), whose served build needs the
 * pre-AndroidX support library and Firebase, and whose push service is outside. It keeps the
 * opened-notification handler that init() registers, so that a run can deliver an opened
 * notification to it, and records the tags it is sent.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The push service entry point: startInit(..)...init() registers the app's handler.
 */
public final class OneSignal {

    private static NotificationOpenedHandler notificationOpenedHandler;
    private static final JSONObject sentTags = new JSONObject();

    private OneSignal() {
    }

    /**
     * The context is ignored here, while the real SDK uses it to set itself up.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** Records the tags; a later value replaces the one sent before under the same key. */
    public static void sendTags(JSONObject keyValues) {
        Iterator<String> keys = keyValues.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                sentTags.put(key, keyValues.get(key));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The handler registered by the last init(), or null before any. */
    public static NotificationOpenedHandler getNotificationOpenedHandler() {
        return notificationOpenedHandler;
    }

    /** Every tag sent so far, by key. */
    public static JSONObject getSentTags() {
        return sentTags;
    }

    /** Collects the settings of startInit and registers them on init(). */
    public static final class Builder {

        private NotificationOpenedHandler openedHandler;

        Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        /** How a notification is shown while the app is in front; the stand-in shows none. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public void init() {
            // Only the handler is stored here; the real init() also starts the SDK and registers
            // the device for push.
            notificationOpenedHandler = openedHandler;
        }
    }

    /** Called when the user opens a notification. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }
}
