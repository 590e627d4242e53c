package app.core.main.ui.login;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** After the display warning, registration goes on. */
public class RegisterDisplayWarningListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public RegisterDisplayWarningListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.continueRegistration();
    }
}
