/*
 * Adapts a list of message groups to an ExpandableListView, which asks for counts, ids and row
 * views by position. getGroupView and getChildView look up their item through getGroup and
 * getChild, reuse the recycled convertView when one is given, and inflate a new row only when it
 * is null. Because rows are reused, each call sets every visible property again: the arrows, the
 * card colour and the texts.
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

import app.pushmessage.model.PushMessageChild;
import app.pushmessage.model.PushMessageGroup;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

/**
 * Expandable list of the push messages, with one group per PushMessageGroup showing its title and
 * date and one child per PushMessageChild showing the message. It uses the announcement rows and
 * keeps a reference to the given list rather than a copy.
 */
public class PushMessageExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Every count and lookup reads this list and its children lists directly, so positions index
     * straight into them.
     */
    private ArrayList<PushMessageGroup> groups;

    public PushMessageExpandableAdapter(Context context, ArrayList<PushMessageGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's position within its group, e.g. the third child of any group has
        // id 2.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PushMessageChild child = (PushMessageChild) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating without a parent means layout_ attributes on the row's root are not
            // applied.
            convertView = infalInflater.inflate(R.layout.announcement_child_item, null);
        }

        // The title and date are on the group row, so only the message text is shown here.
        convertView.findViewById(R.id.announcement_date).setVisibility(View.GONE);
        convertView.findViewById(R.id.announcement_purpose).setVisibility(View.GONE);

        TextView message = convertView.findViewById(R.id.announcement_content);
        // The description is parsed as HTML, so tags such as <b> become styled text instead of
        // showing literally.
        message.setText(Html.fromHtml(child.getDescription()));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PushMessageGroup group = (PushMessageGroup) getGroup(groupPosition);
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.announcement_group_item, null);
        }
        // Same card colour and fallback as the announcements.
        CardView cardView = convertView.findViewById(R.id.announcements_card_view);
        // An empty or null cardColor uses the fixed fallback. A non-empty value must be a colour
        // parseColor accepts, or it throws IllegalArgumentException.
        if (AppSettings.cardColor != null && !AppSettings.cardColor.equals(""))
            cardView.setCardBackgroundColor(Color.parseColor(AppSettings.cardColor));
        else
            cardView.setCardBackgroundColor(Color.parseColor("#303F9F"));

        ImageView groupArrowDown = convertView.findViewById(R.id.arrow_down);
        ImageView groupArrowUp = convertView.findViewById(R.id.arrow_up);
        // INVISIBLE keeps each arrow's space in the layout, so swapping them does not shift the
        // title.
        if (isExpanded) {
            groupArrowUp.setVisibility(View.VISIBLE);
            groupArrowDown.setVisibility(View.INVISIBLE);
        } else {
            groupArrowUp.setVisibility(View.INVISIBLE);
            groupArrowDown.setVisibility(View.VISIBLE);
        }
        TextView title = convertView.findViewById(R.id.announcement_regular);
        // The title goes on the first line and the date on the second through <br>. A null title
        // or date is concatenated as the text "null".
        title.setText(Html.fromHtml(group.getTitle() + "<br>" + group.getDate()));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so child click listeners on the list receive taps.
        return true;
    }
}
