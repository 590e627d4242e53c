/*
 * Each click runs WelcomeActivity.callExitApp for the activity and does nothing else.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.WelcomeActivity;

public class WelcomeContinueClickListener implements View.OnClickListener {

    public final WelcomeActivity activity;

    public WelcomeContinueClickListener(WelcomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WelcomeActivity.callExitApp(activity);
    }
}
