/*
 * Opens the language and ministry pickers on touch rather than on click, using the same steps as
 * the click listener. Both cases share the activity's dialogShowing guard and its parishList data.
 * With the data loaded, the picker opens at once; otherwise a network load starts or, when
 * offline, a short toast is shown. Every touch is reported as consumed, including touches on any
 * other view using this listener.
 */
package com.rallatia.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

class FormFieldTouchListener implements View.OnTouchListener {

    private final RegistrationActivity activity;

    FormFieldTouchListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent){

        switch(view.getId()) {
            case R.id.edt_language:
                // One gesture delivers several touch events, and this flag lets only the first one
                // open a picker; the picker clears it when it closes. Offline no picker opens, so
                // the flag is cleared again at once and a later touch can try again.
                if(!activity.dialogShowing){
                    activity.dialogShowing = true;
                    activity.languageDialogPending = true;

                    if (activity.parishList == null) {
                        if (AppSettings.isNetworkAvailable(activity.context)) {
                            activity.loadRegistrationData();
                            // While online, the load starts and the touch returns with
                            // dialogShowing still true, so touches during the load open nothing
                            // further.
                            return true;
                        }
                        Toast.makeText(activity.context, "Please enable the internet..", Toast.LENGTH_SHORT).show();
                        activity.dialogShowing = false;
                    } else {
                        activity.showLanguageDialog();
                    }
                }
                break;

            case R.id.edt_ministry:
                // This case keeps the same guard and steps as the language case, with
                // ministryDialogPending in place of languageDialogPending. The parish field has no
                // case here, so its touches fall through to the final return.
                if(!activity.dialogShowing){
                    activity.dialogShowing = true;
                    activity.ministryDialogPending = true;

                    if (activity.parishList == null) {
                        if (AppSettings.isNetworkAvailable(activity.context)) {
                            activity.loadRegistrationData();
                            return true;
                        }
                        Toast.makeText(activity.context, "Please enable the internet..", Toast.LENGTH_SHORT).show();
                        activity.dialogShowing = false;
                    } else {
                        activity.showMinistryDialog();
                    }
                }
                break;
        }
        // Because true is returned for every event, the view's own touch handling, including any
        // click listener on it, does not run for views that use this listener.
        return true;
    }
}
