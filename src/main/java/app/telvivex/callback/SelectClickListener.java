/*
 * Only asks the region screen to post its focus task when clicked.
 */
package app.telvivex.callback;

import android.view.View;

import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;

public class SelectClickListener implements android.view.View.OnClickListener {
	public final PrivateSelectRegionActivity activity;

	public SelectClickListener(PrivateSelectRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		PrivateSelectRegionActivity.postFocusTask(activity);
	}
}
