/*
 * Handles the OK button of the repeated buy alert on the package details screen. It records one
 * event in two analytics sinks, tagged with the activity's planId, and then starts payment.
 */
package app.telvivex.handlers;

import android.view.View;

import app.analytics.NamedEventAnalytics;
import app.analytics.EventTracker;
import ws.cysano.im.ui.telvivex.PrivateMCPackageDetailsActivity;

public class MCPackageBuyAlertClickListener implements View.OnClickListener {
    public final PrivateMCPackageDetailsActivity activity;

    public MCPackageBuyAlertClickListener(PrivateMCPackageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tracker gets the planId as its label and a value of 0L, and both logs are written
        // before payment starts.
        EventTracker.trackEvent(activity, "Subs", "subs_show_buy_alert_again_ok", activity.planId, 0L);
        NamedEventAnalytics.logEventWithValue("subs_show_buy_alert_again_ok", activity.planId);
        activity.startAndroidPay(false);
    }
}
