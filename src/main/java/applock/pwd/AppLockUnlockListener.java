/*
 * Handles the unlock button. It reads the password field as trimmed text, then either reports an
 * empty entry, unlocks on a matching password, or reports a wrong one, using the activity's static
 * helpers.
 */
package applock.pwd;

import android.view.View;

import app.telvivex.db.PrefKeys;
import app.util.ActivityTracker;
import app.im.core.util.ClickGuard;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.im.ui.applockmanager.AppLockPwdActivity;

public class AppLockUnlockListener implements View.OnClickListener {
    public final AppLockPwdActivity activity;

    public AppLockUnlockListener(AppLockPwdActivity appLockPwdActivity) {
        this.activity = appLockPwdActivity;
    }

    @Override
    public void onClick(View v) {
        // ClickGuard with a 1000 ms window decides whether a click counts as rapid; rapid clicks
        // are dropped, so repeated presses do not rerun the check.
        if (!ClickGuard.isRapidClick(1000L)) {
            String input = this.activity.passwordEdit.getText().toString().trim();
            if (StringUtils.isEmpty(input)) {
                AppLockPwdActivity.onEmptyPassword(this.activity);
                // The field is cleared after the empty-entry notice, so input made only of spaces
                // does not stay in it.
                this.activity.passwordEdit.setText("");
            } else if (AppLockPwdActivity.checkPassword(this.activity, input)) {
                Logger.info("AppLockTask", "AppLockPwdActivity: UnLock:" + AppLockPwdActivity.packageName);
                ActivityTracker.hideKeyboard(this.activity);
                // On success the stored password-status preference is set to false before the
                // activity finishes.
                PrefKeys.putBoolean("applock_pwdstatus", false, this.activity);
                this.activity.finish();
            } else {
                AppLockPwdActivity.onWrongPassword(this.activity);
            }
        }
    }
}
