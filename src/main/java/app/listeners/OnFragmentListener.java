package app.listeners;

/**
 * Marks the fragments shown in the main screen's container. It declares no methods.
 */
public interface OnFragmentListener {
}
