/*
 * Shows or masks the confirm field as the toggle is checked or unchecked, then refreshes that
 * field's input mode. Only the confirm field is changed; the password field keeps its own
 * transformation.
 */
package app.login.listeners;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    public final SetupPasswordActivity activity;

    public SetupPasswordVisibilityListener(SetupPasswordActivity activity){
        this.activity = activity;
    }
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Checked shows the text as typed; unchecked masks each character.
        if (checked) {

            SetupPasswordActivity.getConfirmField(activity).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {

            SetupPasswordActivity.getConfirmField(activity).setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // The input mode is refreshed after every toggle, in either direction, once the new
        // transformation is in place.
        SetupPasswordActivity.refreshInputMode(activity, SetupPasswordActivity.getConfirmField(activity));
    }
}
