/*
 * On each timer tick, posts message 5 to the activity's handler, so the tick's work runs on the
 * handler's thread instead of the Timer thread.
 */
package app.login.listeners;

import java.util.TimerTask;

import ws.cysano.im.ui.login_registe.ActivateActivity;

public class ActivateActivityTimerTask extends TimerTask {

    public final ActivateActivity activity;

    public ActivateActivityTimerTask(ActivateActivity activity){
        this.activity = activity;
    }
    public void run() {
        activity.handler.sendEmptyMessage(5);
    }
}
