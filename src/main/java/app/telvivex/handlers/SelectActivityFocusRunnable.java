/*
 * A posted runnable that, if the code input field exists, makes it focusable both by keys and by
 * touch and then asks the activity to focus it; the null check covers a field that is not there
 * yet.
 */
package app.telvivex.handlers;

import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

public class SelectActivityFocusRunnable implements Runnable {

	public final PrivateSelectPhoneNumberActivity activity;

	public SelectActivityFocusRunnable(PrivateSelectPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (PrivateSelectPhoneNumberActivity.getCodeEditText(activity) != null) {
			PrivateSelectPhoneNumberActivity.getCodeEditText(activity).setFocusable(true);
			PrivateSelectPhoneNumberActivity.getCodeEditText(activity).setFocusableInTouchMode(true);
			PrivateSelectPhoneNumberActivity.invokeFocusCodeEditText(activity);
		}
	}
}
