/*
 * Thread that connects the activity's call session off the calling thread once started. Any
 * exception is only printed, so a failed connect leaves no other trace here.
 */
package call.ui;

import ws.cysano.im.ui.call.RemoteAnswerCallActivity;

public class RemoteAnswerConnectThread extends Thread {
    public final RemoteAnswerCallActivity activity;

    public RemoteAnswerConnectThread(RemoteAnswerCallActivity remoteAnswerCallActivity) {
        this.activity = remoteAnswerCallActivity;
    }

    @Override
    public void run() {
        try {
            RemoteAnswerCallActivity.getCallSession(this.activity).connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
