/*
 * On a single-argument task result, replays a search editor action on the region screen's text
 * view, so a finished task follows the same path as the keyboard's search key.
 */
package app.telvivex.callback;

import android.widget.TextView;

import app.main.core.task.ContactCallbacks;

import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;

public class EditorActionListener implements ContactCallbacks.TaskCallback {
    public final PrivateSelectRegionActivity activity;
    public final TextView textView;

    public EditorActionListener(PrivateSelectRegionActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult callResult) {
        // 3 is EditorInfo.IME_ACTION_SEARCH; the call result itself is not inspected.
        activity.onEditorAction(textView, 3, null);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult callResult, boolean flag) {

    }
}
