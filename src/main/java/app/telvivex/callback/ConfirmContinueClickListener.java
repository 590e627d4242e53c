/*
 * Counts a continue tap as an analytics event, then asks the confirm activity to submit the lock
 * with flags true and false.
 */
package app.telvivex.callback;

import android.view.View;

import app.analytics.NamedEventAnalytics;

import ws.cysano.im.ui.telvivex.version1.PrivateConfirmActivity;

/**
 * continue btn click listener.
 * 
 */
public class ConfirmContinueClickListener implements View.OnClickListener {
    public final PrivateConfirmActivity activity;
    
    public ConfirmContinueClickListener(PrivateConfirmActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View paramView) {
        // The event is logged before the submit call, so the tap is counted whatever the submit
        // does.
        NamedEventAnalytics.logEvent("ft_pay_contiune_click_in_confirm");
        PrivateConfirmActivity.submitLockFor(this.activity, true, false);
    }
    
}
