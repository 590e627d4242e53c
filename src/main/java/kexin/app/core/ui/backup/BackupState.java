package kexin.app.core.ui.backup;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;

/**
 * Whether a backup has been scheduled.
 */
public class BackupState {

    public static boolean isScheduled(Context context) {
        return PreferenceHelper.getBoolean("backupScheduled", context);
    }

    public static void setScheduled(Context context, boolean scheduled) {
        PreferenceHelper.putBoolean("backupScheduled", scheduled, context);
    }
}
