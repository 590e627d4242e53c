/*
 * Handles taps on the sign-in screen's own password keypad, editing the password field at the
 * cursor. The text is split into the part before the cursor and the part after it, then rebuilt. A
 * "down" key hides the keyboard, stores the StrongPassword preference and schedules a
 * KeypadResetTask. A "delete" key removes the character just before the cursor. Any other tag is
 * inserted as typed text.
 */
package app.login.listeners;

import android.view.View;

import java.util.Timer;

import app.telvivex.db.PreferenceHelper;
import app.util.ActivityTracker;
import app.util.AppUtil;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class PasswordKeypadClickListener implements View.OnClickListener {
    public final SignInActivity activity;

    public PasswordKeypadClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    /**
     * 输入密码的按键监听器
     */
    @Override
    public void onClick(View v) {
        String s = (String) v.getTag();

        // 用来组合新的密码文字
        StringBuffer textStr = new StringBuffer();
        // 当前光标的位置
        int currentPosition = SignInActivity.getPasswordField(activity).getSelectionEnd();
        // 密码的长度
        int PW_maxLenght = SignInActivity.getPasswordField(activity).getText().length();
        // 光标位置前面的文字
        String str1 = SignInActivity.getPasswordField(activity).getText().toString().substring(0, currentPosition);
        String str2 = "";

        if (PW_maxLenght > currentPosition) {
            // 光标位置后面的文字
            str2 = SignInActivity.getPasswordField(activity).getText().toString().substring(currentPosition, PW_maxLenght);
        }
        textStr.append(str1);

        if (s.equals("down")) {
            // The reset task runs 100 ms later on a new Timer's background thread, not on the UI
            // thread.
            new Timer().schedule(new KeypadResetTask(this), 100L);
            ActivityTracker.hideKeyboard(activity, SignInActivity.getPasswordField(activity));
            PreferenceHelper.putBoolean("StrongPassword", true, this.activity);
        } else if (s.equals("delete")) {
            // Deleting with the cursor at position 0 changes nothing. textStr then holds only the
            // empty prefix, and the selection falls to 0.
            if (str1.length() > 0) {
                // 如果删除
                String temp = textStr.substring(0, textStr.length() - 1);
                textStr.setLength(0);
                textStr.append(temp);
                if (currentPosition > 0) {
                    currentPosition--;
                }
                textStr.append(str2);

                SignInActivity.getPasswordField(activity).setText(textStr.toString());
            }
        } else if (AppUtil.getMaxInputLength(SignInActivity.getPasswordField(activity)) > (str1.length() + str2.length())) {
            // 小于密码最大长度
            textStr.append(s);
            textStr.append(str2);
            currentPosition++;
            SignInActivity.getPasswordField(activity).setText(textStr.toString());
        }
        // 把光标指定到当前的位置， 不能超过总长度
        SignInActivity.getPasswordField(activity).setSelection(currentPosition > textStr.length() ? textStr.length() : currentPosition);
    }
}
