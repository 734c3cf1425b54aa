/*
 * Shows a church's events as an expandable list, with one group per event type. The data comes
 * either from the server or from the local database cache. A server fetch parses event types and
 * events, replaces the cached copy, clears the update flag and builds the list. The cache path
 * keeps only events dated today or later, plus undated ones. Both paths fill the shared eventTypes
 * and events fields, which populateList joins by type id, sorts by date and hands to EventAdapter.
 * The options-menu refresh re-runs the server fetch, falling back to the cache when offline.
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

import app.adapters.EventAdapter;
import app.database.ChurchDatabaseHelper;
import app.pushmessage.model.LinkCard;
import app.pushmessage.model.LinkCardSection;
import app.pushmessage.model.PushTopic;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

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

public class EventsFragment extends Fragment {
	ExpandableListView expandableList;

	/**
	 * Section headers with their cards, rebuilt from scratch on each populateList call and handed
	 * to the adapter.
	 */
	ArrayList<LinkCardSection> groups;
	/**
	 * Raw event cards whose summary holds the event time as a millisecond string, or null if the
	 * date failed to parse.
	 */
	ArrayList<LinkCard> events;
	/**
	 * Event types; each becomes one group, but only if at least one event matches its id.
	 */
	ArrayList<PushTopic> eventTypes;
	ChurchDatabaseHelper database = null;
	Context context;
	Dialog progressDialog;
	TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		groups = new ArrayList<>();
		eventTypes = new ArrayList<>();
		database = new ChurchDatabaseHelper(context);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppMainActivity.setControlsVisible(false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A request still in flight may have left the dialog open, so it is closed here rather
		// than left behind the fragment.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_fragment_events,
				container, false);
		rootView.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));
		expandableList = (ExpandableListView) rootView
				.findViewById(R.id.exp_list_smc_events);
		emptyView = (TextView) rootView.findViewById(R.id.no_events_found);

		if (database.getUpdateFlag("3") == 1) {
			loadEvents();
		} else {
			loadEventsFromDatabase();
		}

		expandableList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {	
						// Returning false leaves the child click unconsumed, so the list's default
						// handling still runs.
						return false;
					}
				});

		expandableList.setOnGroupExpandListener(new EventsGroupExpandListener(this));
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sync , menu);	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Builds the same request as loadEvents. Returning true marks the menu item as handled,
		// whether the fetch or the cache path ran.
		if (id == R.id.refresh) {
			JSONObject jonrequest = new JSONObject();

			if (AppSettings.isNetworkAvailable(context)) {
				try {
					jonrequest.put("ParishID", AppSettings.parishId);
					jonrequest.put("RequestKey", "EventDetails");
					jonrequest.put("RequestData", new JSONObject());
					fetchEvents(jonrequest);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				loadEventsFromDatabase();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedState) {
		super.onViewCreated(view, savedState);
		// Without this the sync menu from onCreateOptionsMenu is never shown, and refresh cannot
		// be reached.
		setHasOptionsMenu(true);
		AppMainActivity.setControlsVisible(false);
	}
	
	private void loadEvents() { 	//get events from server
		JSONObject jonrequest = new JSONObject();

		if (AppSettings.isNetworkAvailable(context)) {
			try {
				jonrequest.put("ParishID", AppSettings.parishId);
				jonrequest.put("RequestKey", "EventDetails");
				jonrequest.put("RequestData", new JSONObject());
				fetchEvents(jonrequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			loadEventsFromDatabase();
		}
	}
	
	private void fetchEvents(JSONObject jsonToPost) {
		showProgress();
		// Both lists are reset before the request. If the server then reports failure,
		// populateList finds them empty and builds no groups.
		eventTypes = new ArrayList<>();
		events = new ArrayList<>();

		String url = ApiEndpoints.getApiUrl();

		JsonObjectRequest jsonObjectRequestPost = new JsonObjectRequest(Request.Method.POST, url, jsonToPost,

		jsonResponse -> {
			boolean status = jsonResponse.optBoolean("Status");
			String message = jsonResponse.optString("ResultMessage");

			if (status) {
				JSONObject data = jsonResponse.optJSONObject("ResultData");
				JSONArray parents = data.optJSONArray("EventType");
				for (int i = 0; i < parents.length(); i++) {
					JSONObject json;
					try {
						json = parents.getJSONObject(i);
						eventTypes.add(new PushTopic(json.optInt("EventTypeId"), json.optString("EventTypeName")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				JSONArray evts = data.optJSONArray("EventDetails");
				events = new ArrayList<>();
				for (int i = 0; i < evts.length(); i++) {
					JSONObject json;
					try {
						json = evts.getJSONObject(i);
						// Converts the server's dd/MM/yyyy text into the millisecond string that
						// the comparators, formatDate and the cache filter all expect.
						String millis = toMillis(json.optString("EventDate"));
						events.add(new LinkCard(json.optInt("EventId"), json.optInt("EventTypeId"), 
								json.optString("EventName"),json.optString("EventDesc"),
								json.optString("EventPlace"), millis));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The old cached parents and events are cleared before the new ones are saved, so
				// the cache holds exactly this response and no stale rows.
				database.clearEventParents();
				database.clearEvents();
				database.saveEventParents(eventTypes);
				database.saveEvents(events);
				database.updateFlag(0, "3");
				dismissProgress();
				populateList();
			} else {
				dismissProgress();
				// populateList hides emptyView, so the server message must be made visible after
				// it, not before.
				populateList();
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(message);
			}
		}, 
		
		error -> {
			// A failed request shows what the cache holds, as offline.
			dismissProgress();
			loadEventsFromDatabase();
		});

		// Volley timeout of 3000 ms with one retry and a backoff multiplier of 1. The retry
		// therefore waits 3000 + 3000×1 = 6000 ms.
		jsonObjectRequestPost.setRetryPolicy(new DefaultRetryPolicy(3000,
				1, 1f));

		AppController.getInstance().addToRequestQueue(jsonObjectRequestPost);
	}
	
	public String formatDate (String milliseconds) {
        Calendar calendar = Calendar.getInstance();
        // Expects a whole-number millisecond string; a value with a decimal point would throw
        // NumberFormatException here, unlike the comparators, which parse through Double.
        calendar.setTimeInMillis(Long.parseLong(milliseconds));
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return formatter.format(calendar.getTime());
    }
	
	private void populateList() {
		emptyView.setVisibility(View.INVISIBLE);
		groups = new ArrayList<>();
		for (int i = 0; i < eventTypes.size(); i++) { 	//caters for all event types
			ArrayList<LinkCard> datum = new ArrayList<LinkCard>();
			for (int j = 0; j < events.size(); j++) { 	//caters for all events
				// An event joins a type's group when its getCount() equals that type's
				// getTopicId().
				if (eventTypes.get(i).getTopicId() == events.get(j).getCount()) { 
					datum.add(events.get(j));
				}
			}
			
			// Only the type named exactly "Event" is sorted oldest first; every other type is
			// sorted newest first. If either card has a null summary, the comparator returns 0 and
			// their order is left as is.
			final Comparator<LinkCard> comparator = eventTypes.get(i).getTopicName().equals("Event")?
					new Comparator<LinkCard>() {		//Ascending order sorted by date

						@Override
						public int compare(LinkCard lhs, LinkCard rhs) {
							String lhsTime = lhs.getSummary();
							String rhsTime = rhs.getSummary();
							if (lhsTime != null && rhsTime != null) {
								return new Date((long) Double.parseDouble(lhsTime)).compareTo(new Date((long) Double.parseDouble(rhsTime)));
							}
							return 0;
						}
					} 
					:
					new Comparator<LinkCard>() {  	//Descending order sorted by date

						@Override
						public int compare(LinkCard lhs, LinkCard rhs) {
							String lhsTime = lhs.getSummary();
							String rhsTime = rhs.getSummary();
							if (lhsTime != null && rhsTime != null) {
								Date parsed = new Date((long) Double.parseDouble(lhsTime));
								return new Date((long) Double.parseDouble(rhsTime)).compareTo(parsed);
							}
							return 0;
						}
					};
			Collections.sort(datum, comparator);
			ArrayList<LinkCard> modified = new ArrayList<>();
			// Each card is copied so the display copy can carry a dd/MM/yyyy date in its summary
			// while the original keeps its millis. A null or empty summary stays null.
			for (int k = 0; k < datum.size(); k++) {
				String date = datum.get(k).getSummary() != null && 
						!datum.get(k).getSummary().equals("")?
						formatDate(datum.get(k).getSummary()) : null;
				LinkCard forView = new LinkCard();
				forView.setItemId(datum.get(k).getItemId());
				forView.setCount(datum.get(k).getCount());
				forView.setLabel(datum.get(k).getLabel());
				forView.setImageUrl(datum.get(k).getImageUrl());
				forView.setSummary(date);
				forView.setUrl(datum.get(k).getUrl());
				modified.add(forView);
			}
			// Types with no matching events are left out, so the adapter never receives an empty
			// group.
			if (modified.size() > 0) {
				LinkCardSection group = new LinkCardSection();
				group.setTitle(eventTypes.get(i).getTopicName());
				group.setCards(modified);
				groups.add(group);
			}
		}
		EventAdapter adapter = new EventAdapter(getActivity(), groups);		//Group and child
		expandableList.setAdapter(adapter);
	}
	
	private void loadEventsFromDatabase() {
		eventTypes = database.getEventParents();
		// keep only events from today onwards, and those stored without a date (shown undated)
		PushNotificationsFragment.Predicate<LinkCard> condition =
				event -> event.getSummary() == null || Long.parseLong(event.getSummary()) >= PushNotificationsFragment.startOfToday();
				
		Collection<LinkCard> result = PushNotificationsFragment.filter(database.getEvents(), condition);
		events = new ArrayList<LinkCard>(result);
		
		// Both lists must be non-empty for anything to show. Types without events, or events
		// without types, both fall through to the empty message.
		if (eventTypes.size() > 0 && events.size() > 0) {
			populateList();
		} else {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("No Events News found");
		}
	}
	
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	//UI method
	private void showProgress() {
		// A new dialog replaces the field each time, so dismissProgress can only close the most
		// recently shown one.
		progressDialog = AppSettings.createProgressDialog(context);
		progressDialog.show();	
	}
	
	public String toMillis(String dateStr) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		Date date;
		// Stays null when the text does not parse, and the caller stores that null as the event's
		// summary.
		String millis = null;
		try {
			date = formatter.parse(dateStr);
			millis = "" + date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
}
