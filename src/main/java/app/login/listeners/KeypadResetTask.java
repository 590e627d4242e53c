package app.login.listeners;

import java.util.TimerTask;

import ws.cysano.im.ui.login_registe.SignInActivity;

/** Shortly after the keypad's "down" key, the keypad is hidden. */
public class KeypadResetTask extends TimerTask {
    public final PasswordKeypadClickListener owner;

    public KeypadResetTask(PasswordKeypadClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SignInActivity.setKeypadVisible(owner.activity, false);
    }
}
