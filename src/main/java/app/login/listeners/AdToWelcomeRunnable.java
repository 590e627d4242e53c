/*
 * Opens WelcomeActivity carrying the caller from AdActivity, then closes AdActivity.
 */
package app.login.listeners;

import android.content.Intent;

import app.telvivex.db.PrefKeys;
import app.util.Logger;
import ws.cysano.im.ui.login_registe.AdActivity;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

public class AdToWelcomeRunnable implements Runnable {

    public final AdActivity activity;

    public AdToWelcomeRunnable(AdActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        Intent intent = new Intent(activity, WelcomeActivity.class);
        // The same caller value goes under two keys, "fromAnotherApp" and PREF_CALLER, so the
        // welcome screen reads the same value from either one.
        intent.putExtra("fromAnotherApp", AdActivity.getCaller(activity));
        intent.putExtra(PrefKeys.PREF_CALLER, AdActivity.getCaller(activity));
        Logger.log("DataMigrate", activity.getPackageName() + " want to start WelcomeActivity with params from:AdActivity,caller:"
                + AdActivity.getCaller(activity));
        activity.startActivity(intent);
        // Calling finish() after startActivity removes AdActivity from the back stack, so back
        // does not return to the ad.
        activity.finish();
    }
}
