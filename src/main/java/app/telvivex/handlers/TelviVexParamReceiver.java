/*
 * Handles the result broadcast of a private-number parameter change. Only command type 4 with the
 * SET_PRIVATE_NUMBER_PARAM action is processed. On success, the flag named by command_tag is
 * toggled on the current phone, the flags are sent again, the phone is saved to the local table
 * and the list is refreshed. On failure a toast is shown. The loading indicator is hidden in both
 * cases.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.model.phone.PhoneNumberParamSender;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseForRestActivity;

public class TelviVexParamReceiver extends BroadcastReceiver {

	public final PrivatePhoneNumberSelectToUseForRestActivity activity;

	public TelviVexParamReceiver(PrivatePhoneNumberSelectToUseForRestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// cmdCookie defaults to -1 when it is missing, so broadcasts without it are ignored.
		int commandType = intent.getIntExtra("cmdCookie", -1);
		if (commandType == 4) {
			if ("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM".equals(action)) {
				// command_tag chooses which flag changed: 0 toggles primaryFlag and 1 toggles
				// suspendFlag; any other value changes nothing but still refreshes the list.
				int index = intent.getIntExtra("command_tag", 0);
				boolean isSuccess = intent.getBooleanExtra("param_staus", false);
				if (isSuccess) {
					// isPrimary is read before any toggle, so savePhoneNumber receives the primary
					// state from before the change.
					boolean isPrimary = PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).primaryFlag;
					switch (index) {
						case 0:
							PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).primaryFlag = !isPrimary;
							new PhoneNumberParamSender().send(PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).silentFlag, PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).suspendFlag, PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).phoneNumber);
							TelviVexTable.savePhoneNumber(AppSession.getInstance().getUserId() + "", PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity), isPrimary);
							break;
						case 1:
							PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).suspendFlag = !PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).suspendFlag;
							new PhoneNumberParamSender().send(PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).silentFlag, PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).suspendFlag, PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity).phoneNumber);
							TelviVexTable.savePhoneNumber(AppSession.getInstance().getUserId() + "", PrivatePhoneNumberSelectToUseForRestActivity.getCurrentPhone(activity), isPrimary);
							break;
						default:
							break;
					}
					PrivatePhoneNumberSelectToUseForRestActivity.refreshList(activity);
				} else {
					Toast.makeText(context, R.string.private_toast_server_failure, Toast.LENGTH_LONG).show();
				}
				activity.hideLoading();
			}
		}
	}

}
