package app.util;

import android.app.Activity;

import app.im.core.ui.dialog.AlertDialogBuilder;
import ws.cysano.cmn.R;

/**
 * Dialogs several screens show.
 */
public class DialogHelper {

    /** Five wrong passwords: sign-in is locked for an hour; a shown login may name the way back. */
    public static void showLockoutDialog(Activity activity, boolean loginEnabled, String from) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.Key_5207_login_page_warning_1_title);
        builder.setMessage(R.string.lockout_locked_for_hour);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    private static void showUpgrade(Activity activity, int message) {
        app.im.core.ui.dialog.AlertDialogBuilder dialog = new app.im.core.ui.dialog.AlertDialogBuilder(activity);
        dialog.setTitle(ws.cysano.cmn.R.string.premium_feature);
        dialog.setMessage(message);
        dialog.setSingleButton(ws.cysano.cmn.R.string.ok, null);
        dialog.show();
    }

    /** The feature needs premium. */
    public static void showFeatureUpgradeDialog(Activity activity) {
        showUpgrade(activity, ws.cysano.cmn.R.string.notifications_set_hint);
    }

    public static void showLockUpgradeDialog(Activity activity) {
        showUpgrade(activity, ws.cysano.cmn.R.string.notifications_set_hint);
    }

    public static void showRestrictedDialog(Activity activity) {
        showUpgrade(activity, ws.cysano.cmn.R.string.notifications_set_hint);
    }

    /** The settings every conversation shares. */
    public static app.core.common.model.setting.ChatBackgroundAudioHelper createAudioHelper(android.content.Context context, int authorityId) {
        return app.core.common.db.ChatSettingDao.getSetting(context, authorityId);
    }
}
