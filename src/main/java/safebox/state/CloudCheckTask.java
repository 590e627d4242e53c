package safebox.state;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import java.io.File;

import app.model.cloud.StorageConfig;

/**
 * Gets the vault ready for a backup off the main thread: its folder must exist. Then the loading
 * dialog closes and the handler is told (MSG_CHECKED, arg1 1 when ready) to start the backup.
 */
public class CloudCheckTask extends Thread {
    public static final int MSG_CHECKED = 604;
    private final Handler handler;
    private final Context context;
    private final Dialog loadingDialog;

    public CloudCheckTask(Handler handler, Context context, Dialog loadingDialog) {
        this.handler = handler;
        this.context = context;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void run() {
        File vault = new File(StorageConfig.vaultDir);
        final boolean ready = vault.isDirectory() || vault.mkdirs();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handler.obtainMessage(MSG_CHECKED, ready ? 1 : 0, 0).sendToTarget();
            }
        });
    }
}
