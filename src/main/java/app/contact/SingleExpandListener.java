package app.contact;

import android.widget.ExpandableListView;

/**
 * Keeps at most one group expanded: opening a group collapses the one opened before it.
 */
class SingleExpandListener implements ExpandableListView.OnGroupExpandListener {

    //Last expanded groups position
    int lastExpandedGroupPosition;
    final EventsFragment expandListvGroup;

    // Single Expand group listener constructor
    SingleExpandListener(EventsFragment group) {

        // Init owning fragment and last expanded group position
        expandListvGroup = group;
        // -1 marks that no group has been expanded yet.
        lastExpandedGroupPosition = -1;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

        // Collapse the previously expanded group
        if (groupPosition != lastExpandedGroupPosition)
            expandListvGroup.expandableList.collapseGroup(lastExpandedGroupPosition);

        // Update last expanded group position
        lastExpandedGroupPosition = groupPosition;
    }
}
