/*
 * Backs an ExpandableListView with a list of message categories. Each category is a group row that
 * shows its name on a tinted card, with an up or down arrow for its expanded state. Each message
 * in the category is a child row that shows its title, date and body rendered from HTML. Every
 * lookup indexes into the list given to the constructor, and both group and child rows reuse
 * convertView.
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.pushmessage.model.MessageCategory;
import app.pushmessage.model.PushMessage;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

public class AnnouncementAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference. Positions from the list view index straight into it, so an out-of-range
     * position throws IndexOutOfBoundsException.
     */
    private ArrayList<MessageCategory> announcements;

    public AnnouncementAdapter(Context context, ArrayList<MessageCategory> messages) {
        this.context = context;
        announcements = messages;
    }

    /**
     * Two-level lookup: the category at groupPosition, then the message at childPosition in that
     * category's list. getChildrenCount reads the size of the same list, so the two stay in step.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return announcements.get(groupPosition).getMessages().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled convertView keeps its old text, but all three text views are set below on
        // every call, so no part of an earlier message remains.
        PushMessage announcement = (PushMessage) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.announcement_child_item, null);
        }

        TextView date = (TextView) convertView.findViewById(R.id.announcement_date);
        date.setText(Html.fromHtml(announcement.getTitle()));

        TextView purpose = (TextView) convertView.findViewById(R.id.announcement_purpose);
        purpose.setText(Html.fromHtml(announcement.getDate()));

        TextView message = (TextView) convertView.findViewById(R.id.announcement_content);
        message.setText(Html.fromHtml("\n" + announcement.getBody()));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return announcements.get(groupPosition).getMessages().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return announcements.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.announcements.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MessageCategory headerTitle = (MessageCategory) getGroup(groupPosition);
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.announcement_group_item, null);
        }
        // A non-empty AppSettings.cardColor replaces the fixed default. A value Color.parseColor
        // cannot read, such as "blue-ish", throws IllegalArgumentException.
        CardView cardView = (CardView) convertView.findViewById(R.id.announcements_card_view);

        //set card background color
        if(AppSettings.cardColor!=null && !AppSettings.cardColor.equals(""))
            cardView.setCardBackgroundColor(Color.parseColor(AppSettings.cardColor));
        else
            cardView.setCardBackgroundColor(Color.parseColor("#303F9F"));

        ImageView groupArrowDown = (ImageView) convertView.findViewById(R.id.arrow_down);
        ImageView groupArrowUp = (ImageView) convertView.findViewById(R.id.arrow_up);
        // Only one arrow shows at a time. INVISIBLE rather than GONE keeps the hidden arrow's
        // space in the layout.
        if (isExpanded) {
            groupArrowUp.setVisibility(View.VISIBLE);
            groupArrowDown.setVisibility(View.INVISIBLE);
        } else {
            groupArrowUp.setVisibility(View.INVISIBLE);
            groupArrowDown.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) convertView.findViewById(R.id.announcement_regular);
        // The category name goes through Html.fromHtml, so any markup in it is rendered rather
        // than shown as text.
        title.setText(Html.fromHtml(headerTitle.getCategory()));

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
