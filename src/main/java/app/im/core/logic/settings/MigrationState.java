package app.im.core.logic.settings;

import android.content.Context;

import app.main.core.util.AppEnvironment;

/**
 * What a sign-in on the lock screen does: take a photo of a wrong try (canTakePhoto) or of every
 * sign-in (requirePhoto), keep the typed password (saveCookie), and whether a sign-in is ready.
 */
public class MigrationState {
    public boolean canTakePhoto = true;
    public boolean requirePhoto = false;
    public boolean saveCookie = false;
    public boolean isLoginReady = false;

    /** The app's data is being moved to the new edition: its notifications show no title. */
    public static boolean isMigrating(Context context) {
        return AppEnvironment.isDataMigrated(context);
    }
}
