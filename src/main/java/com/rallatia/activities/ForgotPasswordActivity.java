/*
 * Runs a two-step password recovery screen: a mail form first, then a reset form once the server
 * has answered. requestPassword posts the body it is given and keeps the returned password and
 * user ID in fields, AppSettings.userId and shared preferences. It then shows a dialog whose OK
 * switches to the reset form and sets isReset. From then on a Handler posts a runnable that, after
 * 10 seconds, offers to fill the received-password field, and the lifecycle callbacks cancel and
 * restart it. submitNewPassword checks the fields against the stored password and posts a change
 * request. All dialogs share the dialogTitle, dialogMessage and okButton fields, which point at
 * the most recently built dialog.
 */
package com.rallatia.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.rallatia.appController.AppController;
import com.rallatia.utils.AppSettings;
import com.rallatia.utils.ApiEndpoints;
import com.mysmccschurch.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Button clicks go to a ForgotPasswordClickListener and text changes in the received-password
 * field go to a ReceivedPasswordWatcher; both are built with this activity instance.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    // Activity context
    Context context;

    // Dialog components
    Dialog progressDialog;
    /**
     * Every dialog builder reassigns these, so they stop referring to earlier dialogs once another
     * is built; each OK listener dismisses its own local dialog instead.
     */
    TextView dialogTitle, dialogMessage;
    Button okButton;

    // Shared preferences
    SharedPreferences sharedPreferences;
    /**
     * Created anew from sharedPreferences each time the user ID is saved.
     */
    private SharedPreferences.Editor editor = null;

    // Layout containers
    LinearLayout mailLayout, resetPasswordLayout;
    EditText mailIdInput, receivedPasswordInput, newPasswordInput, confirmPasswordInput;
    Button doneButton, changePasswordButton, btnCancel;
    /**
     * Filled from the forgot-password response; optInt gives 0 when UserId is absent.
     */
    int userId;


    // Text fields
    TextView titleText, noteText;

    // Handler for delayed tasks
    Handler handler;
    /**
     * scheduleAssistTimer replaces both together, so a non-null runnable implies a non-null
     * handler, and every cancellation targets the posting from the latest call.
     */
    Runnable runnable;

    // Password variables
    String enteredPassword, newPassword, confirmPassword, receivedPassword;
    /**
     * Sent as EmailId in the change-password request.
     */
    String mailId;

    // Timeout control
    private boolean isDialogShown = false;
    /**
     * isDialogShown stops the delayed runnable from opening a second assist dialog. isReset
     * becomes true only after the user accepts the check-email dialog, and it gates the timer
     * handling in onPause, onResume and onDestroy.
     */
    private boolean isReset = false;

    // Click listener to handle user interactions (button clicks, etc.)
    View.OnClickListener onClickListener = new ForgotPasswordClickListener(this);
    /**
     * Called when the activity is created. This sets up the layout and configures the components.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // Set activity context
        context = this;

        // Load saved preferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
// Main layouts
        mailLayout = findViewById(R.id.lyt_mail);
        resetPasswordLayout = findViewById(R.id.lyt_reset_password);

        // Initially show the mail form
        mailLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the reset form's space in the layout; only the check-email dialog makes
        // it VISIBLE and the mail form GONE.
        resetPasswordLayout.setVisibility(View.INVISIBLE);

        // Title and note
        titleText = findViewById(R.id.title_text);
        titleText.setText("Forgot Password");

        noteText = findViewById(R.id.note);
        noteText.setVisibility(View.VISIBLE);

        // Input fields
        mailIdInput = findViewById(R.id.mail_id);
        receivedPasswordInput = findViewById(R.id.received_password);
        newPasswordInput = findViewById(R.id.new_password);
        confirmPasswordInput = findViewById(R.id.confirm_password);

        // Buttons
        doneButton = findViewById(R.id.done_btn);
        changePasswordButton = findViewById(R.id.btn_change_password);
        btnCancel = findViewById(R.id.btn_cancel);

        // Style buttons to have white background
        GradientDrawable gradientDrawable = (GradientDrawable) doneButton.getBackground();
        // The cast assumes done_btn's background is a GradientDrawable. That same drawable
        // instance then becomes the background of all three buttons, so any later change to it
        // shows on each of them.
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));

        // setBackground exists from API 16; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            doneButton.setBackgroundDrawable(gradientDrawable);
            changePasswordButton.setBackgroundDrawable(gradientDrawable);
            btnCancel.setBackgroundDrawable(gradientDrawable);
        } else {
            doneButton.setBackground(gradientDrawable);
            changePasswordButton.setBackground(gradientDrawable);
            btnCancel.setBackground(gradientDrawable);
        }

        // Attach click listener to buttons
        doneButton.setOnClickListener(onClickListener);
        changePasswordButton.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);

        // Watch the received password field
        receivedPasswordInput.addTextChangedListener(new ReceivedPasswordWatcher(this));
    }


        /**
     * Displays a dialog box with a given message and an OK button to dismiss it.
     * Used for showing alerts to the user.
     */
    void showAlert(String messageText) {
        // Not cancelable, so the dialog closes only through its OK button.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialog);

        // Set dialog components
        dialogTitle = dialog.findViewById(R.id.welcome);
        dialogMessage = dialog.findViewById(R.id.msg);
        okButton = dialog.findViewById(R.id.btn_ok);

        // Make the dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set dialog title and message
        dialogTitle.setText("Alert");
        dialogMessage.setText(messageText);

        // Dismiss dialog when OK button is clicked
        okButton.setOnClickListener(v -> dialog.dismiss());

        // Show the dialog
        dialog.show();
    }


    /**
     * Sends the forgot-password request; on success stores the received password and user ID.
     */
    void requestPassword(JSONObject passwordRequest) {
        showProgress();  // Show progress indicator

        String endpoint = ApiEndpoints.getApiUrl();

        // On Status true the password and user ID are kept. Otherwise a ResultCode of "204" gets a
        // fixed connection message, and any other code shows the server's ResultMessage. A missing
        // Status reads as false and a missing ResultCode as an empty string, so both fall to the
        // else branch without throwing.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, endpoint, passwordRequest,
                response -> {
                    // Handle response from server
                    boolean status = response.optBoolean("Status");
                    String msg = response.optString("ResultMessage");
                    String resultCode = response.optString("ResultCode");

                    if (status) {
                        JSONObject resultData = response.optJSONObject("ResultData");
                        // submitNewPassword compares against this value and the assist dialog
                        // fills it in; until this runs it is null, so no typed entry can match.
                        receivedPassword = resultData.optString("Password");
                        userId = resultData.optInt("UserId");

                        // Store user ID for further operations
                        AppSettings.userId = userId;

                        // Save user ID in shared preferences
                        editor = sharedPreferences.edit();
                        editor.putInt("UserID", AppSettings.userId);
                        editor.apply();
                        editor.commit();

                        // Show dialog asking user to check email
                        showCheckEmailDialog();
                    } else {
                        if (resultCode.equals("204")) {
                            showAlert("Could not connect to server please contact Admin..");
                        } else {
                            showAlert(msg);
                        }
                    }

                    // Runs on both branches, after the chosen dialog has been shown.
                    hideProgress();
                },
                error -> {
                    hideProgress();
                    showAlert("Server Problem, Please try again..");
                }
        );

        // Configure request policy and add to queue
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // The policy set above allows one retry. With Volley's backoff, the first attempt waits
        // 10000 ms and the retry waits 10000 + 10000 × 1.0 = 20000 ms before the error listener
        // runs.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends a request to the server to update the user's password.
     */
    private void sendChangePasswordRequest(JSONObject changePasswordRequest) {
        showProgress();

        String endpoint = ApiEndpoints.getApiUrl();

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, endpoint, changePasswordRequest,
                response -> {
                    boolean status = response.optBoolean("Status");
                    if (status) {
                        // Show confirmation dialog and navigate back
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.customdialog);

                        dialogTitle = dialog.findViewById(R.id.welcome);
                        dialogMessage = dialog.findViewById(R.id.msg);
                        okButton = dialog.findViewById(R.id.btn_ok);

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialogTitle.setText("Welcome");
                        dialogMessage.setText("Password Updated Successfully");

                        okButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            // Leaves the screen through onBackPressed, which also removes any
                            // pending assist runnable.
                            onBackPressed(); // Navigate back
                        });

                        dialog.show();
                    } else {
                        showAlert("Failed to Update Password..");
                    }

                    hideProgress();
                },
                error -> {
                    hideProgress();
                    showAlert("Server Problem, Please try again..");
                }
        );

        // A shorter limit than the forgot-password call: 3000 ms, then 6000 ms on its single
        // retry.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Hides the progress dialog if it's visible.
     */
    private void hideProgress() {
        // The null check covers the case where showProgress has never run; the isShowing check
        // skips a dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a dialog instructing the user to check their registered email.
     */
    private void showCheckEmailDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialog);

        dialogTitle = dialog.findViewById(R.id.welcome);
        dialogMessage = dialog.findViewById(R.id.msg);
        okButton = dialog.findViewById(R.id.btn_ok);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogTitle.setText("Welcome");
        dialogMessage.setText("Please check your registered email to reset your password..!");

        // Setting isReset here lets onPause, onResume and onDestroy manage the timer from now on.
        // Before this point they leave handler untouched, which matters because handler is still
        // null.
        okButton.setOnClickListener(v -> {
            // Switch view to reset password mode
            mailLayout.setVisibility(View.GONE);
            resetPasswordLayout.setVisibility(View.VISIBLE);
            dialog.dismiss();

            titleText.setText("Reset Password");
            noteText.setVisibility(View.GONE);

            isReset = true;
            scheduleAssistTimer(); // Start timer for the assist dialog
        });

        dialog.show();
    }


    /**
     * Displays a dialog offering assistance with the received password.
     * Provides options to auto-fill the received password or cancel.
     */
    private void showAssistDialog() {
        // The flag is set first and the pending runnable is removed, so no second assist dialog
        // opens while this one is up.
        isDialogShown = true;

        // Stop the runnable from running again
        handler.removeCallbacks(runnable);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.assistdialog);

        // Set dialog components
        dialogTitle = dialog.findViewById(R.id.welcome);
        dialogMessage = dialog.findViewById(R.id.msg);
        okButton = dialog.findViewById(R.id.btn_ok);
        // Reassigns the btnCancel field to the dialog's own cancel button; the layout's cancel
        // button keeps the listener attached in onCreate.
        btnCancel = dialog.findViewById(R.id.btn_cancel);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // OK Button: autofill password
        okButton.setOnClickListener(v -> {
            // Fills the field with the server's password and disables it; setText also fires the
            // ReceivedPasswordWatcher. isDialogShown stays true, so later timer runs show nothing
            // more.
            receivedPasswordInput.setText(receivedPassword);
            receivedPasswordInput.setEnabled(false);
            newPasswordInput.requestFocus();
            dialog.dismiss();
        });

        // Cancel Button: allow manual entry and restart timer
        btnCancel.setOnClickListener(v -> {
            // Clears the flag and posts a fresh 10-second timer, so the offer comes back until the
            // user accepts it.
            dialog.dismiss();
            isDialogShown = false;
            scheduleAssistTimer(); // Restart help timer
        });

        dialog.show();
    }


    // Show the progress dialog
    private void showProgress() {
        // Each call builds a new dialog and replaces the field, so hideProgress can only dismiss
        // the most recent one.
        progressDialog = AppSettings.createProgressDialog(context);
        progressDialog.show();
    }

    // Shows the assist dialog after 10 seconds unless it is already shown
    final void scheduleAssistTimer() {
        // The Handler is bound to the calling thread's looper, which is the UI thread for every
        // caller here. Example: accepting the check-email dialog at t = 0 opens the assist dialog
        // at t = 10 s, unless onPause removed the callback first. The flag is read when the
        // runnable runs, not when it is posted.
        handler = new Handler();
        runnable = () -> {
            if (!isDialogShown) {
                showAssistDialog();
            }
        };
        handler.postDelayed(runnable, 10000L);
    }

    /**
     * Validates the password fields and submits new password to the server.
     * Performs input validation and triggers password reset request if valid.
     */
    public void submitNewPassword() {
        // Get inputs
        enteredPassword = receivedPasswordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();

        // Every check runs even after one fails, so each bad field shows its error at once, and
        // focus ends on the last field flagged. Example: if new and confirm are both empty, two
        // errors are set, but the mismatch check passes because "" equals "".
        int hasError = 0;

        // Validate entered password against received password
        if (TextUtils.isEmpty(enteredPassword)) {
            receivedPasswordInput.setError("Please enter the password");
            receivedPasswordInput.requestFocus();
            hasError = 1;
        } else if (!enteredPassword.equals(receivedPassword)) {
            receivedPasswordInput.setError("Wrong Password !!");
            receivedPasswordInput.requestFocus();
            hasError = 1;
        }

        // Validate new password
        if (TextUtils.isEmpty(newPassword)) {
            newPasswordInput.setError("Please enter your new password");
            newPasswordInput.requestFocus();
            hasError = 1;
        }

        // Validate confirmation
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordInput.setError("Please re-enter your password");
            confirmPasswordInput.requestFocus();
            hasError = 1;
        }

        // Check for mismatch
        if (!newPassword.equals(confirmPassword)) {
            confirmPasswordInput.setError("Password mismatch.!");
            confirmPasswordInput.requestFocus();
            hasError = 1;
        }

        // Proceed only if no errors
        if (hasError == 0) {
            if (AppSettings.isNetworkAvailable(context)) {
                try {
                    // The body carries the user ID saved by requestPassword and confirmPassword,
                    // which equals newPassword once validation has passed.
                    JSONObject requestBody = new JSONObject();
                    requestBody.put("ParishID", AppSettings.parishId);
                    requestBody.put("RequestKey", "ChangePassword");

                    JSONObject data = new JSONObject();
                    data.put("UserId", AppSettings.userId);
                    data.put("Password", confirmPassword);
                    data.put("EmailId", mailId);

                    requestBody.put("RequestData", data);

                    sendChangePasswordRequest(requestBody);
                } catch (JSONException e) {
                    // A JSON error only prints a trace; no request is sent and no message appears.
                    e.printStackTrace();
                }
            } else {
                showAlert("Please enable your internet");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the pending assist runnable is then removed so it
        // will not run on the closing screen.
        super.onBackPressed();

        // Stop timer if activity is closed
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stop timer when activity is destroyed
        if (isReset) {
            // Guarded by isReset because handler stays null until the first scheduleAssistTimer
            // call.
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pause timer (UI not visible)
        if (isReset) {
            // Stops the countdown while the screen is hidden; onResume restarts it from a full 10
            // seconds, not from the time that was left.
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume timer if on reset screen
        if (isReset) {
            scheduleAssistTimer();
        }
    }
}
