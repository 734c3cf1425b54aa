/*
 * Builds a OneSignal open result by hand, passes it to the handler returned by
 * OneSignal.getNotificationOpenedHandler, and checks what the app shows afterwards. Both tests go
 * through open, which puts a fixed title and the given message in the payload's additional data,
 * marks the action as Opened and settles the app before any assertion reads the screen.
 */
package com.mysmccschurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.rallatia.activities.AppMainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** An opened push notification brings up the main screen with its message. */
public class NotificationTest extends AppTest {

    @Test
    public void openedNotificationShowsItsMessageOnTheMainScreen() throws JSONException {
        // The notification arrives only after the logged-in screen is left with back and Yes, yet
        // the checks below expect AppMainActivity in front.
        loggedIn().back().tap("Yes");
        open("Procession after the 6:30 PM Mass today");

        assertEquals(AppMainActivity.class, app.top().getClass());
        // The message is shown in a dialog with an OK button, and tapping OK must leave no dialog
        // open.
        assertTrue(app.screen().contains("-- dialog\nProcession after the 6:30 PM Mass today\nOK"));
        app.tap("OK");
        assertTrue(app.dialogs().isEmpty());
    }

    /** Before any login no parish is stored, so Route, asked or allowed, has nowhere to go. */
    @Test
    public void routeBeforeAnyLoginOpensNothing() throws JSONException {
        app.installMaps().start();
        open("Procession after the 6:30 PM Mass today");
        // Route is tapped once before and once after the permission is allowed; with no parish
        // stored, neither tap may add anything to outside().
        app.tap("OK").tap("Route").allow().tap("Route");
        assertEquals(AppMainActivity.class, app.top().getClass());
        assertTrue(app.outside().isEmpty());
    }

    private void open(String message) throws JSONException {
        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.notification = new OSNotification();
        opened.notification.payload = new OSNotificationPayload();
        opened.notification.payload.additionalData = new JSONObject()
                .put("NotificationTitle", "Feast of the Holy Cross")
                .put("NotificationMessage", message);
        opened.action = new OSNotificationAction();
        opened.action.type = OSNotificationAction.ActionType.Opened;
        OneSignal.getNotificationOpenedHandler().notificationOpened(opened);
        app.settle();
    }
}
