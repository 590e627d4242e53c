/*
 * Intro screen for the private phone number feature. Its continue button opens
 * PrivateGetAPhoneNumberActivity, and its back button closes the screen.
 */
package ws.cysano.im.ui.telvivex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.main.core.analytics.AnalyticsPrivate;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

public class PrivatePhoneNumberActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_private_phone_number);
		setTitleText(getString(R.string.private_title_phone));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sent from onStart rather than onCreate, so each return to this screen logs another view.
		AnalyticsPrivate.sendEvent("Private Number", "PrivatePhoneNumberActivity", null, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_title_back_rl:
			finish();
			break;
		case R.id.btn_continue:
			openGetPhoneNumberPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the page for getting a phone number.
	 */
	public final void openGetPhoneNumberPage() {
		Intent i = new Intent(this, PrivateGetAPhoneNumberActivity.class);
		startActivity(i);
	}
}
