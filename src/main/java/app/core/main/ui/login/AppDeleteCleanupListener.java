package app.core.main.ui.login;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** After the clean-up notice the app exits. */
public class AppDeleteCleanupListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public AppDeleteCleanupListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WelcomeActivity.callExitApp(activity);
    }
}
