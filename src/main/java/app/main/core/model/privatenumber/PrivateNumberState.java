package app.main.core.model.privatenumber;

import android.content.Context;

import app.model.AppSession;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;

/** What the account has set up: its master (super) password, and whether the vault is unlocked. */
public class PrivateNumberState {
    /** Set while the vault is opened through an unlocked session; its guide page then stays closed. */
    public static boolean unlocked;

    public static boolean isUnlocked() {
        return unlocked;
    }

    /** The tip to set a master password shows until the account has one. */
    public static boolean showMasterPasswordTip(Context context) {
        return !PreferenceHelper.getBoolean(PrefKeys.SUPER_PASSWORD_SET + "_" + AppSession.getInstance().getUserId(), context);
    }
}
