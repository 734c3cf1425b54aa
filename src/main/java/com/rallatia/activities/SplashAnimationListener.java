/*
 * Drives the splash screen. When its animation starts, it restores the saved session from the
 * splash activity's preferences into the static AppSettings fields. When the animation ends, it
 * opens the screen chosen during that restore and finishes the splash. onAnimationStart must
 * therefore run before onAnimationEnd, since the intent it stores on the activity is what the end
 * callback launches. Missing preferences fall back to "NA", 0, false or empty defaults, while the
 * church name and id come from string resources.
 */
package com.rallatia.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.animation.Animation;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

class SplashAnimationListener implements Animation.AnimationListener {

    private final SplashActivity splashActivity;

    SplashAnimationListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onAnimationStart(Animation animation) {
        // The name and id are read from app resources rather than from saved data, so they are the
        // same on every start.
        AppSettings.parishChurchName = splashActivity.getResources().getString(R.string.app_name_tool);
        AppSettings.parishId = splashActivity.getResources().getString(R.string.church_id);
        AppSettings.parishChurchColor = splashActivity.preferences.getString("parishChurchColor", "NA");
        AppSettings.roleId = splashActivity.preferences.getString("RoleID", "NA");
        AppSettings.parishColor = splashActivity.preferences.getInt("parishColor", 0);
        AppSettings.email = splashActivity.preferences.getString("Email", "NA");
        AppSettings.userName = splashActivity.preferences.getString("Username", "NA");
        AppSettings.contactNo = splashActivity.preferences.getString("ContactNo", "NA");
        AppSettings.languageName = splashActivity.preferences.getString("LanguageName", "NA");
        AppSettings.emiratesId = splashActivity.preferences.getString("EmiratesID", "NA");
        AppSettings.nationality = splashActivity.preferences.getString("Nationality", "NA");
        AppSettings.userId = splashActivity.preferences.getInt("UserID", 0);
        AppSettings.languageId = splashActivity.preferences.getInt("LanguageID", 0);
        AppSettings.gender = splashActivity.preferences.getInt("Gender", 0);
        AppSettings.ministryId = splashActivity.preferences.getInt("MinistryID", 0);
        AppSettings.maritalStatus = splashActivity.preferences.getInt("MaritalStatus", 0);
        AppSettings.password = splashActivity.preferences.getString("Password", "NA");
        AppSettings.isGuest = splashActivity.preferences.getBoolean("IsGuest", false);
        AppSettings.ministryName = splashActivity.preferences.getString("MinistryName", "NA");
        AppSettings.priestEmailId = splashActivity.preferences.getString("PriestEmailID", "NA");
        AppSettings.parishImageUrl = splashActivity.preferences.getString("ParishLogoPath", "NA");
        AppSettings.feedbackEmailId = splashActivity.preferences.getString("FeedbackEmailID", "NA");

        // Both images are stored as strings in preferences and passed through
        // AppSettings.decodeImage. When nothing was saved, that call receives NA.
        String profileImageData = splashActivity.preferences.getString("ProfileImage", "NA");
        String contactUsImageData = splashActivity.preferences.getString("ContactUsImage", "NA");

        AppSettings.profileImage = AppSettings.decodeImage(profileImageData);
        AppSettings.contactUsImage = AppSettings.decodeImage(contactUsImageData);

        AppSettings.isCP = splashActivity.preferences.getBoolean("isCP", false);
        AppSettings.prePassword = splashActivity.preferences.getString("PrePassword", "NA");
        AppSettings.userName = splashActivity.preferences.getString("Username", "NA");
        AppSettings.registeredEmail = splashActivity.preferences.getString("UserEmail", "NA");
        AppSettings.registeredPhone = splashActivity.preferences.getString("UserPhone", "NA");
        AppSettings.parishLogo = splashActivity.preferences.getString("ParishLogo", "");
        AppSettings.facebookUrl = splashActivity.preferences.getString("FaceBookUrl", "NA");
        AppSettings.statusBarColor = splashActivity.preferences.getString("StatusBarColor", "");
        AppSettings.toolBarColor = splashActivity.preferences.getString("ToolBarColor", "");
        // Colors are read through getString on color resources, which is why the ResourceType lint
        // check is suppressed on this method.
        AppSettings.backgroundGrayColor = splashActivity.getResources().getString(R.color.clorBakGray);
        AppSettings.greyColor = splashActivity.getResources().getString(R.color.grey);

        // The routing order matters: a pending password change (isCP) wins over everything else.
        // Otherwise the user counts as logged out only if both RoleID and Email are still at their
        // NA default. Example: with RoleID saved but Email missing, only email is NA, so the main
        // screen opens rather than the login screen.
        if (AppSettings.isCP) {
            splashActivity.intent = new Intent(splashActivity, ChangePasswordActivity.class);
        } else if (AppSettings.roleId.equals("NA") && AppSettings.email.equals("NA")) {
            splashActivity.intent = new Intent(splashActivity, LoginActivity.class);
        } else {
            splashActivity.intent = new Intent(splashActivity, AppMainActivity.class);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Finishing the splash right after starting the next screen removes it from the back
        // stack, so Back does not return to it.
        splashActivity.startActivity(splashActivity.intent);
        splashActivity.finish();
    }
}
