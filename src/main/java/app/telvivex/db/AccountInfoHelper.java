package app.telvivex.db;

import android.content.Context;

import java.util.Arrays;

/**
 * The account's details kept on this device, one field each: 0 email, 1 nickname, 2 phone,
 * 3 recovery hint, 4 the vault's lock password (hashed; empty while none is set).
 */
public class AccountInfoHelper {
    public static final int FIELD_COUNT = 5;
    public static final int LOCK_PASSWORD = 4;

    public static String[] getUserInfo(long userId, Context context) {
        String[] info = new String[FIELD_COUNT];
        Arrays.fill(info, "");
        for (int i = 0; i < FIELD_COUNT; i++) {
            String value = PreferenceHelper.getString(key(userId, i), context);
            if (value != null) {
                info[i] = value;
            }
        }
        return info;
    }

    public static void setUserInfo(long userId, int field, String value, Context context) {
        PrefKeys.putString(key(userId, field), value, context);
    }

    private static String key(long userId, int field) {
        return "userInfo_" + userId + "_" + field;
    }
}
