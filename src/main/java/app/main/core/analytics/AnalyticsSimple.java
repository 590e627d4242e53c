package app.main.core.analytics;

import app.analytics.Analytics;

/** Usage events of the premium features area. */
public class AnalyticsSimple {

    public static void track(String event) {
        Analytics.track("premium", event);
    }
}
