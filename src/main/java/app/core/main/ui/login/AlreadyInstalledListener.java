package app.core.main.ui.login;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** With the new edition already installed, this one exits. */
public class AlreadyInstalledListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public AlreadyInstalledListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WelcomeActivity.callExitApp(activity);
    }
}
