/*
 * Creates the row view for each tree node, applying the shared list item colour and rendering the
 * node's TextHolder text as HTML.
 */
package app.contact;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.view.tree.TreeNode;
import app.view.tree.ViewProvider;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

/**
 * Builds one tree row per node for MassTimingsFragment.
 */
class GroupItemViewFactory implements ViewProvider {

    final LayoutInflater inflater;
    /**
     * The position selects between two branches that apply listItemColor the same way.
     */
    final int position;
    final MassTimingsFragment owner;

    GroupItemViewFactory(MassTimingsFragment owner, LayoutInflater inflater, int position) {
        this.owner = owner;
        this.inflater = inflater;
        this.position = position;
    }

    @Override
    public View createView(TreeNode node) {
        // Inflating without a parent means layout_ attributes on the list_item root are not
        // applied.
        View nodeView = inflater.inflate(R.layout.list_item, null);
        // listItemColor is applied the same way at every position; when it is unset, the layout's
        // own background stays.
        if (position == 0) {
            if (AppSettings.listItemColor != null && !AppSettings.listItemColor.equals(""))
                nodeView.setBackgroundColor(Color.parseColor(AppSettings.listItemColor));
        }
        else {
            if (AppSettings.listItemColor != null && !AppSettings.listItemColor.equals(""))
                nodeView.setBackgroundColor(Color.parseColor(AppSettings.listItemColor));
        }

        // The row layout must contain a TextView with the id textView, or setText below fails on
        // null.
        TextView textView = nodeView.findViewById(R.id.textView);
        // Each node's value must be a TextHolder, and its text is rendered as HTML.
        MassTimingsFragment.TextHolder holder = (MassTimingsFragment.TextHolder) node.getValue();
        textView.setText(Html.fromHtml(holder.getText()));
        return nodeView;
    }
}
