/*
 * Shows the timeout alert on the activity when message 16 arrives, and ignores every other code.
 */
package app.ui.handlers;

import android.os.Handler;
import android.os.Message;

import app.im.core.ui.dialog.AlertDialogBuilder;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.others.VaultMenuActivity;

public class VaultTimeoutHandler extends Handler {
    private final VaultMenuActivity activity;

    public VaultTimeoutHandler(VaultMenuActivity activity) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread. This
        // handler must therefore be created on a thread that has one, normally the UI thread.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 16) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this.activity);
            dialogBuilder.setTitle(R.string.timeout_title);
            dialogBuilder.setMessage(R.string.timeout_content);
            dialogBuilder.setPositiveButton(R.string.ok, null);
            dialogBuilder.show();
        }
    }
}
