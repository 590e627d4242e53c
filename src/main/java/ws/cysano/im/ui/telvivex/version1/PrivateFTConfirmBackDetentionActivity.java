/*
 * Shows a one-time retention screen in one of two variants chosen by the "isMc" extra, with the
 * number taken from "code_bean". Opening it switches off the matching detention flag in
 * ConfigHolder, so callers that check that flag will not open it again. The back icon just
 * finishes. The first button returns RESULT_OK, which PrivateConfirmActivity turns into a
 * free-trial lock. The second opens either PrivateMCSelectPackageActivity with CLEAR_TOP or
 * Private29dot99PackageDetentionActivity, then finishes.
 */
package ws.cysano.im.ui.telvivex.version1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.analytics.NamedEventAnalytics;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.im.core.util.ClickGuard;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.telvivex.PrivateMCSelectPackageActivity;

public class PrivateFTConfirmBackDetentionActivity extends BasePrivateActivity implements View.OnClickListener {
	public CodeBean codeBean;
	public boolean isMc;

	public TextView titleText;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_number_detention_1);
		setupContent();
		// initViews reads isMc from the intent, so it must run before the branch below; otherwise
		// isMc would still be false.
		initViews();

		if (isMc) {
			ConfigHolder.getInstance().setMcDetentionEnabled(false);
			NamedEventAnalytics.logView("mc_pay_cancel_detent_view");
		} else {
			ConfigHolder.getInstance().setFtDetentionEnabled(false);
			NamedEventAnalytics.logView("ft_back_detent_view");
		}
	}

	public final void setupContent() {
		setupPlaceholder();
	}

	public final void setupPlaceholder() {
	}

	private void initViews() {
		// Read unchecked. The second button dereferences it in both variants.
		codeBean = (CodeBean)getIntent().getParcelableExtra("code_bean");
		isMc = getIntent().getBooleanExtra("isMc", false);

		titleText = findViewById(R.id.detention_title);

		if (isMc) {
			// Only the isMc variant replaces the title; the other keeps the layout's text.
			titleText.setText(getResources().getText(R.string.Key_6120_private_phone_number));
		}
	}

	@Override
	public void onClick(View view) {
		if (ClickGuard.isFastClick()) return;
		switch (view.getId()) {
			case R.id.iv_back:
				if (isMc) {
					NamedEventAnalytics.logEvent("mc_paydetent_close");
				} else {
					NamedEventAnalytics.logEvent("ft_backdetent_close");
				}
				finish();
				break;

			case R.id.detention_btn:
				if (isMc) {
					NamedEventAnalytics.logEvent("mc_paydetent_surenot_click");
				} else {
					NamedEventAnalytics.logEvent("ft_surenot_click");
				}
				// An empty intent is enough, because the caller checks only the result code.
				setResult(RESULT_OK, new Intent());
				finish();
				break;

			case R.id.detention_btn_2:
				if (isMc) {
					NamedEventAnalytics.logEvent("mc_paydetent_dontcare_click");
					Intent intent = new Intent(this, PrivateMCSelectPackageActivity.class);
					intent.putExtra("phone_number_format", codeBean.getFormattedNumber());
					intent.putExtra("phone_number", codeBean.phoneNumber);
					intent.putExtra("code_bean", codeBean);
					// CLEAR_TOP removes activities above an existing instance of the target,
					// rather than stacking a new copy over them.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					NamedEventAnalytics.logEvent("ft_dontcare_click");
					Intent intent = new Intent(this, Private29dot99PackageDetentionActivity.class);
					intent.putExtra("code_bean", codeBean);
					startActivity(intent);
				}
				finish();
				break;
		}
	}
}
