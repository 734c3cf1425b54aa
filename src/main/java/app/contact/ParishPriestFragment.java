/*
 * Shows the parish priest's note and photo plus the parish logo, using a UserDetails object cached
 * as JSON in the default SharedPreferences that can be refreshed from the server. When the view is
 * created it reads that cached JSON into the static currentUser and calls displayParish. The
 * refresh menu item posts a UserLogin request built from AppSettings credentials. fetchUserDetails
 * then parses the reply, copies the user and parish fields into static AppSettings fields,
 * rewrites the preference cache and redraws. onCreate must run first, because it sets the context,
 * activity and prefs that the view code and the request code both use.
 */
package app.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import app.pushmessage.model.TextValue;
import app.pushmessage.model.UserDetails;
import com.google.gson.Gson;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.rallatia.utils.BitmapUtils;
import com.mysmccschurch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParishPriestFragment extends Fragment {
    CircleImageView priestImage;
    ImageView parishImage, curveView;
    TextView priestNote;
    Dialog loadingDialog;
    Context context;
    String resultCode;
    Activity activity;
    SharedPreferences prefs;
    /**
     * ARGB int from the validated ColorCode, or from the default colour; it is mirrored into
     * AppSettings.parishColor and saved in prefs.
     */
    int parishColor;
    /**
     * Static, so these are shared by every instance and outlive the fragment. homeItems holds one
     * TextValue per ParishBackground file path. currentUser is replaced both by the preference
     * read in onCreateView and by a successful refresh.
     */
    public static ArrayList<TextValue> homeItems;
    public static UserDetails currentUser;
    private SharedPreferences.Editor editor = null;

    public ParishPriestFragment() {
    }
    /**
     * The null and isShowing guard makes repeated calls harmless, which matters because both the
     * success path and the JSON-failure path reach this method twice.
     */
    private void dismissDialog(){
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the loading dialog and POSTs requestJson. On a reply with Status true it replaces
     * currentUser and the AppSettings fields with the first UserDetails entry, caches everything
     * in prefs and redraws. Volley delivers both callbacks on the main thread, which is why they
     * touch views directly. Every outcome, including a network error, ends by dismissing the
     * dialog.
     */
    private void fetchUserDetails(JSONObject requestJson){
        final String url;
        showLoadingDialog();
        url = ApiEndpoints.getApiUrl();
        Request<JSONObject> detailsRequest = new JsonObjectRequest(Request.Method.POST, url, requestJson, response -> {
            // optBoolean gives false when Status is missing, so a malformed reply skips straight
            // to dismissing the dialog.
            boolean isSuccessful = response.optBoolean("Status");
            resultCode = response.optString("ResultCode");
            if(isSuccessful) {
                try {
                    JSONObject resultData= response.optJSONObject("ResultData");
                    JSONArray jsonUserArray = resultData.optJSONArray("UserDetails");
                    // Only the first entry is used. An empty UserDetails array throws
                    // JSONException here, and the catch below handles it, leaving currentUser,
                    // AppSettings and the cache unchanged.
                    JSONObject jsonObject = jsonUserArray.getJSONObject(0);
                    currentUser = new UserDetails(
                            jsonObject.optInt("UserID"),
                            jsonObject.optString("Name"),
                            jsonObject.optString("EmailID"),
                            jsonObject.optString("ContactNo"),
                            jsonObject.optInt("LanguageID"),
                            jsonObject.optString("LanguageName"),
                            jsonObject.optInt("MinistryID"),
                            jsonObject.optString("MinistryName"),
                            jsonObject.optInt("RoleID"),
                            jsonObject.optString("Password"),
                            jsonObject.optString("ColorCode"),
                            jsonObject.optString("ParishName"),
                            jsonObject.optInt("ParishID"),
                            jsonObject.optString("ParishLogoPath"),
                            jsonObject.optString("ParishHistory"),
                            jsonObject.optString("latitudes"),
                            jsonObject.optString("longitude"),
                            jsonObject.optString("PriestName"),
                            jsonObject.optString("PriestHistory"),
                            jsonObject.optString("PriestImage"),
                            jsonObject.optString("PriestEmailID"),
                            jsonObject.optString("PriestContactNo"),
                            jsonObject.optInt("Gender"),
                            jsonObject.optInt("MaritalStatus"),
                            jsonObject.optString("EmiratesID"),
                            jsonObject.optString("Nationality"),
                            jsonObject.optString("FeedbackEmailID"));

                    // optString never returns null: it gives an empty string for a missing key and
                    // the text "null" for a JSON null, which is why both of those are checked.
                    String colourCode = jsonObject.optString("ColorCode");
                    if (colourCode != null && !colourCode.equals("") && !colourCode.equals("null")) {
                        // The whole string must be a # followed by exactly 6 or 8 hex digits, the
                        // #RRGGBB and #AARRGGBB forms Color.parseColor accepts, so parseColor
                        // below cannot throw. For example "#1A2B3C" passes, while "1A2B3C" or
                        // "#FFF" falls back to the default.
                        Pattern colourPattern = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
                        Matcher m = colourPattern.matcher(colourCode);
                        if (m.matches()) {
                            parishColor = Color.parseColor(colourCode);
                            AppSettings.parishColor = parishColor;
                            AppSettings.parishChurchColor = colourCode;
                        } else {
                            // The default is set both as the text colourCode and as the parsed
                            // int, so the saved string and int always describe the same colour.
                            colourCode = "#52BCD3";
                            parishColor = Color.parseColor("#52BCD3");
                            AppSettings.parishColor = parishColor;
                            AppSettings.parishChurchColor = "#52BCD3";
                        }

                    } else {
                        colourCode = "#52BCD3";
                        parishColor = Color.parseColor("#52BCD3");
                        AppSettings.parishColor = parishColor;
                        AppSettings.parishChurchColor = "#52BCD3";
                    }
                    // Whichever branch ran, colourCode and parishColor agree here, so these
                    // assignments leave AppSettings holding either the validated colour or the
                    // default.
                    AppSettings.parishColor = parishColor;
                    AppSettings.parishChurchName = jsonObject.optString("ParishName");
                    // optString returns the text form, so AppSettings keeps ParishID and RoleID as
                    // strings even though UserDetails receives them through optInt.
                    AppSettings.parishId = jsonObject.optString("ParishID");
                    AppSettings.parishChurchColor = colourCode;
                    AppSettings.roleId = jsonObject.optString("RoleID");
                    AppSettings.email = jsonObject.optString("EmailID");
                    AppSettings.userName = jsonObject.optString("Name");
                    AppSettings.userId = jsonObject.optInt("UserID");
                    AppSettings.languageName = jsonObject.optString("LanguageName");
                    AppSettings.contactNo = jsonObject.optString("ContactNo");
                    AppSettings.languageId = jsonObject.optInt("LanguageID");
                    AppSettings.gender = jsonObject.optInt("Gender");
                    AppSettings.maritalStatus = jsonObject.optInt("MaritalStatus");
                    AppSettings.emiratesId = jsonObject.optString("EmiratesID");
                    AppSettings.nationality = jsonObject.optString("Nationality");
                    AppSettings.feedbackEmailId = jsonObject.optString("FeedbackEmailID");
                    // ParishImage and ParishLogo are read from the reply but not passed to
                    // UserDetails; displayParish loads the logo from AppSettings.parishLogo.
                    AppSettings.parishImageUrl = jsonObject.optString("ParishImage");
                    AppSettings.parishLogo = jsonObject.optString("ParishLogo");
                    AppSettings.facebookUrl = jsonObject.optString("FacebookURL");

                    // The Facebook button and its separator are static views owned by
                    // AppMainActivity. They are hidden when FacebookURL is missing, empty or JSON
                    // null, and shown otherwise.
                    if((AppSettings.facebookUrl==null)||AppSettings.facebookUrl.equals("")||AppSettings.facebookUrl.equals("null")){
                        //Hide Facebook views
                        AppMainActivity.facebookButton.setVisibility(View.GONE);
                        AppMainActivity.pipeText.setVisibility(View.GONE);
                    }else{
                        AppMainActivity.facebookButton.setVisibility(View.VISIBLE);
                        AppMainActivity.pipeText.setVisibility(View.VISIBLE);


                    }
                    // The list is rebuilt from scratch on each refresh, so background paths from
                    // an earlier reply do not remain.
                    JSONArray backgroundArray = resultData.optJSONArray("ParishBackground");
                    homeItems = new ArrayList<>();
                    for (int i = 0; i < backgroundArray.length(); i++) {
                        homeItems.add(new TextValue(backgroundArray.getJSONObject(i).optString("Filepath")));
                    }
                    // currentUser and homeItems are stored as Gson JSON so that onCreateView can
                    // rebuild currentUser from the userDetails key without a network call.
                    Gson gsonParser = new Gson();
                    String userDetails = gsonParser.toJson(currentUser);
                    String homeDetails = gsonParser.toJson(homeItems);
                    editor = prefs.edit();
                    editor.putString("userDetails", userDetails);
                    editor.putString("homeDetails", homeDetails);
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
                    editor.putString("FeedbackEmailID", AppSettings.feedbackEmailId);
                    // The ParishImage value from the reply is saved under the ParishLogoPath key.
                    editor.putString("ParishLogoPath", AppSettings.parishImageUrl);
                    editor.putString("ParishLogo", AppSettings.parishLogo);
                    editor.putString("FaceBookUrl", AppSettings.facebookUrl);
                    // apply queues an asynchronous disk write, and commit then writes
                    // synchronously, so the values are on disk before displayParish runs.
                    editor.apply();
                    editor.commit();
                    dismissDialog();
                    // Redraws with the new currentUser and AppSettings.parishLogo.
                    displayParish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                }

            }
            dismissDialog();

        }, error -> dismissDialog());
        // The policy gives a 10 second initial timeout, one retry and a backoff multiplier of 1.
        // Volley grows the timeout by timeout times multiplier, so the retry waits 20 seconds,
        // about 30 seconds in all before the error callback dismisses the dialog.
        detailsRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        AppController.getInstance().addToRequestQueue(detailsRequest);
    }
    /**
     * setCancelable(false) ignores back presses and outside taps, so only OK closes this alert.
     * The transparent window background lets the customdialog layout draw its own shape.
     */
    private void showNoInternetDialog(){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialog);
        TextView welcomeTxt = (TextView)dialog.findViewById(R.id.welcome);
        TextView msgTxt = (TextView)dialog.findViewById(R.id.msg);
        Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        welcomeTxt.setText("Alert");
        msgTxt.setText("Please enable your internet connectivity!");
        // if the OK button is clicked, close the custom dialog
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Each call creates a new dialog and overwrites the field, so dismissDialog only reaches the
     * most recent one.
     */
    private void showLoadingDialog(){
        loadingDialog = AppSettings.createProgressDialog(context);
        loadingDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hides the shared AppMainActivity controls every time this screen returns to the
        // foreground, not only on first creation.
        AppMainActivity.setControlsVisible(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.activity_parish_priest, container, false);
        // AppSettings.backgroundColor must be a string Color.parseColor accepts; otherwise
        // creating this view throws IllegalArgumentException.
        rootView.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));

        curveView = (ImageView)rootView.findViewById(R.id.curve_view);
        parishImage = (ImageView)rootView.findViewById(R.id.parish_image);
        priestImage = (CircleImageView)rootView.findViewById(R.id.priest_image);
        priestNote = (TextView) rootView.findViewById(R.id.priest_note);
        CardView priestCardView =(CardView)rootView.findViewById(R.id.priest_card);
        priestCardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        // The curved_image drawable is converted to a bitmap and recoloured to the background
        // colour so that the curve blends with the tinted root view.
        Bitmap mutableBitmap = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.curved_image));
        mutableBitmap = BitmapUtils.changeBitmapColor(mutableBitmap,Color.parseColor(AppSettings.backgroundColor));
        curveView.setImageBitmap(mutableBitmap);
        // Returns the same default preference store that onCreate already fetched.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Gson gsonParser = new Gson();
        // Rebuilds the static currentUser from the JSON that a successful refresh cached under
        // userDetails; PriestUserDetailsType supplies the Gson Type for it.
        String userDetails = prefs.getString("userDetails", null);
        Type type = new PriestUserDetailsType(this).getType();
        currentUser = gsonParser.fromJson(userDetails, type);
        displayParish();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sync, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the sync menu holding the
        // refresh item.
        setHasOptionsMenu(true);
        AppMainActivity.setControlsVisible(false);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh re-sends the stored login: ParishID and RequestKey UserLogin go at the top
        // level, with EmailId and Password from AppSettings nested under RequestData.
        if (id == R.id.refresh) {

            if(AppSettings.isNetworkAvailable(context)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ParishID", AppSettings.parishId);
                    jsonObject.put("RequestKey", "UserLogin");
                    JSONObject credentials = new JSONObject();
                    credentials.put("EmailId", AppSettings.email);
                    credentials.put("Password", AppSettings.password);
                    jsonObject.put("RequestData", credentials);
                    fetchUserDetails(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // When offline no request is made, and the cached screen stays as it is.
                showNoInternetDialog();
            }

            // Returns true on both branches so the click counts as handled.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so context, activity and prefs are set by the time
        // the view code and any refresh use them.
        this.context = getContext();
        activity = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }


        /**
         * Needs the view to exist and currentUser to be set. The priest note is rendered from HTML
         * and the logo loads from AppSettings.parishLogo. The priest photo is decoded as a
         * centre-cropped bitmap and handed to PriestImageTarget, which makes it circular. The
         * placeholder images show while loading and the error images show on failure.
         */
        public void displayParish(){
            priestNote.setText(Html.fromHtml(currentUser.getPriestNote()));
            priestNote.setTextColor(Color.parseColor(AppSettings.textColor));
            com.bumptech.glide.Glide.with(context).load(AppSettings.parishLogo).placeholder(R.drawable.ic_no_parish).error(R.drawable.ic_no_parish).into(parishImage);
            com.bumptech.glide.Glide.with(context).asBitmap().load(currentUser.getPriestImage()).placeholder(R.drawable.ic_no_priest).error(R.drawable.ic_no_priest).centerCrop().into(new PriestImageTarget(this,priestImage));

        }

}
