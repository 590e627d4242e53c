package app.shared.core.ui.others;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.others.FeedbackActivity;

/** Storage access granted: the feedback is sent. */
public class FeedbackPermissionCallback implements ContactCallbacks.TaskCallback {
    private final FeedbackActivity activity;

    public FeedbackPermissionCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        FeedbackActivity.startSend(activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
