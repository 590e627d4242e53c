package app.main.core.analytics;

import app.analytics.Analytics;

/** The steps a user takes from one screen to another, with where the step began. */
public class FlowAnalytics {

    public static void track(String step, String source) {
        Analytics.track("flow", step, source);
    }
}
