/*
 * Backs an expandable list in which each ChannelGroup is a heading and each of its ChannelSetting
 * entries is a child row. Child rows render the setting value as HTML with tappable links. Group
 * rows show the group name on a card tinted with the app theme colour, with an arrow that reflects
 * whether the group is expanded.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.pushmessage.model.ChannelGroup;
import app.pushmessage.model.ChannelSetting;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

public class PrayerLinksAdapter extends BaseExpandableListAdapter {

	private Context context;

	private ArrayList<ChannelGroup> groups;

	public PrayerLinksAdapter(Context context, ArrayList<ChannelGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	/**
	 * This method and getChildrenCount read the same settings list, so the list view only asks for
	 * child positions below that list's size.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<ChannelSetting> groupChild = groups.get(groupPosition)
				.getSettings();
		return groupChild.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChannelSetting child = (ChannelSetting) getChild(groupPosition,
				childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.prayer_links_child_item, null);
		}
		TextView t = null;

		// Html.fromHtml turns the value's markup into styled text, and LinkMovementMethod makes
		// its links respond to taps; without it the links show but do not open.
		t = (TextView) convertView.findViewById(R.id.prayer_link_content);
		t.setText(Html.fromHtml(child.getSettingValue()));
		t.setMovementMethod(LinkMovementMethod.getInstance());

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {

		ArrayList<ChannelSetting> groupChild = groups.get(groupPosition)
				.getSettings();
		return groupChild.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * Ids are plain positions, and hasStableIds reports true, so the list treats a position as an
	 * item's identity.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ChannelGroup group = (ChannelGroup) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.prayer_links_group_item, null);
		}
		TextView t = null;
		CardView cv = (CardView)convertView.findViewById(R.id.pl_card_view);
		RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.pl_relative_layout);
		// Color.parseColor accepts forms such as "#RRGGBB". A null or empty theme colour falls
		// back to #303F9F, and any other unreadable string throws IllegalArgumentException.
		if(AppSettings.themeColor != null && !AppSettings.themeColor.equals("")){
			cv.setCardBackgroundColor(Color.parseColor(AppSettings.themeColor));
			rl.setBackgroundColor(Color.parseColor(AppSettings.themeColor));
		}else{
			cv.setCardBackgroundColor(Color.parseColor("#303F9F"));
			rl.setBackgroundColor(Color.parseColor("#303F9F"));
		}
		ImageView downArrow = (ImageView) convertView.findViewById(R.id.arrow_down_icon);
		ImageView upArrow = (ImageView) convertView.findViewById(R.id.arrow_up_icon);

		// INVISIBLE rather than GONE keeps the hidden arrow's space reserved, so swapping arrows
		// does not change the row's layout.
		if (isExpanded) {
			upArrow.setVisibility(View.VISIBLE);
			downArrow.setVisibility(View.INVISIBLE);
		} else {
			upArrow.setVisibility(View.INVISIBLE);
			downArrow.setVisibility(View.VISIBLE);
		}
		
		t = (TextView) convertView.findViewById(R.id.date_text);
	
		t.setText(group.getGroupName());
		
		
		

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
