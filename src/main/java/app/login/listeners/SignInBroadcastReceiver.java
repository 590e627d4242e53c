/*
 * Broadcast receiver for the sign-in screen that handles three actions. The close action finishes
 * the activity. The reset action shows the reset prompt. The super-password result closes any
 * progress dialog and updates state for success or failure. Any other action is ignored.
 */
package app.login.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.PrefKeys;
import app.model.AppSession;
import app.main.core.model.cloud.CloudState;
import app.broadcast.BroadcastActions;
import app.util.Logger;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInBroadcastReceiver extends BroadcastReceiver {

    public final SignInActivity activity;

    public SignInBroadcastReceiver(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BroadcastActions.ACTION_CLOSE
                .equals(intent.getAction())) {
            activity.finish();
        } else if (BroadcastActions.ACTION_RESET_PROMPT
                .equals(intent.getAction())) {
            SignInActivity.showResetPrompt(activity);
        } else if ("ws.cysano.im.model.constant.SET_SUPERPASSWORD_REWRITE"
                .equals(intent.getAction())) {
            // A missing errCode defaults to -1, so a broadcast without one is treated as a failure
            // and only logged.
            int errCode = intent.getIntExtra("errCode", -1);
            // The progress dialog is closed before the result is checked, so it closes on failure
            // as well as on success.
            if (SignInActivity.getProgressDialog(activity) != null && SignInActivity.getProgressDialog(activity).isShowing()) {
                SignInActivity.getProgressDialog(activity).dismiss();
            }

            if (errCode != 0) {
                Logger.log("SignInActivity", "errorCode = " + errCode);

            } else {
                // On success the SUPER_PASSWORD_SET preference is stored under the current user's
                // id, and the cloud state is marked logged in and enabled.
                PreferenceHelper.putBoolean(PrefKeys.SUPER_PASSWORD_SET, true, AppSession
                        .getInstance().getUserId());

                CloudState.setLoggedIn(true);
                CloudState.setCloudEnabled(true);

                // The flag is set and then cleared in the same step. The credentials are always
                // handed to CloudState here, and pendingPasswordReset ends up false.
                activity.pendingPasswordReset = true;
                if (activity.pendingPasswordReset) {
                    activity.pendingPasswordReset = false;
                    CloudState.setCredentials(SignInActivity.getPassword(activity), SignInActivity.getSuperPassword(activity));
                }
            }

            // The screen state is refreshed after both success and failure.
            SignInActivity.refreshState(activity);
        }
    }
}
