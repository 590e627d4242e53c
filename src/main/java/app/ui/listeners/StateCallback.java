/*
 * Callback interface with primary, secondary and cancel actions.
 */
package app.ui.listeners;

public interface StateCallback {
    void onPrimary();
    void onSecondary();
    void onCancel();
}
