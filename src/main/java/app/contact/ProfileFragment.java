/*
 * Shows and edits the signed-in user's profile. onCreateView fills the form from static
 * AppSettings values and starts a request that loads the language, ministry and parish lists. It
 * then leaves the form read-only until the edit area is tapped. Touching the language or ministry
 * field opens a list dialog, and the choice is written straight into AppSettings. Saving runs
 * validateForm, which copies the trimmed field text into instance fields; saveProfile then sends
 * those fields plus AppSettings ids through the shared Volley queue, copies them back into
 * AppSettings and sends push tags.
 */
package app.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import app.pushmessage.model.PushChannel;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    /**
     * Set in onCreate; the toasts, dialogs and network checks below all use it, so none of them
     * can run before onCreate.
     */
    Context context;
    Activity activity;

    private RadioGroup genderGroup, maritalGroup;
    private RadioButton maleButton, femaleButton, marriedButton, singleButton;
    private EditText emiratesIdField, nationalityField, contactNoField, ministryField, languageField;
    private Button saveButton;
    /**
     * Each list is filled by requestRegistrationData and replaced as a whole on a successful
     * response. onCreateView resets languages to an empty list, so the language picker has a list
     * before the response arrives; ministries stays null until then.
     */
    private ArrayList<PushChannel> parishes, languages, ministries;
    private String selectedLanguageId, selectedLanguageName, profileImage, selectedMinistryId, selectedMinistryName;

    /**
     * A snapshot of the form text taken by validateForm; saveProfile sends these, so it depends on
     * a validation that has just filled them.
     */
    String ministryName, languageName, contactNo, emiratesId, selectedOptionText, nationality;
    /**
     * 1 and 2 are the single/married and male/female codes used when restoring and saving; 0 means
     * nothing chosen yet.
     */
    int maritalStatus, gender;

    Dialog progressDialog;

    SharedPreferences preferences;
    ImageView clearMinistryButton;

    /**
     * Keeps dialogs from stacking, because one tap delivers several touch events (down, then up)
     * and each would otherwise open a picker. It is set before a picker opens and cleared on an
     * item click or on dismiss.
     */
    boolean pickerOpen = false;

    // Opens the matching picker; pickerOpen keeps a second one from opening.
    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener touchListener = (v, event) -> {
        // Returning true for every event consumes the touch, so the EditText never handles it
        // itself; the text of these two fields is set through the pickers.
        int id = v.getId();
        if (id != R.id.edt_ministry) {
            if (id == R.id.language_profile && !pickerOpen) {
                pickerOpen = true;
                showLanguagePicker();
            }
        } else if (!pickerOpen) {
            pickerOpen = true;
            showMinistryPicker();
        }
        return true;
    };

    /**
     * Posts the built save request. When Status is true it shows the server message and locks the
     * form again through setFormEnabled(false), so the user must tap the edit area to change
     * anything more. Any Volley error, including a timeout, shows a generic toast.
     */
    private void submitProfile(JSONObject message) {
        showProgressDialog();
        String url = ApiEndpoints.getApiUrl();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, message, response -> {
            boolean status = response.optBoolean("Status");
            String resultMessage = response.optString("ResultMessage");
            if (status) {
                Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
                setFormEnabled(false);
            } else {
                Toast.makeText(context, resultMessage, Toast.LENGTH_SHORT).show();
            }
            dismissProgressDialog();
        }, error -> {
            dismissProgressDialog();
            Toast.makeText(context, "Server Problem, Please try again..", Toast.LENGTH_LONG).show();
        });
        // 3000 ms per attempt with one retry. Volley grows the timeout by timeout times
        // multiplier, so with 1.0 the retry waits 6000 ms.
        int socketTimeout = 3000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Fetches the lookup lists. Each section is parsed on its own and bad entries are skipped one
     * at a time, so one malformed item only drops that item. An error only closes the spinner,
     * with no toast, and the earlier lists stay in place.
     */
    private void requestRegistrationData(JSONObject message) {
        showProgressDialog();
        String url = ApiEndpoints.getApiUrl();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, message, response -> {
            boolean status = response.optBoolean("Status");
            String resultMessage = response.optString("ResultMessage");
            if (status) {
                JSONObject information = response.optJSONObject("ResultData");
                JSONArray parishArray = information.optJSONArray("ParishDetails");
                parishes = new ArrayList<>();
                for (int i = 0; parishArray != null && i < parishArray.length(); i++) {
                    JSONObject parishObj;
                    try {
                        parishObj = parishArray.getJSONObject(i);
                        // parseColor rejects a malformed ColorCode, and the catch below then skips
                        // only that parish instead of stopping the loop. For example, three
                        // parishes where the second has an unparseable code give a two-item list.
                        int color = Color.parseColor(parishObj.optString("ColorCode"));
                        PushChannel pushChannel = new PushChannel(parishObj.optInt("ParishID") + "", parishObj.optString("ParishName"), parishObj.optString("ColorCode"), color);
                        parishes.add(pushChannel);
                    } catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                JSONArray languageArray = information.optJSONArray("LanguageDetails");
                languages = new ArrayList<>();
                if (languageArray != null && languageArray.length() > 0) {
                    for (int i = 0; i < languageArray.length(); i++) {
                        JSONObject languageObject;
                        try {
                            languageObject = languageArray.getJSONObject(i);
                            // optInt gives 0 when languageId is missing or not numeric, so such an
                            // entry is still added, with id "0".
                            PushChannel pushChannel = new PushChannel(languageObject.optInt("languageId") + "", languageObject.optString("languageName"));
                            languages.add(pushChannel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                JSONArray ministryArray = information.optJSONArray("MinistryDetails");
                ministries = new ArrayList<>();
                if (ministryArray != null && ministryArray.length() > 0) {
                    for (int i = 0; i < ministryArray.length(); i++) {
                        JSONObject ministryObject;
                        try {
                            ministryObject = ministryArray.getJSONObject(i);
                            PushChannel pushChannel = new PushChannel(ministryObject.optInt("MinistryID") + "", ministryObject.optString("MinistryName"));
                            ministries.add(pushChannel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // When Status is false the server message is shown and all three lists are left as
                // they were.
                Toast.makeText(context, resultMessage, Toast.LENGTH_SHORT).show();
            }

            dismissProgressDialog();
        }, error -> dismissProgressDialog());
        int socketTimeout = 3000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Turns each form input and the clear-ministry icon on or off. RadioGroup.setEnabled does not
     * pass down to its buttons, so each button is set too. The save button is hidden rather than
     * disabled, so a read-only form offers no save action.
     */
    private void setFormEnabled(boolean value) {
        genderGroup.setEnabled(value);
        maleButton.setEnabled(value);
        femaleButton.setEnabled(value);

        maritalGroup.setEnabled(value);
        marriedButton.setEnabled(value);
        singleButton.setEnabled(value);

        // A disabled view does not call its OnTouchListener, so this also stops the pickers from
        // opening while the form is read-only.
        languageField.setEnabled(value);
        ministryField.setEnabled(value);
        ministryField.getEditableText();
        contactNoField.setEnabled(value);
        emiratesIdField.setEnabled(value);
        nationalityField.setEnabled(value);

        clearMinistryButton.setEnabled(value);

        saveButton.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs only after validateForm returned true (see the save button listener), because the text
     * fields it sends come from that call. When offline nothing is sent and a toast asks the user
     * to enable the internet.
     */
    private void saveProfile() {
        JSONObject message = new JSONObject();
        if (AppSettings.isNetworkAvailable(context)) {

            try {
                // The radio buttons are read again here. If neither button of a pair is checked,
                // the previous field value stays, which is 0 unless a listener or an earlier save
                // changed it.
                if (singleButton.isChecked()) {
                    maritalStatus = 1;
                } else if (marriedButton.isChecked()) {
                    maritalStatus = 2;
                }

                if (maleButton.isChecked()) {
                    gender = 1;
                } else if (femaleButton.isChecked()) {
                    gender = 2;
                }
                // ParishID and RequestKey select the server action, and RequestData carries the
                // profile. The language and ministry ids come from AppSettings, which the pickers
                // and the clear icon update directly, not from the field text.
                message.put("ParishID", AppSettings.parishId);
                message.put("RequestKey", "SaveUserProfile");

                JSONObject profileInfo = new JSONObject();
                profileInfo.put("UserId", AppSettings.userId);
                profileInfo.put("Name", AppSettings.userName);
                profileInfo.put("EmailId", AppSettings.email);
                profileInfo.put("ContactNo", contactNo);
                profileInfo.put("LanguageId", "" + AppSettings.languageId);
                profileInfo.put("Gender", gender);
                profileInfo.put("Address", "");
                profileInfo.put("MaritalStatus", maritalStatus);
                profileInfo.put("EmiratesID", emiratesId);
                profileInfo.put("Nationality", nationality);
                profileInfo.put("MinistryID", "" + AppSettings.ministryId);
                profileInfo.put("PrimaryRoleId", AppSettings.roleId);
                profileInfo.put("ProfileImage", profileImage);
                message.put("RequestData", profileInfo);

                // AppSettings is updated as soon as the request is queued, before the server
                // answers, so the new values stay in memory even if the save fails and prefill the
                // form the next time it is created.
                AppSettings.contactNo = contactNo;
                AppSettings.emiratesId = emiratesId;
                AppSettings.languageName = languageName;
                AppSettings.gender = gender;
                AppSettings.maritalStatus = maritalStatus;
                AppSettings.nationality = nationality;
                AppSettings.ministryName = ministryName;

                submitProfile(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Push tags are sent right after the request is queued, whatever the save result, and
            // are skipped only when building their JSON throws.
            JSONObject tags = new JSONObject();

            try {
                tags.put("ParishID", AppSettings.parishId);
                tags.put("UserID", AppSettings.userId);
                tags.put("LanguageID", AppSettings.languageId);
                tags.put("MinistryID", AppSettings.ministryId);

                //send user tags
                OneSignal.sendTags(tags);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Please Enable your internet..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The null and isShowing checks let both response paths and onDestroy call this even when no
     * spinner is up.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks for the lookup lists with ParishID fixed to 1 and an empty RequestData, independent of
     * the user's own parish. Offline it does nothing and shows no message, so the pickers keep
     * whatever lists they had.
     */
    private void loadRegistrationData() {
        JSONObject message = new JSONObject();
        if (AppSettings.isNetworkAvailable(context)) {
            try {
                message.put("ParishID", 1);
                message.put("RequestKey", "RegistrationData");

                JSONObject requestData = new JSONObject();
                message.put("RequestData", requestData);
                requestRegistrationData(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists each language's getCode text in a full-width dialog. On a tap, getName of the same
     * entry is parsed as an int into AppSettings.languageId and getCode is written into the field;
     * for example, tapping row 2 takes both values from languages.get(2).
     */
    private void showLanguagePicker() {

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
            TextView noListText = (TextView) dialog.findViewById(R.id.no_list);
            TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
            title.setText("Select Language");
            ListView selectClass = (ListView) dialog.findViewById(R.id.select_class);


            // languages is not null here once onCreateView has run, so an empty list just shows
            // the no-list text.
            if (languages.size() > 0) {
                String[] languageString = new String[languages.size()];
                for (int i = 0; i < languages.size(); i++) {
                    languageString[i] = languages.get(i).getCode();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, languageString);
                selectClass.setAdapter(adapter);

            } else {
                noListText.setVisibility(View.VISIBLE);
            }

            selectClass.setOnItemClickListener((parent, view, position, id) -> {
                selectedLanguageId = languages.get(position).getName();
                selectedLanguageName = languages.get(position).getCode();

                AppSettings.languageId = Integer.parseInt(selectedLanguageId);
                languageField.setText(selectedLanguageName);
                dialog.dismiss();
                pickerOpen = false;
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError o) {
            System.gc();
        }

        // Registered after the try, so it is set even if building the dialog failed. A back press
        // or an outside tap clears pickerOpen through this listener.
        dialog.setOnDismissListener(dismissed -> pickerOpen = false);
    }

    /**
     * Works like the language picker, but the no-list text shows only while ministries is still
     * null (no successful response yet); an empty list shows an empty dialog. A pick also reveals
     * the clear icon, which resets AppSettings.ministryId to 0.
     */
    private void showMinistryPicker() {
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
            TextView noListText = (TextView) dialog.findViewById(R.id.no_list);
            TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
            title.setText("Select Ministry");
            ListView selectClass = (ListView) dialog.findViewById(R.id.select_class);


            if (ministries != null) {
                String[] ministryNames = new String[ministries.size()];
                for (int i = 0; i < ministries.size(); i++) {
                    ministryNames[i] = ministries.get(i).getCode();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, ministryNames);

                selectClass.setAdapter(adapter);

            } else {
                noListText.setVisibility(View.VISIBLE);
            }

            selectClass.setOnItemClickListener((parent, view, position, id) -> {
                selectedMinistryId = ministries.get(position).getName();
                selectedMinistryName = ministries.get(position).getCode();

                AppSettings.ministryId = Integer.parseInt(selectedMinistryId);
                ministryField.setText(selectedMinistryName);

                clearMinistryButton.setVisibility(View.VISIBLE);
                dialog.dismiss();
                pickerOpen = false;
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError o) {
            System.gc();
        }

        dialog.setOnDismissListener(dismissed -> pickerOpen = false);
    }

    /**
     * Each call creates a new dialog and keeps only the latest one in progressDialog.
     */
    private void showProgressDialog() {
        progressDialog = AppSettings.createProgressDialog(context);
        progressDialog.show();
    }

    /**
     * Dismisses a spinner that is still showing so its window does not outlive the fragment; a
     * later response calls dismissProgressDialog, which then finds it no longer showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hides the main activity's controls each time the fragment comes back to the foreground, not
     * only when it is first created.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppMainActivity.setControlsVisible(false);
    }

    /**
     * Binds the views, tints the save button with the parish color, prefills from AppSettings,
     * starts the list request, wires the listeners, and finally locks the form.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        genderGroup = (RadioGroup) rootView.findViewById(R.id.gender_radio);
        rootView.setBackgroundColor(Color.WHITE);

        languages = new ArrayList<>();

        // Pan mode keeps the focused field visible above the keyboard by shifting the window
        // instead of resizing it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        maritalGroup = (RadioGroup) rootView.findViewById(R.id.marital_status);
        saveButton = (Button) rootView.findViewById(R.id.button_save);
        maleButton = (RadioButton) rootView.findViewById(R.id.male);
        femaleButton = (RadioButton) rootView.findViewById(R.id.female);
        marriedButton = (RadioButton) rootView.findViewById(R.id.married);
        singleButton = (RadioButton) rootView.findViewById(R.id.single);
        clearMinistryButton = (ImageView) rootView.findViewById(R.id.clear_ministry_profile);

        String colorCode = AppSettings.parishChurchColor;
        // The button's background must be a GradientDrawable, or this cast throws.
        // AppSettings.parishChurchColor must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        GradientDrawable drawable = (GradientDrawable) saveButton.getBackground();
        drawable.setColor(Color.parseColor(colorCode));
        // setBackground exists from API 16 (JELLY_BEAN); older versions need
        // setBackgroundDrawable.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            saveButton.setBackgroundDrawable(drawable);
        } else {
            saveButton.setBackground(drawable);
        }

        TextView parishNames = (TextView) rootView.findViewById(R.id.parish_name);
        languageField = (EditText) rootView.findViewById(R.id.language_profile);
        ministryField = (EditText) rootView.findViewById(R.id.edt_ministry);
        contactNoField = (EditText) rootView.findViewById(R.id.contact_no);
        TextView mailId = (TextView) rootView.findViewById(R.id.txt_mail_id);

        emiratesIdField = (EditText) rootView.findViewById(R.id.emirates_id);
        nationalityField = (EditText) rootView.findViewById(R.id.nationality);

        parishNames.setText(AppSettings.parishChurchName);
        mailId.setText(AppSettings.email);

        contactNoField.setText(AppSettings.contactNo);

        // Both fields share one listener that branches on the view id.
        languageField.setOnTouchListener(touchListener);

        ministryField.setOnTouchListener(touchListener);

        profileImage = "";
        // The lists load asynchronously; until the response arrives, languages is empty and
        // ministries is null.
        loadRegistrationData();

        // Codes 1 and 2 map to single and married. Any other positive value leaves both buttons as
        // they are, and 0 or less clears both. Gender below uses the same scheme.
        if (AppSettings.maritalStatus > 0) {
            switch (AppSettings.maritalStatus) {
                case 1:
                    singleButton.setChecked(true);
                    marriedButton.setChecked(false);
                    break;
                case 2:
                    singleButton.setChecked(false);
                    marriedButton.setChecked(true);
                    break;
            }
        } else {
            singleButton.setChecked(false);
            marriedButton.setChecked(false);
        }

        if (AppSettings.gender > 0) {
            switch (AppSettings.gender) {
                case 1:
                    maleButton.setChecked(true);
                    femaleButton.setChecked(false);
                    break;
                case 2:
                    maleButton.setChecked(false);
                    femaleButton.setChecked(true);
                    break;
            }
        } else {
            maleButton.setChecked(false);
            femaleButton.setChecked(false);
        }

        // AppSettings.emiratesId and nationality must not be null here, since equals is called on
        // them. An empty value or the literal text "null" leaves the field blank.
        if (!AppSettings.emiratesId.equals("") && !AppSettings.emiratesId.equals("null")) {
            emiratesIdField.setText(AppSettings.emiratesId);
        }

        if (!AppSettings.nationality.equals("") && !AppSettings.nationality.equals("null")) {
            nationalityField.setText(AppSettings.nationality);
        }

        if (!AppSettings.languageName.equals("")) {
            if (AppSettings.languageName != null) {
                languageField.setText(AppSettings.languageName);
            }
        }

        // A stored ministry name also reveals the clear icon, as a pick in the ministry picker
        // does.
        if (!AppSettings.ministryName.equals("")) {
            if (AppSettings.ministryName != null) {
                clearMinistryButton.setVisibility(View.VISIBLE);
                ministryField.setText(AppSettings.ministryName);
            }
        }

        // Clearing sets ministryId to 0, which saveProfile sends as MinistryID "0" and as the
        // MinistryID push tag.
        clearMinistryButton.setOnClickListener(v -> {
            ministryField.setText("");
            AppSettings.ministryId = 0;
            clearMinistryButton.setVisibility(View.GONE);
        });

        saveButton.setOnClickListener(v -> {
            if (validateForm()) {
                saveProfile();
            }
        });

        // Records a code and the label when the user changes the selection. saveProfile reads the
        // buttons again anyway, so its own mapping decides what is sent.
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton;
            switch (checkedId) {
                case R.id.male:
                    gender = 1;
                    radioButton = maleButton;
                    break;
                case R.id.female:
                    gender = 1;
                    radioButton = femaleButton;
                    break;
                default:
                    return;
            }
            selectedOptionText = radioButton.getText().toString();
        });

        // Married is 2 and single is 1, as in the restore code above.
        maritalGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton;
            switch (checkedId) {
                case R.id.married:
                    maritalStatus = 2;
                    radioButton = marriedButton;
                    break;
                case R.id.single:
                    maritalStatus = 1;
                    radioButton = singleButton;
                    break;
                default:
                    return;
            }

            selectedOptionText = radioButton.getText().toString();
        });

        RelativeLayout editOption = (RelativeLayout) rootView.findViewById(R.id.edit_option);

        // Runs after all the setChecked calls, so the restored values show but cannot be changed
        // until the edit area is tapped.
        setFormEnabled(false);
        editOption.setOnClickListener(v -> setFormEnabled(true));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppMainActivity.setControlsVisible(false);
    }

    /**
     * Caches context and activity before onCreateView, which uses activity for the soft-input mode
     * and preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
    }

    /**
     * Copies the trimmed field text into the instance fields that saveProfile sends. It then
     * checks nationality, contact number, language and contact length in that order and toasts
     * only the first failure; Emirates ID and ministry are optional. For example, with nationality
     * "X", contact "12345" and a language chosen, the length check fails (5 < 10) and "Enter Valid
     * Number..!" shows.
     */
    public boolean validateForm() {
        boolean valid = true;

        emiratesId = emiratesIdField.getText().toString().trim();
        nationality = nationalityField.getText().toString().trim();

        contactNo = contactNoField.getText().toString().trim();
        languageName = languageField.getText().toString().trim();
        ministryName = ministryField.getText().toString().trim();

        if (TextUtils.isEmpty(nationality)) {
            Toast.makeText(context, "Enter Nationality..", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (TextUtils.isEmpty(contactNo)) {
            Toast.makeText(context, "Enter Contact No..", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (TextUtils.isEmpty(languageName)) {
            Toast.makeText(context, "Choose Language..", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (contactNo.length() >= 10) {
        } else {
            // Reached only when the three fields are filled but contactNo has fewer than 10
            // characters; any characters count, not only digits.
            Toast.makeText(context, "Enter Valid Number..!", Toast.LENGTH_SHORT).show();
            valid = false;
        }

        return valid;
    }



}
