/*
 * Timer task that checks RemoteCallHolder for a current remote call. If one exists, it notifies
 * the call controller with state 2, then cancels the activity's answer timer and drops the
 * reference to it, so that timer stops after the first run that finds a call.
 */
package call.ui;

import java.util.TimerTask;

import ws.cysano.im.ui.call.RemoteAnswerCallActivity;

public class RemoteAnswerCancelTask extends TimerTask {
    public final RemoteAnswerCallActivity activity;

    public RemoteAnswerCancelTask(RemoteAnswerCallActivity remoteAnswerCallActivity) {
        this.activity = remoteAnswerCallActivity;
    }

    @Override
    public void run() {
        RemoteAnswerCallActivity.getCallController(this.activity);
        if (RemoteCallHolder.current != null) {
            RemoteAnswerCallActivity.getCallController(this.activity).notifyState(2);
            this.activity.answerTimer.cancel();
            this.activity.answerTimer = null;
        }
    }
}
