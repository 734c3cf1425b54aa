/*
 * Backs an expandable list of NotificationSection groups whose PushRecord items are the child
 * rows. Each group row shows an HTML heading and subheading, a themed card, and a circular image
 * that Glide loads from the section's footer value. Each child row shows the record's kind, owner,
 * status and payload as HTML. Child and group views are reused whenever the list passes one in.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.pushmessage.model.NotificationSection;
import app.pushmessage.model.PushRecord;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SpecialMassAdapter extends BaseExpandableListAdapter {

	Context context;

	
	private ArrayList<NotificationSection> groups;

	public SpecialMassAdapter(Context context, ArrayList<NotificationSection> sections) {
		this.context = context;
		this.groups = sections;
	}

	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<PushRecord> groupChild = groups.get(groupPosition).getItems();
		return groupChild.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PushRecord child = (PushRecord) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.child_item, null);
		}

		// convertView may be recycled, so every text field is set on each call and nothing from an
		// earlier child remains.
		TextView t = (TextView) convertView.findViewById(R.id.place);
		
		t.setText(Html.fromHtml(child.getKind()));


		t = (TextView) convertView.findViewById(R.id.time_line);
		
		t.setText(Html.fromHtml(child.getOwner()));

		t = (TextView) convertView.findViewById(R.id.language_text_special_mass);
		t.setText(Html.fromHtml(child.getStatus()));
		
		t = (TextView) convertView.findViewById(R.id.language_text_notes);
		
		// getPayload must not be null. An empty payload shows " --- " as plain text, and anything
		// else is rendered as HTML.
		if(child.getPayload().equals("")){
			t.setText(" --- ");
		}else{
			t.setText(Html.fromHtml(child.getPayload()));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		ArrayList<PushRecord> groupChild = groups.get(groupPosition).getItems();

		return groupChild.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and hasStableIds reports true, so an id follows the position, not the
		// content.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		NotificationSection group = (NotificationSection) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.group_item, null);
		}

		ImageView downArrow = (ImageView) convertView.findViewById(R.id.arrow_down_icon);
		ImageView upArrow = (ImageView) convertView.findViewById(R.id.arrow_up_icon);

		// The up arrow shows when the group is expanded and the down arrow when it is collapsed.
		// INVISIBLE keeps both arrows' space reserved.
		if (isExpanded) {
			upArrow.setVisibility(View.VISIBLE);
			downArrow.setVisibility(View.INVISIBLE);
		} else {
			upArrow.setVisibility(View.INVISIBLE);
			downArrow.setVisibility(View.VISIBLE);
		}
		TextView t = null;

		CardView cv = (CardView)convertView.findViewById(R.id.special_mass_card_view);
		RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.bg_layout_special);
		// A null or empty theme colour falls back to #303F9F for both the card and the background
		// layout. An unreadable string makes Color.parseColor throw.
		if(AppSettings.themeColor != null && !AppSettings.themeColor.equals("")){
			cv.setCardBackgroundColor(Color.parseColor(AppSettings.themeColor));
			rl.setBackgroundColor(Color.parseColor(AppSettings.themeColor));
		}else{
			cv.setCardBackgroundColor(Color.parseColor("#303F9F"));
			rl.setBackgroundColor(Color.parseColor("#303F9F"));
		}

		CircleImageView parent_image = (CircleImageView) convertView.findViewById(R.id.parent_image_view_special_mass);
		// loads image
		RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
		// The footer value is the image source. centerCrop fills the image view, and ic_no_parish
		// shows while the image loads and when loading fails. The target receives this adapter and
		// the same CircleImageView twice.
		request.load(group.getFooter());
		request.centerCrop().placeholder(R.drawable.ic_no_parish).error(R.drawable.ic_no_parish).into(new CircleImageTarget(this, parent_image, parent_image));

		t = (TextView) convertView.findViewById(R.id.date_text);
		// Heading and subheading are both rendered as HTML, into the date text and the event name
		// text.
		t.setText(Html.fromHtml(group.getHeading()));


		t = (TextView) convertView.findViewById(R.id.event_name_text);
		t.setText(Html.fromHtml(group.getSubheading()));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
