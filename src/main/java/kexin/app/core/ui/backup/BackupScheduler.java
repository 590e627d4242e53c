package kexin.app.core.ui.backup;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;

/**
 * Schedules the next local backup a day from now.
 */
public class BackupScheduler {
    public static final long INTERVAL = 24L * 60 * 60 * 1000;

    public static void schedule(Context context) {
        PreferenceHelper.putLong("nextBackupTime", System.currentTimeMillis() + INTERVAL, context);
    }
}
