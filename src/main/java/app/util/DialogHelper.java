package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.im.core.ui.dialog.AlertDialogBuilder;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;

/**
 * Dialogs several screens show.
 */
public class DialogHelper {

    /** The cloud's check of the master password, whose reply is the VERIFY.SUPER_PASSWORD broadcast. */
    public static final String PATH_VERIFY_SUPER_PASSWORD = "/cloud/superpassword/verify";

    /**
     * A dialog of the cloud backup by its number: 16, the cloud backup is not open yet: the master
     * password typed is sent to be checked; the secure cookie of its reply opens the backup. 7 and
     * 8, the master password is wrong (data: superpasswordTryLoginleftTimes); 9, its check is
     * locked (data: leftSuperpasswordLoginHours).
     */
    public static void showDialog(int type, Activity activity, Bundle data) {
        if (type == 16) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.warning);
            builder.setMessage(R.string.cloud_set_master_password);
            builder.showInput();
            builder.setPositiveButton(R.string.ok, v -> Jucore.getInstance().getClientInstance().CommonRestCall(
                    CmdCookieAndTag.getIncCmdCookie(), type, builder.getInputView().getText().toString(),
                    PATH_VERIFY_SUPER_PASSWORD, 10000));
            builder.show();
        } else if (type == 7 || type == 8 || type == 9) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.warning);
            builder.setMessageText(type == 9 ? activity.getString(R.string.cloud_master_password_locked, data.getInt("leftSuperpasswordLoginHours"))
                    : activity.getString(R.string.cloud_master_password_wrong, data.getInt("superpasswordTryLoginleftTimes")));
            builder.setSingleButton(R.string.ok, null);
            builder.show();
        }
    }

    /** A new account (a decoy) was made. */
    public static void showAccountCreated(Context context, int accountId) {
        ToastUtils.show(context, R.string.decoy_account_created);
    }

    /** A notice with an OK button. */
    public static void showInfo(String message, Activity activity) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.info);
        builder.setMessageText(message);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /** The free edition's vault holds no more: premium features unlock it. */
    public static void showFreeLimitDialog(Activity activity) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.vault_free_limit);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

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

    /** The chosen country offers no numbers. */
    public static void showCountryUnavailableDialog(Activity activity) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage(R.string.private_country_unavailable);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }
}
