package app.main.core.model.privatenumber;

import android.content.Context;

import java.util.ArrayList;

import app.analytics.Analytics;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.model.AppSession;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;

/**
 * What the signed-in user holds of private numbers, has set up (its master password), and
 * whether the vault is unlocked.
 */
public class PrivateNumberState {
    private static final PrivateNumberState instance = new PrivateNumberState();

    public static PrivateNumberState getInstance() {
        return instance;
    }

    /** Set while the vault is opened through an unlocked session; its guide page then stays closed. */
    public static boolean unlocked;

    public static boolean isUnlocked() {
        return unlocked;
    }

    /** The tip to set a master password shows until the account has one. */
    public static boolean showMasterPasswordTip(Context context) {
        return !PreferenceHelper.getBoolean(PrefKeys.SUPER_PASSWORD_SET + "_" + AppSession.getInstance().getUserId(), context);
    }

    /** Records that a locked feature (e.g. "B2", the decoy password) was asked for. */
    public static void recordStatus(String feature, Context context) {
        Analytics.track("locked_feature", feature);
    }

    /** The user has a private number stored. */
    public static boolean hasTelviVex() {
        return !TelviVexTable.listPhoneBeans(String.valueOf(AppSession.getInstance().getUserId())).isEmpty();
    }

    /** Tells the user that the feature (named by its code, e.g. "B4") comes with the premium features. */
    public static void showLockedFeature(String feature, Context context) {
        AlertDialogBuilder alert = new AlertDialogBuilder(context);
        alert.setTitle(R.string.info);
        alert.setMessage(R.string.private_feature_locked);
        alert.setPositiveButton(R.string.ok, null);
        alert.show();
    }

    /** The alert to set a master password opens once, for an account that has none. */
    public static boolean shouldShowSuperPasswordAlert(Context context) {
        long userId = AppSession.getInstance().getUserId();
        String shown = "superPasswordAlertShown_" + userId;
        if (PreferenceHelper.getBoolean(PrefKeys.SUPER_PASSWORD_SET + "_" + userId, context)
                || PreferenceHelper.getBoolean(shown, context)) {
            return false;
        }
        PreferenceHelper.putBoolean(shown, true, context);
        return true;
    }

    /** The user has a private number in use. */
    public static boolean hasActiveNumber() {
        return TelviVexTable.hasActiveNumber(String.valueOf(AppSession.getInstance().getUserId()));
    }

    /** A number is on its way to the user: chosen, not yet ordered. */
    public static boolean hasPendingNumber() {
        return AppSession.getInstance().pendingPhoneNumber != null;
    }

    public static boolean hasFriends() {
        return !AppSession.getInstance().getFriendList().isEmpty();
    }

    /** The invitations to be friends that wait for an answer. */
    public static ArrayList<Friend> getFriendRequests() {
        return AppSession.getInstance().getInviteFriendList();
    }

    public static boolean shouldShowNoFriendLayout(Context context) {
        return !hasFriends();
    }
}
