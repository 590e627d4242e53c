/*
 * A click listener that closes the alert dialog it was built with whenever its view is tapped;
 * onClick only calls dismiss on that dialog, whichever view was clicked.
 */
package app.telvivex.handlers;

import android.view.View;

import app.im.core.ui.dialog.AlertDialogBuilder;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseForRestActivity;

public class DialogDismissViewClickListener implements View.OnClickListener {

	public final AlertDialogBuilder dialog;
	public final PrivatePhoneNumberSelectToUseForRestActivity activity;

	public DialogDismissViewClickListener(PrivatePhoneNumberSelectToUseForRestActivity activity, AlertDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
