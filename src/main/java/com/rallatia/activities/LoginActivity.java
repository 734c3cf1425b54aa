/*
 * Runs a login screen that checks email and password, posts them to the app's API with Volley, and
 * on success copies the returned user profile into the static AppSettings fields and the default
 * SharedPreferences before opening AppMainActivity. validateInput reads the form and calls
 * attemptLogin, which builds the request body and passes it to submitLoginWithTracking. That
 * method's response listener parses the user, resolves the parish color, stores everything, sends
 * push tags and an analytics event, then closes this screen. The lifecycle methods keep a muted
 * background video looping and dismiss any progress dialog left open when the screen pauses or is
 * destroyed.
 */
package com.rallatia.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.pushmessage.model.UserDetails;
import app.pushmessage.model.TextValue;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.mysmccschurch.R;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Color int resolved from the server's ColorCode, or from the fixed default when that code is
     * missing or malformed; mirrored into AppSettings.parishColor.
     */
    int parishColor;
    Dialog progressDialog;
    /**
     * Value that submitLogin copies into AppSettings.password and persists;
     * submitLoginWithTracking uses passwordText instead.
     */
    String storedPassword;
    /**
     * Default SharedPreferences, assigned in onCreate; the response handlers call
     * preferences.edit(), so it must exist before any request is sent.
     */
    SharedPreferences preferences;
    TextValue homeItem;
    /**
     * Built from the first UserDetails entry of a successful response and saved as Gson JSON under
     * "userDetails".
     */
    UserDetails userDetails;
    /**
     * Rebuilt on every successful login from ParishBackground file paths and saved as Gson JSON
     * under "homeDetails".
     */
    ArrayList<TextValue> homeItems;
    Context context;
    /**
     * Trimmed form values set by validateInput and read later by attemptLogin when it builds the
     * request body.
     */
    String passwordText;
    boolean loginFlag = false;
    String emailText;
    private VideoView demoVideo;
    private Tracker tracker;
    /**
     * Reassigned by each preferences.edit() call in the response handlers; it holds no state
     * between logins.
     */
    private SharedPreferences.Editor editor = null;
    EditText passwordField, emailField, parishField;
    Button loginButton;
    TextView registerText, forgotPasswordText,guestText;

    /**
     * Shared handler given this activity, attached in onCreate to the login button, the register,
     * forgot-password and guest texts.
     */
    View.OnClickListener clickListener = new LoginClickListener(this);


    /**
     * Builds a fresh, non-cancelable custom dialog each call, so only its OK button closes it; the
     * title is always "Alert" and the body is the given text.
     */
    void  showMessageDialog(String result) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialog);
        // These assignments fill the view fields declared after this method, so they always point
        // at the views of the newest dialog.
        welcomeText = dialog.findViewById(R.id.welcome);
        messageText = dialog.findViewById(R.id.msg);
        okButton = dialog.findViewById(R.id.btn_ok);
        // Makes the dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        welcomeText.setText("Alert");

        messageText.setText(result);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    TextView welcomeText, messageText;
    Button okButton;



    /**
     * Posts the request body and handles the reply like submitLoginWithTracking, with these
     * differences: it stores storedPassword, always sets and saves IsGuest as true, sends no
     * analytics event, and shows a failure message as a toast rather than a dialog.
     */
    void submitLogin(final JSONObject input) {
        showProgressDialog();
        String url = ApiEndpoints.getApiUrl();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, input, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optBoolean yields false when "Status" is absent, so a reply without it takes the
                // failure branch and shows ResultMessage.
                boolean status = response.optBoolean("Status");
                String message = response.optString("ResultMessage");

                if (status) {

                    try {
                        JSONObject result = response.optJSONObject("ResultData");
                        JSONArray userArray = result.optJSONArray("UserDetails");
                        // getJSONObject throws JSONException when the array is empty; the catch
                        // below then skips parsing and storage, but tagging and navigation still
                        // run.
                        JSONObject userDet = userArray.getJSONObject(0);

                        userDetails = new UserDetails(userDet.optInt("UserID"), userDet.optString("Name"),
                                userDet.optString("EmailID"), userDet.optString("ContactNo"),
                                userDet.optInt("LanguageID"), userDet.optString("LanguageName"),
                                userDet.optInt("MinistryID"), userDet.optString("MinistryName"),
                                userDet.optInt("RoleID"), userDet.optString("Password"),userDet.optString("ColorCode"), userDet.optString("ParishName"),
                                userDet.optInt("ParishID"),userDet.optString("ParishLogoPath"),
                                userDet.optString("ParishHistory"),userDet.optString("latitudes"),userDet.optString("longitude"),
                                userDet.optString("PriestName"),userDet.optString("PriestHistory"),
                                userDet.optString("PriestImage"),userDet.optString("PriestEmailID"),userDet.optString("PriestContactNo"),
                                userDet.optInt("Gender"),userDet.optInt("MaritalStatus"),userDet.optString("EmiratesID"),
                                userDet.optString("Nationality"),userDet.optString("FeedbackEmailID"));

                        // optString returns an empty string for a missing key and the text "null"
                        // for a JSON null, so both checks send those cases to the default color.
                        String clr = userDet.optString("ColorCode");
                        if (clr != null && !clr.equals("") && !clr.equals("null")) {
                            // Only "#" followed by exactly 6 or 8 hex digits is accepted, so
                            // "#1A2B3C" and "#801A2B3C" pass to Color.parseColor, while "1A2B3C"
                            // or "#ABC" fall back to the default, which keeps parseColor from
                            // throwing on bad input.
                            Pattern p = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
                            Matcher m = p.matcher(clr);
                            if (m.matches()) {
                                parishColor = Color.parseColor(clr);
                                AppSettings.parishColor = parishColor;
                                AppSettings.parishChurchColor = clr;
                            } else {
                                parishColor = Color.parseColor("#52BCD3");
                                AppSettings.parishColor = parishColor;
                                AppSettings.parishChurchColor = "#52BCD3";
                            }
                        } else {
                            parishColor = Color.parseColor("#52BCD3");
                            AppSettings.parishColor = parishColor;
                            AppSettings.parishChurchColor = "#52BCD3";
                        }

                        // RoleID is read here as a string, while the UserDetails constructor above
                        // reads the same key with optInt.
                        AppSettings.roleId = userDet.optString("RoleID");
                        AppSettings.email = userDet.optString("EmailID");
                        AppSettings.password = storedPassword;
                        AppSettings.userName = userDet.optString("Name");
                        AppSettings.userId = userDet.optInt("UserID");
                        AppSettings.languageName = userDet.optString("LanguageName");
                        AppSettings.contactNo = userDet.optString("ContactNo");
                        AppSettings.languageId = userDet.optInt("LanguageID");
                        AppSettings.gender = userDet.optInt("Gender");
                        AppSettings.maritalStatus = userDet.optInt("MaritalStatus");
                        AppSettings.ministryId = userDet.optInt("MinistryID");
                        AppSettings.emiratesId = userDet.optString("EmiratesID");
                        AppSettings.nationality = userDet.optString("Nationality");
                        AppSettings.ministryName = userDet.optString("MinistryName");
                        AppSettings.priestEmailId = userDet.optString("PriestEmailID");
                        AppSettings.feedbackEmailId = userDet.optString("FeedbackEmailID");
                        AppSettings.parishImageUrl = userDet.optString("ParishImage");
                        AppSettings.parishLogo = userDet.optString("ParishLogo");
                        AppSettings.facebookUrl = userDet.optString("FacebookURL");
                        AppSettings.toolBarColor = userDet.optString("AppToolBarColor").trim();
                        AppSettings.statusBarColor = userDet.optString("AppStatusBarColor").trim();

                        // Each ParishBackground entry contributes one Filepath; an array of three
                        // entries gives a homeItems list of three TextValue objects.
                        JSONArray bckGrdImg = result.optJSONArray("ParishBackground");
                        homeItems = new ArrayList<>();
                        for (int i = 0; i < bckGrdImg.length(); i++) {
                            JSONObject bckImg = bckGrdImg.getJSONObject(i);
                            homeItem = new TextValue(bckImg.optString("Filepath"));
                            homeItems.add(homeItem);

                        }

                        // Gson turns the profile and background list into JSON strings so they can
                        // be kept as plain preference strings.
                        Gson gsonParser = new Gson();
                        String jsonUserDetails = gsonParser.toJson(userDetails);
                        String jsonHome = gsonParser.toJson(homeItems);

                        editor = preferences.edit();
                        editor.putString("userDetails", jsonUserDetails);
                        editor.putString("homeDetails", jsonHome);
                        // parishChurchName and parishId are not set from this reply; whatever
                        // AppSettings already holds is written back.
                        editor.putString("parishChurchName", AppSettings.parishChurchName);
                        editor.putString("parishChurchID", AppSettings.parishId);
                        editor.putString("parishChurchColor", AppSettings.parishChurchColor);
                        editor.putInt("parishColor", AppSettings.parishColor);
                        editor.putString("RoleID", AppSettings.roleId);
                        editor.putString("Email", AppSettings.email);
                        editor.putString("Password", AppSettings.password);
                        editor.putString("Username", AppSettings.userName);
                        editor.putInt("UserID", AppSettings.userId);
                        editor.putString("ContactNo", AppSettings.contactNo);
                        editor.putString("LanguageName", AppSettings.languageName);
                        editor.putInt("LanguageID", AppSettings.languageId);
                        editor.putInt("Gender", AppSettings.gender);
                        editor.putInt("MaritalStatus", AppSettings.maritalStatus);
                        editor.putString("EmiratesID", AppSettings.emiratesId);
                        editor.putString("Nationality", AppSettings.nationality);
                        editor.putString("Password", AppSettings.password);
                        editor.putInt("MinistryID", AppSettings.ministryId);
                        editor.putString("MinistryName", AppSettings.ministryName);
                        editor.putString("PriestEmailID", AppSettings.priestEmailId);
                        editor.putString("FeedbackEmailID", AppSettings.feedbackEmailId);
                        editor.putString("ParishLogo", AppSettings.parishLogo);
                        editor.putString("FaceBookUrl", AppSettings.facebookUrl);
                        editor.putString("StatusBarColor", AppSettings.statusBarColor);
                        editor.putString("ToolBarColor", AppSettings.toolBarColor);
                        editor.putString("BackGroundColor", AppSettings.backgroundColor);
                        // apply queues the edits for a background write, and commit writes them at
                        // once and reports success.
                        editor.apply();
                        editor.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The four IDs are sent to OneSignal as user tags; this runs even when profile
                    // parsing above failed.
                    JSONObject tag = new JSONObject();
                    try {
                        tag.put("ParishID", AppSettings.parishId);
                        tag.put("UserID", AppSettings.userId);
                        tag.put("LanguageID", AppSettings.languageId);
                        tag.put("MinistryID", AppSettings.ministryId);

                        OneSignal.sendTags(tag);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Saved in its own commit so the IsGuest flag is persisted apart from the
                    // profile edits.
                    AppSettings.isGuest=true;
                    editor=preferences.edit();
                    editor.putBoolean("IsGuest",AppSettings.isGuest);
                    editor.commit();
                    dismissProgressDialog();
                    // finish removes the login screen, so Back from AppMainActivity does not come
                    // back here.
                    Intent i = new Intent(context, AppMainActivity.class);
                    startActivity(i);
                    finish();

                } else {
                    // The progress dialog is closed before the server's ResultMessage is shown so
                    // the toast is not hidden behind it.
                    dismissProgressDialog();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an HTTP error status, ends here with
                // one generic message.
                dismissProgressDialog();
                Toast.makeText(context, "Server Problem, Please try again..", Toast.LENGTH_LONG).show();
            }
        });
        // A 10000 ms timeout, one retry and a backoff multiplier of 1.0: Volley grows the timeout
        // by timeout times multiplier, so the retry waits 20000 ms, about 30 s in total before the
        // error listener runs.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * The path that attemptLogin uses; on success it stores the typed password, sets isLoggedIn,
     * saves ParishLogoPath too, and sends an analytics event before opening the main screen.
     */
    private void submitLoginWithTracking(final JSONObject input) {
        showProgressDialog();
        String url = ApiEndpoints.getApiUrl();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, input, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean status = response.optBoolean("Status");
                String message = response.optString("ResultMessage");

                if (status) {

                    try {
                        JSONObject result = response.optJSONObject("ResultData");
                        JSONArray userArray = result.optJSONArray("UserDetails");
                        JSONObject userDet = userArray.getJSONObject(0);

                        userDetails = new UserDetails(userDet.optInt("UserID"), userDet.optString("Name"),
                                userDet.optString("EmailID"), userDet.optString("ContactNo"),
                                userDet.optInt("LanguageID"), userDet.optString("LanguageName"),
                                userDet.optInt("MinistryID"), userDet.optString("MinistryName"),
                                userDet.optInt("RoleID"), userDet.optString("Password"),userDet.optString("ColorCode"), userDet.optString("ParishName"),
                                userDet.optInt("ParishID"),userDet.optString("ParishLogoPath"),
                                userDet.optString("ParishHistory"),userDet.optString("latitudes"),userDet.optString("longitude"),
                                userDet.optString("PriestName"),userDet.optString("PriestHistory"),
                                userDet.optString("PriestImage"),userDet.optString("PriestEmailID"),userDet.optString("PriestContactNo"),
                                userDet.optInt("Gender"),userDet.optInt("MaritalStatus"),userDet.optString("EmiratesID"),
                                userDet.optString("Nationality"),userDet.optString("FeedbackEmailID"));

                        String clr = userDet.optString("ColorCode");
                        if (clr != null && !clr.equals("") && !clr.equals("null")) {
                            Pattern p = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
                            Matcher m = p.matcher(clr);
                            if (m.matches()) {
                                parishColor = Color.parseColor(clr);
                                AppSettings.parishColor = parishColor;
                                AppSettings.parishChurchColor = clr;
                            } else {
                                parishColor = Color.parseColor("#52BCD3");
                                AppSettings.parishColor = parishColor;
                                AppSettings.parishChurchColor = "#52BCD3";
                            }
                        } else {
                            parishColor = Color.parseColor("#52BCD3");
                            AppSettings.parishColor = parishColor;
                            AppSettings.parishChurchColor = "#52BCD3";
                        }

                        // Repeats the assignment already made inside each color branch above.
                        AppSettings.parishColor = parishColor;
                        AppSettings.roleId = userDet.optString("RoleID");
                        AppSettings.email = userDet.optString("EmailID");
                        AppSettings.userName = userDet.optString("Name");
                        AppSettings.userId = userDet.optInt("UserID");
                        AppSettings.languageName = userDet.optString("LanguageName");
                        AppSettings.contactNo = userDet.optString("ContactNo");
                        AppSettings.languageId = userDet.optInt("LanguageID");
                        AppSettings.gender = userDet.optInt("Gender");
                        AppSettings.maritalStatus = userDet.optInt("MaritalStatus");
                        AppSettings.ministryId = userDet.optInt("MinistryID");
                        AppSettings.emiratesId = userDet.optString("EmiratesID");
                        AppSettings.nationality = userDet.optString("Nationality");
                        AppSettings.ministryName = userDet.optString("MinistryName");
                        AppSettings.priestEmailId = userDet.optString("PriestEmailID");
                        AppSettings.parishLogo = userDet.optString("ParishLogo");
                        AppSettings.feedbackEmailId = userDet.optString("FeedbackEmailID");
                        AppSettings.parishImageUrl = userDet.optString("ParishImage");
                        AppSettings.facebookUrl = userDet.optString("FacebookURL");
                        AppSettings.toolBarColor=userDet.optString("AppToolBarColor").trim();
                        AppSettings.statusBarColor=userDet.optString("AppStatusBarColor").trim();
                        // The password saved is the trimmed text the user typed, not the Password
                        // field returned by the server.
                        AppSettings.password = passwordText;
                        AppSettings.isLoggedIn = true;

                        JSONArray bckGrdImg = result.optJSONArray("ParishBackground");
                        homeItems = new ArrayList<>();
                        for (int i = 0; i < bckGrdImg.length(); i++) {
                            JSONObject bckImg = bckGrdImg.getJSONObject(i);
                            homeItem = new TextValue(bckImg.optString("Filepath"));
                            homeItems.add(homeItem);
                        }

                        Gson gsonParser = new Gson();
                        String jsonUserDetails = gsonParser.toJson(userDetails);
                        String jsonHome = gsonParser.toJson(homeItems);

                        editor = preferences.edit();
                        editor.putString("userDetails", jsonUserDetails);
                        editor.putString("homeDetails", jsonHome);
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
                        editor.putString("Password", AppSettings.password);
                        editor.putInt("MinistryID", AppSettings.ministryId);
                        editor.putString("MinistryName", AppSettings.ministryName);
                        editor.putString("PriestEmailID", AppSettings.priestEmailId);
                        editor.putString("FeedbackEmailID", AppSettings.feedbackEmailId);
                        // Only this path saves ParishImage under the key "ParishLogoPath".
                        editor.putString("ParishLogoPath", AppSettings.parishImageUrl);
                        editor.putString("ParishLogo", AppSettings.parishLogo);
                        editor.putString("FaceBookUrl", AppSettings.facebookUrl);
                        editor.putString("StatusBarColor", AppSettings.statusBarColor);
                        editor.putString("ToolBarColor", AppSettings.toolBarColor);
                        editor.putString("BackGroundColor", AppSettings.backgroundColor);


                        editor.apply();
                        editor.commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject tag = new JSONObject();
                    try {
                        tag.put("ParishID", AppSettings.parishId);
                        tag.put("UserID", AppSettings.userId);
                        tag.put("LanguageID", AppSettings.languageId);
                        tag.put("MinistryID", AppSettings.ministryId);

                        OneSignal.sendTags(tag);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The event's category is the parish name held in AppSettings.
                    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                    eventBuilder.setCategory(AppSettings.parishChurchName);
                    tracker.send(eventBuilder.build());
                    dismissProgressDialog();
                    Intent i = new Intent(context, AppMainActivity.class);
                    startActivity(i);
                    finish();

                } else {
                    // A server-side refusal is shown in the blocking alert dialog, which stays up
                    // until the user taps OK.
                    showMessageDialog(message);
                    dismissProgressDialog();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                Toast.makeText(context, "Server Problem, Please try again..", Toast.LENGTH_LONG).show();
            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onBackPressed() {
        // On API 21 and above the task is also removed from the recent-apps list; older versions
        // only finish the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Fills the parish field with the parish name already held in AppSettings; each tap resets
        // it to that value.
        parishField.setText(AppSettings.parishChurchName);
    }

    /**
     * Sets up the background video, analytics, preferences and form views, then wires click
     * handlers and fills the parish field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;

        demoVideo = findViewById(R.id.demoVideo);
        // For these three package names the video view is only hidden; it is still loaded and
        // started below.
        if ("com.myolpparish".equals(getApplicationContext().getPackageName()) )
        {
            demoVideo.setVisibility(View.INVISIBLE);
        }
        else if ("com.mysmccschurch".equals(getApplicationContext().getPackageName()) )
        {
            demoVideo.setVisibility(View.INVISIBLE);
        }
        else if ("com.myparishpadua".equals(getApplicationContext().getPackageName()) )
        {
            demoVideo.setVisibility(View.INVISIBLE);
        }
        // The video comes from the raw resource church1 in this app's own package.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.church1;
        Uri uri = Uri.parse(uriPath);
        demoVideo.setVideoURI(uri);
        demoVideo.start();

        // Looping and zero volume are set once the player is prepared, which makes the video a
        // silent repeating background.
        demoVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
            }
        });

        // Builds a thread policy that allows all operations and installs it for this thread.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Initialize Analytics Tracker
        tracker = ((AppController) getApplication()).getTracker();

        // Provide input to Analytics Tracker
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        screenViewBuilder.setNewSession();
        tracker.send(screenViewBuilder.build());

        // Assigned before any click handler can start a request, since the response handlers write
        // through it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        passwordField = findViewById(R.id.edt_password);
        emailField = findViewById(R.id.edt_email);
        parishField = findViewById(R.id.edt_parish);
        loginButton = findViewById(R.id.btn_login);
        registerText = findViewById(R.id.txt_register);
        forgotPasswordText = findViewById(R.id.forgot_password);
        guestText=findViewById(R.id.txt_guest);

        int color = Color.parseColor("#FFFFFF");

        // The cast relies on the button's layout background being a GradientDrawable; any other
        // drawable type would throw ClassCastException.
        GradientDrawable buttonDrawable = (GradientDrawable) loginButton.getBackground();
        buttonDrawable.setColor(color);
        // setBackground is only available from API 16
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            loginButton.setBackgroundDrawable(buttonDrawable);
        } else {
            loginButton.setBackground(buttonDrawable);
        }

        // One listener object serves all four views, so it has to tell them apart by the clicked
        // view.
        loginButton.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        forgotPasswordText.setOnClickListener(clickListener);
        guestText.setOnClickListener(clickListener);
        // The activity's own onClick is attached only to the parish field and is called once
        // directly so the field starts filled.
        parishField.setOnClickListener(this);
        onClick(parishField);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-visible progress dialog so it is not left attached to a window that is
        // being destroyed.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also closes the dialog; a reply arriving later calls dismissProgressDialog,
        // which then finds it no longer showing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void  onResume () {
        super.onResume();

        // Report current screen view
        tracker.setScreenName("Login Screen");

        // Build and send the screen view hit
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the URI again and restarts the video each time the screen becomes visible, since
        // playback may have stopped while it was hidden.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.church1;
        Uri uri = Uri.parse(uriPath);

        demoVideo.setVideoURI(uri);
        demoVideo.start();
        demoVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
            }
        });

    }

    /**
     * Does nothing but show a toast when AppSettings reports no network; otherwise builds the body
     * and sends it.
     */
    public void attemptLogin() {

        if (AppSettings.isNetworkAvailable(context)) {

            try {
                // The body has ParishID and RequestKey "UserLogin" at the top level, with the
                // credentials nested under RequestData as EmailId and Password.
                JSONObject options = new JSONObject();
                options.put("ParishID", AppSettings.parishId);
                options.put("RequestKey", "UserLogin");

                JSONObject requestData = new JSONObject();
                requestData.put("EmailId", emailText);
                requestData.put("Password", passwordText);

                options.put("RequestData", requestData);
                submitLoginWithTracking(options);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(context, "Please enable your internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs every check before deciding, so all field errors show at once; focus ends on the last
     * failing field, password before email before parish.
     */
    public void validateInput() {
        boolean shouldCancel = false;

        // The parish check reads the app_name_tool string resource, not the text in the parish
        // field.
        String parishName = getResources().getString(R.string.app_name_tool);
        emailText = emailField.getText().toString().trim();
        // Values are trimmed, so a password of only spaces counts as empty.
        passwordText = passwordField.getText().toString().trim();

        if (TextUtils.isEmpty(parishName)) {
            shouldCancel = true;
            parishField.setError("Please select the parish");
            parishField.requestFocus();
        }
        if (TextUtils.isEmpty(emailText)) {
            shouldCancel = true;
            emailField.setError("Please enter your email");
            emailField.requestFocus();
        } else if (!emailText.contains("@") || !emailText.contains(".")) {
            shouldCancel = true;
            emailField.setError("Invalid email id");
            emailField.requestFocus();
        }
        if (TextUtils.isEmpty(passwordText)) {
            shouldCancel = true;
            passwordField.setError("Please enter your password");
            passwordField.requestFocus();
        }
        // Login starts only when no check failed.
        if (!shouldCancel) {
            attemptLogin();
        }
    }

    /**
     * Replaces the field with a new dialog each time, so only the most recent dialog can be
     * dismissed through it.
     */
    private void showProgressDialog() {
        progressDialog = AppSettings.createProgressDialog(context);
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog was created or it was already closed, thanks to the null and
     * isShowing checks.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

}
