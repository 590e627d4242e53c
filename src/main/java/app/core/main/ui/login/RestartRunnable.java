package app.core.main.ui.login;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** Ends the process once the welcome screen has been started again, so the app starts afresh. */
public class RestartRunnable implements Runnable {
    public final WelcomeActivity activity;

    public RestartRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.killAppProcess();
    }
}
