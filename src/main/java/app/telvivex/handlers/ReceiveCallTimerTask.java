/*
 * Timer task that, on each run, posts a StrongPasswordRunnable built with this task onto the
 * activity's UI thread.
 */
package app.telvivex.handlers;

import java.util.TimerTask;

import ws.cysano.im.ui.telvivex.PrivateReceiveCallActivity;

public class ReceiveCallTimerTask extends TimerTask {

    public final PrivateReceiveCallActivity activity;

    public ReceiveCallTimerTask(PrivateReceiveCallActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new StrongPasswordRunnable(this));
    }

}
