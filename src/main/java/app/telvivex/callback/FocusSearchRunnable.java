/*
 * Re-enables focus on the region screen's code field and then asks the activity to focus it; a
 * null field makes it do nothing.
 */
package app.telvivex.callback;

import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;

public class FocusSearchRunnable implements Runnable {
	public final PrivateSelectRegionActivity activity;

	public FocusSearchRunnable(PrivateSelectRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.codeEditText != null) {
			activity.codeEditText.setFocusable(true);
			activity.codeEditText.setFocusableInTouchMode(true);
			PrivateSelectRegionActivity.focusCodeInput(activity);
		}
	}
}
