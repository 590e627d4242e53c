/*
 * Clears the StrongPassword preference for the activity and shows the activity's password layout;
 * the activity is reached through the owning ReceiveCallTimerTask.
 */
package app.telvivex.handlers;

import android.view.View;

import app.telvivex.db.PreferenceHelper;
import ws.cysano.im.ui.telvivex.PrivateReceiveCallActivity;

public class StrongPasswordRunnable implements Runnable {

	public final ReceiveCallTimerTask owner;

	public StrongPasswordRunnable(ReceiveCallTimerTask owner) {
        this.owner = owner;
	}

	@Override
	public void run() {
		PreferenceHelper.putBoolean("StrongPassword", false,owner.activity);
		PrivateReceiveCallActivity.getPasswordLayout(owner.activity).setVisibility(View.VISIBLE);
	}
}
