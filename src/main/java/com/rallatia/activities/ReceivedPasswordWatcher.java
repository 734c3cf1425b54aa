/*
 * Only afterTextChanged acts, and the other two callbacks are empty. It reaches into the
 * activity's handler and runnable fields, so cancelling removes every pending post of that
 * runnable from that handler.
 */
package com.rallatia.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the received-password field: while it holds text the pending assist dialog is called
 * off, and when it is emptied the 10-second assist timer is set again.
 */
class ReceivedPasswordWatcher implements TextWatcher {

    final ForgotPasswordActivity activity;

    ReceivedPasswordWatcher(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check looks at the whole text after each edit, so only a field left empty sets the
        // timer again, and each edit that leaves it empty calls scheduleAssistTimer once more.
        if (s.length() > 0) {
            this.activity.handler.removeCallbacks(this.activity.runnable);
        } else {
            this.activity.scheduleAssistTimer();
        }
    }
}
