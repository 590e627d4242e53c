/*
 * Dial pad click listener that edits the activity's number field using the tapped button's tag.
 * The tag "switch" toggles the keypad, "delete" removes the last character, and any other tag is
 * appended as typed.
 */
package call.ui;

import android.view.View;

import ws.cysano.im.ui.call.RemoteAnswerCallActivity;

public class DialPadClickListener implements View.OnClickListener {
    public final RemoteAnswerCallActivity activity;

    public DialPadClickListener(RemoteAnswerCallActivity remoteAnswerCallActivity) {
        this.activity = remoteAnswerCallActivity;
    }

    @Override
    public void onClick(View v) {
        // Each dial pad button is expected to carry a String tag, which decides the action.
        String buttonTag = (String) v.getTag();
        StringBuffer local = new StringBuffer();
        // The current text is trimmed before any edit, so surrounding spaces are dropped when a
        // delete or append writes it back.
        String phoneNum = RemoteAnswerCallActivity.getNumberEdit(this.activity).getText().toString().trim();
        local.append(phoneNum);
        if (buttonTag.equals("switch")) {
            RemoteAnswerCallActivity.switchKeypad(this.activity);
        } else if (buttonTag.equals("delete")) {
            // Delete on an empty field does nothing. For example, "123" becomes "12" and the
            // cursor moves to the end.
            if (phoneNum.length() > 0) {
                String temp = local.substring(0, local.length() - 1);
                local.setLength(0);
                local.append(temp);
                RemoteAnswerCallActivity.getNumberEdit(this.activity).setText(local.toString());
                RemoteAnswerCallActivity.getNumberEdit(this.activity).setSelection(local.toString().length());
            }
        } else {
            local.append(buttonTag);
            RemoteAnswerCallActivity.getNumberEdit(this.activity).setText(local.toString());
            // After an append, the cursor is placed after the last character, so typing continues
            // at the end.
            RemoteAnswerCallActivity.getNumberEdit(this.activity).setSelection(local.toString().length());
        }
    }
}
