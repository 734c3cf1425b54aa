/*
 * Lets a signed-in user change their password. onCreate wires the views and a click listener, then
 * submit checks the three fields against each other and against AppSettings.prePassword. It then
 * posts a ChangePassword request through the AppController Volley queue. On success, the user and
 * parish details in the response are copied into static AppSettings fields and written to the
 * default SharedPreferences, push tags go to OneSignal, and a dialog leads to AppMainActivity. A
 * Handler timer, armed in onCreate and onResume and cleared in onPause and onDestroy, opens an
 * assist dialog after ten seconds that can fill in the current password.
 */
package com.rallatia.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import app.pushmessage.model.UserDetails;
import app.pushmessage.model.TextValue;
import com.google.gson.Gson;

import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.rallatia.utils.BitmapUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.textfield.TextInputLayout;
import com.mysmccschurch.R;
import com.onesignal.OneSignal;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both dialogs reuse the same welcomeView, messageView and okButton fields, so those fields always
 * point at the views of whichever dialog was built last.
 */
public class ChangePasswordActivity extends AppCompatActivity{
    /**
     * Stays null until the first request is sent, which is why every dismiss path checks for null
     * first.
     */
    Dialog progressDialog;
    public static TextView toolbarTitle;
    public static Toolbar toolbar;

    private Context context;
    TextView churchNameView, welcomeView, messageView;
    EditText currentPassEdit,newPassEdit,confirmPassEdit;
    TextInputLayout currentPassLayout,newPasswordLayout,confirmPasswordLayout;
    Button registerButton,okButton,cancelButton;

    /**
     * Filled by submit and read again inside the success callback, so they hold the values from
     * the most recent submit.
     */
    String currentPassword,confirmPassword,newPassword;
    private Tracker analyticsTracker;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor = null;

    ArrayList<TextValue> parishBackgrounds;
    TextValue parishBackground;
    UserDetails userDetails;

    int parishColor;
    /**
     * Set to true when the assist dialog opens and reset only by its cancel button. While it is
     * true the scheduled runnable does nothing, so after OK the dialog never comes back, even on
     * later resumes.
     */
    private boolean assistShown=false;
    /**
     * Replaced on every scheduleAssistDialog call. onPause and onDestroy use it without a null
     * check, which works because onCreate always schedules before either can run.
     */
    Handler handler;
    Runnable assistRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // network calls run on the main thread in this screen
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                    permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        context=this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Change Password");

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Uses AppSettings.parishColor as it stands at creation. A successful change updates that
        // value, but this toolbar is never repainted.
        ab.setBackgroundDrawable(new ColorDrawable(AppSettings.parishColor));

        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowHomeEnabled(true);
        churchNameView=(TextView)findViewById(R.id.church_name);
        churchNameView.setText("Welcome\n"+ AppSettings.parishChurchName);

        currentPassEdit=(EditText)findViewById(R.id.edt_current_pass);
        currentPassEdit.setHighlightColor(AppSettings.parishColor);

        newPassEdit=(EditText)findViewById(R.id.edt_new_pass);
        confirmPassEdit=(EditText)findViewById(R.id.edt_confirm_pass);

        currentPassLayout= (TextInputLayout) findViewById(R.id.crnt_pass);

        newPasswordLayout= (TextInputLayout) findViewById(R.id.new_pass);
        confirmPasswordLayout= (TextInputLayout) findViewById(R.id.confrm_pass);

        registerButton=(Button)findViewById(R.id.btn_register);
        registerButton.setOnClickListener(clickListener);

        // The cast requires the application class to be AppController; any other class throws
        // ClassCastException here.
        AppController appController = (AppController) getApplication();
        analyticsTracker = appController.getTracker();
        // setNewSession marks this screen view as the start of a new analytics session.
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        screenViewBuilder.setNewSession();
        analyticsTracker.send(screenViewBuilder.build());

        currentPassEdit.addTextChangedListener(new CurrentPasswordWatcher(this));

        // This is the first arming. onResume runs right after and arms again, but
        // scheduleAssistDialog drops the earlier callback, so only one stays pending.
        scheduleAssistDialog();
    }

    //__________________________________called when the register button is clicked_________________________________

    View.OnClickListener clickListener = view -> submit();

    //_________________________________validates the password fields and sends the change request__________________

    public void submit() {

        // Every check runs and only sets this flag, so all invalid fields show their errors in one
        // pass. Each requestFocus overrides the one before, so focus lands on the last failing
        // field. For example, an empty current password with new "abc" and confirm "abd" marks
        // both fields, and focus ends on confirm.
        boolean hasError = false;

        // Values are trimmed before comparing and sending, so "  pass " is treated as "pass".
        currentPassword=currentPassEdit.getText().toString().trim();
        confirmPassword = confirmPassEdit.getText().toString().trim();
        newPassword= newPassEdit.getText().toString().trim();

        if (TextUtils.isEmpty(currentPassword)) {
            currentPassEdit.setError("Please enter the password");

            currentPassEdit.requestFocus();
            hasError = true;
        } else if (!currentPassword.equals(AppSettings.prePassword)) {
            currentPassEdit.setError("Wrong Password !!");
            currentPassEdit.requestFocus();
            hasError =true;
        }

        if(TextUtils.isEmpty(newPassword)) {
            newPassEdit.setError("Please enter your new password");

            newPassEdit.requestFocus();
            hasError=true;
        }
        if(TextUtils.isEmpty(confirmPassword)){
            confirmPassEdit.setError("Please re-enter your password");
            confirmPassEdit.requestFocus();
            hasError=true;
        }
        // This runs even when the fields are empty. Two empty fields compare equal and pass, while
        // an empty new password with confirm "x" gets the mismatch error.
        if(!newPassword.equals(confirmPassword)){
            confirmPassEdit.setError("Password mismatch.!");
            confirmPassEdit.requestFocus();
            hasError=true;
        }
        if(!hasError){
            if (AppSettings.isNetworkAvailable(context)) {
                // AppSettings.password takes the new value before the request is sent, so it keeps
                // that value even if the server rejects the change or the request fails.
                AppSettings.password=confirmPassword;
                try {
                    // The body is {ParishID, RequestKey: "ChangePassword", RequestData: {UserId,
                    // EmailId, Password}}, and the new password is sent in RequestData.
                    JSONObject requestJSONobj = new JSONObject();
                    requestJSONobj.put("ParishID", AppSettings.parishId);
                    requestJSONobj.put("RequestKey", "ChangePassword");
                    JSONObject requestData=new JSONObject();
                    requestData.put("UserId",AppSettings.userId);
                    requestData.put("EmailId",AppSettings.registeredEmail);
                    requestData.put("Password",AppSettings.password);
                    requestJSONobj.put("RequestData", requestData);
                    sendChangePasswordRequest(requestJSONobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "Please enable your internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendChangePasswordRequest(JSONObject requestObject) {
        // The progress dialog is shown before the request is queued. Both the response and error
        // callbacks end by dismissing it.
        showProgressDialog();
        String url = ApiEndpoints.getApiUrl();

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( Request.Method.POST, url, requestObject,
                response -> {
                    // optBoolean returns false for a missing or non-boolean Status, so that case
                    // takes the failure branch. optString returns an empty string for a missing
                    // ResultMessage or ResultCode.
                    boolean Status = response.optBoolean("Status");
                    String ResultMessage = response.optString("ResultMessage");
                    String ResultCode = response.optString("ResultCode");
                    if (Status) {
                        try {

                            JSONObject ResultData = response.optJSONObject("ResultData");
                            JSONArray detailsArray = ResultData.optJSONArray("UserDetails");
                            // Only the first entry of the UserDetails array is used; any others
                            // are ignored.
                            JSONObject parishDetailsObject = detailsArray.getJSONObject(0);
                            userDetails = new UserDetails(
                                    parishDetailsObject.optInt("UserID"),
                                    parishDetailsObject.optString("Name"),
                                    parishDetailsObject.optString("EmailID"),
                                    parishDetailsObject.optString("ContactNo"),
                                    parishDetailsObject.optInt("LanguageID"),
                                    parishDetailsObject.optString("LanguageName"),
                                    parishDetailsObject.optInt("MinistryID"),
                                    parishDetailsObject.optString("MinistryName"),
                                    parishDetailsObject.optInt("RoleID"),
                                    parishDetailsObject.optString("Password"),
                                    parishDetailsObject.optString("ColorCode"),
                                    parishDetailsObject.optString("ParishName"),
                                    parishDetailsObject.optInt("ParishID"),
                                    parishDetailsObject.optString("ParishLogo"),
                                    parishDetailsObject.optString("ParishHistory"),
                                    parishDetailsObject.optString("latitudes"),
                                    parishDetailsObject.optString("longitude"),
                                    parishDetailsObject.optString("PriestName"),
                                    parishDetailsObject.optString("PriestHistory"),
                                    parishDetailsObject.optString("PriestImage"),
                                    parishDetailsObject.optString("PriestEmailID"),
                                    parishDetailsObject.optString("PriestContactNo"),
                                    parishDetailsObject.optInt("Gender"),
                                    parishDetailsObject.optInt("MaritalStatus"),
                                    parishDetailsObject.optString("EmiratesID"),
                                    parishDetailsObject.optString("Nationality"),
                                    parishDetailsObject.optString("FeedbackEmailID")
                            );

                            // A missing key gives an empty string, and a JSON null comes back from
                            // optString as the text "null". The check below treats both as absent.
                            String colorCode = parishDetailsObject.optString("ColorCode");

                            if (colorCode != null && !colorCode.equals("") && !colorCode.equals("null")) {
                                // matches() needs the whole string to fit: "#" followed by exactly
                                // 6 or 8 hex digits. "#1A2B3C" and "#FF1A2B3C" pass; "1A2B3C" and
                                // "#FFF" go to the default branch.
                                Pattern pattern = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
                                Matcher matcher = pattern.matcher(colorCode);
                                if (matcher.matches()) {
                                    parishColor = Color.parseColor(colorCode);
                                    AppSettings.parishColor = parishColor;
                                    AppSettings.parishChurchColor=colorCode;

                                } else {
                                    // A ColorCode that is present but malformed gets the same
                                    // default as a missing one, so both the int and string forms
                                    // always hold a parseable color.
                                    parishColor = Color.parseColor("#52BCD3");
                                    AppSettings.parishColor = parishColor;
                                    AppSettings.parishChurchColor = "#52BCD3";

                                }
                            } else {
                                parishColor = Color.parseColor("#52BCD3");
                                AppSettings.parishColor = parishColor;
                                AppSettings.parishChurchColor = "#52BCD3";
                            }
                            AppSettings.parishColor = parishColor;




                            // RoleID is stored as a string here, while UserDetails above reads it
                            // with optInt.
                            AppSettings.roleId = parishDetailsObject.optString("RoleID");

                            AppSettings.email = parishDetailsObject.optString("EmailID");

                            AppSettings.userName = parishDetailsObject.optString("Name");
                            AppSettings.userId = parishDetailsObject.optInt("UserID");
                            AppSettings.languageName = parishDetailsObject.optString("LanguageName");


                            AppSettings.contactNo = parishDetailsObject.optString("ContactNo");
                            AppSettings.languageId = parishDetailsObject.optInt("LanguageID");
                            AppSettings.gender = parishDetailsObject.optInt("Gender");
                            AppSettings.maritalStatus = parishDetailsObject.optInt("MaritalStatus");
                            AppSettings.emiratesId = parishDetailsObject.optString("EmiratesID");
                            AppSettings.ministryName = parishDetailsObject.optString("MinistryName");
                            AppSettings.ministryId = parishDetailsObject.optInt("MinistryID");
                            AppSettings.nationality = parishDetailsObject.optString("Nationality");
                            AppSettings.priestEmailId = parishDetailsObject.optString("PriestEmailID");
                            AppSettings.feedbackEmailId = parishDetailsObject.optString("FeedbackEmailID");
                            AppSettings.parishLogo = parishDetailsObject.optString("ParishLogo");
                            AppSettings.parishImageUrl = parishDetailsObject.optString("ParishImage");
                            AppSettings.facebookUrl = parishDetailsObject.optString("FacebookURL");
                            // Trimmed so spaces around the color strings are not stored.
                            AppSettings.toolBarColor = parishDetailsObject.optString("AppToolBarColor").trim();

                            AppSettings.statusBarColor = parishDetailsObject.optString("AppStatusBarColor").trim();

                            if(newPassword.equals(confirmPassword)) {
                                AppSettings.password = confirmPassword;

                            }
                            // Each background entry keeps only its Filepath. The list is rebuilt
                            // from scratch on every success rather than appended to.
                            JSONArray backgroundArray = ResultData.optJSONArray("ParishBackground");
                            parishBackgrounds=new ArrayList<>();
                            for (int i = 0; i < backgroundArray.length(); i++) {
                                JSONObject backgroundObject = backgroundArray.getJSONObject(i);
                                parishBackground = new TextValue(
                                        backgroundObject.optString("Filepath")

                                );
                                parishBackgrounds.add(parishBackground);
                            }

                            // The downloaded image is stored when it arrives; until then the one
                            // held before is what is stored below.
                            BitmapUtils.download(AppSettings.parishImageUrl, bitmap -> {
                                AppSettings.contactUsImage = bitmap;
                                if (AppSettings.contactUsImage != null) {
                                    preferences.edit().putString("ContactUsImage", encodeBitmap(AppSettings.contactUsImage)).commit();
                                }
                            });


                            // Gson turns the UserDetails object and the background list into JSON
                            // strings, stored under the userDetails and homeDetails keys.
                            Gson gsonParser = new Gson();
                            String userData = gsonParser.toJson(userDetails);
                            String homeData = gsonParser.toJson(parishBackgrounds);

                            editor = preferences.edit();
                            editor.putString("userDetails", userData);
                            editor.putString("homeDetails", homeData);
                            editor.putString("parishChurchName", AppSettings.parishChurchName);
                            editor.putString("parishChurchID", AppSettings.parishId);
                            editor.putString("parishChurchColor", AppSettings.parishChurchColor);
                            editor.putInt("parishColor", AppSettings.parishColor);
                            editor.putString("RoleID", AppSettings.roleId);
                            editor.putString("Email", AppSettings.email);
                            editor.putString("Username", AppSettings.userName);
                            editor.putInt("UserID", AppSettings.userId);
                            editor.putString("ContactNo", AppSettings.contactNo);
                            editor.putString("LanguageName", AppSettings.languageName);
                            editor.putInt("LanguageID", AppSettings.languageId);
                            editor.putInt("Gender", AppSettings.gender);
                            editor.putInt("MaritalStatus", AppSettings.maritalStatus);
                            editor.putString("EmiratesID", AppSettings.emiratesId);
                            editor.putString("Nationality", AppSettings.nationality);
                            // The same key is written again with confirmPassword further down.
                            // Within one editor the later put wins.
                            editor.putString("Password", AppSettings.password);
                            editor.putInt("MinistryID", AppSettings.ministryId);
                            editor.putString("MinistryName", AppSettings.ministryName);
                            editor.putString("PriestEmailID", AppSettings.priestEmailId);
                            editor.putString("FeedbackEmailID", AppSettings.feedbackEmailId);
                            editor.putString("ParishLogoPath", AppSettings.parishImageUrl);
                            editor.putString("ParishLogo", AppSettings.parishLogo);
                            editor.putString("FaceBookUrl", AppSettings.facebookUrl);

                            editor.putString("StatusBarColor",AppSettings.statusBarColor);
                            editor.putString("ToolBarColor",AppSettings.toolBarColor);
                            // backgroundColor is not read from this response, so whatever value
                            // AppSettings already held is stored.
                            editor.putString("BackGroundColor",AppSettings.backgroundColor);

                            if (AppSettings.contactUsImage != null) {
                                String contactImageData  = encodeBitmap(AppSettings.contactUsImage);
                                editor.putString("ContactUsImage", contactImageData);
                            }

                            if(newPassword.equals(confirmPassword)) {
                                editor.putString("Password", confirmPassword);

                            }
                            // commit writes synchronously on the main thread and returns only when
                            // the write is done, unlike apply.
                            editor.commit();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The tags come from AppSettings, so they carry the new values if parsing
                        // got that far and the earlier ones otherwise.
                        JSONObject tags = new JSONObject();
                        try {
                            tags.put("ParishID", AppSettings.parishId);
                            tags.put("UserID", AppSettings.userId);
                            tags.put("LanguageID", AppSettings.languageId);
                            tags.put("MinistryID", AppSettings.ministryId);

                            OneSignal.sendTags(tags);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                        eventBuilder.setCategory(AppSettings.parishChurchName);
                        analyticsTracker.send(eventBuilder.build());

                        showSuccessDialog();

                    } else {
                        // On failure, ResultCode "204" gets a fixed long message; any other code
                        // shows the server's ResultMessage, which may be empty.
                        Toast toast;
                        if (ResultCode.equals("204"))
                            toast = Toast.makeText(context, "Could not connect to server please contact Admin..", Toast.LENGTH_LONG);
                        else
                            toast = Toast.makeText(context, ResultMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    // This runs after showSuccessDialog, so the success dialog opens while the
                    // progress dialog closes.
                    dismissProgressDialog();


        }, error -> {
                    // Reached on a network error, a non-JSON reply, or a timeout once the retry
                    // below has also failed.
                    dismissProgressDialog();
                    Toast.makeText(context, "Server Problem, Please try again..", Toast.LENGTH_LONG).show();

                }) ;
        // The first attempt waits 10 s. One retry follows, with its timeout grown by 10 s × 1.0 to
        // 20 s, so roughly 30 s can pass before the error callback runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so the callbacks and lifecycle
     * methods can all call it without coordinating.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    private void showSuccessDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and outside taps do not close it; only OK leaves.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialog);

        welcomeView=(TextView)dialog.findViewById(R.id.welcome);
        messageView=(TextView)dialog.findViewById(R.id.msg);
        okButton=(Button)dialog.findViewById(R.id.btn_ok);

        Window window = dialog.getWindow();

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        welcomeView.setText("Congratulations");

        messageView.setText( "Password is updated successfully..!");
        okButton.setOnClickListener(v -> {

            // OK opens AppMainActivity and finishes this activity, so back does not return to the
            // password form.
            Intent intent=new Intent(context, AppMainActivity.class);
            startActivity(intent);
            finish();
            dialog.dismiss();
        });
        dialog.show();
    }
    private void showAssistDialog() {
        assistShown=true;
        // Clears any pending callback so a second assist dialog cannot be queued while this one is
        // open.
        handler.removeCallbacks(assistRunnable);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.assistdialog);

        welcomeView = (TextView) dialog.findViewById(R.id.welcome);
        messageView = (TextView) dialog.findViewById(R.id.msg);
        okButton = (Button) dialog.findViewById(R.id.btn_ok);
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

        Window window = dialog.getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Fills the current-password field with AppSettings.prePassword and disables it, so the
        // local check in submit passes. assistShown stays true, so the timer will not reopen this
        // dialog.
        okButton.setOnClickListener(v -> {
            currentPassEdit.setText(AppSettings.prePassword);
            currentPassEdit.setEnabled(false);
            newPassEdit.requestFocus();
            dialog.dismiss();
        });
        // Cancel clears assistShown and rearms the timer, so the dialog returns ten seconds later.
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            assistShown=false;
            scheduleAssistDialog();
        });
        dialog.show();
    }
    private void showProgressDialog() {
        progressDialog = AppSettings.createProgressDialog(context);
        progressDialog.show();
    }
    /**
     * Creates a new Handler on every call, after removing the old pending callback, so at most one
     * assist runnable is ever queued.
     */
    final void scheduleAssistDialog() {
        if (handler != null) {
            // drop a still pending assist callback before scheduling a new one
            handler.removeCallbacks(assistRunnable);
        }
        handler = new Handler();
        assistRunnable = () -> {
            if (!assistShown) {
                showAssistDialog();
            }
        };
        // The runnable fires 10000 ms after this call unless removed first.
        handler.postDelayed(assistRunnable, 10000); // 10 seconds
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Stops the timer while the screen is not in the foreground; onResume rearms it with a
        // full ten seconds.
        handler.removeCallbacks(assistRunnable);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // The same cleanup as onPause, so no dialog is shown against a destroyed activity.
        handler.removeCallbacks(assistRunnable);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sets the screen name and sends a plain screen view, separate from the
        // new-session view sent in onCreate.
        analyticsTracker.setScreenName("Change Password Screen");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        scheduleAssistDialog();
    }
    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
     * into the result, and the string is stored under ContactUsImage. Callers check for a null
     * bitmap before calling.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
}
