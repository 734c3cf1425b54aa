/*
 * Dispatches clicks on the registration form by view id. The parish, language and ministry fields
 * each open a picker, and the register button hands off to the activity's validation. Picker data
 * comes from the activity's shared parishList. While that list is null, the activity loads it over
 * the network instead of opening a dialog.
 */
package com.rallatia.activities;

import android.view.View;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

class FormFieldClickListener implements View.OnClickListener {

    private final RegistrationActivity activity;

    FormFieldClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.edt_parish:
                // The pending flag is raised before the null check, so it is set whether the
                // dialog opens now, a load starts, or the device is offline. In the offline case
                // nothing here clears it again.
                activity.parishDialogPending = true;
                if (activity.parishList == null) {
                    if (AppSettings.isNetworkAvailable(activity.context)) {
                        activity.loadRegistrationData();
                        return;
                    }
                    activity.showAlert("Please enable your internet connectivity..!");
                } else {
                    activity.showParishDialog();
                }
                break;

            case R.id.edt_language:
                activity.languageDialogPending = true;
                // The language and ministry cases also test parishList, so a single load of the
                // registration data serves all three pickers.
                if (activity.parishList == null) {
                    if (AppSettings.isNetworkAvailable(activity.context)) {
                        activity.loadRegistrationData();
                        return;
                    }
                    activity.showAlert("Please enable your internet connectivity..!");
                } else {
                    activity.showLanguageDialog();
                }
                break;

            case R.id.edt_ministry:
                activity.ministryDialogPending = true;
                if (activity.parishList == null) {
                    if (AppSettings.isNetworkAvailable(activity.context)) {
                        activity.loadRegistrationData();
                        return;
                    }
                    activity.showAlert("Please enable your internet connectivity..!");
                } else {
                    activity.showMinistryDialog();
                }
                break;

            case R.id.btn_register:
                activity.validateAndRegister();
                break;
        }
    }
}
