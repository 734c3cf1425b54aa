/*
 * Child-click callback for an expandable list; it keeps the owning SpecialMassFragment and returns
 * false, which reports every child click as not handled.
 */
package app.contact;

import android.view.View;
import android.widget.ExpandableListView;

// Lets child clicks through without consuming them
class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final SpecialMassFragment fragment;

    ChildClickListener(SpecialMassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableView, View view, int groupPos, int childPos, long id) {

        return false;
    }
}
