package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.telvivex.handlers.RatesFocusChangeListener;
import app.telvivex.handlers.RatesRateReceiver;
import ws.cysano.cmn.R;

/**
 * The rates of calls from a regional number to other countries, with a search field for the
 * country. Rates come as "action_get_phone_rates" broadcasts, their text in "rates".
 */
public class PrivateMultiCountryCallingRatesActivity extends BasePrivateActivity {
    public boolean searchFocused;
    public BroadcastReceiver ratesReceiver = new RatesRateReceiver(this);

    public static void setSearchFocused(PrivateMultiCountryCallingRatesActivity activity, boolean focused) {
        activity.searchFocused = focused;
    }

    public static void onRatesReceived(PrivateMultiCountryCallingRatesActivity activity, Intent intent) {
        ((TextView) activity.findViewById(R.id.rates_tv)).setText(intent.getStringExtra("rates"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_calling_rates);
        setTitleText(getString(R.string.private_calling_rates));
        ((EditText) findViewById(R.id.rates_search_et)).setOnFocusChangeListener(new RatesFocusChangeListener(this));
        registerReceiver(ratesReceiver, new IntentFilter("action_get_phone_rates"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(ratesReceiver);
        super.onDestroy();
    }
}
