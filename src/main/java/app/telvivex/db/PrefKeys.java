package app.telvivex.db;

import android.content.Context;

/**
 * Keys of the stored settings, read and written in PreferenceHelper's file.
 */
public class PrefKeys {

    public static void putString(String key, String value, Context context) {
        PreferenceHelper.prefs(context).edit().putString(key, value).apply();
    }

    public static void writeInt(String key, int value, Context context) {
        PreferenceHelper.prefs(context).edit().putInt(key, value).apply();
    }

    public static final String packageNameKey = "packageName";
    public static final String cloudRestoreKey = "cloudRestore";
    public static final String restoreEnabledKey = "restoreEnabled";
    public static final String resettingSuperPasswordKey = "resettingSuperPassword";
    /** The account signed in to on this device by its email. */
    public static final String LOGIN_ACCOUNT = "loginAccount";
    public static final String separationUpgradeTimeKey = "separationUpgradeTime";
    /** A push asked for the notices of the China edition. */
    public static final String NOTIFY_CN = "notifyCN";
    /** Per account: the recovery (super) password has been set. */
    public static final String SUPER_PASSWORD_SET = "superPasswordSet";
    /** The app that started this one. */
    public static final String PREF_CALLER = "caller";
    /** Followed by a plan's product id: the plan's parameters, comma separated. */
    public static final String PLAN_PARAMS_PREFIX = "plan_params_";
    /** The country code the dial pad shows first, such as "+1". */
    public static final String DIAL_COUNTRY_CODE = "dialCountryCode";
    /** The private numbers' call help is not read yet. */
    public static final String CALL_HELP_UNREAD = "callHelpUnread";

    public static String getString(String key, Context context) {
        return PreferenceHelper.prefs(context).getString(key, null);
    }

    public static final String LOCKOUT_TIME = "lockoutTime";
    public static final String PASSWORD_TYPE = "passwordType";
    public static final String SHOW_LOGIN = "showLogin";

    /** A cloud restore is offered on the vault tab. */
    public static final String NEED_CLOUD_RESTORE = "needCloudRestore";
    /** Until cleared, the vault's lock menu first explains the lock (SetLockAlertActivity). */
    public static final String SHOW_LOCK_ALERT = "showLockAlert";
    public static final String CLOUD_ACTIVATED = "cloudActivated";
    /** Set once the settings' backup row has been opened; its "new" label then goes. */
    public static final String CLOUD_VISITED = "cloudVisited";
    /** When the cloud plan expires, as the server said. */
    public static final String EXPIRE_TIME = "cloudExpireTime";
    public static final String VAULT_SUB_STATUS = "vaultSubStatus";
    public static final String CLOUD_SUB_STATUS = "cloudSubStatus";
    public static final String STORAGE_SUB_STATUS = "storageSubStatus";
    /** The email linked to the account. */
    public static final String EMAIL = "email";

    /** A flag that stands until it is written false. */
    public static boolean readFlag(String key, Context context) {
        return PreferenceHelper.prefs(context).getBoolean(key, true);
    }

    public static long getLong(String key, Context context) {
        return PreferenceHelper.getLong(key, context);
    }

    public static boolean getBoolean(String key, Context context) {
        return PreferenceHelper.getBoolean(key, context);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        PreferenceHelper.putBoolean(key, value, context);
    }

    public static void putInt(String key, int value, Context context) {
        PreferenceHelper.putInt(key, value, context);
    }
}
