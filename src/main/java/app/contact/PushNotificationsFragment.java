/*
 * Lists today's push messages in an expandable list, one group per message, with that message as
 * the group's child. On view creation it first deletes stored messages dated before local
 * midnight. If the database update flag keyed "12" is 1 and the device is online, it then
 * downloads all notifications; otherwise it reads today's messages from the database. A download
 * replaces the whole stored set and resets the flag to 0, so later opens read from the database
 * until the flag is raised again. Messages from either source pass through buildLists, which sorts
 * and reshapes them, and then refreshAdapter, which groups them and binds the adapter.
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
import app.adapters.PushMessageExpandableAdapter;
import app.pushmessage.model.PushMessageChild;
import app.pushmessage.model.PushMessageDetail;
import app.pushmessage.model.PushMessageEntry;
import app.pushmessage.model.PushMessageGroup;
import app.database.ChurchDatabaseHelper;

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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationsFragment extends Fragment {

    Dialog loadingDialog;
    ExpandableListView listView;
    TextView emptyView;
    /**
     * buildLists and refreshAdapter produce groupList, dayList and entryList. allList holds every
     * downloaded message, filteredList only today's, and sortedList today's with display dates.
     */
    ArrayList<PushMessageGroup> groupList;
    ArrayList<PushMessageEntry> dayList;
    ArrayList<PushMessageChild> entryList;
    PushMessageExpandableAdapter adapter;
    PushMessageChild currentEntry;
    PushMessageEntry currentDay;
    ArrayList<PushMessageDetail> filteredList;
    ArrayList<PushMessageDetail> sortedList;
    ArrayList<PushMessageDetail> allList;
    ChurchDatabaseHelper notificationDb;

    public PushNotificationsFragment() {
    }

    /**
     * Local midnight of the current day in milliseconds, in the default time zone. parseDate
     * yields the same kind of value for any day, which is why the filter can compare the two with
     * ==.
     */
    public static long startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    private void loadNotifications(){

        // A download happens only when this flag is 1 and the device is online; fetchNotifications
        // sets the flag back to 0 after saving. If the device is offline or the flag is 0, the
        // screen falls back to today's stored messages.
        if (notificationDb.getUpdateFlag("12") == 1) {
            JSONObject jsonObject = new JSONObject();
            if (AppSettings.isNetworkAvailable(context)) {
                try {
                    jsonObject.put("ParishID", AppSettings.parishId);
                    jsonObject.put("RequestKey", "AllPushNotificationDetails");
                    jsonObject.put("RequestData", new JSONObject());
                    fetchNotifications(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                filteredList = notificationDb.getMessagesByDate(startOfToday());
                buildLists();
                // The adapter is built only when there are messages; otherwise the empty view
                // explains why the list is blank.
                if (filteredList.size() > 0) {
                     refreshAdapter();
                }else{
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("No Notifications found");
                }
            }
        } else {
            filteredList = notificationDb.getMessagesByDate(startOfToday());
            buildLists();
            if (filteredList.size() > 0) {
                refreshAdapter();
            }else{
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("No Notifications found");
            }
        }


    }

    /**
     * Returns a new list of the elements the predicate accepts, in iteration order. The input is
     * left unchanged, and an empty input gives an empty result.
     */
    public static <T> Collection<T> filter(Collection<T> targets, Predicate<T> predicate) {
        Collection<T> result = new ArrayList<T>();
        for (T element: targets) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }
    private void clearOldNotifications(){
        try {
            // Today's day part is formatted in the default locale, then "12:00 AM" is appended and
            // parsed with the English locale so that the AM marker is recognised. On a 12-hour
            // clock 12:00 AM is 00:00, so the result equals startOfToday().
            String todayDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
            String todateString = todayDate + " " + "12:00 AM";
            String todayInTimestamp = "" + new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).parse(todateString).getTime();
            // The database receives the midnight time as a string of milliseconds. The ids of all
            // returned messages are collected and deleted in one call; an empty result deletes
            // nothing.
            ArrayList<PushMessageDetail> messageDetailArrayList = notificationDb.getMessagesBefore(todayInTimestamp);
            ArrayList<Integer> messageIds = new ArrayList<Integer>();
            if (messageDetailArrayList.size() > 0) {
                for (int i = 0; i < messageDetailArrayList.size(); i++) {
                    messageIds.add(messageDetailArrayList.get(i).getMessageId());
                }
                notificationDb.deleteMessages(messageIds);
            }
        }catch (ParseException e){
            e.printStackTrace();
        }
    }

    /**
     * Resets allList, filteredList and sortedList before the request so that a reply never mixes
     * with earlier data. Volley calls both callbacks on the main thread, so they update views
     * directly.
     */
    private void fetchNotifications(JSONObject requestJson){

        showDialog();
        allList = new ArrayList<>();
        filteredList = new ArrayList<>();
        sortedList = new ArrayList<>();
        String url = ApiEndpoints.getApiUrl();
        Request<JSONObject> notificationDetailsRequest = new JsonObjectRequest(Request.Method.POST, url, requestJson, response -> {
            boolean isSuccessful = response.optBoolean("Status");
            if(isSuccessful) {
                JSONObject resultData= response.optJSONObject("ResultData");
                JSONArray jsonArray = resultData.optJSONArray("PushNotificationDetails");
                // A malformed entry is logged and skipped, and the rest of the array is still
                // read.
                for(int i=0;i<jsonArray.length();i++){
                    try{
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // parseDate reduces the day part of RequestDate to that day's local
                        // midnight, as a string of milliseconds. SimpleDateFormat.parse ignores
                        // any text after the day, so a trailing time is dropped; an unparseable
                        // value becomes null.
                        String requestDate = parseDate(jsonObject.optString("RequestDate"));

                        allList.add(new PushMessageDetail(jsonObject.optInt("NotificationId"),jsonObject.optString("NotificationTitle"),jsonObject.optString("Message"), requestDate));

                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
                dismissDialog();
                Predicate<PushMessageDetail> predicate = new Predicate<PushMessageDetail>() {
                    public boolean apply(PushMessageDetail messageDetail) {
                        // Keeps only messages dated today. A null date from parseDate is excluded
                        // before parseLong sees it.
                        return messageDetail.getDate() != null && Long.parseLong(messageDetail.getDate()) == startOfToday();
                    }
                };
                Collection<PushMessageDetail> filteredCollection = filter(allList, predicate);
                filteredList = new ArrayList<PushMessageDetail>(filteredCollection);
                if (filteredList.size()==0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("No Notifications found");
                }else{
                    emptyView.setVisibility(View.GONE);
                }
                // Builds and binds even when filteredList is empty, so a refresh with no messages
                // today clears the list shown before.
                buildLists();
                refreshAdapter();
                // After clearing the table, stores the whole of allList, not just today's
                // messages, then lowers the flag so that later loads use the database.
                notificationDb.clearMessages();
                notificationDb.saveMessages(allList);
                notificationDb.updateFlag(0,"12");

            }else{
                dismissDialog();
                // When Status is false, the empty view is shown without changing its text.
                emptyView.setVisibility(View.VISIBLE);
            }
        }, error -> dismissDialog());
        // A 3 second initial timeout with one retry and multiplier 1, so the retry waits 6 seconds
        // before the error callback dismisses the dialog.
        notificationDetailsRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0F));
        AppController.getInstance().addToRequestQueue(notificationDetailsRequest);
    }
    private void dismissDialog(){
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    private void showDialog(){
        loadingDialog = AppSettings.createProgressDialog(context);
        loadingDialog.show();
    }

    /**
     * Dismisses a loading dialog that is still showing, so it does not outlive the fragment, for
     * example when the user leaves before the reply arrives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((loadingDialog!=null)&&(loadingDialog.isShowing())){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppMainActivity.setControlsVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notifications_fragment, container, false);

        rootView.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));
        listView = (ExpandableListView) rootView.findViewById(R.id.exp_list_push_messages);

        AppMainActivity.toolbar.setTitle("Push Messages");
        AppMainActivity.toolbar.setNavigationIcon(R.drawable.ic_home_new);
        emptyView = (TextView) rootView.findViewById(R.id.no_notification_push_message);

        // The lists are created before loadNotifications because buildLists clears sortedList, and
        // the database path calls buildLists straight away.
        entryList = new ArrayList<PushMessageChild>();
        dayList = new ArrayList<PushMessageEntry>();
        groupList = new ArrayList<PushMessageGroup>();

        filteredList = new ArrayList<>();
        allList = new ArrayList<>();
        sortedList = new ArrayList<>();

        //Clear old push messages
        clearOldNotifications();
        // Runs after the cleanup, so the database read only sees messages from today onward.
        loadNotifications();

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        // Keeps only one group expanded at a time
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 means no group has been expanded yet.
            int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previous group only when a different group opens; re-expanding the
                // same group leaves it open.
                if (groupPosition != previousGroup)
                    listView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) { }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sync, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        AppMainActivity.setControlsVisible(false);

    }

    /**
     * Converts a millisecond string to a dd/MM/yyyy display date in the default time zone and
     * locale. parseLong throws NumberFormatException on a null or non-numeric value.
     */
    public String formatDate(String date){
        Calendar pushMessageCal = Calendar.getInstance();
        pushMessageCal.setTimeInMillis(Long.parseLong(date));
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return myFormat.format(pushMessageCal.getTime());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.refresh) {
            // Makes the same choice as loadNotifications but ignores the update flag: online it
            // always downloads, hiding the empty view first, and offline it reads today's stored
            // messages.
            JSONObject jsonObject = new JSONObject();
            if (AppSettings.isNetworkAvailable(context)) {
                try {
                    emptyView.setVisibility(View.GONE);
                    jsonObject.put("ParishID", AppSettings.parishId);
                    jsonObject.put("RequestKey", "AllPushNotificationDetails");
                    jsonObject.put("RequestData", new JSONObject());
                    fetchNotifications(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                filteredList = notificationDb.getMessagesByDate(startOfToday());
                buildLists();
                if (filteredList.size() > 0) {
                    refreshAdapter();
                }else{
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("No Notifications found");
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Single-method test used by filter; fetchNotifications supplies one that accepts only today's
     * messages.
     */
    public interface Predicate<T> {
        boolean apply(T type);
    }

    /**
     * Returns the parsed day as a string of epoch milliseconds, or null when the text cannot be
     * parsed.
     */
    public String parseDate(String inputDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String date;
        try {
            date = "" + format.parse(inputDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }


    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        // notificationDb is created here, before onCreateView, which uses it immediately through
        // clearOldNotifications and loadNotifications.
        notificationDb = new ChurchDatabaseHelper(context);
    }

    /**
     * Sorts filteredList in place, newest first, then copies each message into sortedList with its
     * date rewritten as dd/MM/yyyy. It then mirrors sortedList into dayList and entryList in the
     * same order and with the same ids.
     */
    public void buildLists(){
        // Newest first
        Collections.sort(filteredList, new Comparator<PushMessageDetail>() {
            @Override
            public int compare(PushMessageDetail lhs, PushMessageDetail rhs) {

                String leftSide = lhs.getDate();
                String rightSide = rhs.getDate();
                // Both values are scaled by the same factor of 1000, so they keep the order of the
                // raw milliseconds. Comparing right to left sorts in descending order, for example
                // 2000 before 1000.
                Date leftDate = new Date(TimeUnit.MILLISECONDS.toMicros((long) Double.parseDouble(leftSide)));
                Date rightDate = new Date(TimeUnit.MILLISECONDS.toMicros((long) Double.parseDouble(rightSide)));
                return rightDate.compareTo(leftDate);
            }
        });
        sortedList.clear();
        String dateToString;
        for (int i=0;i<filteredList.size();i++){
            // filteredList keeps its millisecond strings; only the copies in sortedList carry the
            // display date.
            dateToString =formatDate(filteredList.get(i).getDate()) ;

            PushMessageDetail pushMessageDetail = new PushMessageDetail();
            pushMessageDetail.setMessageId(filteredList.get(i).getMessageId());
            pushMessageDetail.setTitle(filteredList.get(i).getTitle());
            pushMessageDetail.setDescription(filteredList.get(i).getDescription());
            pushMessageDetail.setDate(dateToString);

            sortedList.add(pushMessageDetail);
        }

        dayList = new ArrayList<PushMessageEntry>();
        dayList.clear();
        for (int i=0;i<sortedList.size();i++){
            currentDay = new PushMessageEntry();
            currentDay.setEntryId(sortedList.get(i).getMessageId());
            currentDay.setTitle(sortedList.get(i).getTitle());
            currentDay.setDate(sortedList.get(i).getDate());
            currentDay.setDescription(sortedList.get(i).getDescription());
            dayList.add(currentDay);
        }


        entryList = new ArrayList<PushMessageChild>();
        entryList.clear();
        for(int j=0;j<sortedList.size();j++){
            currentEntry = new PushMessageChild();
            currentEntry.setChildId(sortedList.get(j).getMessageId());
            currentEntry.setTitle(sortedList.get(j).getTitle());
            currentEntry.setDate(sortedList.get(j).getDate());
            currentEntry.setDescription(sortedList.get(j).getDescription());
            entryList.add(currentEntry);
        }
    }

    /**
     * Each dayList entry becomes a group whose children are the entryList items with the same id.
     * With unique ids every group has exactly one child, the message itself; two messages both
     * with id 7 would give two groups, each holding both messages. Groups with no children are
     * skipped, and a new adapter replaces the old one.
     */
    public void refreshAdapter(){
        groupList = new ArrayList<PushMessageGroup>();
        groupList.clear();
        for(int i=0;i<dayList.size();i++){
            ArrayList<PushMessageChild> entries = new ArrayList<PushMessageChild>();
                for(int j=0;j<entryList.size();j++){
                    if (dayList.get(i).getEntryId()==entryList.get(j).getChildId())
                    {
                        entries.add(entryList.get(j));
                    }
                }
            if (entries.size()>0){
                PushMessageGroup group = new PushMessageGroup();
                group.setTitle(dayList.get(i).getTitle());
                group.setSummary(dayList.get(i).getDescription());
                group.setDate(dayList.get(i).getDate());
                group.setChildren(entries);
                groupList.add(group);
            }
        }
        adapter = new PushMessageExpandableAdapter(context, groupList);
        listView.setAdapter(adapter);
    }

}
