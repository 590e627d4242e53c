/*
 * Task callback that starts dialing the number given at construction once the single-argument
 * result arrives, whatever that result holds. The two-argument result variant does nothing.
 */
package call.ui;

import ws.cysano.im.ui.call.RemoteAnswerCallActivity;

import app.main.core.task.ContactCallbacks;

public class RemoteAnswerConnectListener implements ContactCallbacks.TaskCallback {
    public final RemoteAnswerCallActivity activity;
    public final String number;

    public RemoteAnswerConnectListener(RemoteAnswerCallActivity remoteAnswerCallActivity, String string) {
        this.activity = remoteAnswerCallActivity;
        this.number = string;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult callResult) {
        RemoteAnswerCallActivity.startDial(this.activity, this.number);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult callResult, boolean lastCall) {
    }
}
