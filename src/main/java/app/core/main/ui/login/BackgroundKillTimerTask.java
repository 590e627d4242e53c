package app.core.main.ui.login;

import java.util.TimerTask;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** Checks every tick whether registration was left in the background. */
public class BackgroundKillTimerTask extends TimerTask {
    public final WelcomeActivity activity;

    public BackgroundKillTimerTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.killIfInRegisterBackground();
    }
}
