/*
 * Builds the view for a tree node; TreeNode.getView calls it on each request.
 */
package app.view.tree;

import android.view.View;

public interface ViewProvider {

	View createView(TreeNode node);
}
