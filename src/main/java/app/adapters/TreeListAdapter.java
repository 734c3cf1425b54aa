package app.adapters;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.view.tree.TreeNode;
import app.view.tree.ViewNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list over a tree. A node is listed when it has no parent or when every ancestor up to the
 * root is checked.
 */
public class TreeListAdapter extends BaseAdapter {

    private List<TreeNode> allNodes;           // all nodes of the tree
    private List<ViewNode> visibleItems;       // list of visible nodes

    public TreeListAdapter(List<TreeNode> allNodes) {
        this.allNodes = allNodes;
        visibleItems = computeVisibleItems();
    }

    // sets the list of items to be displayed
    private void setVisibleItems(ArrayList<ViewNode> visibleItems) {
        this.visibleItems = visibleItems;
    }

    // generates a list of visible items: nodes whose ancestors are all checked
    public List<ViewNode> computeVisibleItems() {
        List<ViewNode> nodes = new ArrayList<>();

        // This loop compiles only because TreeNode is assignable to ViewNode. The output keeps the
        // order of allNodes.
        for (ViewNode node : allNodes) {
            if (node.getParent() == null) {
                nodes.add(node);
                continue;
            }

            boolean visible = true;
            ViewNode ancestor = node;
            // Walks up to the root, and the first unchecked ancestor hides the node. A cycle in
            // the parent links would make this loop never end.
            while ((ancestor = ancestor.getParent()) != null) {
                if (!ancestor.isChecked()) {
                    visible = false;
                    break;
                }
            }

            if (visible)
                nodes.add(node);
        }

        return nodes;
    }

    // toggle item at position `pos` in the visible list
    public void toggleItem(int pos) {
        // This only flips the node's state. The visible list is not recomputed until a Refresher
        // runs.
        visibleItems.get(pos).toggle();
    }

    // get a refresher object which the caller can use to enqueue changes to the visible tree
    public Refresher newRefresher() {
        return new Refresher();
    }

    /* implement base methods */

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public ViewNode getItem(int pos) {
        return visibleItems.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each node supplies its own view, and convertView is not reused.
        return getItem(position).getView();
    }

    /* end base methods */
    // task to compute tree items and set the list of items in the background
    public class Refresher {

        public void refresh() {
            new ComputeVisibleTask().execute();
        }

        class ComputeVisibleTask extends AsyncTask<Void, Void, ArrayList<ViewNode>> {

            @Override
            protected ArrayList<ViewNode> doInBackground(Void... params) {
                // The cast holds because computeVisibleItems always builds an ArrayList.
                return (ArrayList<ViewNode>) computeVisibleItems();
            }

            @Override
            protected void onPostExecute(ArrayList<ViewNode> result) {
                // onPostExecute runs on the main thread, so the list is swapped and observers are
                // notified where the ListView reads them.
                setVisibleItems(result);
                notifyDataSetChanged();
            }

        }
    }
}
