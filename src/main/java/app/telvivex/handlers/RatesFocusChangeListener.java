/*
 * Mirrors the search field's focus into the calling-rates activity: it logs each gain or loss of
 * focus under the CallingRatesActivity tag and passes the new state to setSearchFocused.
 */
package app.telvivex.handlers;

import android.util.Log;
import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateMultiCountryCallingRatesActivity;

public class RatesFocusChangeListener implements View.OnFocusChangeListener {

	public final PrivateMultiCountryCallingRatesActivity activity;

	public RatesFocusChangeListener(PrivateMultiCountryCallingRatesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			Log.i("CallingRatesActivity", "get focus");
			PrivateMultiCountryCallingRatesActivity.setSearchFocused(activity, true);
		} else {
			Log.i("CallingRatesActivity", "not focus");
			PrivateMultiCountryCallingRatesActivity.setSearchFocused(activity, false);
		}
	}
}
