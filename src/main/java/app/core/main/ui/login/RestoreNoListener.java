package app.core.main.ui.login;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** The user refuses the backup found: the start goes on without it. */
public class RestoreNoListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public RestoreNoListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.needRestore = false;
        activity.startNextActivity();
    }
}
