/*
 * Records the last group expanded in the EventsFragment's expandable list and collapses it when a
 * different group expands, so at most one group stays open.
 */
package app.contact;

import android.widget.ExpandableListView;

/**
 * Keeps at most one group expanded: opening a group collapses the one opened before it.
 */
class EventsGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    //Last expanded groups position
    int lastExpandedGroupPosition;
    /**
     * Its expandableList is the view whose groups are collapsed.
     */
    final EventsFragment eventsFragment;

    // Single Expand group listener constructor
    EventsGroupExpandListener(EventsFragment fragment) {

        // Init owning fragment and last expanded group position
        eventsFragment = fragment;
        // -1 marks that no group has been expanded yet.
        lastExpandedGroupPosition = -1;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

        // Collapse the previously expanded group
        if (groupPosition != lastExpandedGroupPosition)
            eventsFragment.expandableList.collapseGroup(lastExpandedGroupPosition);

        // Update last expanded group position
        lastExpandedGroupPosition = groupPosition;
    }
}
