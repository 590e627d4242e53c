package app.main.core.model.backup.process;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;
import app.util.Logger;

/** Whether a cloud backup or restore is running. */
public class BackupProcessState {
    public static final String IN_PROGRESS = "backupRestoreInProgress";

    public static boolean isInProgress(Context context) {
        return PreferenceHelper.getBoolean(IN_PROGRESS, context);
    }

    /** Writes the state to the log, beside an exported database. */
    public static void exportState(Context context) {
        Logger.info("BackupProcessState", "backup or restore in progress: " + isInProgress(context));
    }
}
