/*
 * Permission-dialog callback that holds the activity and values itself and saves the super
 * password with them when the user continues. SetupPasswordCallbackListener instead takes them
 * from a check listener.
 */
package app.login.listeners;

import app.base.core.util.PermissionDialog;
import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordRunnableCallback implements PermissionDialog.Callback {

    public final SetupPasswordActivity activity;
    public final String[] values;

    public SetupPasswordRunnableCallback(SetupPasswordActivity activity, String[] values){
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void onContinue() {

        SetupPasswordActivity.saveSuperPassword(activity, values);
    }
}
