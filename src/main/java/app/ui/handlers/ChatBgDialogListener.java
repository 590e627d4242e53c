/*
 * Dialog callback that hands control to ChatBgSetActivity's dialog action without reading the
 * result, and ignores the two-argument form of the callback.
 */
package app.ui.handlers;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.others.ChatBgSetActivity;

public class ChatBgDialogListener implements ContactCallbacks.TaskCallback {
    private final ChatBgSetActivity activity;

    public ChatBgDialogListener(ChatBgSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult results) {
        ChatBgSetActivity.handleDialogAction(this.activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult results, boolean flag) {}
}
