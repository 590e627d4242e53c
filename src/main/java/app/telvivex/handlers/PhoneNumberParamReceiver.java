/*
 * Applies the server's answer to a private-number setting change on the select-to-use screen. It
 * accepts only set-param broadcasts whose cookie is 4. On success it flips either the primary flag
 * or the suspend flag of the activity's phone bean, sends the silent and suspend flags, saves the
 * bean and refreshes the view. On failure it shows a toast, and in both cases it hides the loading
 * indicator.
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
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberSelectToUseActivity;

/**
 * 为私密号码设置一些参数的接收器, 包括主号码和暂停服务
 *
 */
public class PhoneNumberParamReceiver extends BroadcastReceiver {
	public final PrivatePhoneNumberSelectToUseActivity activity;
	
	public PhoneNumberParamReceiver(PrivatePhoneNumberSelectToUseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		String action = paramIntent.getAction();
		int cookie = paramIntent.getIntExtra("cmdCookie", -1);

		// A missing cookie reads as -1 and is dropped. Dropped broadcasts also leave the loading
		// indicator as it is.
		if ((cookie != 4)
				|| (!"ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM"
						.equals(action))) {
			return;
		}

		boolean result = false;
		int cmd = paramIntent.getIntExtra("command_tag", 0);
		boolean success = paramIntent.getBooleanExtra("param_staus", false);
		if (success) {
			// result holds the primary flag as it was before any toggle, and it is passed to
			// savePhoneNumber for both commands. For command 0 with primaryFlag true, the bean
			// becomes false while savePhoneNumber still gets true. For command 1 the primary flag
			// does not change, so result equals it.
			result = PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity).primaryFlag;
			switch (cmd) {
			case 0:
				PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity).primaryFlag = (!result);
                new PhoneNumberParamSender().send(PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity).silentFlag,
                        PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity).suspendFlag,
						PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity).phoneNumber);
				TelviVexTable.savePhoneNumber(AppSession.getInstance().getUserId() + "",
						PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity), result);
				break;
			case 1:
				// 暂停服务
				PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity).suspendFlag = !PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity).suspendFlag;
				new PhoneNumberParamSender().send(PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity).silentFlag, PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity).suspendFlag,
                        PrivatePhoneNumberSelectToUseActivity.getPhoneBean(activity).phoneNumber);

				TelviVexTable.savePhoneNumber(AppSession
						.getInstance().getUserId() + "", PrivatePhoneNumberSelectToUseActivity
						.getPhoneBean(activity), result);
				break;
			}
			// A command other than 0 or 1 changes nothing but still refreshes the view.
			PrivatePhoneNumberSelectToUseActivity.refreshView(activity);
		} else {
			Toast.makeText(paramContext, R.string.private_toast_server_failure,
					Toast.LENGTH_LONG).show();
		}
		activity.hideLoading();
	}
}
