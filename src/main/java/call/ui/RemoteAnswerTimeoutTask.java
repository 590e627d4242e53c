/*
 * Timer task that starts the secure call once three things hold: the app session is connected, the
 * other party's AES-128 key is set and the call session id is positive. It then marks the call
 * session's key as ready and cancels the key check timer.
 */
package call.ui;

import java.util.TimerTask;

import app.model.AppSession;

import ws.cysano.im.ui.call.CallMsgManage;
import ws.cysano.im.ui.call.RemoteAnswerCallActivity;

public class RemoteAnswerTimeoutTask extends TimerTask {
    public final RemoteAnswerCallActivity activity;

    public RemoteAnswerTimeoutTask(RemoteAnswerCallActivity remoteAnswerCallActivity) {
        this.activity = remoteAnswerCallActivity;
    }

    @Override
    public void run() {
        if (AppSession.getInstance().connected && CallMsgManage.otherAES128Key != null && CallMsgManage.call_sessionID > 0L) {
            this.activity.startSecureCall();
            RemoteAnswerCallActivity.getCallSession(this.activity).keyReady = true;
            RemoteAnswerCallActivity.getKeyCheckTimer(this.activity).cancel();
        }
    }
}
