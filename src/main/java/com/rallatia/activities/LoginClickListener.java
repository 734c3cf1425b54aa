/*
 * Dispatches taps on the login screen by view id, acting through fields and methods of the
 * LoginActivity it wraps. The login button hands off to validateInput. The forgot-password and
 * register links open their screens only when AppSettings reports a network, and otherwise show a
 * message dialog. The guest link builds a UserLogin request with fixed guest credentials and
 * passes it to submitLogin.
 */
package com.rallatia.activities;

import android.content.Intent;
import android.view.View;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import org.json.JSONException;
import org.json.JSONObject;

class LoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                this.activity.validateInput();
                return;
            case R.id.forgot_password:
                if (AppSettings.isNetworkAvailable(this.activity.context)) {
                    // The login activity stays open under the reset screen, unlike the register
                    // path below, which finishes it.
                    Intent intent = new Intent(this.activity.context, ForgotPasswordActivity.class);
                    this.activity.startActivity(intent);
                    return;
                }
                this.activity.showMessageDialog("Please enable your internet connectivity!");
                return;
            case R.id.txt_register:
                if (AppSettings.isNetworkAvailable(this.activity.context)) {
                    // Login is finished right after registration starts, which is why
                    // RegistrationActivity.onBackPressed starts a new LoginActivity to come back.
                    this.activity.startActivity(new Intent(this.activity.context, RegistrationActivity.class));
                    this.activity.finish();
                    if (AppSettings.finishOnRegister) {
                        this.activity.finish();
                        return;
                    }
                    return;
                }
                this.activity.showMessageDialog("Please enable your internet connectivity!");
                return;
            case R.id.txt_guest:
                // The guest password is stored on the activity before the network check, so it is
                // set even when no request goes out; the same value is sent below.
                this.activity.storedPassword = "<GUEST_PASSWORD>";
                if (AppSettings.isNetworkAvailable(this.activity.context)) {
                    try {
                        // Creating options to be sent to the server
                        JSONObject options = new JSONObject();

                        // Put the Parish ID and Request Key to the JSON Object
                        options.put("ParishID", AppSettings.parishId);
                        options.put("RequestKey", "UserLogin");
                        // Putting the Request Data to the Options
                        JSONObject requestData = new JSONObject();
                        // Guest login sends the same UserLogin request as a normal login, only
                        // with a fixed email and the stored guest password in place of typed
                        // values.
                        requestData.put("EmailId", "noreply@mail.example");
                        requestData.put("Password", this.activity.storedPassword);

                        // Adding the Request Data to the Options
                        options.put("RequestData", requestData);
                        this.activity.submitLogin(options);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                this.activity.showMessageDialog("Please enable your internet connectivity..!");
                return;
            default:
        }
    }
}
