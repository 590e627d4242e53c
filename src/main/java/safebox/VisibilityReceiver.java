package safebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The vault tab's view changes asked for by other screens: the side menu toggles when the tab is
 * shown again, the first-visit guide closes, a pending cloud restore is offered.
 */
public class VisibilityReceiver extends BroadcastReceiver {
    public final SafeboxFragment fragment;

    public VisibilityReceiver(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ws.cysano.im.model.constant.ACTION_ALBUM_MOVE_SLIDE_MENU".equals(action)) {
            SafeboxFragment.setRefresh(fragment, true);
        } else if ("action_guide_page_vault_view_change".equals(action)) {
            SafeboxFragment.runSetVaultAccessFlag(fragment);
            SafeboxFragment.runHideGuidePage(fragment);
        } else if ("ws.cysano.im.model.constant.ACTION_CLOUD_RESTORE_ALERT_IN_SAFEBOX".equals(action)) {
            SafeboxFragment.runCheckCloudRestore(fragment);
        }
    }
}
