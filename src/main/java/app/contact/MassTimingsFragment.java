/*
 * Shows a parish's mass timings as a three-level expandable list: languages, then the days under
 * each language, then the timings under each day. When the view is created, a stored update flag
 * decides between downloading from the API and reading the local tables. A successful download
 * parses the response into three lists, rebuilds the tree and replaces the cached tables. Offline
 * or a failed request falls back to the cache, and an empty cache or a false Status shows a text
 * instead. buildGroups joins the three lists into TopicGroup and TopicEntry objects, and buildTree
 * turns those into TreeNode rows for TreeListAdapter.
 */
package app.contact;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import app.adapters.TreeListAdapter;
import app.pushmessage.model.MessageStat;
import app.pushmessage.model.PromoBanner;
import app.pushmessage.model.ErrorInfo;
import app.pushmessage.model.PageLink;
import app.pushmessage.model.TopicGroup;
import app.pushmessage.model.TopicEntry;
import app.database.ChurchDatabaseHelper;
import app.view.tree.TreeNode;
import app.view.tree.ViewNode;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own row click listener; buildTree registers it on the list after setting the
 * adapter.
 */
public class MassTimingsFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Each showProgressDialog call creates a new dialog here, so only the most recent one can be
	 * dismissed later.
	 */
	Dialog progressDialog;
	/**
	 * Taken in onCreate, which runs before onCreateView, so the database helper and the inflaters
	 * built later get the host context.
	 */
	Context context;
	/**
	 * Day rows. After a download, the TodayMassDetails entries come first and the MassDay entries
	 * follow, and buildGroups keeps that order under each language.
	 */
	ArrayList<PageLink> massDays;
	/**
	 * Timing rows. After a download, today's timings precede the MassTiming entries, and each
	 * day's timings keep this order as children.
	 */
	ArrayList<PromoBanner> massTimings;
	/**
	 * After a download this begins with ErrorInfo(0, "Today's Masses"), so that pseudo-language
	 * becomes the first group.
	 */
	ArrayList<ErrorInfo> languages;
	ViewFlipper slideFlipper;
	TextView emptyText;
	ArrayList<MessageStat> slides;
	/**
	 * Holds the cached language, day and timing tables that loadFromCache reads and that each
	 * successful download rewrites.
	 */
	ChurchDatabaseHelper localStore;
	ListView listView;
	/**
	 * Flat list of every tree row in display order: a group, then each of its days, each day
	 * followed by its timings.
	 */
	List<TreeNode> treeItems;
	/**
	 * Row count of the adapter, captured in onItemClick before the refresh and used only to bound
	 * its loops.
	 */
	int lastCount = 0;

	/**
	 * Intermediate result of buildGroups, read only by buildTree.
	 */
	List<TopicGroup> groups;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_mass_timings, container, false);
		emptyText = (TextView) view.findViewById(R.id.no_masstimings_found);

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.mass_timing_bg_layout);
		// Color.parseColor throws IllegalArgumentException unless backgroundColor is a #RRGGBB or
		// #AARRGGBB string or a colour name it knows.
		layout.setBackgroundColor(Color.parseColor(AppSettings.backgroundColor));

		slides = new ArrayList<>();
		treeItems = new ArrayList<>();

		localStore = new ChurchDatabaseHelper(context);
		listView = (ListView) view.findViewById(R.id.listView1);

		slideFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
		showSlides();
		try {
			// Flag value 1 asks for a fresh download; any other value reads the cached tables. A
			// successful download calls updateFlag(0, "1") with the same key.
			if (localStore.getUpdateFlag("1") == 1)
				requestMassTimings();
			else
				loadFromCache();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sync, menu);
	}


	/*Requesting for Mass Timing */
	private void requestMassTimings() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// When offline the update flag stays 1, so the next time the view opens it tries the
		// download again.
		if (AppSettings.isNetworkAvailable(context)) {
			jsonObject.put("ParishID", AppSettings.parishId);
			jsonObject.put("RequestKey", "MassTiming");
			jsonObject.put("RequestData", new JSONObject());
			postMassRequest(jsonObject);
		} else {
			loadFromCache();
		}

	}

	/*Showing Mass Timing requested result*/
	private void postMassRequest(JSONObject jsonObject) {
		// The lists are replaced before the request is queued, so the response callback fills
		// fresh ones. A new treeItems list also means buildTree starts from zero rows.
		showProgressDialog();
		languages = new ArrayList<ErrorInfo>();
		massDays = new ArrayList<PageLink>();
		massTimings = new ArrayList<PromoBanner>();
		treeItems = new ArrayList<>();

		String apiUrl = ApiEndpoints.getApiUrl();
		final Request<JSONObject> postRequest = new JsonObjectRequest(
				Request.Method.POST, apiUrl,
				jsonObject,
				response -> {
					// optBoolean gives false when Status is absent or not a boolean, which takes
					// the error branch below.
					boolean Status = response.optBoolean("Status");
					String resultMsg = response.optString("ResultMessage");
					if (Status) {
						JSONObject data = response.optJSONObject("ResultData");
						languages.add(new ErrorInfo(0, "Today's Masses"));
						JSONArray MassLanguage = data.optJSONArray("MassLanguage");
						for (int i = 0; i < MassLanguage.length(); i++) {
							try {
								JSONObject object = MassLanguage.getJSONObject(i);
								languages.add(new ErrorInfo(object.optInt("languageId"), object.optString("languageName")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						JSONArray MassDay = data.optJSONArray("MassDay");
						JSONObject TodayMassDetails = data.optJSONObject("TodayMassDetails");
						JSONArray todayMassLanguages = TodayMassDetails.optJSONArray("TodayMassLanguages");
						// Today rows put TodayMassId and languageId in the first two constructor
						// positions, while MassDay rows put languageId then MassId. buildGroups
						// compares by these positions, so this order decides which group a day
						// lands in.
						for (int i = 0; i < todayMassLanguages.length(); i++) {
							JSONObject object = todayMassLanguages.optJSONObject(i);
							massDays.add(new PageLink(object.optInt("TodayMassId"),
									object.optInt("languageId"), "", object.optString("languageName")));
						}

						for (int i = 0; i < MassDay.length(); i++) {
							try {
								JSONObject object = MassDay.getJSONObject(i);
								massDays.add(new PageLink(object.optInt("languageId"), object.optInt("MassId"), object.optString("languageName"),
										object.optString("MassDay")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						JSONArray MassTiming = data.optJSONArray("MassTiming");
						JSONArray todayMassTimings = TodayMassDetails.optJSONArray("TodayMassTimings");
						// Today timings likewise put TodayMassId first and LanguageId second, the
						// reverse of the MassTiming rows below.
						for (int i = 0; i < todayMassTimings.length(); i++) {
							JSONObject object = todayMassTimings.optJSONObject(i);
							massTimings.add(new PromoBanner(object.optInt("TodayMassId"),
									object.optInt("LanguageId"), object.optString("TimeFrom"),
									object.optString("Place"), object.optString("Notes")));
						}
						for (int i = 0; i < MassTiming.length(); i++) {
							try {
								JSONObject object = MassTiming.getJSONObject(i);
								massTimings.add(new PromoBanner(object.optInt("languageId"), object.optInt("MassId"), object.optString("TimeFrom"),
										object.optString("Place"), object.optString("Notes")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The tables are rewritten only after buildGroups has read the lists. A
						// failure while saving therefore leaves the tree shown, and the flag stays
						// 1.
						dismissProgressDialog();
						buildGroups();

						// The old rows are cleared before saving, so the tables mirror this
						// response instead of piling up rows from earlier downloads.
						localStore.clearMassLanguages();
						localStore.clearMassTimingParents();
						localStore.clearMassTimings();

						localStore.saveMassLanguages(languages);
						localStore.saveMassTimingParents(massDays);
						localStore.saveMassTimings(massTimings);
						localStore.updateFlag(0, "1");

					} else {
						dismissProgressDialog();
						buildGroups();

						// This must come after buildGroups, which sets emptyText to INVISIBLE
						// first. Here the lists are empty, so no groups are built.
						emptyText.setVisibility(View.VISIBLE);
						emptyText.setText(resultMsg);
					}

				}, volleyError -> {
					// A failed request shows what the cache holds, as offline.
					dismissProgressDialog();
					loadFromCache();
				});
		// Volley starts with a 3000 ms timeout and allows one retry. The 1.0 multiplier doubles
		// the timeout for the retry (3000 + 3000 × 1.0 = 6000 ms) before the error listener runs.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 1000,
				1, 1.0f));
		// Adding request to the request queue
		AppController.getInstance().addToRequestQueue(postRequest);
	}

	/*Loading Mass Timing result*/
	private void loadFromCache() {
		// The tree is built only if all three tables hold rows. For example, cached languages and
		// days with zero timings give the "No Mass Timings Found" text.
		languages = localStore.getMassLanguages();
		massDays = localStore.getMassTimingParents();
		massTimings = localStore.getMassTimings();
		if (languages.size() > 0 && massDays.size() > 0 && massTimings.size() > 0) {
			buildGroups();
		} else {
			emptyText.setText("No Mass Timings Found");
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	/*Show mass timings slide*/
	private void showSlides() {
		// Rebuilds the flipper from slides. For each MessageStat, getCount supplies the drawable
		// resource id for the image and getLabel supplies the caption, one image_slide view per
		// item.
		slideFlipper.removeAllViews();

		for (int i = 0; i < slides.size(); i++) {
			MessageStat pages = slides.get(i);
			RelativeLayout layout = new RelativeLayout(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(
					R.layout.image_slide, layout, false);
			ImageView imageview = (ImageView) view.findViewById(R.id.img_view);
			TextView dynamicHeading = (TextView) view.findViewById(R.id.title);
			imageview.setBackgroundResource(pages.getCount());
			dynamicHeading.setText(pages.getLabel());
			slideFlipper.addView(view);
		}
		// Starts automatic flipping with the flipper's configured interval.
		slideFlipper.startFlipping();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		languages = new ArrayList<ErrorInfo>();
		massDays = new ArrayList<PageLink>();
		massTimings = new ArrayList<PromoBanner>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The main activity's controls are hidden again on every resume, not just once, so
		// returning to this screen keeps them hidden.
		AppMainActivity.setControlsVisible(false);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing dialog from outliving the fragment if it is
		// destroyed while a request is in flight.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private void showProgressDialog() {
		progressDialog = AppSettings.createProgressDialog(context);
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// invoked, so the refresh item from R.menu.sync would not appear.
		setHasOptionsMenu(true);
		AppMainActivity.setControlsVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				// Do action for refresh button
				JSONObject jsonObject = new JSONObject();
				// Same request as requestMassTimings. Offline, it repeats loadFromCache's logic
				// and returns true; the online path falls through to super.onOptionsItemSelected.
				if (AppSettings.isNetworkAvailable(context)) {
					try {
						jsonObject.put("ParishID", AppSettings.parishId);
						jsonObject.put("RequestKey", "MassTiming");
						jsonObject.put("RequestData", new JSONObject());
						postMassRequest(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					languages = localStore.getMassLanguages();
					massDays = localStore.getMassTimingParents();
					massTimings = localStore.getMassTimings();
					if (languages.size() > 0 && massDays.size() > 0 && massTimings.size() > 0) {
						buildGroups();
					} else {
						emptyText.setText("No Mass Timings Found");
						emptyText.setVisibility(View.VISIBLE);
					}
					return true;
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	//This method for building Tree
	public void buildGroups() {
		// Hidden first, so a successful rebuild removes any earlier "No Mass Timings Found" or
		// server message.
		emptyText.setVisibility(View.INVISIBLE);
		groups = new ArrayList<>();
		// Each language becomes a group, even one that matches no day. The join is a triple loop
		// over languages, days and timings.
		for (int i = 0; i < languages.size(); i++) {
			TopicGroup group = new TopicGroup();
			group.setTopicName(languages.get(i).getMessage());
			List<TopicEntry> topicList = new ArrayList<TopicEntry>();
			// Days that don't match the language create a throwaway TopicEntry that is never
			// added.
			for (int j = 0; j < massDays.size(); j++) {
				List<String> tagEntryList = new ArrayList<>();
				TopicEntry topicEntry = new TopicEntry();
				// A day belongs to a language when the language code equals the day's
				// getSequence(). A timing belongs to a day when getSortIndex() matches getSequence()
				// and getViewCount() matches getPageCount().
				if (languages.get(i).getCode() == massDays.get(j).getSequence()) {
					topicEntry.setName(massDays.get(j).getUrl());
					// For example, language code 3 collects days whose getSequence() is 3. A day
					// with getSequence() 3 and getPageCount() 12 then gets every timing with
					// getSortIndex() 3 and getViewCount() 12, in list order.
					for (int k = 0; k < massTimings.size(); k++) {
						if (massDays.get(j).getSequence() == massTimings.get(k).getSortIndex() &&
								massDays.get(j).getPageCount() == massTimings.get(k).getViewCount()) {
							if (massDays.get(j).getSequence() == massTimings.get(k).getSortIndex()) {
								// Empty or "null" parts are stored as "$"
								String packedTiming = (massTimings.get(k).getTitle().equalsIgnoreCase("") ||
										massTimings.get(k).getTitle().equalsIgnoreCase("null") ? "$" : massTimings.get(k).getTitle()) + "\u001F"
										+ (massTimings.get(k).getImageUrl().equalsIgnoreCase("") ||
										massTimings.get(k).getImageUrl().equalsIgnoreCase("null") ? "$" : massTimings.get(k).getImageUrl()) + "\u001F"
										+ (massTimings.get(k).getLinkUrl().equalsIgnoreCase("") ||
										massTimings.get(k).getLinkUrl().equalsIgnoreCase("null") ? "$" : massTimings.get(k).getLinkUrl());

								// Each timing is packed as title, imageUrl and linkUrl joined by the
								// control character U+001F, which the texts do not hold (a "-" in a
								// place or note is kept), and split on it in buildTree. The "$"
								// placeholder keeps every part non-empty, so split always yields
								// three parts; for example "7:00 AM", "" and "null" give "7:00 AM",
								// "$" and "$".
								tagEntryList.add(packedTiming);
							}
						}

					}
					// The tags are set even when empty, so a day with no matching timings still
					// shows as a row with no children.
					topicEntry.setTags(tagEntryList);
					topicList.add(topicEntry);
				}
			}
			group.setTopics(topicList);
			groups.add(group);
		}
		buildTree();


	}

	public void buildTree() {

		LayoutInflater inflater = LayoutInflater.from(context);

		// treeItems is cleared rather than replaced. A rebuild from refresh or cache therefore
		// doesn't append a second copy of the rows.
		treeItems.clear();

		for (int i = 0; i < groups.size(); ++i) {
			// Group item.
			TreeNode node = new TreeNode(new TextHolder(groups.get(i)
					.getTopicName()), null, new GroupItemViewFactory(this,
					inflater, i));
			treeItems.add(node);

			// Create child nodes for menu
			List<TopicEntry> items = groups.get(i).getTopics();
			for (int j = 0; j < items.size(); ++j) {
				// Create child nodes for item
				TreeNode dayNode = new TreeNode(new TextHolder(items.get(j)
						.getName()), node,
						treeNode -> {
                            View v = inflater.inflate(R.layout.list_item,
                                    null);

                            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.listItemContainer);
                            // The row colour is applied only when listItemColor is set and
                            // non-empty. Otherwise the layout's own background stays.
                            if (AppSettings.listItemColor != null && !AppSettings.listItemColor.equals(""))
                                layout.setBackgroundColor(Color.parseColor(AppSettings.listItemColor));

                            TextView text_view = ((TextView) v
                                    .findViewById(R.id.textView));
                            // Day names go through Html.fromHtml, so markup in them is rendered
                            // rather than shown as text.
                            text_view.setText(Html
                                    .fromHtml(((TextHolder) treeNode
                                            .getValue()).getText()));

                            return v;
                        });
				treeItems.add(dayNode);
				List stringTags = items.get(j).getTags();
				for (int k = 0; k < stringTags.size(); k++) {
					// Create child nodes for tag
					TreeNode subItemNode = new TreeNode(new TextHolder((String) stringTags.get(k)), dayNode, treeNode -> {
                        View v = inflater.inflate(R.layout.list_card_view, null);
                        TextView timeText = (TextView) v.findViewById(R.id.card_text_view);
                        TextView placeText = (TextView) v.findViewById(R.id.card_text_view2);
                        TextView notesText = (TextView) v.findViewById(R.id.card_text_view3);

                        // Reverses the packing done in buildGroups. "$" parts become empty text,
                        // so "7:00 AM", "$", "$" fill only the time field.
                        String[] parts = (((TextHolder) treeNode.getValue()).getText()).split("\u001F");
                        timeText.setText(parts[0].equalsIgnoreCase("$") ? "" : Html.fromHtml(parts[0]));
                        placeText.setText(parts[1].equalsIgnoreCase("$") ? "" : Html.fromHtml(parts[1]));
                        notesText.setText(parts[2].equalsIgnoreCase("$") ? "" : Html.fromHtml(parts[2]));
                        return v;
                    });
					treeItems.add(subItemNode);
				}
			}
			// The adapter is set again after each group on the growing list, and the assignment
			// after the last group is the one the list keeps. With zero groups no adapter is set
			// here.
			TreeListAdapter adapter = new TreeListAdapter(treeItems);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		{
			((TreeListAdapter) listView.getAdapter()).toggleItem(position);
		}
		// This node is read after toggleItem, so its checked state already reflects the tap.
		ViewNode lastNode = ((TreeListAdapter) listView.getAdapter())
				.getItem(position);
		// The count is read before the refresh below, so it covers the rows visible now.
		lastCount = listView.getAdapter().getCount();

		ViewNode parentNode = lastNode.getParent();
		// A root row was tapped. Every other checked row in the visible list is toggled off,
		// whatever its level. For example, tapping the group at row 4 while row 0 is open closes
		// row 0.
		if (parentNode == null) {

			for (int i = 0; i < lastCount; ++i) {
				if (i != position) {
					ViewNode currentNode = ((TreeListAdapter) listView
							.getAdapter()).getItem(i);

					if (currentNode.isChecked())
						currentNode.toggle();
				}
			}
		} else
		// Child node selected: collapse its expanded siblings.
		{
			// Siblings are rows whose getParent() is the same object as the tapped row's parent.
			// Open rows under other days or groups are left as they are.
			for (int j = 0; j < lastCount; ++j) {
				ViewNode currentNode = ((TreeListAdapter) listView.getAdapter())
						.getItem(j);
				if ((j != position)
						&& (lastNode.getParent() == currentNode.getParent())) {

					if (currentNode.isChecked())
						currentNode.toggle();
				}
			}
		}
		// Recomputed after the collapses above, so the list shows them too.
		((TreeListAdapter) listView.getAdapter()).newRefresher().refresh();
	}

	class TextHolder {
		/**
		 * Wraps the text stored as a TreeNode value. The row renderers cast getValue() back to
		 * TextHolder to read it.
		 */
		public String text;

		TextHolder(String str) {
			text = str;
		}

		public String getText() {
			return text;
		}

	}


}
