/*
 * Closes the dialog given to the constructor whenever the view this listener is attached to is
 * clicked.
 */
package com.rallatia.activities;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    private final RegistrationActivity activity;
    private final Dialog dialog;

    DismissDialogClickListener(RegistrationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick (View view) {
        dialog.dismiss();
    }
}
