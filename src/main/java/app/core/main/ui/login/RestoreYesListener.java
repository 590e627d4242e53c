package app.core.main.ui.login;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** The user accepts restoring the backup found. */
public class RestoreYesListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public RestoreYesListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.restoreBackup();
    }
}
