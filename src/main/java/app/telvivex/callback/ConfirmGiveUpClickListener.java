/*
 * Handles giving up on the confirm screen. It logs an analytics event and opens the abandon
 * detention screen carrying the current code bean.
 */
package app.telvivex.callback;

import android.content.Intent;
import android.view.View;

import app.analytics.NamedEventAnalytics;

import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.version1.PrivateConfirmActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateFTPayAbandonDetentionActivity;

/**
 * listener for give up btn click.
 * 
 */
public class ConfirmGiveUpClickListener implements View.OnClickListener {
    public final PrivateConfirmActivity activity;
    
    public ConfirmGiveUpClickListener(PrivateConfirmActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        NamedEventAnalytics.logEvent("ft_pay_giveup_click_in_confirm");
        Intent intent = new Intent(this.activity, PrivateFTPayAbandonDetentionActivity.class);
        CodeBean codeBean = PrivateConfirmActivity.getCodeBean(this.activity);
        // The bean travels under the key "code_bean", so the abandon screen must read it back with
        // that key.
        intent.putExtra("code_bean", codeBean);
        this.activity.startActivity(intent);
        // Finishing right after startActivity removes the confirm screen, so going back from the
        // abandon screen does not return to it.
        this.activity.finish();
    }
}
