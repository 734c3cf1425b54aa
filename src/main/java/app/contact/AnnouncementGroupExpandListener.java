/*
 * Keeps at most one announcement group open: expanding a different group collapses the one
 * expanded before it, through the owning fragment's list.
 */
package app.contact;

import android.widget.ExpandableListView;

class AnnouncementGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    /**
     * Holds -1 until the first group has been expanded.
     */
    int previousGroup = -1;
    final AnnouncementFragment parentFragment;

    /**
     * AnnouncementGroupExpandListener - Parametric Constructor
     * @param parent - fragment that owns the expandable list
     */
    AnnouncementGroupExpandListener(AnnouncementFragment parent) {
        this.parentFragment = parent;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if(groupPosition != previousGroup) {
            this.parentFragment.expandableList.collapseGroup(previousGroup);
            previousGroup =  groupPosition;
        }
    }
}
