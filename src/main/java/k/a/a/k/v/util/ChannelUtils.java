/*
 * Decides from the app channel and the locale country whether something is allowed. Channels other
 * than the two listed names pass, and those two pass only when the country is CN.
 */
package k.a.a.k.v.util;

import android.content.Context;

import app.util.AppUtil;

public class ChannelUtils {

    public static boolean isAllowedChannel(String channel, String country) {
        return !("GooglePlay".equalsIgnoreCase(channel) || "sanxing".equals(channel))
                || "CN".equalsIgnoreCase(country);
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static boolean isAllowedForContext(Context context) {
        String channel = AppUtil.getChannel(context);
        // Unlike isAllowedChannel, the first listed name is matched case-sensitively here.
        return !(channel.equals("GooglePlay") || channel.equals("sanxing"))
                || "CN".equalsIgnoreCase(context.getResources().getConfiguration().locale.getCountry());
    }

    public static String getChannel(Context context) {
        return AppUtil.getChannel(context);
    }
}
