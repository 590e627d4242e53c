/*
 * A broadcast receiver for phone-rate results: on the action_get_phone_rates action it hides the
 * loading indicator, then hands the intent to the activity to read the rates; other actions are
 * ignored.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ws.cysano.im.ui.telvivex.PrivateMultiCountryCallingRatesActivity;

public class RatesRateReceiver extends BroadcastReceiver {

	public final PrivateMultiCountryCallingRatesActivity activity;

	public RatesRateReceiver(PrivateMultiCountryCallingRatesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("action_get_phone_rates".equals(action)) {
			activity.hideLoading();
			PrivateMultiCountryCallingRatesActivity.onRatesReceived(activity, intent);
		}
	}
}
