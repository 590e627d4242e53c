/*
 * Drives the password setup screen from numbered messages about device registration, activation,
 * connection and timeouts. Messages 1 and 2 carry the registration and activation results, and
 * 100000 and 100002 carry the connection outcome. Messages 19, 16 and 36 are failure or timeout
 * paths. Each branch records analytics and then advances the flow, shows an error or sets a screen
 * state. Message 5 ends setup by saving the account and closing the activity.
 */
package app.login.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.analytics.Analytics;
import app.analytics.EventTracker;
import ws.cysano.im.JucoreAdp.Types.DataStructs.ClientConnectedIndication;
import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordHandler extends Handler {

    public final SetupPasswordActivity activity;

    public SetupPasswordHandler(SetupPasswordActivity activity){
        this.activity = activity;
    }
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1:

                // The code returned for registration becomes the analytics label and is also
                // passed to onDeviceRegistered.
                int activeCode = msg.getData().getInt("returnedActiveCode");

                EventTracker.trackEvent(activity, "Register", "Register_SetupPassword_Register_Device_Success", String.valueOf(activeCode), 0L);
                Analytics.track("register","newUserRegister_registerDevice_success");
                SetupPasswordActivity.onDeviceRegistered(activity, activeCode);
                break;
            case 2:
                // Activation replies are dropped unless the activity is waiting for one, so an
                // extra or late reply changes nothing.
                if (!SetupPasswordActivity.isWaitingForActivation(activity)){
                    break;
                }
                Bundle b = msg.getData();
                int errCode = b.getInt("errorCode");
                // On success, the activation data is stored before moving on to activation. Any
                // non-zero code goes to showActivationError instead.
                if (errCode == 0) {
                    EventTracker.trackEvent(activity, "Register", "Register_SetupPassword_ActivationDevice_Success", null, 0L);
                    Analytics.track("register", "newUserRegister_activeDevice_success");
                    SetupPasswordActivity.handleActivationSuccess(activity, b);
                    SetupPasswordActivity.goToActivation(activity);
                } else {
                    EventTracker.trackEvent(activity, "Register", "Register_SetupPassword_ActivationDevice_Fail", String.valueOf(errCode), 0L);
                    Analytics.track("register", "newUserRegister_activeDevice_error", String.valueOf(errCode));
                    activity.showActivationError(errCode);
                }
                break;

            case 100002: {
                // Every code closes the loading dialog. Only -1, -2 and -99 also record a ping
                // failure and show the register failure.
                int errorcode = msg.getData().getInt("errorCode");
                if (SetupPasswordActivity.getLoadingDialog(activity) != null && SetupPasswordActivity.getLoadingDialog(activity).isShowing()) {
                    SetupPasswordActivity.getLoadingDialog(activity).dismiss();
                }
                if (errorcode == -1
                        || errorcode == -2
                        || errorcode == -99) {
                    EventTracker.trackEvent(activity, "Register", "Register_SetupPassword_Ping_Fail", String.valueOf(errorcode), 0L);

                    SetupPasswordActivity.showRegisterFailure(activity);
                }
            }
            break;

            case 100000: {
                // Expects a ClientConnectedIndication under "connect", and any non-zero result is
                // ignored. Navigation happens only if a connect was requested. Coming from
                // ActivateActivity leads to activation; otherwise the password is saved on the
                // server, and its reply (SetupPasswordReceiver) opens the next page.
                ClientConnectedIndication clientConnectedIndication = (ClientConnectedIndication) msg.getData().getSerializable("connect");
                int connectResult = clientConnectedIndication.result;
                if (connectResult != 0) {
                    break;
                }
                EventTracker.trackEvent(activity, "Register", "Register_SetupPassword_Connect_Success", null, 0L);
                if (SetupPasswordActivity.isConnectRequested(activity)) {
                    if (SetupPasswordActivity.getSourceActivity(activity) != null
                            && SetupPasswordActivity.getSourceActivity(activity).equals("ActivateActivity")) {
                        SetupPasswordActivity.goToActivation(activity);
                    } else {
                        // The password is read from the first field only and wrapped in a
                        // one-element array for saveSuperPassword.
                        SetupPasswordActivity.saveSuperPassword(activity,
                                new String[]{SetupPasswordActivity.getPasswordField(activity).getText().toString()});
                    }
                }
            }
            break;

            // A connection timeout is reported the same way as a ping failure in message 100002.
            case 19:
                EventTracker.trackEvent(activity, "Register", "Register_SetupPassword_Connect_TimeOut", null, 0L);
                SetupPasswordActivity.showRegisterFailure(activity);
                break;

            // An activation timeout closes the dialog and returns to state 10, the same state the
            // receiver sets when saving the password fails.
            case 16:
                if (SetupPasswordActivity.getLoadingDialog(activity) != null
                        && SetupPasswordActivity.getLoadingDialog(activity).isShowing()) {
                    SetupPasswordActivity.getLoadingDialog(activity).dismiss();
                }
                EventTracker.trackEvent(activity, "Register", "Register_SetupPassword_Activation_TimeOut", null, 0L);
                Analytics.track("register","newUserRegister_registerDevice_failed");
                activity.setState(10);
                break;

            // A registration failure closes the dialog and moves to state 13, recording the same
            // analytics event as the activation timeout.
            case 36:
                if (SetupPasswordActivity.getLoadingDialog(activity) != null
                        && SetupPasswordActivity.getLoadingDialog(activity).isShowing()) {
                    SetupPasswordActivity.getLoadingDialog(activity).dismiss();
                }
                Analytics.track("register","newUserRegister_registerDevice_failed");
                activity.setState(13);
                break;
            case 5:
                // Skips the message if the activity is already finishing, so no account is saved
                // for a screen that is closing.
                if (activity.isFinishing()) {
                    break;
                }
                if (SetupPasswordActivity.getLoadingDialog(activity) != null
                        && SetupPasswordActivity.getLoadingDialog(activity).isShowing()) {
                }
                EventTracker.trackEvent(activity, "Register",
                        "Register_SetupPassword_Register_Finish", null, 0L);

                // The account info is saved before finish() is called.
                SetupPasswordActivity.saveAccountInfo(activity);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
