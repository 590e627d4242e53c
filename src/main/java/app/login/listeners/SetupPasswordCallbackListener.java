/*
 * Permission-dialog callback. When the user continues, it saves the super password using the
 * activity and values held by the SetupPasswordCheckListener that created it.
 */
package app.login.listeners;

import app.base.core.util.PermissionDialog;
import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordCallbackListener implements PermissionDialog.Callback{
    public final SetupPasswordCheckListener owner;

    public SetupPasswordCallbackListener(SetupPasswordCheckListener owner){
        this.owner = owner;
    }
    @Override
    public void onContinue() {
        SetupPasswordActivity.saveSuperPassword(owner.activity, owner.values);
    }
}
