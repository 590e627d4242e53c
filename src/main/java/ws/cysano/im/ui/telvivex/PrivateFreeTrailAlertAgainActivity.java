/*
 * Blocking alert that reports a choice back to the activity that started it. The start button sets
 * RESULT_OK and the close button RESULT_CANCELED, each then finishing, and the back key is
 * consumed so only those two buttons close the alert. onCreate binds the button before
 * showTrialText fills its two-line label and reads "isPretty", which selects the analytics event
 * name each button logs.
 */
package ws.cysano.im.ui.telvivex;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.analytics.NamedEventAnalytics;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

public class PrivateFreeTrailAlertAgainActivity extends BaseActivity implements View.OnClickListener {
    public Button startButton;
    public boolean isPretty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_number_freetrail_alert_again);
        bindViews();
        showTrialText();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the back key, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free_trail_alert_start_button:
                if (isPretty) {
                    NamedEventAnalytics.logEvent("v_package_risk_view_purchase_ck");
                } else {
                    NamedEventAnalytics.logEvent("package_risk_view_purchase_click");
                }
                confirmAndFinish();
                break;
            case R.id.free_trail_alert_close_btn:
                if (isPretty) {
                    NamedEventAnalytics.logEvent("v_package_risk_view_close_click");
                } else {
                    NamedEventAnalytics.logEvent("package_risk_view_close_click");
                }
                // The result intent only names PrivateConfirmPhoneNumberActivity as its component
                // and carries no extras, so the caller learns the choice from the result code.
                setResult(RESULT_CANCELED, new Intent(PrivateFreeTrailAlertAgainActivity.this, PrivateConfirmPhoneNumberActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    public final void showTrialText() {
        String buttonText = getResources().getText(R.string.key_0100_trial_tip_button_title) + "\n" + getResources().getText(R.string.phone_confirm_free_cancel_anytime);
        startButton.setText(buttonText);
        // Defaults to false when the extra is absent, which selects the event names without the
        // "v_" prefix.
        isPretty = getIntent().getBooleanExtra("isPretty",false);
    }

    public final void bindViews() {
        startButton = (Button) findViewById(R.id.free_trail_alert_start_button);
    }

    public final void confirmAndFinish() {
        // Same result intent as the close path, but with RESULT_OK to report acceptance.
        setResult(RESULT_OK, new Intent(PrivateFreeTrailAlertAgainActivity.this, PrivateConfirmPhoneNumberActivity.class));
        finish();
    }
}
