package app.core.main.ui.login;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** With two editions installed, the user is asked to delete one and the app exits. */
public class OneAppDeleteListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public OneAppDeleteListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WelcomeActivity.callExitApp(activity);
    }
}
