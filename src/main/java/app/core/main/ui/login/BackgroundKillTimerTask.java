package app.core.main.ui.login;

import java.util.TimerTask;

import app.model.AppSession;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

/**
 * Checks every tick whether registration was left in the background. Once the sign-up has stored
 * the account (the main screen opens), registration is over and the welcome screen closes.
 */
public class BackgroundKillTimerTask extends TimerTask {
    public final WelcomeActivity activity;

    public BackgroundKillTimerTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isRegistering && !AppSession.getInstance().registerMode) {
            cancel();
            activity.runOnUiThread(activity::finish);
        } else {
            activity.killIfInRegisterBackground();
        }
    }
}
