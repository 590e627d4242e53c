package app.aeskey;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;

/** The cloud storage plan the account holds, as the store last reported it. */
public class CloudStorageState {
    /** The stored key of the plan's product id. */
    public static final String PRODUCT_ID = "cloudProductId";

    /** The plan's product id; null when the account holds none. */
    public static String getProductId(Context context) {
        return PreferenceHelper.getString(PRODUCT_ID, context);
    }

    public static long getLong(Context context, String key) {
        return PreferenceHelper.getLong(key, context);
    }
}
