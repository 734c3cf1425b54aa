package app.view.tree;

import android.view.View;

/**
 * A tree entry that supplies its own view and a checked state flipped by toggle.
 */
public interface ViewNode {

	/**
	 * Returns the checked/selected status of this view
	 */
    boolean isChecked();
    
    /**
     * Returns the required view
     * 
     * @return	the required view item
     */
    View getView();
    
    /**
     * Returns the parent of this View
     */
    ViewNode getParent();
    
    /**
     * Toggles the checked/selected status of this view
     */
    void toggle();
}
