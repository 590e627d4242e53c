/*
 * Dismisses the clicked dialog for PrivateRestoreActivity whatever button was pressed; it behaves
 * like DismissClickListener, and the activity field is only stored.
 */
package app.telvivex.handlers;

import android.content.DialogInterface;

import ws.cysano.im.ui.telvivex.PrivateRestoreActivity;

public class DismissListener implements DialogInterface.OnClickListener {
    public final PrivateRestoreActivity activity;

    public DismissListener(PrivateRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
