/*
 * Shows prayer services in an expandable list, with one group per service type and that type's
 * services as children. When the database flag keyed "9" is 1 and the network is up, the data
 * comes from a POST to the API. A successful response replaces the cached tables and resets that
 * flag to 0; otherwise the local database is read. The fields types and services are shared by the
 * cache path, the network callback and showGroups, which must run after both are filled and
 * rebuilds the adapter from them. The refresh menu item reruns the same offline-or-fetch choice on
 * demand.
 */
package app.contact;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import app.adapters.PrayerServicesAdapter;
import app.pushmessage.model.SimpleItem;
import app.pushmessage.model.ContactProfile;
import app.pushmessage.model.ContactGroup;
import app.database.ChurchDatabaseHelper;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrayerServicesFragment extends Fragment {

    /**
     * Captured once in onCreate and reused for the database helper, toasts, the progress dialog
     * and the adapter.
     */
    Context context;
    /**
     * Flat list of all services; showGroups places each under the entry in types whose id equals
     * its record id.
     */
    ArrayList<ContactProfile> services = null;
    ArrayList<ContactGroup> groups = null;
    /**
     * Service types in display order; a type becomes a group only if at least one service matches
     * its id.
     */
    ArrayList<SimpleItem> types = null;
    ExpandableListView expListView;
    PrayerServicesAdapter adapter;
    TextView noServiceText;
    ChurchDatabaseHelper  db = null;
    /**
     * Holds the dialog from the latest showProgress call, which is the only one dismissProgress
     * and onDestroy can close.
     */
    Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        db = new ChurchDatabaseHelper(context);
        types = new ArrayList<>();
        services = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer_services, container, false);
        expListView = (ExpandableListView) view.findViewById(R.id.exp_list_prayer_services);
        noServiceText = (TextView) view.findViewById(R.id.no_prayer_service_found);
        RelativeLayout prayerServicesLayout = (RelativeLayout)view.findViewById(R.id.blessings_bg_layout);
        // Color.parseColor throws IllegalArgumentException if the app-wide color string is not a
        // recognised color format.
        prayerServicesLayout.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));

        // A flag of 1 sends this open through loadServices; any other value reads the cache
        // directly, and if either cached list is empty nothing is bound to the list.
        if ( (db.getUpdateFlag("9") == 1) ){
            loadServices();
        } else {
            types=db.getPrayerServices();
            services = db.getPrayerServiceChildren();
            if (types.size()>0 && services.size()>0) {
                showGroups();
            }
        }

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning false leaves the click unconsumed, so the list's default child
                // handling still applies.
                return false;
            }
        });
        expListView.setOnGroupExpandListener(new PrayerServicesGroupExpandListener(this));

        return view;
    }

    /**
     * Picks the data source: offline it falls back to the cache and warns the user when the cache
     * is empty; online it builds the request body and hands it to fetchServices.
     */
    private void loadServices(){
        JSONObject serverRequest = new JSONObject();
        if (!AppSettings.isNetworkAvailable(context)){
            types=db.getPrayerServices();
            services = db.getPrayerServiceChildren();
            if (types.size()>0 && services.size()>0) {
                showGroups();
            } else {
                noServiceText.setVisibility(View.VISIBLE);
                noServiceText.setText("No Blessings & Prayers found");
                Toast.makeText(context,"Please enable the internet and try again!",Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // A JSONException while building the body means nothing is fetched and the view
                // stays as inflated.
                serverRequest.put("ParishID", AppSettings.parishId);
                serverRequest.put("RequestKey", "PrayerServiceDetails");
                serverRequest.put("RequestData", new JSONObject());
                fetchServices(serverRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a progress dialog, then posts the request; Volley delivers the response on the main
     * thread, where all list and database updates happen.
     */
    private void fetchServices(JSONObject serverRequest){
        showProgress();
        String endPointUrl = ApiEndpoints.getApiUrl();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
                endPointUrl, serverRequest, response -> {

                    // Both lists are replaced, not filled in place, so an unsuccessful status
                    // leaves them empty and showGroups then binds an empty adapter.
                    types=new ArrayList<>();
                    services = new ArrayList<>();
                    boolean status =  response.optBoolean("Status");
                    String msg = response.optString("ResultMessage");

                    // Only a true Status touches the database; an unsuccessful response leaves the
                    // previous cache and the update flag as they were.
                    if (status) {
                        // Clear the cached tables before storing the new data
                        db.clearPrayerServices();
                        db.clearPrayerServiceChildren();

                        JSONObject resultData =
                                response.optJSONObject("ResultData");

                        JSONArray typeArray = resultData.optJSONArray("PrayerServiceType");
                        // Each entry becomes a SimpleItem of type id and name; a malformed entry
                        // is skipped and the loop goes on.
                        for (int i=0;i<typeArray.length();i++){
                            try {
                                JSONObject objLoop = typeArray.getJSONObject(i);
                                types.add(new SimpleItem(objLoop.optInt("PrayerServiceTypeId"),
                                        objLoop.optString("PrayerServiceTypeName")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        db.savePrayerServices(types);
                        JSONArray serviceArray = resultData.optJSONArray("PrayerService");
                        // Each service carries its type id as the first constructor argument, the
                        // value showGroups compares with the type ids; absent fields become empty
                        // strings.
                        for (int i=0;i<serviceArray.length();i++){
                            try {
                                JSONObject objLoop = serviceArray.getJSONObject(i);
                                services.add(
                                        new ContactProfile(
                                                objLoop.optInt("PrayerServiceTypeId"),
                                                objLoop.optString("Type"),
                                                objLoop.optString("LanguageName"),
                                                objLoop.optString("Days"),
                                                objLoop.optString("PSTimeFrom"),
                                                objLoop.optString("PSPlace"),
                                                objLoop.optString("PSName"),
                                                objLoop.optString("PSNotes"),
                                                objLoop.optString("Session1"),
                                                objLoop.optString("Session2"),
                                                objLoop.optString("PSTimeTo")
                                        )
                                );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        db.savePrayerServiceChildren(services);

                        // Resetting the flag after both saves makes later openings read the cache
                        // until something sets the flag to 1 again.
                        db.updateFlag(0,"9");
                        showGroups();
                    } else {
                        // No data available
                        showGroups();
                        // The message is set after showGroups because showGroups hides this text.
                        noServiceText.setVisibility(View.VISIBLE);
                        noServiceText.setText(msg);
                        Toast.makeText(context,"The data is not loaded still",Toast.LENGTH_SHORT).show();

                    }

                    // Runs after either branch, so the dialog closes whether or not data arrived.
                    dismissProgress();

                }, error -> dismissProgress());

        // Each attempt times out after 3000 ms with one retry allowed. With a multiplier of 1.0,
        // Volley adds the current timeout to itself, so the retry waits 6000 ms. If both fail, the
        // error callback only closes the dialog and the list keeps what it showed.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        3000,
                        1, 1.0f)
        );
        AppController.getInstance().addToRequestQueue(request);
    }

    private void dismissProgress(){
        if (progressDialog!= null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Groups services by type with a nested scan, so the work grows with types times services.
     * Example: types (1,"A") and (2,"B") with services of ids 1, 1 and 3 give one group "A" with
     * two children. Type 2 is dropped for having no services, and the service with id 3 appears in
     * no group.
     */
    private void showGroups(){
        groups=new ArrayList<>();
        ArrayList<ContactProfile> serviceList= null;
        for (int i=0;i<types.size();i++){
            serviceList = new ArrayList<>();
            for (int j=0;j<services.size();j++) {
                if ((types.get(i).getItemId())==(services.get(j).getRecordId()))
                    serviceList.add(services.get(j));
            }
            if (serviceList.size()>0){
                ContactGroup group = new ContactGroup();
                group.setGroupName(types.get(i).getItemName());
                group.setContacts(serviceList);
                groups.add(group);
            }
        }

        adapter = new PrayerServicesAdapter(context,groups);
        expListView.setAdapter(adapter);
        // Hidden on every rebuild, even when no group was formed.
        noServiceText.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // Required for onCreateOptionsMenu to be called, so the refresh item appears.
        setHasOptionsMenu(true);
        // Hides the host activity's shared controls; onResume repeats this so they stay hidden
        // when the fragment returns.
        AppMainActivity.setControlsVisible(false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sync, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the refresh item is handled here; any other item goes straight to the superclass.
        switch(item.getItemId()) {
            case R.id.refresh:

                JSONObject serverRequest = new JSONObject();

                // Same choice as loadServices. The offline branch reports the item handled, while
                // the online branch breaks out and returns the superclass result.
                if (!AppSettings.isNetworkAvailable(context)){
                    types=db.getPrayerServices();
                    services = db.getPrayerServiceChildren();
                    if (types.size()>0 && services.size()>0) {
                        showGroups();
                    } else {
                        noServiceText.setVisibility(View.VISIBLE);
                        noServiceText.setText("No Blessings & Prayers found");
                        Toast.makeText(context,"Please enable the internet and try again!",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else {
                    try {
                        serverRequest.put("ParishID", AppSettings.parishId);
                        serverRequest.put("RequestKey", "PrayerServiceDetails");
                        serverRequest.put("RequestData", new JSONObject());
                        fetchServices(serverRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgress(){
        progressDialog = AppSettings.createProgressDialog(context);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the fragment.
        if (progressDialog!=null){
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppMainActivity.setControlsVisible(false);
    }

}
