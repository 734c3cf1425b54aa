/*
 * Shows prayers in an expandable list, with one group per prayer and its link descriptions as
 * children. When the database flag keyed "8" is 1 and the network is available, a POST to the API
 * supplies the data. On success the data is shown, written over the cached parent and child
 * tables, and the flag is reset to 0. Offline, when the flag is not 1, or after a request error,
 * the cached tables are used instead. The prayers and links fields are shared by the cache loader,
 * the network callback and showList, which rebuilds the adapter from them.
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
import app.adapters.PrayerLinksAdapter;
import app.pushmessage.model.ChannelSetting;
import app.pushmessage.model.ChannelGroup;
import app.pushmessage.model.SoundOption;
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

/***
 *
 * Displays the Prayers & Links, grouped by prayer.
 *
 */
public class PrayersAndLinksFragment extends Fragment {

    Context context;
    ChurchDatabaseHelper  db = null;
    /**
     * Parent rows, each an id and prayer name, with one per response entry.
     */
    ArrayList<SoundOption> prayers = null;
    ArrayList<ChannelGroup> groups = null;
    /**
     * Child rows carrying a prayer id and description; showList attaches each to every prayer with
     * the same id.
     */
    ArrayList<ChannelSetting> links = null;
    ExpandableListView expListView;
    TextView noPrayersText;
    /**
     * Holds the dialog from the latest showProgress call, which is the only one dismissProgress
     * and onDestroy can close.
     */
    Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        prayers = new ArrayList<>();
        links = new ArrayList<>();
        db = new ChurchDatabaseHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_prayers_and_links, container, false);
        // Color.parseColor throws IllegalArgumentException if the app-wide color string is not a
        // recognised color format.
        view.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));
        noPrayersText = (TextView)view.findViewById(R.id.no_pl_found);
        expListView = (ExpandableListView) view.findViewById(R.id.exp_list_prayers_link);

        try {
            // A JSONException from building the request body is caught below, and the list is then
            // left unbound.
            if ( (db.getUpdateFlag("8") == 1) ){
                loadPrayers();
            } else {
                loadFromCache();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        expListView.setOnGroupExpandListener(new PrayersAndLinksGroupExpandListener(this));

        return view;
    }

    /**
     * Declares JSONException instead of catching it, so onCreateView handles a failure to build
     * the body; offline it goes straight to the cache.
     */
    private void loadPrayers() throws JSONException {
        if (AppSettings.isNetworkAvailable(context)) {
            JSONObject serverRequest = new JSONObject();
            serverRequest.put("ParishID", AppSettings.parishId);
            serverRequest.put("RequestKey", "PrayerandLink");
            serverRequest.put("RequestData", new JSONObject());

            fetchPrayers(serverRequest);
        } else {
            loadFromCache();
        }
    }

    private void fetchPrayers(JSONObject serverRequest){
        showProgress();
        // The fields are emptied before the request is sent. Until the response arrives they hold
        // empty lists; after a network error they hold the cache.
        prayers = new ArrayList<>();
        links = new ArrayList<>();
        String endPointUrl = ApiEndpoints.getApiUrl();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
                endPointUrl, serverRequest, response -> {
            boolean status =  response.optBoolean("Status");
            String msg = response.optString("ResultMessage");
            // Only a true Status clears and rewrites the cache; otherwise the stored tables and
            // the flag stay as they were.
            if (status){
                db.clearPrayerLinkParents();
                db.clearPrayerLinkChildren();
                JSONObject jObjResultData = response.optJSONObject("ResultData");
                JSONArray details = jObjResultData.optJSONArray("PrayerandLinkDetails");
                // Every entry yields one prayer and one link with the same PrayerId, so a group
                // normally holds one link. Two entries sharing an id give two equal prayers, and
                // each of their groups shows both links.
                for (int i=0;i<details.length();i++){
                    try {
                        JSONObject detail = details.getJSONObject(i);
                        prayers.add(new SoundOption(detail.optInt("PrayerId"),
                                detail.optString("PrayerName")));
                        links.add(new ChannelSetting(detail.optInt("PrayerId"),detail.optString("PrayertDesc")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The list is drawn from the parsed data before it is saved, and the flag is reset
                // only after both saves.
                dismissProgress();
                showList();

                // Add entries into the database
                db.savePrayerLinkParents(prayers);
                db.savePrayerLinkChildren(links);

                db.updateFlag(0,"8");
            } else {
                dismissProgress();
                // The lists were emptied before the request, so this binds an empty adapter. The
                // message is set afterwards because showList hides the text.
                showList();
                noPrayersText.setVisibility(View.VISIBLE);
                noPrayersText.setText(msg);
            }
        }, error -> {
            // A failed request shows what the cache holds, as offline.
            dismissProgress();
            loadFromCache();
        });

        // Each attempt times out after 3000 ms with one retry; with a multiplier of 1.0, Volley
        // doubles the timeout, so the retry waits 6000 ms before the error callback falls back to
        // the cache.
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
     * Both cached tables must be non-empty to bind the list; otherwise only the message is shown
     * and any adapter already set stays in place.
     */
    private void loadFromCache() {
        prayers=db.getPrayerLinkParents();
        links = db.getPrayerLinkChildren();
        if (prayers.size()>0 && links.size()>0) {
            showList();
        } else {
            noPrayersText.setVisibility(View.VISIBLE);
            noPrayersText.setText("No Prayers & Links found");
        }
    }

    /**
     * Hides the message, then groups links under prayers by matching ids; a prayer with no
     * matching link gets no group.
     */
    private void showList(){
        noPrayersText.setVisibility(View.INVISIBLE);
        groups = new ArrayList<>();
        ArrayList<ChannelSetting> linkList= null;

        for (int i=0;i<prayers.size();i++){
            linkList = new ArrayList<ChannelSetting>();
            for (int j=0;j<links.size();j++) {
                if ((prayers.get(i).getSoundId())==(links.get(j).getSettingId()))
                    linkList.add(links.get(j));
            }
            if (linkList.size()>0){
                ChannelGroup group = new ChannelGroup();
                group.setGroupName(prayers.get(i).getSoundName());
                group.setSettings(linkList);
                groups.add(group);
            }
        }
        PrayerLinksAdapter prayerLinksAdapter = new PrayerLinksAdapter(getActivity(), groups);
        expListView.setAdapter(prayerLinksAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        setHasOptionsMenu(true);
        AppMainActivity.setControlsVisible(false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sync, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.refresh:

                // Online it refetches; offline it repeats the steps of loadFromCache inline. Both
                // branches report the item as handled.
                if (AppSettings.isNetworkAvailable(context)) {
                    JSONObject serverRequest = new JSONObject();
                    try {
                        serverRequest.put("ParishID", AppSettings.parishId);
                        serverRequest.put("RequestKey", "PrayerandLink");
                        serverRequest.put("RequestData", new JSONObject());

                        fetchPrayers(serverRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    prayers = db.getPrayerLinkParents();
                    links = db.getPrayerLinkChildren();
                    if (prayers.size()>0 && links.size()>0) {
                        showList();
                    } else {
                        noPrayersText.setVisibility(View.VISIBLE);
                        noPrayersText.setText("No Prayers & Links found");
                    }
                }

                return true;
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
