/*
 * Background thread that loads all of the sign-in activity's app data, marks it initialised, and
 * then sends message 5 to the activity's handler.
 */
package app.login.listeners;

import ws.cysano.im.ui.login_registe.SignInActivity;

import app.util.Logger;

public class SignInInitThread extends Thread {

    public final SignInActivity activity;

    public SignInInitThread(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.log("SignInActivity", "enter init all kexinData thread");
        SignInActivity.getAppData(activity).initAllData();
        Logger.log("SignInActivity", "init all kexinData over");
        // The flag is set before the message is sent, so the handler always sees the data as
        // initialised when it receives message 5.
        SignInActivity.getAppData(activity).dataInitialized = true;
        // sendEmptyMessage returns false when the message could not be queued, usually because the
        // handler's looper is exiting. That result is only logged.
        boolean sendResult = SignInActivity.getHandler(activity).sendEmptyMessage(5);
        Logger.log("run", " send msg result:" + sendResult);
    }
}
