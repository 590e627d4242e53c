/*
 * Keeps a dialog's positive button in step with an input field, re-checking the field after every
 * edit.
 */
package app.friends.child;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.StringUtils;
import app.im.core.ui.dialog.AlertDialogBuilder;

public class InputTextWatcher implements TextWatcher {
    public final EditText editText;
    public final AlertDialogBuilder dialog;
    public final FriendChildFragment fragment;

    public InputTextWatcher(FriendChildFragment fragment, EditText editText, AlertDialogBuilder dialog) {
        this.fragment = fragment;
        this.editText = editText;
        this.dialog = dialog;
    }

    // The confirm button is enabled only while the input is not blank.
    @Override
    public void afterTextChanged(Editable editable) {
        // The field itself is read rather than the Editable argument, and the text is trimmed, so
        // input such as "  " leaves the button disabled.
        if(StringUtils.isEmpty(this.editText.getText().toString().trim())) {
            this.dialog.setPositiveButtonEnabled(false);
        }
        else {
            this.dialog.setPositiveButtonEnabled(true);
        }
    }

    /**
     * Only afterTextChanged acts, so the two callbacks before and during the change are left
     * empty.
     */
    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
