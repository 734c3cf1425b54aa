/*
 * Loads three contact texts, shows them as up to three list groups, and shows the parish image.
 * onCreate prepares the context and database. onCreateView then picks a source by update flag "7":
 * loadContactInfo fetches from the server when online and reads the cache otherwise, and
 * loadCachedContactInfo reads the cache and falls back to loadContactInfo. A successful
 * fetchContactUs chains into startLogin, requestUserLogin and loadParishDetails, which download
 * the image and call showContactList. One progress dialog spans both requests. The three text
 * fields and the static AppSettings.contactUsImage are the state every path writes and
 * showContactList reads.
 */
package app.contact;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.adapters.ContactAdapter;
import app.database.ChurchDatabaseHelper;
import app.listeners.OnFragmentListener;
import app.pushmessage.model.LinkGroup;
import app.pushmessage.model.LinkItem;
import app.pushmessage.model.UserDetails;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.rallatia.utils.BitmapUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mysmccschurch.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the parish office, postal address and route directions as an expandable list, with the
 * parish image and a button that opens map directions. Contact text is cached in the database, and
 * the parish image arrives through a separate login request.
 */
public class ContactUsFragment extends Fragment implements OnFragmentListener {

    /**
     * context and activity are set in onCreate and used by the requests, toasts, dialogs and
     * preferences.
     */
    Context context;
    Activity activity;
    public ExpandableListView expandableList;
    ChurchDatabaseHelper contactDatabase = null;
    public ImageView parishImage;
    CardView contactImageCard;
    ArrayList<LatLng> mapPoints;
    private View container;
    /**
     * Only the most recent dialog from showProgress is held here.
     */
    Dialog progressDialog;
    public RelativeLayout imageLayout;
    public ImageView fullImage, imageClose;
    public FloatingActionButton fab;
    private SharedPreferences.Editor editor = null;
    SharedPreferences preferences;
    /**
     * Parsed from the "userDetails" preference in onCreateView. openMapDirections needs it to be
     * non-null.
     */
    UserDetails parishLocation;

    /**
     * The current contact texts, written by the server response or the cache and read by
     * showContactList.
     */
    String parishOffice;
    String postalOffice;
    String routeDirection;

    /**
     * Posts the ContactUs request. On success it saves the values and starts the login request
     * that loads the image. On failure it only dismisses the dialog.
     */
    private void fetchContactUs(JSONObject jsonObject) {

        showProgress();
        // The fields are cleared before the request, so after a failed request they hold empty
        // strings, not the previous values.
        parishOffice = "";
        postalOffice = "";
        routeDirection = "";
        String url = ApiEndpoints.getApiUrl();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {

            // optBoolean gives false when Status is missing, so a response without it takes the
            // failure branch.
            boolean status = response.optBoolean("Status");
            String message = response.optString("ResultMessage");
            if (status) {
                JSONArray jsonArray = response.optJSONObject("ResultData").optJSONArray("ContactUs");

                // With several entries, each pass overwrites the fields, so only the last entry's
                // values are shown and stored.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);

                    parishOffice = object.optString("ParishOffice");
                    postalOffice = object.optString("PostalOffice");
                    routeDirection = object.optString("RouteDirection");
                }
                // On success the progress dialog stays up here, and is next dismissed when the
                // loadParishDetails request ends.
                startLogin();

                // startLogin has only queued the login request, so the cache is written here
                // before that request answers.
                contactDatabase.clearContactUs();
                contactDatabase.saveContactUs(parishOffice, postalOffice, routeDirection);
                // Setting flag "7" back to 0 makes the next onCreateView read the cached row. A
                // value of 1 forces a server fetch.
                contactDatabase.updateFlag(0, "7");
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                dismissProgress();
            }
        }, error -> {
            // On a network error the fields keep the empty strings set above, and the list is not
            // redrawn.
            dismissProgress();
        });

        // The first attempt times out after 3000 ms. With Volley's default single retry and
        // backoff multiplier 1, the retry waits 6000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the UserLogin request and takes the parish image URL from its first UserDetails entry.
     * Then it dismisses the dialog and redraws the list.
     */
    private void loadParishDetails(JSONObject object) {

        String url = ApiEndpoints.getApiUrl();

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, object, response -> {
            boolean status = response.optBoolean("Status");
            if (status) {
                try {
                    JSONObject dataObject = response.optJSONObject("ResultData");
                    JSONArray array = dataObject.optJSONArray("UserDetails");

                    // Only the first UserDetails entry supplies the parish image.
                    JSONObject parishObj = array.getJSONObject(0);
                    AppSettings.parishImageUrl = parishObj.optString("ParishImage");
                    // contactUsImage is a shared static. When the download fails, it keeps
                    // whatever bitmap it held before, and nothing is stored or shown.
                    BitmapUtils.download(AppSettings.parishImageUrl, bitmap -> {
                        AppSettings.contactUsImage = bitmap;
                        if (AppSettings.contactUsImage != null) {

                            editor = preferences.edit();
                            // The image is stored as a Base64 PNG string under "ContactUsImage".
                            editor.putString("ContactUsImage", encodeBitmap(AppSettings.contactUsImage));
                            parishImage.setImageBitmap(AppSettings.contactUsImage);
                            editor.apply();
                            // Both apply and commit are called on the same editor. apply queues
                            // the write, and commit then writes the same changes synchronously.
                            editor.commit();
                        }
                    });

                    dismissProgress();

                    // This redraws with the texts fetchContactUs stored in the fields.
                    showContactList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This runs for every response, including Status false. On success the dialog was
            // already dismissed above, and the isShowing check makes this call do nothing.
            dismissProgress();
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // After a login failure the list is still drawn from the fetched texts, without a
                // new image.
                showContactList();
            }
        });

        // The timeout is 10000 ms on the first attempt and 20000 ms on the default retry.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Chooses the server when the network is available and the cache otherwise. Only the online
     * path can throw JSONException, from put.
     */
    private void loadContactInfo() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        if (AppSettings.isNetworkAvailable(context)) {

            // The request body is ParishID, RequestKey "ContactUs" and an empty RequestData
            // object.
            jsonObject.put("ParishID", AppSettings.parishId);
            jsonObject.put("RequestKey", "ContactUs");
            JSONObject reqObj = new JSONObject();
            jsonObject.put("RequestData", reqObj);

            fetchContactUs(jsonObject);
        } else {
            ArrayList<String> valuesList = contactDatabase.getContactUs();
            // With no network and nothing cached, the list is left unchanged.
            if (valuesList.size() == 0) {
                return;
            }

            // Cached values come in a fixed order: parish office, postal address, route direction.
            // At least three are expected.
            parishOffice = valuesList.get(0);
            postalOffice = valuesList.get(1);
            routeDirection = valuesList.get(2);

            showContactList();
        }
    }

    private void startLogin() {
        requestUserLogin();
    }

    /**
     * This can be called several times. Once the dialog is gone, further calls do nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Rebuilds the groups from the three fields on every call and sets a new ContactAdapter,
     * replacing any earlier one.
     */
    private void showContactList() {
        // A null contactUsImage clears the image.
        parishImage.setImageBitmap(AppSettings.contactUsImage);

        ArrayList<LinkGroup> groups = new ArrayList<LinkGroup>();
        ArrayList<LinkItem> link = new ArrayList<LinkItem>();
        LinkGroup group = new LinkGroup();
        group.setGroupName("Parish Office");
        // Each group holds exactly one child, and its text travels in the LinkItem url field.
        LinkItem linkItem = new LinkItem();
        linkItem.setUrl(parishOffice);
        link.add(linkItem);
        group.setLinks(link);

        ArrayList<LinkItem> postalLinks = new ArrayList<LinkItem>();
        LinkGroup postalGroup = new LinkGroup();
        postalGroup.setGroupName("Postal Address");
        LinkItem postalItem = new LinkItem();
        postalItem.setUrl(postalOffice);
        postalLinks.add(postalItem);
        postalGroup.setLinks(postalLinks);

        ArrayList<LinkItem> routeLinks = new ArrayList<LinkItem>();
        LinkGroup routeGroup = new LinkGroup();
        routeGroup.setGroupName("Route Direction");
        LinkItem routeItem = new LinkItem();
        routeItem.setUrl(routeDirection);
        routeLinks.add(routeItem);
        routeGroup.setLinks(routeLinks);

        ArrayList<LinkItem> children = new ArrayList<LinkItem>();

        // Only non-empty values get a group. The list therefore has zero to three groups, always
        // in this order.
        if (parishOffice != null && !parishOffice.equals("")) {
            groups.add(group);
        }

        if (postalOffice != null && !postalOffice.equals("")) {
            groups.add(postalGroup);
        }

        if (routeDirection != null && !routeDirection.equals("")) {
            groups.add(routeGroup);
        }

        ContactAdapter adapter = new ContactAdapter(context, groups);
        expandableList.setAdapter(adapter);
    }

    /**
     * Reads the cache, whose values come in the same order as in loadContactInfo, and shows them.
     * An empty cache hands over to loadContactInfo.
     */
    private void loadCachedContactInfo() {
        ArrayList<String> valuesList = contactDatabase.getContactUs();
        // An empty cache falls back to loadContactInfo. When offline, that finds the same empty
        // cache and returns, so the two never call each other in a loop.
        if (valuesList.size() == 0) {
            try {
                loadContactInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        parishOffice = valuesList.get(0);
        postalOffice = valuesList.get(1);
        routeDirection = valuesList.get(2);

        showContactList();
    }

    private void showProgress() {
        // Each call makes a new dialog and replaces the field, so dismissProgress reaches only the
        // latest one.
        progressDialog = AppSettings.createProgressDialog(context);
        progressDialog.show();
    }

    /**
     * The dialog is owned by this fragment and must not outlive its view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A dialog still showing for a pending request is closed together with the view.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The main activity controls are hidden every time this fragment returns to the
        // foreground, not only on first creation.
        AppMainActivity.setControlsVisible(false);
    }

    /**
     * Inflates the layout, wires the image toggle, the list listeners and the directions button,
     * and starts loading the contact data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fragment_contact_us, container, false);
        // parseColor throws IllegalArgumentException unless backgroundColor is #RRGGBB, #AARRGGBB or a
        // supported colour name.
        v.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));
        // The API 16 and later check covers both the policy change and the calls that depend on
        // it.
        if (android.os.Build.VERSION.SDK_INT > 15) {
            // Relaxes this thread's policy, so that StrictMode does not report disk or network
            // access done on it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The same preferences are fetched again below, before userDetails is read from them.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        expandableList = (ExpandableListView) v.findViewById(R.id.exp_list_contact_us);
        fab = (FloatingActionButton) v.findViewById(R.id.fab_btn);
        parishImage = (ImageView) v.findViewById(R.id.view_image);
        contactImageCard = (CardView) v.findViewById(R.id.card_contact_us_image);

        // The setting hides the whole image card, so the image is still downloaded and stored but
        // not shown.
        if (AppSettings.hideContactImage) {
            contactImageCard.setVisibility(View.GONE);
        }

        imageLayout = (RelativeLayout) v.findViewById(R.id.image_layout);
        fullImage = (ImageView) v.findViewById(R.id.full_image);
        imageClose = (ImageView) v.findViewById(R.id.image_close);

        // Closing the full-size view restores every control that the image tap hid.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullImage.setVisibility(View.INVISIBLE);
                imageClose.setVisibility(View.INVISIBLE);
                parishImage.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.VISIBLE);
                expandableList.setVisibility(View.VISIBLE);
            }
        });

        // Shows the current contactUsImage full size and hides the other controls. A null image
        // shows an empty view.
        parishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClose.setVisibility(View.VISIBLE);
                expandableList.setVisibility(View.INVISIBLE);
                imageLayout.setVisibility(View.INVISIBLE);
                fab.setVisibility(View.INVISIBLE);
                fullImage.setVisibility(View.VISIBLE);
                fullImage.setImageBitmap(AppSettings.contactUsImage);
            }
        });

        try {
            // Update flag "7" equal to 1 means a fresh server fetch. Any other value uses the
            // cache, which falls back to the server when empty.
            if (contactDatabase.getUpdateFlag("7") == 1) {
                loadContactInfo();
            } else {
                loadCachedContactInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the click unhandled, so the list's default handling runs.
                return false;
            }
        });

        fab.setOnClickListener(button -> {
            // Runtime permissions exist from API 23 (M). Below that the directions open without
            // any check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    // Only fine location is checked, but both permissions are requested. The code
                    // 99 must match the one tested in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            99);
                } else {
                    openMapDirections();
                }
            } else {
                openMapDirections();
            }
        });

        expandableList.setOnGroupExpandListener(new ContactGroupExpandListener(this));
        // An empty collapse listener does nothing.
        expandableList.setOnGroupCollapseListener(groupPosition -> {

        });

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Gson returns null for a missing "userDetails" string, which leaves parishLocation null.
        parishLocation = new Gson().fromJson(preferences.getString("userDetails", null), new ContactUserDetailsType(this).getType());
        mapPoints = new ArrayList<>();

        return v;
    }

    /**
     * Returns the bitmap as PNG bytes in Base64. The DEFAULT flag inserts line breaks in the
     * output, and decoding must accept them.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 99) {
            // Index 0 is coarse location, the first permission in the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openMapDirections();
            } else {

                Toast.makeText(context, "Please enable location permission to access this feature..!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The refresh item handled in onOptionsItemSelected comes from this menu.
        menuInflater.inflate(R.menu.sync, menu);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = view.findViewById(R.id.container);

        // Without this call, onCreateOptionsMenu is not invoked and the refresh item never
        // appears.
        setHasOptionsMenu(true);

        AppMainActivity.setControlsVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // When online, refresh always calls the server and ignores the update flag. When offline,
        // it reloads from the cache.
        if (item.getItemId() == R.id.refresh) {
            // This builds the same request body as loadContactInfo.
            JSONObject jsonObject = new JSONObject();
            if (AppSettings.isNetworkAvailable(context)) {
                try {
                    jsonObject.put("ParishID", AppSettings.parishId);
                    jsonObject.put("RequestKey", "ContactUs");
                    JSONObject reqObj = new JSONObject();
                    jsonObject.put("RequestData", reqObj);

                    fetchContactUs(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                loadCachedContactInfo();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These three are set here because onCreateView, which runs later, uses all of them.
        context = getContext();
        activity = getActivity();
        contactDatabase = new ChurchDatabaseHelper(context);  // Init DB handler
    }

    /**
     * Starts turn-by-turn navigation to parishLocation's coordinates.
     */
    public void openMapDirections() {
        // Example: latitude 12.5 and longitude 77.25 give "google.navigation:q=12.5,77.25".
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + parishLocation.getLatitude() + "," + parishLocation.getLongitude());
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // The intent is limited to the Maps package, so resolveActivity below returns null when
        // that app is not installed.
        mapIntent.setPackage("com.google.android.apps.maps");
        // If no Maps app handles the navigation URI, the same coordinates open as a web search
        // URL.
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {

            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=" + parishLocation.getLatitude() + "," + parishLocation.getLongitude()));
            startActivity(webIntent);
        }
    }

    /**
     * Sends the stored email and password. When offline, it only shows a toast and makes no
     * request.
     */
    public void requestUserLogin() {
        if (AppSettings.isNetworkAvailable(context)) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The login body carries ParishID, RequestKey "UserLogin" and the stored email and
                // password inside RequestData.
                jsonObject.put("ParishID", AppSettings.parishId);
                jsonObject.put("RequestKey", "UserLogin");

                JSONObject reqObj = new JSONObject();
                reqObj.put("EmailId", AppSettings.email);
                reqObj.put("Password", AppSettings.password);

                jsonObject.put("RequestData", reqObj);

                loadParishDetails(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Please enable your internet", Toast.LENGTH_SHORT).show();
        }
    }
}
