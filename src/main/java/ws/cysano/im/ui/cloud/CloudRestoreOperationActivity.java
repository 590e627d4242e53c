package ws.cysano.im.ui.cloud;

import ws.cysano.cmn.R;

/**
 * Restores the vault from the cloud backup, as the restore after registration does (the account's
 * last backup downloaded with its cloud tokens and its files put back), from within the app: it
 * then tells that the vault is restored.
 */
public class CloudRestoreOperationActivity extends CloudFirstRestoreOperationActivity {
    @Override
    protected void restored() {
        stateText.setText(R.string.cloud_restored);
    }
}
