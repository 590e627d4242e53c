/*
 * Applies an on-screen keypad press to the activation code field, editing the text around the
 * cursor instead of through the system keyboard. The text is split at the selection end into
 * strStart and strEnd. The edit is applied to strStart, and the two halves are joined again before
 * the cursor is placed.
 */
package app.login.listeners;

import android.view.View;

import app.util.AppUtil;
import ws.cysano.im.ui.login_registe.ActivateActivity;

public class ActivateKeypadClickListener implements View.OnClickListener {
     public final ActivateActivity activity;

    public ActivateKeypadClickListener(ActivateActivity activity){
        this.activity = activity;
    }
    public void onClick(View v) {
        String input = (String) v.getTag();
        StringBuffer buffer = new StringBuffer();
        int cursor = ActivateActivity.getCodeInput(activity).getSelectionEnd();
        int len = ActivateActivity.getCodeInput(activity).getText().length();
        String strStart = ActivateActivity.getCodeInput(activity).getText().toString().substring(0, cursor);
        String strEnd = "";
        if (len > cursor) {
            strEnd = ActivateActivity.getCodeInput(activity).getText().toString().substring(cursor, len);
        }
        buffer.append(strStart);

        // Each key's tag is "down" (no edit: it sends the code), "delete", or the text to insert.
        if (input.equals("down")) {
            ActivateActivity.activate(activity);
        } else if (input.equals("delete")) {
            if (strStart.length() > 0) {
                // Drops the last character before the cursor. For example, "1234" with the cursor
                // at 2 becomes "134" with the cursor at 1.
                String tempStrStart = buffer.substring(0, buffer.length() - 1);
                buffer.setLength(0);
                buffer.append(tempStrStart);
                cursor = cursor > 0 ? cursor - 1 : cursor;
                ActivateActivity.getCodeInput(activity).setText(buffer.append(strEnd).toString());
            }
        } else {
            int maxLength = AppUtil.getMaxInputLength(ActivateActivity.getCodeInput(activity));
            // Inserts only while the current length is below the field's maximum. With a maximum
            // of 6 and 6 digits already typed, the key press is ignored and the cursor stays where
            // it is.
            if (maxLength > (strStart.length() + strEnd.length())) {
                ActivateActivity.getCodeInput(activity).setText(buffer.append(input).append(strEnd).toString());
                cursor++;
            }
        }

        // Keeps setSelection within 0 to the text length, since a position outside that range
        // throws.
        if ((cursor <= ActivateActivity.getCodeInput(activity).getText().length()) && (cursor >= 0)) {
            ActivateActivity.getCodeInput(activity).setSelection(cursor);
        }
    }
}
