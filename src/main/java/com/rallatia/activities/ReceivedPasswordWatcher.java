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
        // The handler is set only when the reset form opens, so before that (or when a recreated
        // screen restores the field) there is no assist timer to touch.
        if (this.activity.handler == null) {
            return;
        }
        if (s.length() > 0) {
            this.activity.handler.removeCallbacks(this.activity.runnable);
        } else {
            this.activity.scheduleAssistTimer();
        }
    }
}
