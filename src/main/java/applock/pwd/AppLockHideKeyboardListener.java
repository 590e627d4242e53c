/*
 * Click listener that hides the soft keyboard, passing the password field's window token to the
 * input method manager so it knows which window to hide it from.
 */
package applock.pwd;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ws.cysano.im.ui.applockmanager.AppLockPwdActivity;

public class AppLockHideKeyboardListener implements View.OnClickListener {
    public final AppLockPwdActivity activity;

    public AppLockHideKeyboardListener(AppLockPwdActivity appLockPwdActivity) {
        this.activity = appLockPwdActivity;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.passwordEdit.getWindowToken(), 0);
    }
}
