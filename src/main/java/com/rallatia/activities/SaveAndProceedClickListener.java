/*
 * On click, records the registered name, email and phone both in AppSettings and in the activity's
 * preferences. It then starts ChangePasswordActivity with the same three values as extras, and
 * closes both the registration activity and the dialog.
 */
package com.rallatia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.rallatia.utils.AppSettings;

class SaveAndProceedClickListener implements View.OnClickListener {

    private final RegistrationActivity activity;
    private final String username;
    private final String email;
    private final String phone;
    private final Dialog dialog;

    SaveAndProceedClickListener(RegistrationActivity activity, String username, String email, String phone, Dialog dialog) {
        this.activity = activity;
        this.username = username;
        this.email = email;
        this.phone = phone;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(activity.context, ChangePasswordActivity.class);
        AppSettings.userName = username;
        AppSettings.registeredEmail = email;
        AppSettings.registeredPhone = phone;
        activity.prefsEditor = activity.preferences.edit();
        // The splash screen also loads the "Username" key into AppSettings.userName, so this value
        // replaces that one on the next start.
        activity.prefsEditor.putString("Username", AppSettings.userName);
        activity.prefsEditor.putString("UserEmail", AppSettings.registeredEmail);
        activity.prefsEditor.putString("UserPhone", AppSettings.registeredPhone);
        // apply queues the write in the background, and commit then writes the same changes
        // synchronously, so the values are stored before the next screen starts.
        activity.prefsEditor.apply();
        activity.prefsEditor.commit();
        // The extras use the keys Username, Email and Phone, which differ from the UserEmail and
        // UserPhone preference keys.
        intent.putExtra("Username", username);
        intent.putExtra("Email", email);
        intent.putExtra("Phone", phone);
        activity.startActivity(intent);
        activity.finish();
        dialog.dismiss();
    }
}
