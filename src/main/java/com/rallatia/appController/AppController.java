package com.rallatia.appController;

import a.l.b_2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import b.a.a.a.m;
import b.a.a.o;
import b.a.a.p;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.utils.AppSettings;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.k;
import com.mysmccschurch.R;
import com.onesignal.Wa;
import com.onesignal.ta;
import com.onesignal.ua;

import org.json.JSONObject;

/**
 * AppController
 */
public class AppController extends b_2 {

    public static final String LOG_TAG = AppController.class.getSimpleName();
    Context context;
    private static AppController instance;
    SharedPreferences preferences;
    private SharedPreferences.Editor editor = null;
    private p requestQueue;
    private k tracker;

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Created on the first call and reused after that. Because the method is synchronized,
     * concurrent first calls build only one.
     */
    public synchronized k getTracker() {
        if (tracker == null) {
            tracker = d.a(this).a(R.xml.global_tracker);
        }
        return tracker;
    }

    public <T> void addToRequestQueue(o<T> req) {
        req.b(LOG_TAG);
        getRequestQueue().a(req);
    }

    /**
     * Created on first use from the application context, so it is not tied to any activity's
     * lifetime.
     */
    public p getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = m.a(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        a.l.a_2.a(context);
        super.onCreate();
        Wa.a_2 oneSignalInit = Wa.g(this);
        oneSignalInit.a(new NotificationHandler());
        oneSignalInit.a(Wa.m.Notification);
        oneSignalInit.a();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // instance and context are assigned last. getInstance returns null for anything called
        // earlier in this method.
        instance = this;
        context = this;
    }

    /**
     * Reloads settings from preferences when a notification arrives. Then it opens AppMainActivity
     * with the notification title and message as extras.
     */
    private class NotificationHandler implements Wa.k {

        @SuppressLint("ResourceType")
        @Override
        public void a(ua notification) {

            ta.a_2 displayType = notification.b.a;
            JSONObject data = notification.a.d.f;
            String customKey;
            // Title and message stay null when the payload has no data or lacks those keys. In
            // that case the extras are null too.
            String notificationTitle = null;
            String notificationDesc = null;

            if (data != null) {
                customKey = data.optString("NotificationTitle", null);
                if (customKey != null)
                    notificationTitle = customKey;

                customKey = data.optString("NotificationMessage", null);
                if (customKey != null)
                    notificationDesc = customKey;


            }
            // Unlike the splash screen, appName comes from the stored "parishChurchName" and
            // churchId is fixed at "1". Only some keys are reloaded, and the other AppSettings
            // fields keep their current values.
            AppSettings.appName = preferences.getString("parishChurchName", "NA");
            AppSettings.churchId = String.valueOf(1);
            AppSettings.parishChurchColor = preferences.getString("parishChurchColor", "NA");
            AppSettings.roleId = preferences.getString("RoleID", "NA");
            AppSettings.parishColor = preferences.getInt("parishColor", 0);
            AppSettings.email = preferences.getString("Email", "NA");
            AppSettings.username = preferences.getString("Username", "NA");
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
            Intent intent = new Intent(AppController.this, AppMainActivity.class);
            intent.putExtra("Title", notificationTitle);
            intent.putExtra("Content", notificationDesc);
            // NEW_TASK is needed to start an activity from an Application context. CLEAR_TOP
            // closes any screens above an existing AppMainActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
