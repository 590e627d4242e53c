package app.util;

import android.Manifest;

import app.login.listeners.LauncherLoadListener;
import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.login_registe.LauncherActivity;

/** Starts the launch: the app keeps its data on storage, so it asks for storage access first. */
public class LaunchHelper {

    public static void launch(LauncherActivity activity) {
        // Granted or refused, the listener moves on; when already held, the launch moves on now.
        if (ContactCallbacks.get().request("LauncherActivity", "storage", false,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new LauncherLoadListener(activity), activity)) {
            LauncherActivity.goToNext(activity);
        }
    }
}
