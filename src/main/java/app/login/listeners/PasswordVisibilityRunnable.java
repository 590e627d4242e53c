/*
 * Switches the sign-in password field between numeric-password and text-password input, then
 * focuses it and opens the soft keyboard. In both modes the field keeps a password transformation,
 * so characters stay masked. showPassword only decides whether the number pad or the text keyboard
 * is used. Nothing happens if the activity has no password field.
 */
package app.login.listeners;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.InputMethodManager;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class PasswordVisibilityRunnable implements Runnable {
    public final SignInActivity activity;
    public final boolean showPassword;

    public PasswordVisibilityRunnable(SignInActivity activity, boolean showPassword) {
        this.activity = activity;
        this.showPassword = showPassword;
    }

    @Override
    public void run() {
        if (SignInActivity.getPasswordField(activity) != null) {
            if (showPassword) {
                int type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                SignInActivity.getPasswordField(activity).setInputType(type);
            } else {
                int type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                SignInActivity.getPasswordField(activity).setInputType(type);
            }

            // Setting a password input type can switch the TextView to a monospace typeface, so
            // the default typeface is restored here.
            SignInActivity.getPasswordField(activity).setTypeface(Typeface.DEFAULT);
            // Changing the input type can replace the transformation method, so masking is set
            // again after the type change.
            SignInActivity.getPasswordField(activity).setTransformationMethod(PasswordTransformationMethod.getInstance());
            // The field is made focusable and given focus before showSoftInput, because the input
            // method service opens the keyboard only for a view that has focus.
            SignInActivity.getPasswordField(activity).setFocusable(true);
            SignInActivity.getPasswordField(activity).setFocusableInTouchMode(true);
            SignInActivity.getPasswordField(activity).requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(SignInActivity.getPasswordField(activity), 0);
        }
    }
}
