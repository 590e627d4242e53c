/*
 * Receives the broadcast carrying the result of setting the super password and moves the setup
 * flow on. Success marks the password as set for the current user and turns on cloud backup and
 * sync. It then either activates the account or completes setup, depending on which screen opened
 * the activity. Code 80862 only continues activation, and any other code resets the screen.
 */
package app.login.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.Analytics;
import app.analytics.EventTracker;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.model.AppSession;
import app.main.core.model.cloud.CloudState;
import app.util.Logger;
import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordReceiver extends BroadcastReceiver {

    public final SetupPasswordActivity activity;

    public SetupPasswordReceiver(SetupPasswordActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Intents with any other action are ignored.
        if ("ws.cysano.im.model.constant.SET_SUPERPASSWORD_REWRITE".equals(action)) {

            // A missing errCode reads as -1 and takes the failure branch.
            int errCode = intent.getIntExtra("errCode", -1);
            // Codes 0 and 80860 are both handled as success.
            if ((errCode == 0) || (errCode == 80860)) {
                PreferenceHelper.putBoolean(PrefKeys.SUPER_PASSWORD_SET, true, AppSession.getInstance().getUserId());

                CloudState.setCloudBackupEnabled(true);
                CloudState.setCloudSyncEnabled(true);
                // The source screen decides the next step. Coming from ActivateActivity, the
                // account is activated with the stored id and token; otherwise onSetupComplete
                // receives the secret parameters.
                if (SetupPasswordActivity.getSourceActivity(activity) != null
                        && SetupPasswordActivity.getSourceActivity(activity).equals("ActivateActivity")) {
                    SetupPasswordActivity.activateAccount(activity, SetupPasswordActivity.getAccountId(activity), SetupPasswordActivity.getAccountToken(activity));
                } else {
                    activity.onSetupComplete(SetupPasswordActivity.getSecretParams(activity));
                }
                EventTracker.trackEvent(activity, "bind email", "注册成功", null, 0L);
                EventTracker.trackEvent(activity, "Register", "Register_SetupPassword_SetSuperPassword_Success", null, 0L);
                Analytics.track("register","register_account_finish");
                EventTracker.trackRegistration();
            }
            else if (errCode == 80862) {
                // Code 80862 neither marks the password as set nor records success. It continues
                // activation only when the flow came from ActivateActivity, and otherwise does
                // nothing.
                if (SetupPasswordActivity.getSourceActivity(activity) != null
                        && SetupPasswordActivity.getSourceActivity(activity).equals("ActivateActivity")) {
                    SetupPasswordActivity.activateAccount(activity, SetupPasswordActivity.getAccountId(activity), SetupPasswordActivity.getAccountToken(activity));
                }

            } else {
                // Any other code closes the loading dialog, returns the screen to state 10 and
                // records the failure along with its code.
                Logger.log("SetupPasswordActivity", "errorCode = " + errCode);
                if (SetupPasswordActivity.getLoadingDialog(activity) != null
                        && SetupPasswordActivity.getLoadingDialog(activity).isShowing()) {
                    SetupPasswordActivity.getLoadingDialog(activity).dismiss();
                }
                activity.setState(10);
                EventTracker.trackEvent(activity, "bind email", "注册时设置超级密码接口返回失败", null, 0L);
                EventTracker.trackEvent(activity, "Register", "Register_SetupPassword_SetSuperPassword_Fail", String.valueOf(errCode), 0L);
            }

        }
    }
}
