package app.util;

import android.content.Context;

public class RegionUtil {

    /** The China region is told by the device locale's country. */
    public static boolean isChinaRegion(Context context) {
        return context != null
                && "CN".equalsIgnoreCase(context.getResources().getConfiguration().locale.getCountry());
    }
}
