/*
 * Handles a tap on a country row: it returns the tapped position, together with that country's
 * icon, name and code, to the caller as an OK result and closes the list.
 */
package app.telvivex.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import ws.cysano.im.ui.telvivex.PrivateMultiCountryListActivity;

public class MultiCountryItemClickListener implements AdapterView.OnItemClickListener {

	public final PrivateMultiCountryListActivity activity;

	public MultiCountryItemClickListener(PrivateMultiCountryListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("selectIndex", position);
		// position indexes the activity's static parallel arrays, so the list must show countries
		// in the same order as these arrays.
		intent.putExtra("icon", PrivateMultiCountryListActivity.countryIcons[position]);
		intent.putExtra("name", PrivateMultiCountryListActivity.countryNames[position]);
		intent.putExtra("code", PrivateMultiCountryListActivity.countryCodes[position]);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
