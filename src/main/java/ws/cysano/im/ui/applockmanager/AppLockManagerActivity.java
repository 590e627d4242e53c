package ws.cysano.im.ui.applockmanager;

import android.app.Activity;
import android.content.Context;

import app.telvivex.db.PreferenceHelper;

/**
 * The app lock's manager screen. When the app goes to the background the app lock becomes due.
 */
public class AppLockManagerActivity extends Activity {

    public static void onAppBackground(Context context) {
        PreferenceHelper.putBoolean("appLockDue", true, context);
    }
}
