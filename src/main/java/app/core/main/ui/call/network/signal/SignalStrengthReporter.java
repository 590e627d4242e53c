package app.core.main.ui.call.network.signal;

import android.content.Context;

import app.analytics.Analytics;

/**
 * Reports the network quality the call engine measured during a call.
 */
public class SignalStrengthReporter {

    public static void report(Context context, int networkQuality) {
        Analytics.track("call", "network_quality", String.valueOf(networkQuality));
    }
}
