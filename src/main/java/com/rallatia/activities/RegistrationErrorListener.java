package com.rallatia.activities;

import android.widget.Toast;

import b.a.a.q;
import b.a.a.v;

class RegistrationErrorListener implements q.a_2 {

    final RegistrationActivity activity;

    RegistrationErrorListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(v error) {
        // The spinner from sendRegistration is closed first; the 1 passed below is the value of
        // Toast.LENGTH_LONG.
        this.activity.dismissProgressDialog();
        Toast.makeText(this.activity.context, "Server Problem, Please try again..", 1).show();
    }
}
