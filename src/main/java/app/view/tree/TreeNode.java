/*
 * A tree node holding a value, a parent link (null at the root, by this class's own logic) and a
 * checked flag that starts false. Its view is not stored: each getView call asks the provider to
 * build one for this node.
 */
package app.view.tree;

import android.view.View;

public class TreeNode implements ViewNode {
	
	private boolean checked = false;
	private Object value;
	private TreeNode parent;
	private ViewProvider provider;
	
	public TreeNode(Object value, TreeNode parent, ViewProvider provider) {
		this.value = value;
		this.parent = parent;
		this.provider = provider;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public View getView() {
		return provider.createView(this);
	}

	public Object getValue() {
		return value;
	}
	
	@Override
	public ViewNode getParent() {
		return parent;
	}

	@Override
	public void toggle() {
		checked = !checked;
	}
	
}
