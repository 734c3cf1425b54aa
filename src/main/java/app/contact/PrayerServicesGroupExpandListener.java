/*
 * Lets only one group of the PrayerServicesFragment's expandable list stay open.
 */
package app.contact;

import android.widget.ExpandableListView;

// Keeps only one group of the list expanded at a time
class PrayerServicesGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	int lastExpandedGroup;
	/**
	 * Its expListView is the list whose previous group is collapsed.
	 */
	final PrayerServicesFragment owner;

	PrayerServicesGroupExpandListener(PrayerServicesFragment fragment) {
		this.owner = fragment;
		this.lastExpandedGroup = -1;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// lastExpandedGroup starts at -1, so the first expand is always recorded; expanding the
		// open group again collapses nothing.
		if (groupPosition != this.lastExpandedGroup) {
			this.owner.expListView.collapseGroup(this.lastExpandedGroup);
			this.lastExpandedGroup = groupPosition;
		}
	}
}
