/*
 * Timer task that moves work to the UI thread on each run, passing a RemoteAnswerUiRunnable built
 * with this task to runOnUiThread.
 */
package call.ui;

import java.util.TimerTask;

import ws.cysano.im.ui.call.RemoteAnswerCallActivity;

public class RemoteAnswerUiTask extends TimerTask {
    public final RemoteAnswerCallActivity activity;

    public RemoteAnswerUiTask(RemoteAnswerCallActivity remoteAnswerCallActivity) {
        this.activity = remoteAnswerCallActivity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new RemoteAnswerUiRunnable(this));
    }
}
