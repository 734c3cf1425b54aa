/*
 * Backs an expandable list of ContactGroup headings whose ContactProfile children are shown as
 * schedule rows. A group named "Vehicle Blessings", matched ignoring case, shows its children as
 * rows of a day/morning/evening table. Every other group shows them as detail cards built from
 * HTML. Group rows use the same themed card and expand/collapse arrows as the other expandable
 * adapters in this package.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.pushmessage.model.ContactGroup;
import app.pushmessage.model.ContactProfile;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

public class PrayerServicesAdapter extends BaseExpandableListAdapter {

	private Context context;

	private ArrayList<ContactGroup> groups;



	public PrayerServicesAdapter(Context context, ArrayList<ContactGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<ContactProfile> groupChild = groups.get(groupPosition)
				.getContacts();
		return groupChild.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ContactProfile child = (ContactProfile) getChild(groupPosition,
				childPosition);
		// convertView is ignored and a new view is inflated on every call. The two branches use
		// different layouts, and a recycled row could come from the other branch.
		if(((ContactGroup)getGroup(groupPosition)).getGroupName().equalsIgnoreCase("Vehicle Blessings")){

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.blessing_layout, null);

			TableRow headerRow = (TableRow) convertView.findViewById(R.id.header_row);
			// The table header shows above the group's first vehicle row.
			if(childPosition == 0){
				headerRow.setVisibility(View.VISIBLE);
			}

			TableRow contentRow = (TableRow) convertView.findViewById(R.id.content_row);
			TextView dayText = (TextView) convertView.findViewById(R.id.day);
			TextView morningText = (TextView) convertView.findViewById(R.id.mor);
			TextView eveningText = (TextView) convertView.findViewById(R.id.eve);
			// Row colours alternate by position: child 0 is white, child 1 grey, child 2 white
			// again.
			if(childPosition % 2 == 0){
				contentRow.setBackgroundColor(Color.parseColor("#ffffff"));
			}else{
				contentRow.setBackgroundColor(Color.parseColor("#c3c3c6"));
			}
			// The profile's email, zip code and country fields fill the day, morning and evening
			// columns of this table.
			dayText.setText(child.getEmail());
			morningText.setText(child.getZipCode());
			eveningText.setText(child.getCountry());

		}else{

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.prayer_services_child_item, null);





			TextView t = null;
			t = (TextView) convertView.findViewById(R.id.day_date_prayer_services);

			t.setText(Html.fromHtml(child.getEmail()));


			t = (TextView) convertView.findViewById(R.id.time_from_to);
			String date = child.getPhone();

			// With phone "A" and notes "B" the line reads "A - B". With null or empty notes it is
			// just "A".
			if(child.getNotes() != null && !child.getNotes().equals("")){
				t.setText(Html.fromHtml(date + " - " + child.getNotes()));
			}else{
				t.setText(Html.fromHtml(date ));
			}



			t = (TextView) convertView.findViewById(R.id.language_text_prayer_services);

			// Html.fromHtml collapses runs of whitespace, so the two spaces on each side of the
			// dash render as one.
			t.setText(Html.fromHtml(child.getLastName() + "  -  " + child.getStreet()));
		


			t = (TextView) convertView.findViewById(R.id.ps_name_text_prayer_services);
			t.setText(Html.fromHtml(child.getCity()));


			t = (TextView) convertView.findViewById(R.id.ps_desc_text_prayer_services);
			
			// getState must not be null. An empty state shows "---". Otherwise the leading "\n" is
			// HTML whitespace, so it does not produce a line break.
			t.setText(Html.fromHtml(child.getState().equals("") ? "---" : "\n" + child.getState()));
		}



		return convertView;
	}

	public int getChildrenCount(int groupPosition) {

		ArrayList<ContactProfile> groupChild = groups.get(groupPosition)
				.getContacts();
		return groupChild.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ContactGroup group = (ContactGroup) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.prayer_services_group_item, null);
		}
		ImageView downArrow = (ImageView) convertView.findViewById(R.id.arrow_down_icon);
		ImageView upArrow = (ImageView) convertView.findViewById(R.id.arrow_up_icon);

		if (isExpanded) {
			upArrow.setVisibility(View.VISIBLE);
			downArrow.setVisibility(View.INVISIBLE);
		} else {
			upArrow.setVisibility(View.INVISIBLE);
			downArrow.setVisibility(View.VISIBLE);
		}

		TextView t = null;
		CardView cv = (CardView)convertView.findViewById(R.id.ps_card_view);
		RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.ps_relative_layout);
		// The theme-colour rule matches the other group cards: null or empty falls back to
		// #303F9F, and an unreadable string makes Color.parseColor throw.
		if(AppSettings.themeColor != null && !AppSettings.themeColor.equals("")){
			cv.setCardBackgroundColor(Color.parseColor(AppSettings.themeColor));
			rl.setBackgroundColor(Color.parseColor(AppSettings.themeColor));
		}else{
			cv.setCardBackgroundColor(Color.parseColor("#303F9F"));
			rl.setBackgroundColor(Color.parseColor("#303F9F"));
		}

		
		t = (TextView) convertView.findViewById(R.id.adoration_text);

		// Unlike in PrayerLinksAdapter, the group name here is parsed as HTML.
		t.setText(Html.fromHtml(group.getGroupName()));

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
