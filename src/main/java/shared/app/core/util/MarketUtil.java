package shared.app.core.util;

import android.content.Context;

/**
 * The store the app was installed from.
 */
public class MarketUtil {

    public static String getMarketId(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
