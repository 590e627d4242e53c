/*
 * Timer task that, on each run, passes the activity's current call time back to its
 * updateCallTime. This runs on the timer's thread, not the UI thread.
 */
package app.telvivex.handlers;

import java.util.TimerTask;

import ws.cysano.im.ui.telvivex.PrivateReceiveCallActivity;

public class ReceiveCallRefreshTask extends TimerTask {

    public final PrivateReceiveCallActivity activity;

    public ReceiveCallRefreshTask(PrivateReceiveCallActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        PrivateReceiveCallActivity.updateCallTime(activity, PrivateReceiveCallActivity.getCallTime(activity));
    }

}
