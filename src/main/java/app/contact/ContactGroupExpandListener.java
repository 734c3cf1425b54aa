/*
 * Collapses the previously open group of the fragment's expandable list whenever another one
 * expands.
 */
package app.contact;

import android.widget.ExpandableListView;

/**
 * Keeps at most one group of ContactUsFragment's expandable list open: opening a group collapses
 * the previous one.
 */
class ContactGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    /**
     * -1 until the first group is expanded.
     */
    int previousGroup = -1;
    /**
     * Its expandableList is the view whose groups are collapsed.
     */
    final ContactUsFragment fragment;

    /**
     * ContactGroupExpandListener - Parametric Constructor
     * @param parent - fragment that owns the expandable list
     */
    ContactGroupExpandListener(ContactUsFragment parent) {
        this.fragment = parent;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Example: expanding group 0 and then group 2 collapses 0 and records 2. Expanding 2 again
        // changes nothing.
        if(groupPosition != previousGroup) {
            this.fragment.expandableList.collapseGroup(previousGroup);
            previousGroup =  groupPosition;
        }
    }
}
