/*
 * Backs an ExpandableListView with groups of links. Each group row shows the group name on a card
 * tinted from AppSettings.cardColor, with an arrow for its expanded state. Each child row shows
 * one link's URL rendered from HTML. All lookups index into the list given to the constructor.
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

import app.pushmessage.model.LinkGroup;
import app.pushmessage.model.LinkItem;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

public class ContactAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<LinkGroup> contacts;

    public ContactAdapter(Context context, ArrayList<LinkGroup> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the link at childPosition in the group at groupPosition. getChildrenCount counts
        // the same list.
        return contacts.get(groupPosition).getLinks().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinkItem item = (LinkItem) getChild(groupPosition, childPosition);
        // convertView is not reused here. Each call inflates a new row, so nothing from an earlier
        // row carries over, at the cost of one inflation per child shown.
        LayoutInflater infalInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infalInflater.inflate(R.layout.other_office_contact_child_item, null);
        TextView contactText = view.findViewById(R.id.other_office_contact);
        // The URL goes through Html.fromHtml, so markup in it is rendered, not shown as text.
        contactText.setText(Html.fromHtml(item.getUrl()));
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.contacts.get(groupPosition).getLinks().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return contacts.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.contacts.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LinkGroup group = (LinkGroup) getGroup(groupPosition);
        // Unlike child rows, group rows reuse convertView. The card colour, arrows and name are
        // all reset below on each call.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.contactus_group_item, null);
        }
        // An empty or null AppSettings.cardColor falls back to the fixed colour. A non-empty value
        // that Color.parseColor cannot read throws IllegalArgumentException.
        CardView cardView = convertView.findViewById(R.id.contact_card_view);
        //set card background color
        if(AppSettings.cardColor!=null && !AppSettings.cardColor.equals(""))
            cardView.setCardBackgroundColor(Color.parseColor(AppSettings.cardColor));
        else
            cardView.setCardBackgroundColor(Color.parseColor("#303F9F"));

        ImageView groupArrowDown = convertView.findViewById(R.id.arrow_down_icon);
        ImageView groupArrowUp = convertView.findViewById(R.id.arrow_up_icon);
        // The up arrow marks an expanded group and the down arrow a collapsed one. INVISIBLE keeps
        // the hidden arrow's space.
        if (isExpanded) {
            groupArrowUp.setVisibility(View.VISIBLE);
            groupArrowDown.setVisibility(View.INVISIBLE);
        } else {
            groupArrowUp.setVisibility(View.INVISIBLE);
            groupArrowDown.setVisibility(View.VISIBLE);
        }
        TextView groupNameText = convertView.findViewById(R.id.contact_place_text);
        groupNameText.setText(Html.fromHtml( group.getGroupName()));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable, unlike the announcement list, where they
        // are.
        return false;
    }
}
