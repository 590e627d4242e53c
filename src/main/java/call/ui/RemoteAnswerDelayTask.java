/*
 * Timer task that shows the soft keyboard for the activity's number field. It then has the
 * activity's handler receive message 18 after a 100 ms delay.
 */
package call.ui;

import java.util.TimerTask;

import app.util.ActivityTracker;

import ws.cysano.im.ui.call.RemoteAnswerCallActivity;

public class RemoteAnswerDelayTask extends TimerTask {
    public final RemoteAnswerCallActivity activity;

    public RemoteAnswerDelayTask(RemoteAnswerCallActivity remoteAnswerCallActivity) {
        this.activity = remoteAnswerCallActivity;
    }

    @Override
    public void run() {
        ActivityTracker.showKeyboard(RemoteAnswerCallActivity.getNumberEdit(this.activity), this.activity);
        RemoteAnswerCallActivity.getHandler(this.activity).sendEmptyMessageDelayed(18, 100L);
    }
}
