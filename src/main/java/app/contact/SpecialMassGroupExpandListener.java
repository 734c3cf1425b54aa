/*
 * Listener that a SpecialMassFragment attaches to its expandableList: every expansion collapses
 * the previously opened group through that list, then records the new position in previousGroup.
 */
package app.contact;

import android.widget.ExpandableListView;

// OnGroupExpandListener for only one expandable item to be opened at once in a Expandable list
class SpecialMassGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    int previousGroup;
    final SpecialMassFragment fragment;

    SpecialMassGroupExpandListener(SpecialMassFragment fragment) {
        this.fragment = fragment;
        // -1 is no group position, so the first expansion sends -1 to collapseGroup.
        this.previousGroup = -1;
    }

    @Override
    public void onGroupExpand(int groupPos) {
        if (groupPos != this.previousGroup) {
            this.fragment.expandableList.collapseGroup(this.previousGroup);
        }
        this.previousGroup = groupPos;
    }
}
