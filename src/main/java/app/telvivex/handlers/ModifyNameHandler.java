/*
 * An Android Handler that keeps a reference to the phone-name editing activity and receives the
 * messages posted to it.
 */
package app.telvivex.handlers;

import android.os.Handler;
import android.os.Message;

import ws.cysano.im.ui.telvivex.PrivateModifyPhoneNameActivity;

public class ModifyNameHandler extends Handler {

	public final PrivateModifyPhoneNameActivity activity;

	public ModifyNameHandler(PrivateModifyPhoneNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
	}
}
