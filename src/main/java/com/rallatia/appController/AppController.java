/*
 * Application class that holds process-wide services: a lazily built Volley request queue, a
 * lazily built analytics tracker, the default shared preferences, and a static handle to itself.
 * onCreate sets up OneSignal push notifications with an open handler, then records the preferences
 * and the instance. getInstance returns null until that has run. When a notification is opened,
 * the handler reloads part of the saved session into AppSettings and starts the main screen with
 * the notification's title and message.
 */
package com.rallatia.appController;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.utils.AppSettings;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mysmccschurch.R;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * AppController
 */
public class AppController extends MultiDexApplication {

    /**
     * LOG_TAG also serves as the tag set on every request added through addToRequestQueue, so all
     * such requests can be cancelled together through the queue by this tag.
     */
    public static final String LOG_TAG = AppController.class.getSimpleName();
    Context context;
    private static AppController instance;
    SharedPreferences preferences;
    private SharedPreferences.Editor editor = null;
    private RequestQueue requestQueue;
    private Tracker tracker;

    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * The tracker is created on the first call from the global_tracker XML configuration and
     * reused afterwards. The method is synchronized, so two threads cannot each build their own
     * tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(LOG_TAG);
        getRequestQueue().add(req);
    }

    /**
     * The queue is built on first use with the application context, so it is tied to the app
     * rather than to any single activity.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        MultiDex.install(context);
        super.onCreate();
        // OneSignal is configured through a builder: the open handler and the in-focus display
        // mode are set first, because init() applies them. Notifications that arrive while the app
        // is in front are shown as system notifications.
        OneSignal.Builder oneSignalInit = OneSignal.startInit(this);
        oneSignalInit.setNotificationOpenedHandler(new NotificationHandler());
        oneSignalInit.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        oneSignalInit.init();
        // preferences must be assigned here, because NotificationHandler reads from this field
        // when a notification is opened.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        instance = this;
        context = this;
    }

    /**
     * This is an inner class so it can read the controller's preferences and resources and start
     * activities from the application.
     */
    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        @SuppressLint("ResourceType")
        @Override
        public void notificationOpened(OSNotificationOpenResult notification) {

            OSNotificationAction.ActionType displayType = notification.action.type;
            JSONObject data = notification.notification.payload.additionalData;
            String customKey;
            String notificationTitle = null;
            String notificationDesc = null;

            // The title and message stay null when the payload has no extra data or lacks either
            // key. optString with a null fallback returns null for a missing key, and those nulls
            // are passed on as the intent extras.
            if (data != null) {
                customKey = data.optString("NotificationTitle", null);
                if (customKey != null)
                    notificationTitle = customKey;

                customKey = data.optString("NotificationMessage", null);
                if (customKey != null)
                    notificationDesc = customKey;


            }
            // Unlike the splash screen, parishChurchName comes from the stored "parishChurchName" and
            // parishId is fixed at "1". Only some keys are reloaded, and the other AppSettings
            // fields keep their current values.
            AppSettings.parishChurchName = preferences.getString("parishChurchName", "NA");
            AppSettings.parishId = String.valueOf(1);
            AppSettings.parishChurchColor = preferences.getString("parishChurchColor", "NA");
            AppSettings.roleId = preferences.getString("RoleID", "NA");
            AppSettings.parishColor = preferences.getInt("parishColor", 0);
            AppSettings.email = preferences.getString("Email", "NA");
            AppSettings.userName = preferences.getString("Username", "NA");
            AppSettings.contactNo = preferences.getString("ContactNo", "NA");
            AppSettings.languageName = preferences.getString("LanguageName", "NA");
            AppSettings.emiratesId = preferences.getString("EmiratesID", "NA");
            AppSettings.nationality = preferences.getString("Nationality", "NA");
            AppSettings.userId = preferences.getInt("UserID", 0);
            AppSettings.languageId = preferences.getInt("LanguageID", 0);
            AppSettings.gender = preferences.getInt("Gender", 0);
            AppSettings.ministryId = preferences.getInt("MinistryID", 0);
            AppSettings.maritalStatus = preferences.getInt("MaritalStatus", 0);
            AppSettings.password = preferences.getString("Password", "NA");
            AppSettings.isGuest = preferences.getBoolean("IsGuest", false);
            AppSettings.ministryName = preferences.getString("MinistryName", "NA");

            AppSettings.priestEmailId = preferences.getString("PriestEmailID", "NA");
            String profileImageUrl = preferences.getString("ProfileImage", "NA");
            AppSettings.statusBarColor = preferences.getString("StatusBarColor", "");
            AppSettings.toolBarColor = preferences.getString("ToolBarColor", "");
            AppSettings.backgroundGrayColor = getResources().getString(R.color.clorBakGray);
            AppSettings.greyColor = getResources().getString(R.color.grey);
            AppSettings.profileImage = AppSettings.decodeImage(profileImageUrl);
            // NEW_TASK is needed to start an activity from the application context. CLEAR_TOP
            // removes any screens above an existing AppMainActivity in the task.
            Intent intent = new Intent(AppController.this, AppMainActivity.class);
            intent.putExtra("Title", notificationTitle);
            intent.putExtra("Content", notificationDesc);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
