package com.miui.referrer.api;

/**
 * Stand-in for the Xiaomi store's install-referrer listener, which no registry serves. AppsFlyer
 * names this interface in a class it loads at start; without the store's client class it finds no
 * Xiaomi referrer, as on any device without that store.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
