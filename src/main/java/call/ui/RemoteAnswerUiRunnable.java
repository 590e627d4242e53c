package call.ui;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Voip.VoipSession;
import ws.cysano.im.ui.call.RemoteAnswerCallActivity;

/** On the main thread: shows the call's state; a call that ended closes the screen. */
public class RemoteAnswerUiRunnable implements Runnable {
    public final RemoteAnswerUiTask task;

    public RemoteAnswerUiRunnable(RemoteAnswerUiTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        RemoteAnswerCallActivity activity = task.activity;
        VoipSession session = RemoteAnswerCallActivity.getCallSession(activity);
        if (session.state == VoipSession.ENDED) {
            activity.finish();
        } else if (activity.secure) {
            long seconds = (System.currentTimeMillis() - session.connectedTime) / 1000;
            activity.stateView.setText(activity.getString(R.string.call_state_secure,
                    String.format("%02d:%02d", seconds / 60, seconds % 60)));
        }
    }
}
