/*
 * Applies an on-screen keypad press to whichever of the two password fields has focus. It uses the
 * same split-at-cursor editing as the activation keypad. Presses made while focus is elsewhere are
 * logged and ignored.
 */
package app.login.listeners;

import android.view.View;
import android.widget.EditText;

import app.util.AppUtil;
import app.util.Logger;
import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordKeypadClickListener implements View.OnClickListener {

    public final SetupPasswordActivity activity;

    public SetupPasswordKeypadClickListener(SetupPasswordActivity activity){
        this.activity = activity;
    }
    public void onClick(View v) {
        String input = (String) v.getTag();
        StringBuffer buffer = new StringBuffer();

        View focusView = activity.getCurrentFocus();

        // Only the password and confirm fields may be edited; this check is also what makes the
        // EditText cast below hold.
        if (focusView != SetupPasswordActivity.getPasswordField(activity) && focusView != SetupPasswordActivity.getConfirmField(activity)) {
            Logger.warn("SetupPasswordActivity", "number Click onClick wrong");
            return;
        }
        EditText editText = (EditText) focusView;

        int cursor = editText.getSelectionEnd();
        int len = editText.getText().length();
        String strStart = editText.getText().toString().substring(0, cursor);
        String strEnd = "";
        if (len > cursor)
            strEnd = editText.getText().toString().substring(cursor, len);

        buffer.append(strStart);

        // "down" makes no edit here; the cursor is simply set again at the end.
        if (input.equals("down")) {

        } else if (input.equals("delete")) {
            if (strStart.length() > 0) {
                // Removes the character to the left of the cursor. For example, "abcd" with the
                // cursor at 3 becomes "abd" with the cursor at 2.
                String tempStrStart = buffer.substring(0, buffer.length() - 1);
                buffer.setLength(0);
                buffer.append(tempStrStart);
                cursor = cursor > 0 ? cursor - 1 : cursor;
                editText.setText(buffer.append(strEnd).toString());
            }
        } else {
            int maxLength = AppUtil.getMaxInputLength(editText);
            // Inserts only while the text is under the field's maximum length; once at the limit,
            // the press is ignored.
            if (maxLength > (strStart.length() + strEnd.length())) {
                editText.setText(buffer.append(input).append(strEnd).toString());
                cursor++;
            }
        }
        editText.setSelection(cursor);
    }
}
