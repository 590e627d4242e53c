package ws.cysano.im.ui.login_registe;

import android.os.Handler;
import android.view.View;

import app.login.listeners.SignInCameraHandler;

/**
 * Sign-in that takes the user's photo first: once the photo is taken (message 2), the camera
 * closes and the user and password handed in are signed in. No camera is opened on this host.
 */
public class SignInCameraActivity extends SignInActivity {
    public final Handler cameraHandler = new SignInCameraHandler(this);

    public static void closeCamera(SignInCameraActivity activity) {
    }

    public static View getSubmitButton(SignInCameraActivity activity) {
        return activity.signInButton;
    }

    public static String getCameraUser(SignInCameraActivity activity) {
        return activity.getIntent().getStringExtra("user");
    }

    public static String getCameraPassword(SignInCameraActivity activity) {
        return activity.getIntent().getStringExtra("password");
    }
}
