/*
 * Backs an ExpandableListView with sections of link cards and picks each child row's layout from
 * its section title. "Catechism" sections show only a description. "Event" sections show place,
 * date and description. Any other title shows a description, plus a date block only when a summary
 * exists. Card fields take these roles: the label is the row title, getUrl the description,
 * getImageUrl the place and getSummary the date. Group rows show the section title on a card
 * tinted from AppSettings.cardColor, with an arrow for the expanded state.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.pushmessage.model.LinkCard;
import app.pushmessage.model.LinkCardSection;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

public class EventAdapter  extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference. Both group and child lookups index straight into it.
     */
    private ArrayList<LinkCardSection> events;

    public EventAdapter(Context context, ArrayList<LinkCardSection> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return events.get(groupPosition).getCards().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinkCard card = (LinkCard) getChild(groupPosition, childPosition);
        // A recycled child keeps the visibilities set for its previous row, so each branch below
        // shows its own layouts and hides the others.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.events_child_item, null);
        }

        // All four blocks are looked up on every call because each branch below sets their
        // visibility.
        LinearLayout placeLayout = (LinearLayout) convertView.findViewById(R.id.event_place);
        LinearLayout dateLayout = (LinearLayout) convertView.findViewById(R.id.event_date_layout);
        LinearLayout descLayout = (LinearLayout) convertView.findViewById(R.id.desc_layout);
        LinearLayout descCatLayout = (LinearLayout) convertView.findViewById(R.id.desc_cat_layout);

        // The title is set before branching, so it shows in every layout.
        TextView title = (TextView) convertView.findViewById(R.id.event_child_title_text);
        title.setText(Html.fromHtml(card.getLabel()));

        // The match on the section title is exact and case-sensitive. "catechism" or "Events"
        // falls through to the last branch.
        if(events.get(groupPosition).getTitle().equals("Catechism")){

            descLayout.setVisibility(View.GONE);
            descCatLayout.setVisibility(View.VISIBLE);
            placeLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);

            // Catechism rows use their own description view inside descCatLayout. The regular
            // description view stays hidden with descLayout.
            TextView content = (TextView) convertView.findViewById(R.id.event_description_cat_text);
            content.setText(Html.fromHtml(card.getUrl()));
        }else if (events.get(groupPosition).getTitle().equals("Event")) {

            placeLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            descCatLayout.setVisibility(View.GONE);

            TextView place = (TextView) convertView.findViewById(R.id.event_place_text);
            // The place text comes from the card's image URL field.
            place.setText(Html.fromHtml(card.getImageUrl()));

            TextView content = (TextView) convertView.findViewById(R.id.event_description_text);
            content.setText(Html.fromHtml(card.getUrl()));

            TextView date = (TextView) convertView.findViewById(R.id.event_date_text);
            // An empty or null summary leaves the date empty, as in a new row.
            if (card.getSummary() != null && !card.getSummary().equals("")) {
                date.setText(Html.fromHtml(card.getSummary()));
            } else {
                date.setText("");
            }

        } else {

            // dateLayout is not set here because its visibility depends on the summary check
            // below.
            descLayout.setVisibility(View.VISIBLE);
            descCatLayout.setVisibility(View.GONE);
            placeLayout.setVisibility(View.GONE);

            TextView content = (TextView) convertView.findViewById(R.id.event_description_text);
            content.setText(Html.fromHtml(card.getUrl()));

            TextView date = (TextView) convertView.findViewById(R.id.event_date_text);
            // An empty or null summary sets "----" and hides dateLayout, as in a new row;
            // dateLayout is made visible only when a summary exists.
            if (card.getSummary() == null || card.getSummary().equals("")) {
                date.setText(Html.fromHtml("----"));
                dateLayout.setVisibility(View.GONE);
            } else {
                dateLayout.setVisibility(View.VISIBLE);
                date.setText(Html.fromHtml(card.getSummary()));
            }

        }


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the cards of the same section that getChild indexes, so child positions run from
        // 0 to this size minus one.
        return this.events.get(groupPosition).getCards().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return events.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.events.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LinkCardSection headerTitle = (LinkCardSection) getGroup(groupPosition);
        // Group rows reuse convertView. The colour, arrows and title below are set on every call.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.events_group_item, null);
        }
        // An empty or null AppSettings.cardColor uses the fixed colour. An unreadable non-empty
        // value makes Color.parseColor throw IllegalArgumentException.
        CardView cardView = (CardView) convertView.findViewById(R.id.events_card_view);

        //set card background color
        if(AppSettings.cardColor!=null && !AppSettings.cardColor.equals(""))
            cardView.setCardBackgroundColor(Color.parseColor(AppSettings.cardColor));
        else
            cardView.setCardBackgroundColor(Color.parseColor("#303F9F"));


        ImageView groupArrowDown = (ImageView) convertView.findViewById(R.id.arrow_down_icon);
        ImageView groupArrowUp = (ImageView) convertView.findViewById(R.id.arrow_up_icon);
        // One arrow is visible at a time: up when expanded, down when collapsed.
        if (isExpanded) {
            groupArrowUp.setVisibility(View.VISIBLE);
            groupArrowDown.setVisibility(View.INVISIBLE);
        } else {
            groupArrowUp.setVisibility(View.INVISIBLE);
            groupArrowDown.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) convertView.findViewById(R.id.event_title_text);
        title.setText(Html.fromHtml( headerTitle.getTitle()));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves as not selectable.
        return false;
    }
}
