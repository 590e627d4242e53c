/*
 * Re-applies the activity's current pre-search map and list through invokePreparePreSearch, but
 * only once the phone number adapter exists; unlike the refresh runnable, it does not hide the
 * loading indicator.
 */
package app.telvivex.handlers;

import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

public class SelectPhoneNumberUpdateRunnable implements Runnable {

	public final PrivateSelectPhoneNumberActivity activity;

	public SelectPhoneNumberUpdateRunnable(PrivateSelectPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        if (PrivateSelectPhoneNumberActivity.getPhoneNumberAdapter(activity) != null) {
            PrivateSelectPhoneNumberActivity.invokePreparePreSearch(activity, PrivateSelectPhoneNumberActivity.getPreSearchPhoneMap(activity), PrivateSelectPhoneNumberActivity.getPreSearchPhoneList(activity), true);
        }
	}
}
