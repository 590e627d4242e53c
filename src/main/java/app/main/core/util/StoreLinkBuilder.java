package app.main.core.util;

import android.content.Context;

/** The link to the app's page in the store of its channel. */
public class StoreLinkBuilder {

    /** The Google Play page of the app; empty for other channels. */
    public String buildUrl(Context context, String channel) {
        return "GooglePlay".equals(channel) ? "market://details?id=" + context.getPackageName() : "";
    }
}
