/*
 * Connects the client service off the main thread. Once connect() returns, it posts message 5 so
 * the handler carries on on its own thread.
 */
package app.login.listeners;

import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordInitThread extends Thread {

    public final SetupPasswordActivity activity;

    public SetupPasswordInitThread(SetupPasswordActivity activity){
        this.activity = activity;
    }
    public void run() {
        SetupPasswordActivity.getClientService(activity).connect();
        activity.handler.sendEmptyMessage(5);
    }
}
