package app.core.main.ui.login;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** After the import request the app exits, so the data can be imported. */
public class ThanksInstallListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public ThanksInstallListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WelcomeActivity.callExitApp(activity);
    }
}
