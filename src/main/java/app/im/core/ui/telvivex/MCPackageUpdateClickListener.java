package app.im.core.ui.telvivex;

import android.content.DialogInterface;

import ws.cysano.im.ui.telvivex.PrivateMCPackageDetailsActivity;

/**
 * Confirms the package details screen's alert: it closes.
 */
public class MCPackageUpdateClickListener implements DialogInterface.OnClickListener {
    public final PrivateMCPackageDetailsActivity activity;

    public MCPackageUpdateClickListener(PrivateMCPackageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
