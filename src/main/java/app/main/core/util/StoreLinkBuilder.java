package app.main.core.util;

import android.content.Context;

/** The app's page in the store of its distribution channel. */
public class StoreLinkBuilder {

    /** The store page of the app's first package; "" for a channel without a store. */
    public String getStoreUrl(Context context, String channel) {
        return "GooglePlay".equalsIgnoreCase(channel) ? "market://details?id=ws.cysano.im" : "";
    }
}
