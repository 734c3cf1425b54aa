/*
 * Holds the parish and user state as static fields that live as long as the process, plus small
 * helpers used across screens: a connectivity check, a spinning progress dialog, Base64 image
 * decoding and today's date in the server's format. Nothing here loads or saves the fields itself.
 * Callers write them and read them directly, so every screen sees the latest assignment.
 */
package com.rallatia.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mysmccschurch.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's settings, shared by every screen as static fields. The start screen loads them from
 * the default SharedPreferences and each login or refresh sets them anew; the comments name the
 * preference keys they are saved under.
 */
public class AppSettings {

    // Parish
    public static String parishId;                  // "ParishID" sent with every request
    /**
     * Fields with no initialiser start as null, 0 or false until something assigns them.
     */
    public static String parishChurchName;          // "parishChurchName"
    public static int parishColor;                  // "parishColor"
    public static String parishChurchColor;         // "parishChurchColor" ("#rrggbb")
    public static String parishImageUrl;            // "ParishLogoPath" (server ParishImage)
    public static String parishLogo;                // "ParishLogo"
    public static String facebookUrl;               // "FaceBookUrl"
    /**
     * Starts as an empty string rather than null, so it can be read before any login sets it.
     */
    public static String feedbackEmailId = "";      // "FeedbackEmailID"
    public static String priestEmailId;             // "PriestEmailID"
    public static Bitmap contactUsImage;            // "ContactUsImage" (Base64 PNG)

    // Account
    public static int userId;                       // "UserID"
    public static String userName;                  // "Username"
    public static String email;                     // "Email"
    public static String password;                  // "Password"
    public static String contactNo;                 // "ContactNo"
    public static String roleId;                    // "RoleID"
    public static int languageId;                   // "LanguageID"
    public static String languageName;              // "LanguageName"
    public static int ministryId;                   // "MinistryID"
    public static String ministryName;              // "MinistryName"
    public static int gender;                       // "Gender"
    public static int maritalStatus;                // "MaritalStatus"
    public static String emiratesId;                // "EmiratesID"
    public static String nationality;               // "Nationality"

    // Registration and session
    public static String registeredEmail;           // "UserEmail"
    public static String registeredPhone;           // "UserPhone"
    public static String prePassword;               // "PrePassword", the system-generated password
    public static boolean isCP;                     // "isCP", a password change is pending
    public static boolean isGuest;                  // "IsGuest"
    public static boolean isLoggedIn;

    // Colours. Null or empty means each screen's own fallback, except the two parsed unchecked.
    public static String statusBarColor;            // "StatusBarColor"
    public static String toolBarColor;              // "ToolBarColor"
    /**
     * White and black are the only colours here that have a value before anything is assigned.
     */
    public static String backgroundColor = "#FFFFFF";
    public static String textColor = "#000000";
    public static String themeColor;
    public static String cardColor;
    public static String listItemColor;
    public static String buttonColor;
    public static String fontColor;
    public static String backgroundGrayColor;
    public static String greyColor;

    public static boolean finishOnRegister;
    public static boolean hideContactImage;
    public static Bitmap profileImage;              // "ProfileImage"

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null. It also returns false when a network exists but is not yet connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Builds a new rotating progress dialog without showing it; the caller shows and dismisses it.
     * Back closes it, a touch outside does not.
     */
    public static Dialog createProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // This call must come before setContentView, because the platform rejects window feature
        // requests once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rotating_progress_dialog_text);
        // The transparent window background leaves only the layout's own drawing visible, not the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgView = (ImageView) dialog.findViewById(R.id.img_rotation_clock);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_text_sync);
        text.setText("Loading...");
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotator);
        // Repeating without end keeps the clock icon spinning for as long as the dialog is up,
        // whatever repeat count the animation resource holds.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        imgView.startAnimation(rotateAnimation);
        return dialog;
    }

    /**
     * Decodes a Base64 PNG as saved by the encodeBitmap methods. Returns null for the "NA" default,
     * an empty value or data that does not decode.
     */
    public static Bitmap decodeImage(String encoded) {
        // The empty and "NA" cases are handled before decoding, so they never reach Base64.
        if (TextUtils.isEmpty(encoded) || encoded.equals("NA")) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is caught
            // below. Well-formed Base64 that is not an image gets through, and decodeByteArray
            // then returns null.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Today as dd/MM/yyyy, the date format the server uses.
     */
    public static String getCurrentDate() {
        // Locale.US keeps Western digits whatever the device language. The pattern zero-pads the
        // day and month, so day 9 of month 3 gives 09/03 followed by the four-digit year. A new
        // formatter on each call means no SimpleDateFormat, which keeps mutable state while
        // formatting, is shared.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }
}
