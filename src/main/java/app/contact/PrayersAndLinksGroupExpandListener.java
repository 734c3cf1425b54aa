/*
 * Listener owned by a PrayersAndLinksFragment that keeps a single group open: each expansion
 * collapses the group recorded last, through the fragment's expListView, then records the new
 * position.
 */
package app.contact;

import android.widget.ExpandableListView;

class PrayersAndLinksGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final PrayersAndLinksFragment owner;
    /**
     * Starts at -1, which matches no group, so the first expansion passes -1 to collapseGroup.
     */
    int lastExpandedGroup = -1;

    PrayersAndLinksGroupExpandListener(PrayersAndLinksFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keep only one group expanded at a time
        if (groupPosition != lastExpandedGroup) {
            // Reads expListView at call time, so the fragment must have set it before any group
            // opens.
            owner.expListView.collapseGroup(lastExpandedGroup);
            lastExpandedGroup = groupPosition;
        }
    }

}
