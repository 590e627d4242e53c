package ws.cysano.im.ui.login_registe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.login.listeners.LauncherFinishRunnable;
import app.login.listeners.LauncherLoadListener;
import app.login.listeners.LauncherTaskRunnable;
import app.main.core.task.ContactCallbacks;
import app.telvivex.db.PrefKeys;
import app.util.LaunchHelper;
import app.util.Logger;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** The app's entry: shows the start screen, then routes to the welcome screen. */
public class LauncherActivity extends BaseActivity {
    public final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        handler.post(new LauncherTaskRunnable(this));
    }

    /** Goes on with the launch, asking for storage access first when told to. */
    public static void continueLaunch(LauncherActivity activity, boolean askStorage) {
        // Granted or refused, the listener moves on; when already held, the launch moves on now.
        if (!askStorage || ContactCallbacks.get().request("LauncherActivity", "storage", false,
                LaunchHelper.STORAGE, new LauncherLoadListener(activity), activity)) {
            goToNext(activity);
        }
    }

    /** The splash screen, then the welcome screen that decides between registration and sign-in. */
    public static void goToNext(LauncherActivity activity) {
        Logger.log("LauncherActivity", "goToNext");
        activity.startActivity(new Intent(activity, AdActivity.class));
        activity.handler.post(new LauncherFinishRunnable(activity));
    }

    /** Signs the stored account out (no current user), then goes on. */
    public static void logout(LauncherActivity activity) {
        PrefKeys.writeInt("currentUserId", 0, activity);
        goToNext(activity);
    }
}
