package app.core.main.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** The recovery email is confirmed: the password reset is over and the start goes on. */
public class ConfirmEmailReceiver extends BroadcastReceiver {
    public final WelcomeActivity activity;

    public ConfirmEmailReceiver(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceHelper.putBoolean(PrefKeys.resettingSuperPasswordKey, false, activity);
        activity.startNextActivity();
    }
}
