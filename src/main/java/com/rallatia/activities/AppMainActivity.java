/*
 * Hosts the home screen of the app, syncs the day's data from the server once per creation of the
 * activity, and refreshes the signed-in user's profile and parish colours. onCreate applies the
 * stored colours, opens the local database, builds the toolbar and adds HomeFragment, then sets
 * needsSync. onResume either shows a message passed in the intent or calls startSync. startSync
 * posts a Volley request, and fetchSyncData parses the reply into lists, updates the master table,
 * feeds HomeFragment's ticker and finally hands the lists to SyncDataTask. fetchUserDetails copies
 * a login reply into AppSettings static fields, SharedPreferences and the contact-us table, and
 * the toolbar views live in static fields.
 */
package com.rallatia.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import app.pushmessage.model.PageLink;
import app.pushmessage.model.PromoBanner;
import app.pushmessage.model.PushBanner;
import app.pushmessage.model.PushMessageDetail;
import app.pushmessage.model.PushRecord;
import app.pushmessage.model.PushTemplate;
import app.pushmessage.model.TextValue;
import app.pushmessage.model.UserDetails;
import app.contact.ContactUsFragment;
import app.contact.HomeFragment;

import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.rallatia.utils.BitmapUtils;
import com.rallatia.utils.LocalSyncTask;
import com.rallatia.utils.SyncDataTask;
import com.google.gson.Gson;
import com.mysmccschurch.R;
import app.database.ChurchDatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMainActivity extends AppCompatActivity implements SyncDataTask.SyncListener {

    /**
     * Filled from the AccessDetails array: heading holds PageKey, subheading PageName and caption
     * LastAccessDateTime. It is compared against the rows of tbl_master.
     */
    ArrayList<PushTemplate> accessDetails;
    ArrayList<TextValue> backgroundList;
    TextValue background;
    Handler handler;

    /**
     * Set from the login reply and written to the contact-us table by fetchUserDetails.
     */
    String routeDirection, parishOffice, postalOffice;
    ChurchDatabaseHelper databaseHelper;
    Dialog dialog;
    private SharedPreferences.Editor editor = null;
    /**
     * Both lists stay null until fetchSyncData first runs, and loadSavedData passes them to
     * SyncDataTask as they are at that moment.
     */
    ArrayList<PushBanner> specialMasses = null;
    ArrayList<PushRecord> specialMassDetails = null;
    UserDetails userDetails;
    int parishColor;
    /**
     * Assigned in setupToolbar, so setControlsVisible can only be called after setupToolbar has
     * run.
     */
    public static RelativeLayout controlsLayout;
    String resultCode;

    boolean started;
    ContactUsFragment contactUsFragment;
    ArrayList<PromoBanner> todayMassTimings;
    ArrayList<PageLink> todayMassLanguages;
    ArrayList<PushMessageDetail> notifications;
    public TextView headerText;
    public static ActionBar actionBar;
    public static ImageButton facebookButton;
    private AppCompatActivity activity;
    /**
     * Static, so a single reference is shared by every instance. Each showProgressDialog call
     * replaces it with a new dialog.
     */
    static Dialog progressDialog;
    int versionCode;
    /**
     * Set at the end of onCreate and cleared by onResume just before startSync. Because of this,
     * the sync runs once per creation rather than on every resume.
     */
    boolean needsSync = false;
    static TextView syncText;
    SharedPreferences preferences;
    private Context context;
    public static LinearLayout contentOverlay;
    public static ImageView refreshImage;
    public static TextView pipeText;
    public static Toolbar toolbar;


    /**
     * Uses GONE rather than INVISIBLE, so the hidden controls give up their space in the toolbar
     * layout.
     */
    public static void setControlsVisible(boolean state) {
        controlsLayout.setVisibility(state ? View.VISIBLE : View.GONE);
    }


    /**
     * The three lists are replaced before the request is queued, so each reply fills fresh lists.
     * Volley runs the response and error lambdas on the main thread, which lets them touch views
     * and dialogs directly.
     */
    private void fetchSyncData(JSONObject params) {
        accessDetails = new ArrayList<>();
        specialMassDetails = new ArrayList<>();
        specialMasses = new ArrayList<>();

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, ApiEndpoints.getApiUrl(), params, response -> {
            // When Status is false or missing, parsing is skipped and only the ResultCode check
            // further down runs.
            boolean status = response.optBoolean("Status");
            resultCode = response.optString("ResultCode");
            if (status) {

                JSONObject resultData = response.optJSONObject("ResultData");
                // Read now but only acted on after every list is parsed. If true, the update
                // dialog is shown, and both of its buttons still go on to loadSavedData.
                boolean isNewVersionFound = resultData.optBoolean("IsNewVersionFound");
                JSONArray accessArray = resultData.optJSONArray("AccessDetails");
                for (int i = 0; i < accessArray.length(); i++) {
                    JSONObject object = accessArray.optJSONObject(i);
                    PushTemplate details = new PushTemplate();
                    details.setHeading(object.optString("PageKey"));
                    details.setSubheading(object.optString("PageName"));
                    details.setCaption(object.optString("LastAccessDateTime"));
                    // Every entry from the server gets priority 1.
                    details.setPriority(1);
                    accessDetails.add(details);
                }

                // When tbl_master is empty, the whole list is saved as is. Otherwise, only entries
                // that already exist there are considered for an update.
                long count = databaseHelper.countRows("tbl_master");
                if (count > 0) {
                    ArrayList<PushTemplate> masterList = databaseHelper.getUpdateMasters();
                    // Both strings are parsed with the same pattern, so the comparison is between
                    // instants rather than text. For example, 1:5:0 and 01:05:00 count as the same
                    // time.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:m:s", Locale.getDefault());
                    Date newSyncDate, oldSyncDate;
                    for (int i = 0; i < accessDetails.size(); i++) {
                        String newMaster = accessDetails.get(i).getHeading();
                        for (int j = 0; j < masterList.size(); j++) {
                            // Entries are matched by heading (PageKey). An entry with no match in
                            // masterList is neither saved nor updated in this branch.
                            if (newMaster.equals(masterList.get(j).getHeading())) {
                                String newSync = accessDetails.get(i).getCaption();
                                String oldSync = masterList.get(j).getCaption();

                                try {
                                    newSyncDate = sdf.parse(newSync);
                                    oldSyncDate = sdf.parse(oldSync);
                                    // Only entries whose access time changed are updated
                                    if (!newSyncDate.equals(oldSyncDate)) {
                                        databaseHelper.updateMaster(accessDetails.get(i));
                                        // After an update the inner search stops, so each server
                                        // entry updates at most one stored row.
                                        break;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                } else {
                    databaseHelper.saveUpdateMasters(accessDetails);
                }


                JSONArray specialMassArray = resultData.optJSONArray("SpecialMass");

                for (int i = 0; i < specialMassArray.length(); i++) {
                    try {
                        JSONObject specialMassObject = specialMassArray.getJSONObject(i);
                        int id = specialMassObject.optInt("SpecialMassId");
                        String name = specialMassObject.optString("SpecialMassName");
                        String url = specialMassObject.optString("SplMassImg");
                        String dt = specialMassObject.optString("Date");
                        // Converts the day-first Date into epoch milliseconds held as text. The
                        // value is null if the text cannot be parsed.
                        String date = parseDateToMillis(dt);

                        PushBanner specialMass = new PushBanner(id, name, url, date);
                        specialMasses.add(specialMass);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                JSONArray specialDetailsArray = resultData.optJSONArray("SpecialMassDetails");

                // An absent or empty SpecialMassDetails array leaves specialMassDetails empty
                // without any error.
                if (specialDetailsArray != null && specialDetailsArray.length() > 0) {
                    for (int i = 0; i < specialDetailsArray.length(); i++) {
                        try {
                            JSONObject detailObject = specialDetailsArray.getJSONObject(i);
                            // SpecialMassId links each detail to the PushBanner with the same id
                            // in specialMasses.
                            PushRecord specialDetail = new PushRecord(detailObject.optInt("SpecialMassId"), detailObject.optString("TimeFrom"), detailObject.optString("Place"), detailObject.optString("languageName"), detailObject.optString("MassNotes"));
                            specialMassDetails.add(specialDetail);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                JSONArray todayMassLanguagesArray = resultData.optJSONArray("TodayMassLanguages");
                todayMassLanguages = new ArrayList<>();
                for (int i = 0; i < todayMassLanguagesArray.length(); i++) {
                    JSONObject languageObject = todayMassLanguagesArray.optJSONObject(i);
                    // TodayMassId and the language id let the timings parsed below be grouped
                    // under each language. The third argument is always empty here.
                    PageLink details = new PageLink(languageObject.optInt("TodayMassId"), languageObject.optInt("languageId"), "", languageObject.optString("languageName"));
                    todayMassLanguages.add(details);
                }

                todayMassTimings = new ArrayList<>();
                JSONArray todayMassTimingsArray = resultData.optJSONArray("TodayMassTimings");
                for (int i = 0; i < todayMassTimingsArray.length(); i++) {
                    JSONObject timingObject = todayMassTimingsArray.optJSONObject(i);
                    PromoBanner details = new PromoBanner(timingObject.optInt("TodayMassId"), timingObject.optInt("LanguageId"), timingObject.optString("TimeFrom"), timingObject.optString("Place"), timingObject.optString("Notes"));
                    todayMassTimings.add(details);
                }

                JSONArray pushArray = resultData.optJSONArray("PushNotification");
                notifications = new ArrayList<>();
                for (int i = 0; i < pushArray.length(); i++) {
                    JSONObject notificationObject = pushArray.optJSONObject(i);
                    // The last field is always left empty by this parser.
                    PushMessageDetail details = new PushMessageDetail(notificationObject.optInt("NotificationId"), notificationObject.optString("NotificationTitle"), notificationObject.optString("Message"), "");
                    notifications.add(details);
                }

                // The ticker gets all five lists before the update-dialog decision, so it
                // refreshes whether or not a new version is reported.
                HomeFragment.updateMessageTicker(notifications, todayMassLanguages, todayMassTimings, specialMasses, specialMassDetails);

                // The progress dialog is closed before any update dialog appears, so the two never
                // overlap.
                hideProgressDialog();

                if (isNewVersionFound) {
                    showUpdateDialog();
                } else {

                    loadSavedData();
                }


            } else {
                // Only the ResultCode "204" produces a message to the user. Every other failed
                // status just closes the progress dialog.
                if (resultCode.equals("204")) {
                    hideProgressDialog();
                    Toast.makeText(context, "Could not connect to server please contact Admin..", Toast.LENGTH_LONG).show();
                } else {
                    hideProgressDialog();
                }

            }
        }, error -> {
            // Network, timeout and parse errors only close the progress dialog, and nothing is
            // shown to the user.
            hideProgressDialog();
        });
        // Sets a 10000 ms timeout, one retry and a backoff multiplier of 1.0. The retry therefore
        // also waits 10 s, giving a worst case of about 20 s before the error lambda runs.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Handles the UserLogin reply. Only the first entry of UserDetails is used, and a
     * JSONException anywhere stops the remaining steps for that reply. Errors from the network are
     * ignored completely.
     */
    private void fetchUserDetails(JSONObject params) {
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, ApiEndpoints.getApiUrl(), params, response -> {
            boolean status = response.optBoolean("Status");
            resultCode = response.optString("ResultCode");
            if (status) {
                try {
                    JSONObject object = response.optJSONObject("ResultData");
                    //Get UserDetails
                    JSONArray jsonArray = object.optJSONArray("UserDetails");
                    JSONObject jo_inside = jsonArray.getJSONObject(0);
                    userDetails = new UserDetails(jo_inside.optInt("UserID"), jo_inside.optString("Name"), jo_inside.optString("EmailID"),
                            jo_inside.optString("ContactNo"), jo_inside.optInt("LanguageID"), jo_inside.optString("LanguageName"),
                            jo_inside.optInt("MinistryID"), jo_inside.optString("MinistryName"), jo_inside.optInt("RoleID"),
                            jo_inside.optString("Password"), jo_inside.optString("ColorCode"), jo_inside.optString("ParishName"),
                            jo_inside.optInt("ParishID"), jo_inside.optString("ParishLogoPath"), jo_inside.optString("ParishHistory"),
                            jo_inside.optString("latitudes"), jo_inside.optString("longitude"), jo_inside.optString("PriestName"),
                            jo_inside.optString("PriestHistory"), jo_inside.optString("PriestImage"), jo_inside.optString("PriestEmailID"),
                            jo_inside.optString("PriestContactNo"), jo_inside.optInt("Gender"), jo_inside.optInt("MaritalStatus"),
                            jo_inside.optString("EmiratesID"), jo_inside.optString("Nationality"), jo_inside.optString("FeedbackEmailID"));

                    // The colour is only passed to Color.parseColor if it is "#" followed by
                    // exactly 6 or 8 hex digits, since matches() must cover the whole string.
                    // "#FF0000" is accepted, while "FF0000", "#FFF" or a colour name fall back to
                    // the default, which keeps parseColor from throwing.
                    String parishColorCode = jo_inside.optString("ColorCode");
                    // The literal text "null" is treated the same as an empty value.
                    if (parishColorCode != null && !parishColorCode.equals("") && !parishColorCode.equals("null")) {
                        Pattern p = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
                        Matcher m = p.matcher(parishColorCode);
                        if (m.matches()) {
                            parishColor = Color.parseColor(parishColorCode);
                            AppSettings.parishColor = parishColor;
                            AppSettings.parishChurchColor = parishColorCode;
                        } else {
                            parishColorCode = "#52BCD3";
                            parishColor = Color.parseColor(parishColorCode);
                            AppSettings.parishColor = parishColor;
                            AppSettings.parishChurchColor = parishColorCode;
                        }
                    } else {
                        parishColorCode = "#52BCD3";
                        parishColor = Color.parseColor(parishColorCode);
                        AppSettings.parishColor = parishColor;
                        AppSettings.parishChurchColor = parishColorCode;
                    }

                    AppSettings.parishChurchColor = parishColorCode;
                    AppSettings.roleId = jo_inside.optString("RoleID");
                    AppSettings.email = jo_inside.optString("EmailID");
                    AppSettings.userName = jo_inside.optString("Name");
                    AppSettings.userId = jo_inside.optInt("UserID");
                    AppSettings.languageName = jo_inside.optString("LanguageName");
                    AppSettings.contactNo = jo_inside.optString("ContactNo");
                    AppSettings.languageId = jo_inside.optInt("LanguageID");
                    AppSettings.ministryId = jo_inside.optInt("MinistryID");
                    AppSettings.ministryName = jo_inside.optString("MinistryName");
                    AppSettings.gender = jo_inside.optInt("Gender");
                    AppSettings.maritalStatus = jo_inside.optInt("MaritalStatus");
                    AppSettings.emiratesId = jo_inside.optString("EmiratesID");
                    AppSettings.nationality = jo_inside.optString("Nationality");
                    AppSettings.feedbackEmailId = jo_inside.optString("FeedbackEmailID");
                    AppSettings.parishImageUrl = jo_inside.optString("ParishImage");
                    AppSettings.parishLogo = jo_inside.optString("ParishLogo");
                    AppSettings.facebookUrl = jo_inside.optString("FacebookURL");
                    // Trimmed so surrounding spaces do not make Color.parseColor fail when
                    // setupToolbar or applyParishTheme applies these colours.
                    AppSettings.toolBarColor = jo_inside.optString("AppToolBarColor").trim();
                    AppSettings.statusBarColor = jo_inside.optString("AppStatusBarColor").trim();

                    // Repeats the check from setupToolbar so that a fresh login can show or hide
                    // the Facebook button and its separator. This relies on setupToolbar having
                    // already assigned the static views.
                    if (AppSettings.facebookUrl == null || AppSettings.facebookUrl.equals("") || AppSettings.facebookUrl.equals("null")) {
                        facebookButton.setVisibility(View.GONE);
                        pipeText.setVisibility(View.GONE);
                    } else {
                        facebookButton.setVisibility(View.VISIBLE);
                        pipeText.setVisibility(View.VISIBLE);
                    }

                    // backgroundList is later passed to HomeFragment.setGalleryItems by
                    // applyParishTheme, and it is saved as JSON under homeDetails below.
                    JSONArray backgroundArray = object.optJSONArray("ParishBackground");
                    backgroundList = new ArrayList<>();
                    for (int j = 0; j < backgroundArray.length(); j++) {
                        JSONObject backgroundObject = backgroundArray.getJSONObject(j);
                        background = new TextValue(backgroundObject.optString("Filepath"));
                        backgroundList.add(background);
                    }

                    // Gson turns the UserDetails object and the background list into JSON strings,
                    // stored under the keys userDetails and homeDetails.
                    Gson parser = new Gson();
                    String userJson = parser.toJson(userDetails);
                    String backgroundJson = parser.toJson(backgroundList);
                    editor = preferences.edit();
                    editor.putString("userDetails", userJson);
                    editor.putString("homeDetails", backgroundJson);
                    // The parish name and id are copied from the values already in AppSettings,
                    // not taken from this reply.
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
                    editor.putInt("MinistryID", AppSettings.ministryId);
                    editor.putString("MinistryName", AppSettings.ministryName);
                    editor.putInt("Gender", AppSettings.gender);
                    editor.putInt("MaritalStatus", AppSettings.maritalStatus);
                    editor.putString("EmiratesID", AppSettings.emiratesId);
                    editor.putString("Nationality", AppSettings.nationality);
                    editor.putString("FeedbackEmailID", AppSettings.feedbackEmailId);
                    editor.putString("ParishLogoPath", AppSettings.parishImageUrl);
                    editor.putString("ParishLogo", AppSettings.parishLogo);
                    editor.putString("FaceBookUrl", AppSettings.facebookUrl);
                    editor.putString("StatusBarColor", AppSettings.statusBarColor);
                    editor.putString("ToolBarColor", AppSettings.toolBarColor);
                    editor.putString("BackGroundColor", AppSettings.backgroundColor);
                    editor.apply();
                    editor.commit();
                    parishOffice = jo_inside.optString("ParishOffice");
                    postalOffice = jo_inside.optString("PostalOffice");
                    routeDirection = jo_inside.optString("RouteDirection");

                    // The download callback reuses the editor field. If a bitmap arrives, it is
                    // stored in AppSettings.contactUsImage and saved as PNG Base64 under
                    // ContactUsImage.
                    AppSettings.parishImageUrl = jo_inside.optString("ParishImage");
                    BitmapUtils.download(AppSettings.parishImageUrl, bitmap -> {
                        AppSettings.contactUsImage = bitmap;
                        if (AppSettings.contactUsImage != null) {
                            editor.putString("ContactUsImage", encodeBitmapToBase64(AppSettings.contactUsImage));
                        }

                        editor.commit();
                    });

                    // The existing contact-us data is cleared first, and then the office, postal
                    // and route texts from this reply are saved.
                    databaseHelper.clearContactUs();
                    databaseHelper.saveContactUs(parishOffice, postalOffice, routeDirection);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> {
        });

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Back first closes a full-size image open in ContactUsFragment and restores its normal views.
     * Next it pops HomeFragment's back stack if there is anything on it. Only when that stack is
     * empty does it ask whether to exit.
     */
    @Override
    public void onBackPressed() {
        // Looks at whichever fragment is currently in R.id.container. Any fragment other than
        // ContactUsFragment skips the image check.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        contactUsFragment = shown instanceof ContactUsFragment ? (ContactUsFragment) shown : null;
        if (contactUsFragment != null && contactUsFragment.fullImage.getVisibility() == View.VISIBLE) {
            contactUsFragment.fullImage.setVisibility(View.INVISIBLE);
            contactUsFragment.parishImage.setVisibility(View.VISIBLE);
            contactUsFragment.imageLayout.setVisibility(View.VISIBLE);
            contactUsFragment.expandableList.setVisibility(View.VISIBLE);
            contactUsFragment.fab.setVisibility(View.VISIBLE);
            contactUsFragment.imageClose.setVisibility(View.INVISIBLE);
            return;
        }
        if (HomeFragment.fragmentManager.getBackStackEntryCount() == 0)
            showExitDialog();
        else {
            // When going back from a sub-screen, the title is reset and the toolbar controls are
            // shown again before the stack is popped.
            toolbar.setTitle("Holy Cross");
            setControlsVisible(true);
            HomeFragment.fragmentManager.popBackStack();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose a button. On Lollipop and later,
     * "Yes" also removes the task from the recent-apps list instead of only finishing the
     * activity.
     */
    private void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Do you want to Exit?");
        builder.setPositiveButton("Yes", (dialog, id) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
        // Button colours are set after show() because AlertDialog.getButton returns null until the
        // dialog has been created.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.grey));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.grey));
    }

    /**
     * The isShowing check makes repeated calls harmless, including those made after onPause has
     * already closed the dialog.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled, so Back cannot hide it. It stays until a sync reply, an
     * error, the offline branch or onPause closes it. The clock image spins with an endlessly
     * repeating rotation.
     */
    private void showProgressDialog() {
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.rotating_progress_dialog_text);
        // A transparent window background means only the inflated layout is visible, without the
        // default dialog frame.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgView = (ImageView) progressDialog.findViewById(R.id.img_rotation_clock);
        progressDialog.setCancelable(false);
        syncText = (TextView) progressDialog.findViewById(R.id.dialog_text_sync);
        syncText.setText("Syncing...!");
        Animation startRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotator);
        startRotateAnimation.setRepeatCount(Animation.INFINITE);
        imgView.startAnimation(startRotateAnimation);
        progressDialog.show();
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT inserts line
     * breaks into long output.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    /**
     * Parses day-first text, reading the day, month and year in the device's default time zone,
     * and returns the epoch milliseconds as decimal text. It returns null when parsing fails.
     * SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next month
     * instead of failing.
     */
    public String parseDateToMillis(String date) {
        String finalDate = null;
        long longDate;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            Date newDate = format.parse(date);
            longDate = newDate.getTime();
            finalDate = longDate + "";

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;

    }


    /**
     * SyncListener callback that runs LocalSyncTask against the same database helper the activity
     * uses.
     */
    @Override
    public void runDataSync() {
        new LocalSyncTask(this, databaseHelper).execute();
    }

    /**
     * The order matters here. The context is set before the database helper and the dialogs use
     * it. setupToolbar assigns the static views that later code relies on, and needsSync is set
     * last so that the first onResume starts the sync.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With ADJUST_NOTHING, the keyboard covers the layout instead of resizing or panning it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_main);
        this.context = this;
        activity = this;

        accessDetails = new ArrayList<>();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = preferences.edit();
        // isCP is reset to false both in memory and in preferences each time the activity is
        // created.
        AppSettings.isCP = false;
        editor.putBoolean("isCP", AppSettings.isCP);
        editor.apply();
        editor.commit();
        handler = new Handler();
        started = true;
        headerText = (TextView) findViewById(R.id.textview);
        contentOverlay = (LinearLayout) findViewById(R.id.content_overlay);
        String backColor = AppSettings.backgroundColor;
        if (backColor != null && backColor.length() > 0) {
            contentOverlay.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));
        }
        databaseHelper = new ChurchDatabaseHelper(this.context);

        String statusColor = AppSettings.statusBarColor;
        if (statusColor != null && !statusColor.equals("")) {
            // setStatusBarColor exists only from Lollipop onward, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the colour to take effect.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(AppSettings.statusBarColor));
            }
        }

        setupToolbar();
        needsSync = true;

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 99: {
                // The result for request code 99 starts navigation to the parish coordinates.
                // Nothing happens if no app handles the maps package set on the intent, or
                // before any login, when no user details hold the coordinates.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HomeFragment.userDetails == null) {
                        break;
                    }

                    String lat = HomeFragment.userDetails.getLatitude();
                    String longi = HomeFragment.userDetails.getLongitude();

                    // The navigation URI takes the destination as "q=latitude,longitude", using
                    // the strings exactly as they are stored.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + longi);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }

                }else {
                    Toast.makeText(context, "Please enable location permission to access this feature..!", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * The overlay colour is applied again on every resume, so a background colour changed while
     * the activity was away shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        contentOverlay = (LinearLayout) findViewById(R.id.content_overlay);
        String backColor = AppSettings.backgroundColor;
        if (backColor != null && backColor.length() > 0) {
            contentOverlay.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));
        }

        // Only Content is shown in the dialog. Title merely has to be present for this branch to
        // run, and while both extras stay on the intent, this branch runs instead of the sync.
        final Intent intent = getIntent();
        if (intent.hasExtra("Title") && intent.hasExtra("Content")) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String content = intent.getStringExtra("Content");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(content);
                builder.setCancelable(true);

                // An empty Content shows no dialog and leaves the extras in place, so the sync is
                // skipped on that resume as well.
                if (!content.equals("") && content.length() > 0) {
                    builder.setNeutralButton("OK", (dialog, which) -> {
                        dialog.cancel();
                        // The extras are removed only from the OK button. Cancelling with Back or
                        // by tapping outside keeps them, so the message appears again on the next
                        // resume.
                        intent.removeExtra("Title");
                        intent.removeExtra("Content");
                    });
                    AlertDialog dialogAlert = builder.create();
                    dialogAlert.show();
                }
            }
        } else if (needsSync) {
            needsSync = false;
            startSync();
        }


    }

    /**
     * Builds a UserLogin request from the email and password held in AppSettings. Nothing is sent
     * when no network is available.
     */
    public void loginUser() {
        if (AppSettings.isNetworkAvailable(context)) {
            JSONObject object = new JSONObject();
            try {
                object.put("ParishID", AppSettings.parishId);
                object.put("RequestKey", "UserLogin");
                JSONObject requestData = new JSONObject();
                requestData.put("EmailId", AppSettings.email);
                requestData.put("Password", AppSettings.password);
                object.put("RequestData", requestData);
                fetchUserDetails(object);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before setControlsVisible or fetchUserDetails, because it assigns the static
     * toolbar views they use. Each call adds another HomeFragment to content_frame.
     */
    public void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Lakeside \u2013 Holy Cross Parish");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        String toolColor = AppSettings.toolBarColor;
        if (toolColor != null && !toolColor.equals("")) {

            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSettings.toolBarColor)));

        }

        // The navigation icon acts as a home button. Its listener below hides the keyboard,
        // restores the title, pops HomeFragment's back stack and shows the controls again.
        toolbar.setNavigationIcon(R.drawable.ic_home_new);
        refreshImage = (ImageView) toolbar.findViewById(R.id.img_refresh);
        facebookButton = (ImageButton) toolbar.findViewById(R.id.img_fb);
        pipeText = (TextView) toolbar.findViewById(R.id.text_pipe);
        controlsLayout = (RelativeLayout) toolbar.findViewById(R.id.controls_lyt);

        String url = AppSettings.facebookUrl;
        if (url == null || url.equals("") || AppSettings.facebookUrl.equals("null")) {
            facebookButton.setVisibility(View.GONE);
            pipeText.setVisibility(View.GONE);
        } else {
            facebookButton.setVisibility(View.VISIBLE);
            pipeText.setVisibility(View.VISIBLE);
        }

        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content_frame, homeFragment);
        fragmentTransaction.commit();


        toolbar.setNavigationOnClickListener(v -> {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            toolbar.setTitle("Lakeside \u2013 Holy Cross Parish");
            HomeFragment.fragmentManager.popBackStack();
            setControlsVisible(true);
        });
        // The controls start hidden on the home screen and are shown again when the user navigates
        // back.
        setControlsVisible(false);

    }


    /**
     * The dialog cannot be cancelled, so one of the two buttons is always pressed. Both buttons
     * continue to loadSavedData. "Ok" first opens the store listing through an ACTION_VIEW intent.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Update available");
        alertDialog.setMessage("Enhanced App is found on Play Store. To enjoy, click OK to upgrade now...");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mysmccschurch&hl=en")));
            loadSavedData();
        });
        alertDialog.setNegativeButton("Remind Later", (dialog, which) -> {
            dialog.dismiss();
            loadSavedData();
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * The progress dialog is shown before the network check, so the offline branch must close it
     * again. If the package lookup fails, versionCode keeps its previous value, which is 0 before
     * any lookup succeeds.
     */
    public void startSync() {
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (AppSettings.isNetworkAvailable(context)) {
            try {
                params.put("ParishID", AppSettings.parishId);
                // GetTodaySyncData sends the parish, user, language and ministry ids together with
                // the installed version code, which the server answers with IsNewVersionFound.
                params.put("RequestKey", "GetTodaySyncData");

                JSONObject data = new JSONObject();
                data.put("ParishID", AppSettings.parishId);
                data.put("UserId", AppSettings.userId);
                data.put("VersionNo", versionCode);
                data.put("LanguageId", AppSettings.languageId);
                data.put("MinistryID", AppSettings.ministryId);

                params.put("RequestData", data);

                fetchSyncData(params);
            } catch (JSONException e) {
                e.printStackTrace();

            }

        } else
            hideProgressDialog();
    }

    /**
     * Posts to the UI thread, so it can be called from a background thread. It reloads
     * HomeFragment's menu and gallery and reapplies the stored background, status bar and toolbar
     * colours.
     */
    public void applyParishTheme() {
        runOnUiThread(() -> {
            HomeFragment.loadMenuData();
            HomeFragment.setGalleryItems(backgroundList);
            contentOverlay.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));
            if (AppSettings.statusBarColor != null && !AppSettings.statusBarColor.equals("")) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.parseColor(AppSettings.statusBarColor));
                }
            }

            String toolbarColor = AppSettings.toolBarColor;
            // Unlike setupToolbar, which sets a drawable on the ActionBar, this colours the
            // Toolbar view directly.
            if (toolbarColor != null && !toolbarColor.equals(""))
                toolbar.setBackgroundColor(Color.parseColor(AppSettings.toolBarColor));

            databaseHelper.updateFlag(0, "7");

        });
    }

    /**
     * Passes the lists currently held by the activity to SyncDataTask together with the database
     * helper.
     */
    public void loadSavedData() {
        new SyncDataTask(this, databaseHelper, specialMasses, specialMassDetails, todayMassTimings, todayMassLanguages, notifications).execute();
    }

}
