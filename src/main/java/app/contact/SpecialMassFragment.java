/*
 * Shows upcoming special masses in an expandable list, one group per mass dated today or later,
 * with that mass's detail rows (time, place, language, notes) as children. Data comes from the
 * server through fetchSpecialMasses when update flag "2" is 1 and the network is up, and otherwise
 * from the database through loadFromDatabase. Each mass's date travels as a millisecond string in
 * its body: parseDateToMillis produces it from dd/MM/yyyy, the date filter and sort compare it
 * numerically, and formatMillis turns it back into dd/MM/yyyy for the group heading. Each path
 * replaces specialMasses and specialMassDetails before populateList reads them.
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

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import app.adapters.SpecialMassAdapter;
import app.database.ChurchDatabaseHelper;
import app.pushmessage.model.NotificationSection;
import app.pushmessage.model.PushBanner;
import app.pushmessage.model.PushRecord;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialMassFragment extends Fragment {

    ExpandableListView expandableList;
    TextView noDataText;
    Context context;
    /**
     * Each body holds the mass date as a millisecond string; populateList formats only a copy.
     */
    ArrayList<PushBanner> specialMasses = null;
    /**
     * A detail row belongs to the mass whose message id equals the row's record id.
     */
    ArrayList<PushRecord> specialMassDetails = null;
    /**
     * Rebuilt from scratch on every populateList call.
     */
    ArrayList<NotificationSection> groupedMasses = null;
    Dialog progressDialog;
    ChurchDatabaseHelper database;
    public RelativeLayout backgroundLayout;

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
        specialMasses = new ArrayList<>();
        specialMassDetails = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.special_mass_fragment, container,
                        false);

        noDataText = (TextView) rootView.findViewById(R.id.no_special_mass_found);
        expandableList = (ExpandableListView)rootView.findViewById(R.id.exp_list_special_mass);

        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.special_mass_background);
        // backgroundColor must be a string Color.parseColor accepts, such as "#RRGGBB"; anything
        // else throws IllegalArgumentException.
        backgroundLayout.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));

        // A flag of 1 means the cached data has to be refreshed from the server
        int flag = database.getUpdateFlag("2");
        // loadData still checks the network, so a stale flag while offline falls back to the
        // cache.
        if (flag == 1)
        {
            loadData();
        }
        else {
            loadFromDatabase();
        }

        expandableList.setOnChildClickListener(new ChildClickListener(this));
        expandableList.setOnGroupExpandListener(new SpecialMassGroupExpandListener(this));

        return rootView;
    }

    /**
     * Function to load data from the webservice
     */
    private void loadData(){
        // Builds the same request body as the refresh menu: parish id, key SpecialMass and an
        // empty RequestData.
        JSONObject jo =new JSONObject();
        if(AppSettings.isNetworkAvailable(context))
        {
            try {
                jo.put("ParishID", AppSettings.parishId);
                jo.put("RequestKey","SpecialMass");
                JSONObject jd= new JSONObject();
                jo.put("RequestData",jd);
                fetchSpecialMasses(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else
        {
            loadFromDatabase();

        }
    }

    /**
     * Function to dismiss the progress dialog, if it is already being displayed
     */
    private void dismissDialog()
    {
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Function to fetch remote data from the webservice
     * @param jo request body
     */
    private void fetchSpecialMasses(JSONObject jo)
    {
        showDialog();
        // Both lists are emptied before queuing, so the reply fills fresh lists.
        specialMasses = new ArrayList<>();
        specialMassDetails = new ArrayList<>();

        String url = ApiEndpoints.getApiUrl();
        JsonObjectRequest jsObjRequest = null;
        jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jo,
                jObject -> {

                        boolean status = jObject.optBoolean("Status");
                        String resultMsg = jObject.optString("ResultMessage");
                        if(status) {
                            JSONObject jObj = jObject.optJSONObject("ResultData");
                            JSONArray jSpecialMasses = jObj.optJSONArray("SpecialMass");
                            // A non-object entry is skipped on its own, since the try sits inside
                            // the loop.
                            for (int i = 0; i < jSpecialMasses.length(); i++) {
                                JSONObject json = null;
                                try {
                                    json = jSpecialMasses.getJSONObject(i);
                                    // "Date" is read as dd/MM/yyyy and stored as milliseconds so
                                    // that it can be filtered and sorted numerically. A mass whose
                                    // date cannot be read is left out.
                                    String milliseconds = parseDateToMillis(json.optString("Date"));
                                    if (milliseconds == null) continue;
                                    // The arguments are the mass id, name, image value and the
                                    // parsed date in milliseconds.
                                    specialMasses.add(new PushBanner(json.optInt("SpecialMassId"),
                                                    json.optString("SpecialMassName"),
                                                    json.optString("SplMassImg"),
                                                    milliseconds)
                                    );
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            JSONArray jSpecialMassDetails = jObj.optJSONArray("SpecialMassDetails");
                            // Detail rows are kept whether or not their mass survived the date
                            // parse.
                            for (int i = 0; i < jSpecialMassDetails.length(); i++) {
                                JSONObject json = null;
                                try {
                                    json = jSpecialMassDetails.getJSONObject(i);

                                    specialMassDetails.add(new PushRecord(json.optInt("SpecialMassId"),
                                                    json.optString("TimeFrom"),
                                                    json.optString("Place"),
                                                    json.optString("languageName"),
                                                    json.optString("MassNotes")
                                    ));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            dismissDialog();

                            // The cache receives every parsed mass, past ones included. Dates are
                            // filtered only when read, so loadFromDatabase filters again on each
                            // open.
                            database.clearSpecialMassParents();
                            database.clearSpecialMassChildren();
                            database.saveSpecialMassParents(specialMasses);
                            database.saveSpecialMassChildren(specialMassDetails);
                            // Resetting flag "2" makes later opens read the cache.
                            database.updateFlag(0, "2");

                            // The predicate reads the body as a millisecond count; filter returns
                            // the masses that pass as a collection.
                            PushNotificationsFragment.Predicate<PushBanner> filter = new PushNotificationsFragment.Predicate<PushBanner>() {
                                @Override
                                public boolean apply(PushBanner massItem) {
                                    // Keeps masses dated at or after startOfToday().
                                    if(Long.parseLong(massItem.getBody()) >= PushNotificationsFragment.startOfToday())
                                        return true;
                                    return false;
                                }
                            };

                            Collection<PushBanner> upcomingMasses =
                                    PushNotificationsFragment.filter(specialMasses, filter);

                            // Copied into an ArrayList because populateList sorts it and reads it
                            // by index.
                            specialMasses = new ArrayList<>(upcomingMasses);

                            // With no upcoming masses, or no detail rows at all, only the no-data
                            // message is shown and the list keeps its previous adapter.
                            if(specialMasses.size() > 0 && specialMassDetails.size() > 0)
                            {
                                populateList();
                                noDataText.setVisibility(View.GONE);
                            }
                            else
                            {
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText("No Special Masses found");
                            }
                        }
                        else if(!status)
                        {
                            // Emptying both lists and rebuilding gives the list an empty adapter,
                            // clearing old groups; the message is made visible only after
                            // populateList has hidden it.
                            specialMasses = new ArrayList<PushBanner>();
                            specialMassDetails = new ArrayList<PushRecord>();
                            populateList();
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

        // Three-second timeout and a single retry, the same policy as the other screens.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                1, 1.0F));

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Function to load data from the database for special mass
     */
    private void loadFromDatabase()
    {
        // Applies the same cut-off as the fetch path, this time to the cached masses.
        PushNotificationsFragment.Predicate<PushBanner> filter = new PushNotificationsFragment.Predicate<PushBanner>() {
            @Override
            public boolean apply(PushBanner massItem) {
                if(Long.parseLong(massItem.getBody()) >= PushNotificationsFragment.startOfToday())
                    return true;
                return false;
            }
        };

        Collection<PushBanner> upcomingMasses =
                PushNotificationsFragment.filter(database.getSpecialMassParents(), filter);

        specialMasses = new ArrayList<>(upcomingMasses);
        // Details are not filtered; rows belonging to past masses are simply never matched to a
        // group.
        specialMassDetails = database.getSpecialMassChildren();

        if(specialMasses.size() > 0 && specialMassDetails.size() > 0)
        {
            noDataText.setVisibility(View.INVISIBLE);
            populateList();
        }
        else
        {
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText("No Special Masses found");
        }
    }

    /**
     * Function to populate the expandable list view
     */
    private void populateList()
    {
        // Hidden first; callers that find no data show it again afterwards.
        noDataText.setVisibility(View.INVISIBLE);
        groupedMasses = new ArrayList<>();

        // Each pass takes the mass at sorted position i and adds a group only if that mass has
        // detail rows. With mass id 7 dated later, mass id 9 dated earlier, and detail rows only
        // for id 7, sorting puts 9 first: pass 0 adds nothing and pass 1 adds one group for id 7
        // with its rows.
        for (int i = 0; i< specialMasses.size(); i++)
        {
            // Sorts by ascending date inside the loop, before index i is read, so i always refers
            // to date order; later passes find the list already sorted.
            Collections.sort(specialMasses, new Comparator<PushBanner>() {
                @Override
                public int compare(PushBanner lhs, PushBanner rhs) {

                    String lhsTime = lhs.getBody();
                    String rhsTime = rhs.getBody();

                    // A null body on either side makes the pair compare equal, leaving them in
                    // their current order, since Collections.sort is stable.
                    if(lhsTime != null && rhsTime != null ) {
                        Date lhsDate = new Date((long) Double.parseDouble(lhsTime));
                        Date rhsDate = new Date((long) Double.parseDouble(rhsTime));
                        return lhsDate.compareTo(rhsDate);
                    }
                    else
                        return 0;
                }
            });

            ArrayList<PushRecord> innermasses = new ArrayList<>();

            for (int j = 0; j < specialMassDetails.size(); j++) {
                if (specialMasses.get(i).getMessageId() == specialMassDetails.get(j).getRecordId()) {
                    innermasses.add(specialMassDetails.get(j));
                }
            }

            // Copies every mass with its body turned from milliseconds into dd/MM/yyyy; only entry
            // i of the copy is read below.
            ArrayList<PushBanner> specialMass = new ArrayList<>();

            for (int j = 0; j< specialMasses.size(); j++)
            {
                PushBanner s = new PushBanner();

                // A null or empty body leaves the copy's body unset.
                if(specialMasses.get(j).getBody() != null && !specialMasses.get(j).getBody().equals(""))
                    s.setBody(formatMillis(specialMasses.get(j).getBody()));

                s.setMessageId(specialMasses.get(j).getMessageId());
                s.setFooter(specialMasses.get(j).getFooter());
                s.setHeader(specialMasses.get(j).getHeader());

                specialMass.add(s);
            }

            if(innermasses.size() > 0) {
                NotificationSection notificationSection = new NotificationSection();
                // The heading is the formatted date; the subheading and footer come from the
                // mass's header and footer.
                notificationSection.setHeading(specialMass.get(i).getBody());
                notificationSection.setSubheading(specialMass.get(i).getHeader());
                notificationSection.setFooter(specialMass.get(i).getFooter());
                notificationSection.setItems(innermasses);
                groupedMasses.add(notificationSection);
            }
        }

        SpecialMassAdapter adapter = new SpecialMassAdapter(getActivity(), groupedMasses);
        expandableList.setAdapter(adapter);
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
        // Closing here keeps the dialog from staying up after the fragment is destroyed.
        if(progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sync, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // When online, refresh sends a new request regardless of the flag; offline, it rereads the
        // cache. Either way the item counts as handled.
        if (item.getItemId() == R.id.refresh) {
            JSONObject jo =new JSONObject();
            if(AppSettings.isNetworkAvailable(context))
            {
                try {
                    jo.put("ParishID", AppSettings.parishId);
                    jo.put("RequestKey","SpecialMass");
                    JSONObject jd= new JSONObject();
                    jo.put("RequestData",jd);
                    fetchSpecialMasses(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else
            {
                loadFromDatabase();

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Needed for the sync menu and its refresh item to appear.
        setHasOptionsMenu(true);
        AppMainActivity.setControlsVisible(false);
    }

    /**
     * Inverse of parseDateToMillis: a value produced there formats back to the same day string as
     * long as the default time zone is unchanged. A non-numeric input throws
     * NumberFormatException.
     */
    public String formatMillis(String milliseconds)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(milliseconds));
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return sdf.format(cal.getTime());
    }

    /**
     * Returns the milliseconds of local midnight on the given day as a decimal string, or null
     * when the text cannot be parsed; the fetch path skips masses for which it returns null.
     * SimpleDateFormat is lenient by default, so an out-of-range day rolls over into the next
     * month instead of failing.
     */
    public String parseDateToMillis(String date)
    {
        String str = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            Date d = dateFormat.parse(date);
            str = d.getTime() + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
