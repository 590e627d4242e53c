package shared.app.core.net;

import android.Manifest;
import android.content.pm.PackageManager;

import ws.cysano.im.ui.KexinApp;

/**
 * Tells the app, through its callback, each storage permission that is already granted.
 */
public class PermissionRunnable implements Runnable {
    private final KexinApp app;

    public PermissionRunnable(KexinApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        KexinApp.CallbackListener listener = app.new CallbackListener();
        for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                listener.onCallback("permission", permission, 1);
            }
        }
    }
}
