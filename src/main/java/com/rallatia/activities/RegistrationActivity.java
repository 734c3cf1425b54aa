/*
 * Runs the registration screen. On create it posts a RegistrationData request and fills the
 * parish, language and ministry lists from the reply; each list is shown in a pick dialog whose
 * choice goes to AppSettings and, for language and parish, to the default shared preferences. Taps
 * on Register go to FormFieldClickListener, and touches on the language and ministry fields go to
 * FormFieldTouchListener. validateAndRegister checks the form and sends a SaveUserRegistrationNew
 * request; a successful reply stores the returned password and user id, then opens a dialog whose
 * OK goes to SaveAndProceedClickListener. Both requests share the progressDialog field, which is
 * closed on pause, destroy and each reply.
 */
package com.rallatia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import app.pushmessage.model.PushChannel;

import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// implementation of RegistrationActivity
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    //Activity
    Activity activity;

    //Context
    Context context;

    //EditText
    EditText parishEditText, ministryEditText, languageEditText, emailEditText, usernameEditText;
    EditText phoneEditText;

    //Button
    Button registerButton, okButton;

    /**
     * Clear control beside the ministry field: it is shown after a ministry is picked, and a tap
     * on it hides it again and resets the ministry choice.
     */
    ImageView clearMinistryButton;

    //String
    private String selectedMinistryId, selectedMinistryName, selectedLanguageId, selectedLanguageName;


    //Shared Preference
    SharedPreferences preferences;

    //Arraylist
    private ArrayList<PushChannel> ministryList, languageList;

    /**
     * Built from the ParishDetails reply. Each entry holds the id, name, color code text and
     * parsed color, and the parish dialog reads rows back from it by position.
     */
    ArrayList<PushChannel> parishList;

    //boolean
    boolean ministryDialogPending, languageDialogPending, parishDialogPending;

    //Dialogs
    Dialog progressDialog;
    /**
     * Set back to false whenever a pick dialog is dismissed or the registration-data request
     * fails.
     */
    boolean dialogShowing = false;

    /**
     * Shared by showAlert and showPasswordSentDialog, which rebind them to the views of the newest
     * dialog on each call.
     */
    TextView welcomeTextView, messageTextView;

    //Shared Preference
    SharedPreferences.Editor prefsEditor = null;

    // onclick and touch listener
    View.OnClickListener registerClickListener = new FormFieldClickListener(this);
    /**
     * Attached to the language and ministry fields in onCreate; like the click listener above, it
     * is built with this activity.
     */
    View.OnTouchListener touchListener = new FormFieldTouchListener(this);

    //Show the alert
    void showAlert(String msg) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps leave the dialog open, so it closes through the OK
        // button's listener.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialog);

        welcomeTextView = dialog.findViewById(R.id.welcome);
        messageTextView = dialog.findViewById(R.id.msg);
        okButton = dialog.findViewById(R.id.btn_ok);

        // A transparent window background lets the customdialog layout's own shape show in place
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        welcomeTextView.setText("Alert");
        messageTextView.setText(msg);

        okButton.setOnClickListener(new DismissDialogClickListener(this, dialog));

        dialog.show();

    }

    //Shows the password sent dialog after registration
    private void showPasswordSentDialog(final String name, final String email, final String phone) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialog);

        welcomeTextView = dialog.findViewById(R.id.welcome);
        messageTextView = dialog.findViewById(R.id.msg);
        okButton = dialog.findViewById(R.id.btn_ok);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        welcomeTextView.setText("Welcome");
        messageTextView.setText("System Generated Password has been sent to your email..!");

        // The name, email and phone go to SaveAndProceedClickListener together with the dialog, so
        // the OK tap still has them after this method returns.
        okButton.setOnClickListener(new SaveAndProceedClickListener(this, name, email, phone, dialog));

        dialog.show();

    }

    //Sends the registration details to the server
    private void sendRegistration(JSONObject options, final String name, final String email, final String phone) {

        // show the progress bar
        showProgressDialog();

        // fetch the request url
        String url = ApiEndpoints.getApiUrl();

        //prepare the json request
        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, options, response -> {
            // optBoolean treats a missing or non-boolean Status as false, so such a reply shows
            // the ResultMessage toast instead of the password dialog.
            boolean status = response.optBoolean("Status");
            String message = response.optString("ResultMessage");
            if (status) {

                // A success reply must carry ResultData with a numeric UserID. A missing object
                // throws a NullPointerException on the next line, and a non-numeric id makes
                // parseInt throw after prePassword has already been set.
                JSONObject passwordObject = response.optJSONObject("ResultData");
                String prePassword = passwordObject.optString("Password");
                String userId = passwordObject.optString("UserID");

                AppSettings.prePassword = prePassword;
                AppSettings.userId = Integer.parseInt(userId);

                // The isCP flag, password and user id go to the default preferences as well as
                // AppSettings, so they outlast the process; the dialog opens only after they are
                // written.
                prefsEditor = preferences.edit();
                AppSettings.isCP = true;
                prefsEditor.putBoolean("isCP", AppSettings.isCP);
                prefsEditor.putString("PrePassword", AppSettings.prePassword);
                prefsEditor.putInt("UserID", AppSettings.userId);
                prefsEditor.apply();
                prefsEditor.commit();
                showPasswordSentDialog(name, email, phone);
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            // Closes the spinner after both the success and failure replies; Volley errors go to
            // RegistrationErrorListener instead.
            dismissProgressDialog();
        }, new RegistrationErrorListener(this));

        //setting retry policy and adding the request queue
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, -1, 1f));
        // The request runs on AppController's queue, so this method returns at once and the reply
        // or error listener runs later on the main thread.
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    //fetch the registration data initially
    private void fetchRegistrationData(JSONObject options) {

        //show the progress bar
        showProgressDialog();

        // fetch the request url
        String url = ApiEndpoints.getApiUrl();

        //prepare the json request
        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, options, response -> {
            // A false Status sends control to the else branch below, where ResultCode "204" gets a
            // fixed connection message instead of the server's ResultMessage.
            boolean status = response.optBoolean("Status");
            String message = response.optString("ResultMessage");
            String resultCode = response.optString("ResultCode");
            if (status) {
                JSONObject dataObject = response.optJSONObject("ResultData");
                // A success reply must carry ResultData with a ParishDetails array; the language
                // and ministry arrays below are optional and are null-checked.
                JSONArray parishDetails = dataObject.optJSONArray("ParishDetails");

                // Each reply rebuilds the list from scratch, so entries never pile up across
                // calls. An entry whose ColorCode cannot be parsed is left out, because parsing
                // comes before the add.
                parishList = new ArrayList<>();
                for (int i = 0; i < parishDetails.length(); i++) {
                    try {
                        // parse the parish details sent by the server
                        JSONObject parishObject = parishDetails.getJSONObject(i);
                        // Color.parseColor accepts forms such as "#1E88E5" (giving 0xFF1E88E5) and
                        // throws IllegalArgumentException for anything it cannot parse, and
                        // StringIndexOutOfBoundsException for an empty code. The catch below takes
                        // any exception, so also the NumberFormatException of Integer.parseInt.
                        String colorCode = parishObject.optString("ColorCode");
                        int color = Color.parseColor(colorCode);
                        // The numeric ParishID becomes a string id, so 12 becomes "12", and optInt
                        // gives 0 when it is missing. The entry matching both AppSettings.parishId
                        // and parishChurchName sets the app-wide color, and parishId must be a numeric
                        // string or Integer.parseInt throws. If no entry matches, the previous
                        // color stays.
                        parishList.add(new PushChannel("" + parishObject.optInt("ParishID"), parishObject.optString("ParishName"), parishObject.optString("ColorCode"), color));

                        // set the name of the parish and color code
                        if (parishObject.optInt("ParishID") == Integer.parseInt(AppSettings.parishId) && parishObject.optString("ParishName").equals(AppSettings.parishChurchName)) {
                            AppSettings.parishColor = color;
                            AppSettings.parishChurchColor = parishObject.optString("ColorCode");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // parse the language details sent by the server
                JSONArray languageArray = dataObject.optJSONArray("LanguageDetails");
                // languageList and ministryList are replaced even when their arrays are absent, so
                // they end up empty rather than null, and the pick dialogs then show no rows
                // instead of the no-list text.
                languageList = new ArrayList<>();
                if (languageArray != null && languageArray.length() > 0) {
                    for (int i = 0; i < languageArray.length(); i++) {
                        try {
                            JSONObject languageObject = languageArray.getJSONObject(i);
                            // optInt gives 0 for a missing languageId, so that entry is stored
                            // with the id "0"; ministries below follow the same rule with
                            // MinistryID.
                            languageList.add(new PushChannel("" + languageObject.optInt("languageId"), languageObject.optString("languageName")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                JSONArray ministryArray = dataObject.optJSONArray("MinistryDetails");

                // parse the ministry details sent by the server
                ministryList = new ArrayList<>();
                if (ministryArray != null && ministryArray.length() > 0) {
                    for (int i = 0; i < ministryArray.length(); i++) {
                        try {
                            JSONObject ministryObject = ministryArray.getJSONObject(i);
                            ministryList.add(new PushChannel("" + ministryObject.optInt("MinistryID"), ministryObject.optString("MinistryName")));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
                // At most one dialog opens per reply, checked in the order parish, language,
                // ministry. onCreate sets all three flags to false before the first load, so that
                // load opens a dialog only if a flag becomes true while the request is in flight.
                if (parishDialogPending) {
                    showParishDialog();

                } else if (languageDialogPending) {
                    showLanguageDialog();

                } else if (ministryDialogPending) {
                    showMinistryDialog();
                }

            } else {
                dialogShowing = false;
                // resultCode is compared as text, so only the exact string "204" selects the fixed
                // message.
                if (resultCode.equals("204")) {
                    dismissProgressDialog();
                    Toast.makeText(context, "Could not connect to server please contact Admin..", Toast.LENGTH_LONG).show();

                } else {
                    dismissProgressDialog();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }

            // Reached after either branch; dismissProgressDialog checks isShowing, so this second
            // call after the failure branch does nothing.
            dismissProgressDialog();
        }, error -> {
            // Any Volley error, the timeout included, lands here and leaves the lists as they were
            // before the call.
            dismissProgressDialog();
            dialogShowing = false;
            Toast.makeText(context, "Server Problem, Please try again..", Toast.LENGTH_LONG).show();
        });

        // setting timeout and adding the queue
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    // dismiss the progress bar
    final void dismissProgressDialog() {
        // The null and isShowing checks let this run from any reply, pause or destroy, whether the
        // spinner was never made or is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Show the language dialog
    final void showLanguageDialog() {
        // A fresh dialog is built from dialog_class on each call. Setup errors, an
        // OutOfMemoryError included, are caught, so the dialog may stay as far as setup got.
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_class);

            // The window attributes are copied first so only width and height change; the
            // MATCH_PARENT width makes the list span the screen.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
            TextView noListText = dialog.findViewById(R.id.no_list);
            TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText("Select Language");
            ListView listView = dialog.findViewById(R.id.select_class);
            // A null list means fetchRegistrationData has not filled it yet, so the no_list text
            // is shown; an empty list instead gives an empty ListView.
            if (languageList != null) {
                // Rows are filled in list order from getCode, so a row's position is also the
                // index into languageList that the click handler uses.
                String[] elements = new String[languageList.size()];
                for (int i = 0; i < languageList.size(); i++) {
                    elements[i] = languageList.get(i).getCode();

                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, elements);
                listView.setAdapter(adapter);

            } else {
                noListText.setVisibility(View.VISIBLE);
            }

            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Retrieve the item at the clicked position
                selectedLanguageId = languageList.get(position).getName();
                selectedLanguageName = languageList.get(position).getCode();
                // The stored id text is parsed into AppSettings.languageId: an entry stored as "3"
                // gives 3, and "0" gives 0 for an entry whose languageId was missing.
                AppSettings.languageId = Integer.parseInt(selectedLanguageId);
                // The language id and name are also saved to the default preferences, unlike the
                // ministry pick, which is kept only in AppSettings.
                prefsEditor = preferences.edit();
                prefsEditor.putInt("LanguageID", AppSettings.languageId);
                prefsEditor.putString("LanguageName", selectedLanguageName);
                prefsEditor.apply();
                prefsEditor.commit();
                languageEditText.setText(selectedLanguageName);
                dialog.dismiss();
                dialogShowing = false;
            });
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered after the try, so it is in place even when setup threw; back presses and
        // outside taps also clear dialogShowing this way.
        dialog.setOnDismissListener(dialogInterface -> dialogShowing = false);
    }

    //Shows the ministry dialog
    final void showMinistryDialog() {

        // Same layout and sizing as showLanguageDialog, but the pick is kept only in
        // AppSettings.ministryId and the field, and the clear button is shown so the choice can be
        // undone.
        final Dialog dialog = new Dialog(context);

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_class);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(lp);
            dialog.show();

            TextView noListText = dialog.findViewById(R.id.no_list);
            TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText("Select Ministry");
            ListView listView = dialog.findViewById(R.id.select_class);
            if (ministryList != null) {
                String[] elements = new String[ministryList.size()];
                for (int i = 0; i < ministryList.size(); i++) {
                    elements[i] = ministryList.get(i).getCode();

                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, elements);
                listView.setAdapter(adapter);

            } else {
                noListText.setVisibility(View.VISIBLE);
            }

            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Retrieve the item at the clicked position

                selectedMinistryId = ministryList.get(position).getName();
                selectedMinistryName = ministryList.get(position).getCode();
                AppSettings.ministryId = Integer.parseInt(selectedMinistryId);
                ministryEditText.setText(selectedMinistryName);
                clearMinistryButton.setVisibility(View.VISIBLE);
                dialog.dismiss();
                dialogShowing = false;

            });
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.setOnDismissListener(dialogInterface -> dialogShowing = false);
    }

    //Show the parish dialog
    final void showParishDialog() {
        // Same list dialog as the other two, built over parishList; a pick never changes
        // AppSettings.parishId.
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_class);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();

            TextView noListText = dialog.findViewById(R.id.no_list);
            TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText("Select Parish");
            ListView listView = dialog.findViewById(R.id.select_class);

            if (parishList != null) {
                String[] elements = new String[parishList.size()];
                for (int i = 0; i < parishList.size(); i++) {
                    elements[i] = parishList.get(i).getCode();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, elements);
                listView.setAdapter(adapter);

            } else {
                noListText.setVisibility(View.VISIBLE);
            }

            listView.setOnItemClickListener((parent, view, position, id) -> {

                // The id and name written here are the ones already in AppSettings; the tapped row
                // supplies the color, the color code and the name shown in the field.
                prefsEditor = preferences.edit();
                prefsEditor.putString("ParishId", AppSettings.parishId);
                prefsEditor.putString("ParishName", AppSettings.parishChurchName);
                prefsEditor.apply();
                prefsEditor.commit();

                // The color fields are overwritten from the tapped row even when that row is a
                // different parish from AppSettings.parishId.
                AppSettings.parishColor = parishList.get(position).getPriority();
                AppSettings.parishChurchColor = parishList.get(position).getDescription();
                parishEditText.setText(parishList.get(position).getCode());
                dialog.dismiss();
                dialogShowing = false;

            });
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setOnDismissListener(dialogInterface -> dialogShowing = false);
    }

    /**
     * A new spinner replaces the field on each call, so dismissProgressDialog closes only the
     * latest one; each of the two requests opens one.
     */
    private void showProgressDialog() {
        progressDialog = AppSettings.createProgressDialog(context);
        progressDialog.show();

    }

    //Validates all the entries of the form
    public void validateAndRegister() {

        // Every field is checked rather than stopping at the first error, so each empty field gets
        // its error text. The last failing field in check order keeps focus: with parish and phone
        // both empty, phone ends up focused.
        int isError = 0;
        String parish = parishEditText.getText().toString().trim();
        String mailId = emailEditText.getText().toString().trim();
        String contactNo = phoneEditText.getText().toString().trim();
        String language = languageEditText.getText().toString().trim();
        String userName = usernameEditText.getText().toString().trim();

        if (TextUtils.isEmpty(parish)) {
            parishEditText.setError("Please select the parish");
            parishEditText.requestFocus();
            isError = 1;
        }
        // The ministry field is not checked, so registration can go out with whatever
        // AppSettings.ministryId holds, which is 0 after the clear button.
        if (TextUtils.isEmpty(userName)) {
            usernameEditText.setError("Please enter the username");
            usernameEditText.requestFocus();
            isError = 1;
        }
        if (TextUtils.isEmpty(mailId)) {
            emailEditText.setError("Please enter your email");
            emailEditText.requestFocus();
            isError = 1;
        } else if (!mailId.contains("@") || !mailId.contains(".")) {
            emailEditText.setError("Invalid email id");
            emailEditText.requestFocus();
            isError = 1;
        }
        if (TextUtils.isEmpty(contactNo)) {
            phoneEditText.setError("Please enter phone number");
            phoneEditText.requestFocus();
            isError = 1;
        }
        if (TextUtils.isEmpty(language)) {
            languageEditText.setError("Please select the language");
            languageEditText.requestFocus();
            isError = 1;
        }
        if (isError == 0) {
            if (AppSettings.isNetworkAvailable(context)) {
                // The device id is joined with a fixed "1.0" into DeviceNumber, so an id abc is
                // sent as "abc - 1.0".
                String androidId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                try {
                    // Creating options to be sent to the server
                    JSONObject options = new JSONObject();

                    // Put the Parish ID and Request Key to the JSON Object
                    options.put("ParishID", String.valueOf(AppSettings.parishId));
                    options.put("RequestKey", "SaveUserRegistrationNew");
                    // Putting the Request Data to the Options
                    JSONObject requestData = new JSONObject();

                    // The ids come from AppSettings, not the form; the form's parish and language
                    // text are only checked for being non-empty.
                    requestData.put("ParishID", String.valueOf(AppSettings.parishId));
                    requestData.put("Name", userName);
                    requestData.put("EmailId", mailId);
                    requestData.put("ContactNo", contactNo);
                    requestData.put("LanguageId", AppSettings.languageId);
                    requestData.put("MinistryID", AppSettings.ministryId);
                    requestData.put("DeviceNumber", androidId + " - " + "1.0");

                    // Adding the Request Data to the Options
                    options.put("RequestData", requestData);
                    // The typed name, email and phone travel with the request so the success
                    // dialog can pass them on.
                    sendRegistration(options, userName, mailId, contactNo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showAlert("Please enable your internet connectivity..!");

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // permitAll lifts StrictMode limits, disk and network access included, for the main thread
        // from here on, not only for this screen.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //initializing the context and activity context
        context = this;
        activity = this;

        // fetching the shared preferences data and storing it in the preferences object
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // Initializing the edit text fields
        parishEditText = findViewById(R.id.edt_parish);
        usernameEditText = findViewById(R.id.edt_username);
        languageEditText = findViewById(R.id.edt_language);
        phoneEditText = findViewById(R.id.edt_phone);
        emailEditText = findViewById(R.id.edt_email);
        emailEditText = findViewById(R.id.edt_email);
        ministryEditText = findViewById(R.id.edt_ministry);

        // Initializing the Button
        registerButton = findViewById(R.id.btn_register);

        clearMinistryButton = findViewById(R.id.clear_ministry);



        ministryDialogPending = false;
        languageDialogPending = false;
        parishDialogPending = false;
        // The cast requires the button's background to be a GradientDrawable, or a
        // ClassCastException ends onCreate; the recolored drawable is set back on the button
        // below.
        GradientDrawable drawable = (GradientDrawable) registerButton.getBackground();
        drawable.setColor(Color.parseColor("#FFFFFF"));

        // A tap empties the field, hides the button and resets AppSettings.ministryId to 0, so a
        // later registration sends MinistryID 0.
        clearMinistryButton.setOnClickListener(v -> {
            if (!ministryEditText.getText().toString().trim().equals("")) {
                clearMinistryButton.setVisibility(View.VISIBLE);
            }
            ministryEditText.setText("");
            clearMinistryButton.setVisibility(View.GONE);
            AppSettings.ministryId = 0;
        });

        // Below API 16 only setBackgroundDrawable exists; setBackground was added in Jelly Bean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            registerButton.setBackgroundDrawable(drawable);
        } else {
            registerButton.setBackground(drawable);
        }
        // The data request starts before the listeners are attached; its reply is delivered later
        // on the main thread, after onCreate has finished attaching them.
        loadRegistrationData();

        registerButton.setOnClickListener(registerClickListener);
        parishEditText.setOnClickListener(this);
        // Called directly so the parish field shows AppSettings.parishChurchName as soon as the screen
        // opens, without a tap.
        onClick(parishEditText);
        languageEditText.setOnTouchListener(touchListener);

        ministryEditText.setOnTouchListener(touchListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the spinner on pause leaves a request in flight running without one; its reply
        // then calls dismissProgressDialog, which does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap on the parish field only shows AppSettings.parishChurchName again; the parish
        // dialog is not opened from here.
        parishEditText.setText(AppSettings.parishChurchName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Login is started again because LoginClickListener finished it when it opened this
        // screen; finish then removes this one.
        startActivity(new Intent(this, LoginActivity.class));
        this.finish();

    }

    public void loadRegistrationData() {

        // The request carries ParishID 1 and an empty RequestData, unlike the other requests,
        // which use AppSettings.parishId; the parish list in the reply is then matched against
        // AppSettings.parishId in fetchRegistrationData.
        if (AppSettings.isNetworkAvailable(context)) {

            try {
                // Creating options to be sent to the server
                JSONObject options = new JSONObject();

                // Put the Parish ID and Request Key to the JSON Object
                options.put("ParishID", 1);
                options.put("RequestKey", "RegistrationData");
                // Putting the Request Data to the Options
                JSONObject requestData = new JSONObject();
                options.put("RequestData", requestData);
                fetchRegistrationData(options);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without a network no request is sent, so the lists stay null and the pick dialogs
            // show their no-list text.
            Toast.makeText(context, "Please enable your internet", Toast.LENGTH_SHORT).show();
        }
    }

}
