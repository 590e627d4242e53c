package app.main.core.model.backup.process;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.model.cloud.StorageConfig;
import app.telvivex.db.PreferenceHelper;
import app.util.Logger;
import ws.cysano.cmn.R;

/** A restore from a local backup file in progress, and the room a backup needs on the device. */
public class BackupProcessState {
    public static final String LOCAL_RESTORING = "localRestoring";
    public static final String LOCAL_RESTORE_FINISHED = "localRestoreFinished";

    public static boolean isLocalRestoring(Context context) {
        return PreferenceHelper.getBoolean(LOCAL_RESTORING, context);
    }

    public static boolean isLocalRestoreFinished(Context context) {
        return PreferenceHelper.getBoolean(LOCAL_RESTORE_FINISHED, context);
    }

    /** A restore that has begun and not finished. */
    public static boolean isInProgress(Context context) {
        return isLocalRestoring(context) && !isLocalRestoreFinished(context);
    }

    /** Writes the state to the log, beside an exported database. */
    public static void exportState(Context context) {
        Logger.info("BackupProcessState", "restore in progress: " + isInProgress(context));
    }

    /** Tells that the local restore still runs. */
    public static void showRestoreDialog(Context context) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.backup_local_restore_running);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /** A backup of this many bytes is packed on the device first: it needs that much free room. */
    public static boolean hasFreeSpace(Context context, long size) {
        return new File(StorageConfig.appRoot).getUsableSpace() > size;
    }

    public static String getRequiredSpace(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
