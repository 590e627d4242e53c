/*
 * Main-thread handler for the camera sign-in screen. On message 2 it closes the camera and makes
 * sure the submit button is enabled, then logs in with the user name and password the camera
 * screen holds. Every other message code is ignored.
 */
package app.login.listeners;

import android.os.Handler;
import android.os.Message;

import ws.cysano.im.ui.login_registe.SignInCameraActivity;

public class SignInCameraHandler extends Handler {

    public final SignInCameraActivity activity;

    public SignInCameraHandler(SignInCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            SignInCameraActivity.closeCamera(activity);
            if (!SignInCameraActivity.getSubmitButton(activity).isEnabled()) {
                SignInCameraActivity.getSubmitButton(activity).setEnabled(true);
            }
            SignInCameraActivity.performLogin(activity, SignInCameraActivity.getCameraUser(activity), SignInCameraActivity.getCameraPassword(activity));
        }
    }
}
