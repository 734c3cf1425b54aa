/*
 * Held by a PushNotificationsFragment and called on every group expansion; it reads the fragment's
 * listView each time, so that field must be set before any group opens.
 */
package app.contact;

import android.widget.ExpandableListView;

/**
 * Keeps at most one group expanded: opening a group collapses the group that was expanded before
 * it.
 */
class PushNotificationsGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    int expandedGroup;

    final PushNotificationsFragment host;

    PushNotificationsGroupExpandListener(PushNotificationsFragment fragment) {
        host = fragment;
        // -1 matches no group position, so the first expansion of any group passes -1 to
        // collapseGroup.
        expandedGroup = -1;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (groupPosition != expandedGroup)
            host.listView.collapseGroup(expandedGroup);
        expandedGroup = groupPosition;
    }
}
