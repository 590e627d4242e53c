/*
 * Runs the lock screen's UI steps keyed by message code. Code 1 shows a non-cancelable progress
 * dialog and starts a loading thread. Code 2 reveals the unlock input for the current lock type.
 * Code 3 resets the talk password prompt. Code 4 shows the talk password field and either starts
 * it or focuses it as plain text. Code 5 clears it and switches it to masked input. The gesture
 * listeners and timer task in this package send these codes.
 */
package applock.pwd;

import android.os.Handler;
import android.os.Message;

import app.util.ActivityTracker;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.applockmanager.AppLockPwdActivity;
import ws.cysano.im.ui.applockmanager.AppLockScreenActivity;

public class AppLockPwdHandler extends Handler {
    public final AppLockPwdActivity activity;

    public AppLockPwdHandler(AppLockPwdActivity appLockPwdActivity) {
        this.activity = appLockPwdActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (AppLockPwdActivity.getProgressDialog(this.activity) != null) {
                    AppLockPwdActivity.getProgressDialog(this.activity).show();
                    // Cancelable is set to false only after show, so the user cannot dismiss the
                    // dialog while loading runs.
                    AppLockPwdActivity.getProgressDialog(this.activity).setCancelable(false);
                }
                new AppLockLoadThread(this).start();
                return;
            case 2:
                // reveal the unlock input that belongs to the current lock type
                if (this.activity.lockType == AppLockScreenActivity.LOCK_TYPE_COVER || this.activity.lockType == AppLockScreenActivity.LOCK_TYPE_COVER_ALT) {
                    this.activity.unlockView.setVisibility(0);
                    this.activity.unlockHintView.setVisibility(0);
                    this.activity.coverView.setVisibility(8);
                    new Handler().postDelayed(new AppLockRevealRunnable(this), 500L);
                } else if (this.activity.lockType == AppLockScreenActivity.LOCK_TYPE_TALK || this.activity.lockType == AppLockScreenActivity.LOCK_TYPE_TALK_ALT) {
                    this.activity.talkPasswordView.setVisibility(0);
                    // The talk-enabled flag makes this setup run only once. Later code 2 messages
                    // just keep the view visible and leave its text as it is.
                    if (!AppLockPwdActivity.isTalkEnabled(this.activity)) {
                        AppLockPwdActivity.setTalkEnabled(this.activity, true);
                        this.activity.talkPasswordView.setEnabled(true);
                        this.activity.talkPasswordView.setText(this.activity.getString(R.string.applock_pwd_body_talk_passwd));
                    }
                } else if (this.activity.lockType < AppLockScreenActivity.LOCK_TYPE_TALK) {
                    this.activity.passwordLayout.setVisibility(0);
                    this.activity.passwordEdit.setVisibility(0);
                    new Handler().postDelayed(new AppLockRevealRunnable(this), 500L);
                }
                return;
            case 3:
                // The prompt is reset only for talk lock types whose talk field is already
                // enabled; otherwise code 3 does nothing.
                if ((this.activity.lockType == AppLockScreenActivity.LOCK_TYPE_TALK || this.activity.lockType == AppLockScreenActivity.LOCK_TYPE_TALK_ALT) && AppLockPwdActivity.isTalkEnabled(this.activity)) {
                    this.activity.talkPasswordView.setText(this.activity.getString(R.string.applock_pwd_body_talk_passwd));
                    return;
                }
                return;
            case 4:
                this.activity.talkPasswordView.setVisibility(0);
                // While talk is still disabled, the first tap starts the talk password instead of
                // focusing the field.
                if (!AppLockPwdActivity.isTalkEnabled(this.activity)) {
                    this.activity.startTalkPassword();
                    return;
                }
                ActivityTracker.hideKeyboard(this.activity);
                // Input type 1 is TYPE_CLASS_TEXT, so the field shows its text unmasked.
                this.activity.talkPasswordView.setInputType(1);
                AppLockPwdActivity.focusTalkPassword(this.activity);
                return;
            case 5:
                if (AppLockPwdActivity.isTalkEnabled(this.activity)) {
                    this.activity.talkPasswordView.setText("");
                    // 129 is TYPE_CLASS_TEXT combined with the password variation (1 + 128), so
                    // characters typed after the clear are masked.
                    this.activity.talkPasswordView.setInputType(129);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
