/*
 * Thread that connects the receive-call activity's call manager away from the calling thread. Any
 * exception from connect is printed, and the thread then ends.
 */
package app.telvivex.handlers;

import ws.cysano.im.ui.telvivex.PrivateReceiveCallActivity;

public class ReceiveCallThread extends Thread {

    public final PrivateReceiveCallActivity activity;

    public ReceiveCallThread(PrivateReceiveCallActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        try {
            PrivateReceiveCallActivity.getCallManager(activity).connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
