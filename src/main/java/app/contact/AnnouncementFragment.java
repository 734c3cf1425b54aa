/*
 * Lists parish announcements grouped by announcement type in an expandable list. When update flag
 * "4" is 1 and the network is up, fetchAnnouncements posts a request through the shared Volley
 * queue. A good reply fills types and announcements, shows them, overwrites both cache tables and
 * sets the flag to 0, so later opens read the database through loadFromDatabase. Every path
 * replaces those two list fields before populateList groups them. A progress dialog opens with
 * each request and is dismissed by the response or error handlers and in onDestroy.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import app.adapters.AnnouncementAdapter;
import app.database.ChurchDatabaseHelper;
import app.pushmessage.model.MessageCategory;
import app.pushmessage.model.PushMessage;
import app.pushmessage.model.PushNotice;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementFragment extends Fragment {

    Context context;
    ExpandableListView expandableList;
    TextView noDataText;
    /**
     * Announcement types; when groups are built, a type's notice id is compared with each
     * announcement's message id.
     */
    ArrayList<PushNotice> types;
    ArrayList<PushMessage> announcements = new ArrayList<PushMessage>();
    ArrayList<MessageCategory> groups;
    ChurchDatabaseHelper database;
    /**
     * Replaced by each showDialog call, so only the dialog of the latest request is tracked.
     */
    Dialog progressDialog;

    @Override
    public void onResume() {

        super.onResume();
        AppMainActivity.setControlsVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        database = new ChurchDatabaseHelper(context);
        types = new ArrayList<PushNotice>();
        announcements = new ArrayList<PushMessage>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.activity_fragment_announcement, container,
                        false);

        rootView.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));

        noDataText = (TextView) rootView.findViewById(R.id.no_announcement);
        expandableList = (ExpandableListView) rootView.findViewById(R.id.exp_announcement);

        // Only a successful fetch resets this flag to 0; offline, or once it is reset, the cache
        // is shown instead.
        int flag = database.getUpdateFlag("4");
        if(flag == 1 && AppSettings.isNetworkAvailable(context))
        {
            try {
                // The request carries the parish id, the request key and an empty RequestData
                // object.
                JSONObject jo = new JSONObject();
                jo.put("ParishID", AppSettings.parishId);
                jo.put("RequestKey","AnnouncementDetails");
                JSONObject jd= new JSONObject();
                jo.put("RequestData",jd);
                fetchAnnouncements(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            loadFromDatabase();
        }

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the click unconsumed, so the list's default child
                // handling still runs.
                return false;
            }
        });
        // Passing the fragment lets the listener reach expandableList to collapse the previously
        // opened group.
        expandableList.setOnGroupExpandListener(new AnnouncementGroupExpandListener(this));
        return rootView;
    }

    private void dismissDialog()
    {
        // progressDialog is null until the first request, hence the null check.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void populateList()
    {
        // INVISIBLE hides the message but keeps its layout space.
        noDataText.setVisibility(View.INVISIBLE);
        groups = new ArrayList<MessageCategory>();

        // Groups follow the order of types. A type with no matching announcement adds no group,
        // and an announcement whose id matches no type is never shown. With types 1 and 2 and
        // announcements for ids 1, 1 and 3, the result is one group for type 1 holding two items.
        for (int i=0; i< types.size(); i++)
        {
            ArrayList<PushMessage> innerannouncements = new ArrayList<PushMessage>();
            for (int j=0; j< announcements.size(); j++)
            {
                if(types.get(i).getNoticeId() == announcements.get(j).getMessageId())
                {
                    innerannouncements.add(announcements.get(j));
                }
            }

            if(innerannouncements.size() > 0) {
                MessageCategory announcementType = new MessageCategory();
                announcementType.setCategory(types.get(i).getNoticeText());
                announcementType.setMessages(innerannouncements);
                groups.add(announcementType);
            }
        }

        AnnouncementAdapter adapter = new AnnouncementAdapter(context, groups);
        expandableList.setAdapter(adapter);
    }

    private void loadFromDatabase()
    {
        types = database.getAnnouncementTypes();
        announcements = database.getAnnouncements();
        // Both lists must be non-empty; cached announcements without cached types still produce
        // the no-data message.
        if(types.size() > 0 && announcements.size() > 0)
        {
            populateList();
        }
        else
        {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("No Announcements Found");
        }
    }

    /**
     * Function to display a progress dialog
     */
    private void showDialog()
    {
        progressDialog = AppSettings.createProgressDialog(context);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Dismissing here keeps the dialog from staying up after the fragment is destroyed.
        if(progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the sync menu whose refresh item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.sync, menu);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Without this call, the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
        AppMainActivity.setControlsVisible(false);
    }

    public void fetchAnnouncements(JSONObject jo)
    {
        showDialog();
        // Both lists are emptied before the request is queued, so they hold nothing until the
        // reply arrives.
        types = new ArrayList<PushNotice>();
        announcements = new ArrayList<PushMessage>();

        String url = ApiEndpoints.getApiUrl();
        JsonObjectRequest jsObjRequest = null;

        jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jo,
                jObject -> {

                        // optBoolean gives false when Status is absent, which takes the same path
                        // as a refused request.
                        boolean status = jObject.optBoolean("Status");
                        String resultMsg = jObject.optString("ResultMessage");
                        if (status)
                        {
                            try {
                                JSONObject jObj = jObject.optJSONObject("ResultData");

                                JSONArray jAnnouncementType = jObj.optJSONArray("AnnouncementType");
                                for (int i = 0; i < jAnnouncementType.length(); i++) {
                                    JSONObject json = jAnnouncementType.getJSONObject(i);
                                    // Each type pairs its numeric id with its display name.
                                    PushNotice at = new PushNotice(json.optInt("AnnouncementTypeId"),
                                            json.optString("AnnouncementTypeName")
                                    );
                                    types.add(at);
                                }

                                JSONArray jAnnouncementDetails = jObj.optJSONArray("AnnouncementDetails");
                                for (int i = 0; i < jAnnouncementDetails.length(); i++) {
                                    JSONObject json = jAnnouncementDetails.getJSONObject(i);
                                    // The announcement's type id becomes its message id, the key
                                    // populateList matches against a type's notice id.
                                    PushMessage announcement = new PushMessage(json.optInt("AnnouncementTypeId"),
                                            json.optString("AnnouncementDate"),
                                            json.optString("Purpose"),
                                            json.optString("AnnouncementDesc"));

                                    announcements.add(announcement);
                                }
                                dismissDialog();
                                populateList();

                                // Clearing before saving makes the cache an exact copy of this
                                // reply; setting flag "4" to 0 makes the next open read the cache.
                                database.clearAnnouncementTypes();
                                database.clearAnnouncements();
                                database.saveAnnouncementTypes(types);
                                database.saveAnnouncements(announcements);
                                database.updateFlag(0, "4");
                            } catch (JSONException e) {
                                // A non-object entry aborts parsing: nothing is shown or cached,
                                // and the flag stays 1, so the next open tries the server again.
                                dismissDialog();
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // On a refused request the previous list and the cache are left as
                            // they were; only the server's message is shown.
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(resultMsg);
                            dismissDialog();
                        }
                },
                error -> {
                        // A failed request shows what the cache holds, as offline.
                        dismissDialog();
                        loadFromDatabase();
                });

        // Three-second initial timeout and one retry. The multiplier 1.0 adds 3000 × 1.0 ms to the
        // timeout for the retry, giving 6 seconds, so an unreachable server reaches the error
        // listener after roughly 9 seconds.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                1, 1.0F));

        // The request runs on AppController's shared queue. Volley delivers both listeners on the
        // main thread, so they can update views directly.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.refresh) {
            // When online, the refresh sends a new request regardless of the update flag.
            if(AppSettings.isNetworkAvailable(context))
            {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("ParishID", AppSettings.parishId);
                    jo.put("RequestKey", "AnnouncementDetails");
                    JSONObject jd = new JSONObject();
                    jo.put("RequestData", jd);
                    fetchAnnouncements(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // When offline, the cache is reread using the same rule as loadFromDatabase.
                types = database.getAnnouncementTypes();
                announcements = database.getAnnouncements();
                if(types.size() > 0 && announcements.size() > 0)
                {
                    populateList();
                }
                else
                {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText("No Announcements Found");
                }
                // Only the offline branch reports the item as handled; the online branch falls
                // through to the superclass call.
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
