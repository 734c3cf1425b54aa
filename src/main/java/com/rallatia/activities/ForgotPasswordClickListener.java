/*
 * Handles taps on the forgot-password screen by reading and writing fields of the
 * ForgotPasswordActivity it is given, so the activity's handler, runnable, mail input and context
 * must already be set. The change-password button cancels the activity's queued runnable and then
 * submits the new password. The done button checks the typed mail id and, when a network is
 * available, builds a ForgotPassword request for requestPassword. Cancel behaves like the back
 * key.
 */
package com.rallatia.activities;

import android.text.TextUtils;
import android.view.View;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import org.json.JSONException;
import org.json.JSONObject;

class ForgotPasswordClickListener implements View.OnClickListener {

    final ForgotPasswordActivity activity;

    ForgotPasswordClickListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_password:
                // Drops any pending run of the activity's runnable before submitting;
                // removeCallbacks does nothing when none is queued.
                this.activity.handler.removeCallbacks(this.activity.runnable);
                this.activity.submitNewPassword();
                break;
            case R.id.done_btn:
                // The trimmed text is stored on the activity, so input made only of spaces counts
                // as empty and fails the next check.
                this.activity.mailId = this.activity.mailIdInput.getText().toString().trim();
                if (TextUtils.isEmpty(this.activity.mailId)) {
                    this.activity.mailIdInput.setError("Please enter the mail id");
                    this.activity.mailIdInput.requestFocus();
                    return;
                }
                // Loose check: any text holding both an '@' and a '.' anywhere passes, so "a.b@c"
                // is accepted while "abc@mail" gets the "Invalid mail id" error below.
                if (this.activity.mailId.contains("@") && this.activity.mailId.contains(".")) {
                    if (AppSettings.isNetworkAvailable(this.activity.context)) {
                        try {
                            // Creating options to be sent to the server
                            JSONObject options = new JSONObject();

                            // Put the Parish ID and Request Key to the JSON Object
                            options.put("ParishID", AppSettings.parishId);
                            options.put("RequestKey", "ForgetPassword");
                            // Putting the Request Data to the Options
                            JSONObject requestData = new JSONObject();
                            requestData.put("EmailId", this.activity.mailId);

                            // Adding the Request Data to the Options
                            options.put("RequestData", requestData);
                            this.activity.requestPassword(options);
                        } catch (JSONException e) {
                            // A JSONException is only logged, so no request is sent and the user
                            // sees no message.
                            e.printStackTrace();
                        }
                        return;
                    }
                    this.activity.showAlert("Please enable your internet");
                    return;
                }
                this.activity.mailIdInput.setError("Invalid mail id");
                this.activity.mailIdInput.requestFocus();
                return;
            case R.id.btn_cancel:
                this.activity.onBackPressed();
                return;
            default:
        }
    }
}
