/*
 * Shows confession entries in a plain list. When update flag "5" is 1 and the network is up,
 * fetchConfessions posts a request through the shared Volley queue. On a good reply it rewrites
 * the confessions table, clears the flag and fills the list from the parsed entries. Every other
 * path, including a failed request, goes through populateList, which always rereads the database.
 * A progress dialog covers each request.
 */
package app.contact;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import app.adapters.ReferenceAdapter;
import app.database.ChurchDatabaseHelper;
import app.pushmessage.model.MessageTag;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfessionFragment extends Fragment {

    ListView listView = null;
    TextView noDataText;
    Context context;
    /**
     * Handed, together with the context, to ReferenceAdapter each time the list is rebuilt.
     */
    Activity activity;
    Dialog progressDialog;
    /**
     * Reassigned in onCreate and by every load, so it only reflects the latest source.
     */
    ArrayList<MessageTag> confessions = new ArrayList<>();
    ReferenceAdapter adapter = null;
    ChurchDatabaseHelper database;

    @Override
    public void onResume() {

        super.onResume();
        AppMainActivity.setControlsVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
        database = new ChurchDatabaseHelper(context);
        confessions = new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater
                .inflate(R.layout.fragment_confession, container, false);

        noDataText = rootView.findViewById(R.id.no_confession_found);
        listView = rootView.findViewById(R.id.listViewConfession);
        RelativeLayout backgroundLayout = rootView.findViewById(R.id.confession_bg_layout);
        backgroundLayout.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));

        // A successful fetch sets this flag to 0, so later opens skip the network.
        int flag = database.getUpdateFlag("5");
        if(flag == 1 && AppSettings.isNetworkAvailable(context))
        {
            try {
                JSONObject jo = new JSONObject();
                jo.put("ParishID", AppSettings.parishId);
                // The same key spelling names the array read back from the reply.
                jo.put("RequestKey", "ConfiessionDetails");
                JSONObject jd = new JSONObject();
                jo.put("RequestData", jd);
                fetchConfessions(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            // Offline, or with the flag at 0, the list comes straight from the cache.
            populateList();
        }

        return rootView;
    }

    private void dismissDialog()
    {
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void populateList()
    {
        // Always reads the database and discards whatever confessions held; on an empty table the
        // message is shown, but this method never hides it.
        confessions = database.getConfessions();
        if(confessions.size() > 0) {
            adapter = new ReferenceAdapter(activity, context, R.layout.reference, confessions);
            listView.setAdapter(adapter);
        }
        else {
            noDataText.setText("No Confessions found");
            noDataText.setVisibility(View.VISIBLE);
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
        // Dismissal on destroy keeps the dialog from staying up after the fragment is gone.
        if(progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sync, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Required for the sync menu and its refresh item to be inflated.
        setHasOptionsMenu(true);
    }
    public void fetchConfessions(JSONObject jo)
    {
        showDialog();
        // Emptied before queuing so the reply fills a fresh list.
        confessions = new ArrayList<>();
        String url = ApiEndpoints.getApiUrl();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                jo,
                jObject -> {

                        // A reply without Status counts as refused, since optBoolean returns
                        // false.
                        boolean status = jObject.optBoolean("Status");
                        String resultMsg = jObject.optString("ResultMessage");
                        // The cache is cleared only on a successful status; a failed one keeps it.
                        if(status)
                        {
                            // The table is emptied before parsing, so afterwards it holds only
                            // this reply's entries.
                            database.clearConfessions();
                            noDataText.setVisibility(View.GONE);
                            try {
                                // A non-object entry ends the loop there; entries parsed before it
                                // are still saved and shown. A reply without the list shows none.
                                JSONArray jConfessions = jObject.getJSONObject("ResultData").getJSONArray("ConfiessionDetails");
                                for (int i = 0; i < jConfessions.length(); i++) {
                                    JSONObject json = jConfessions.getJSONObject(i);
                                    // Only the description is kept for each entry.
                                    MessageTag confession = new MessageTag(json.optString("ConfessionDescription")
                                    );
                                    confessions.add(confession);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            database.saveConfessions(confessions);
                            // The flag is cleared even if parsing stopped early, so a shortened
                            // list stays cached until the flag becomes 1 again.
                            database.updateFlag(0, "5");
                            adapter = new ReferenceAdapter(activity, context, R.layout.reference, confessions);
                            listView.setAdapter(adapter);
                        } else {
                            // A refused request leaves the current adapter and the cache
                            // untouched.
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(resultMsg);
                        }
                        // Sits after both branches so the dialog closes whether or not the reply
                        // succeeded.
                        dismissDialog();
                },
                error -> {
                        // A failed request shows what the cache holds, as offline.
                        dismissDialog();
                        populateList();
                });

        // Three-second timeout and one retry; the 1.0 multiplier raises the retry's timeout to six
        // seconds.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                1, 1.0F));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.refresh) {
            if(AppSettings.isNetworkAvailable(context))
            {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("ParishID", AppSettings.parishId);
                    jo.put("RequestKey", "ConfiessionDetails");
                    JSONObject jd = new JSONObject();
                    jo.put("RequestData", jd);
                    fetchConfessions(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {

                // Unlike populateList, this offline path also hides a no-data message left from an
                // earlier load.
                confessions = database.getConfessions();
                if (confessions.size() > 0) {
                    noDataText.setVisibility(View.INVISIBLE);
                    adapter = new ReferenceAdapter(activity, context, R.layout.reference, confessions);
                    listView.setAdapter(adapter);
                } else {
                    noDataText.setText("No Confessions found");
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
            // The refresh item is reported handled whether online or offline.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
