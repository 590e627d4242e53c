package app.core.main.ui.login;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** After the display warning, sign-in goes on. */
public class LoginDisplayWarningListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public LoginDisplayWarningListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goToFirstLogin();
    }
}
