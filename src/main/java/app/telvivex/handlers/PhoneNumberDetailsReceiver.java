/*
 * Applies server replies for one phone number on its details screen. A set-param result with
 * cmdCookie 4 flips the held phone bean's primary or suspend flag on success, sends the new flags,
 * saves the bean for the current user and refreshes the screen. On failure it shows a toast
 * instead. A package-details result marks that a package should be selected and refreshes the
 * details in mode 1 or 2.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.model.AppSession;
import app.model.phone.PhoneNumberParamSender;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberDetailsActivity;

public class PhoneNumberDetailsReceiver extends BroadcastReceiver {
    public final PrivatePhoneNumberDetailsActivity activity;

    public PhoneNumberDetailsReceiver(PrivatePhoneNumberDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int cmdCookie = intent.getIntExtra("cmdCookie", -1);

        int commandTag, errCode;
        // cmdCookie defaults to -1, so only broadcasts tagged 4 take this branch. A cookie-4
        // broadcast with any other action does nothing here and skips the package-details branch
        // too.
        if (cmdCookie == 4) {
            if ("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM".equals(action)) {
                commandTag = intent.getIntExtra("command_tag", 0);
                boolean isSuccess = intent.getBooleanExtra("param_staus", false);
                if (isSuccess) {
                    // The primary flag is captured before any change and passed to savePhoneNumber
                    // in both cases. The save therefore gets the value from before the toggle even
                    // when only the suspend flag changes.
                    boolean previousPrimaryFlag = PrivatePhoneNumberDetailsActivity.getPhoneBean(activity).primaryFlag;
                    // tag 0 toggles the primary flag, tag 1 toggles the suspend flag
                    switch (commandTag) {
                        case 0:
                            activity.isDefaultSetPending = true;
                            PrivatePhoneNumberDetailsActivity.getPhoneBean(activity).primaryFlag = !previousPrimaryFlag;
                            // send takes the silent and suspend flags and the number, but not the
                            // primary flag that was just flipped.
                            new PhoneNumberParamSender().send(PrivatePhoneNumberDetailsActivity.getPhoneBean(activity).silentFlag, PrivatePhoneNumberDetailsActivity.getPhoneBean(activity).suspendFlag, PrivatePhoneNumberDetailsActivity.getPhoneBean(activity).phoneNumber);
                            TelviVexTable.savePhoneNumber(String.valueOf(AppSession.getInstance().getUserId()), PrivatePhoneNumberDetailsActivity.getPhoneBean(activity), previousPrimaryFlag);
                            break;
                        case 1:
                            PrivatePhoneNumberDetailsActivity.getPhoneBean(activity).suspendFlag = !PrivatePhoneNumberDetailsActivity.getPhoneBean(activity).suspendFlag;
                            new PhoneNumberParamSender().send(PrivatePhoneNumberDetailsActivity.getPhoneBean(activity).silentFlag, PrivatePhoneNumberDetailsActivity.getPhoneBean(activity).suspendFlag, PrivatePhoneNumberDetailsActivity.getPhoneBean(activity).phoneNumber);
                            TelviVexTable.savePhoneNumber(String.valueOf(AppSession.getInstance().getUserId()), PrivatePhoneNumberDetailsActivity.getPhoneBean(activity), previousPrimaryFlag);
                            break;
                    }
                    PrivatePhoneNumberDetailsActivity.triggerPackageDetailsBroadcast(activity);
                    PrivatePhoneNumberDetailsActivity.triggerSettingViewsUpdate(activity);
                } else {
                    // The pending flag is cleared first, so the check below always passes and a
                    // failed tag-0 change always triggers a reload on the UI thread.
                    if (0 == commandTag) {
                        activity.isDefaultSetPending = false;
                        if (activity.isDefaultSetPending != true) {
                            PrivatePhoneNumberDetailsActivity.triggerReloadOnUiThread(activity);
                        }
                    }
                    Toast.makeText(context, R.string.private_toast_server_failure, Toast.LENGTH_LONG).show();
                }
                activity.hideLoading();
            }
        } else if ("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS".equals(action)) {
            PrivatePhoneNumberDetailsActivity.setShouldSelectPackage(activity, true);
            commandTag = intent.getIntExtra("command_tag", 0);
            // Tag 4 refreshes in mode 1 and checks errCode: -1 (also the default when the extra is
            // absent) and -2 show the timeout toast. Any other tag, the default 0 included,
            // refreshes in mode 2.
            if (commandTag == 4) {
                PrivatePhoneNumberDetailsActivity.refreshDetailsFor(activity, 1);
                errCode = intent.getIntExtra("errCode", -1);
                if (errCode == -2 || errCode == -1) {
                    Toast.makeText(context, R.string.timeout_content, Toast.LENGTH_LONG).show();
                }
            } else {
                PrivatePhoneNumberDetailsActivity.refreshDetailsFor(activity, 2);
            }
        }
        // Loading is hidden for any broadcast whose command tag or cookie is 4, whatever its
        // action. A cookie-4 set-param result has already hidden it above, so hideLoading runs a
        // second time.
        if (intent.getIntExtra("command_tag", 0) == 4 || cmdCookie == 4) {
            activity.hideLoading();
        }
    }
}
