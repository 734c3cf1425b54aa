/*
 * Volley error callback for the registration POST in RegistrationActivity. Any failure, timeouts
 * included, ends in a long retry toast, and the form keeps what the user typed.
 */
package com.rallatia.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegistrationErrorListener implements Response.ErrorListener {

    final RegistrationActivity activity;

    RegistrationErrorListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The spinner from sendRegistration is closed first.
        this.activity.dismissProgressDialog();
        Toast.makeText(this.activity.context, "Server Problem, Please try again..", Toast.LENGTH_LONG).show();
    }
}
