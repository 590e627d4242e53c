package app.core.base.ui.lockout;

import android.text.Editable;
import android.text.TextWatcher;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.others.LockoutActivity;

/**
 * The OK button works only while a password is typed.
 */
public class PasswordTextWatcher implements TextWatcher {
    public final LockoutActivity activity;

    public PasswordTextWatcher(LockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.findViewById(R.id.lockout_ok_btn).setEnabled(s.toString().trim().length() > 0);
    }
}
