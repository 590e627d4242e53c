/*
 * Dialog callback for AdActivity. Confirming records that the ad offer was accepted and leaves the
 * screen in place, while cancelling goes straight on to the welcome screen.
 */
package app.login.listeners;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.login_registe.AdActivity;

public class AdActivityCallback implements ContactCallbacks.DialogCallback {

    public final AdActivity activity;

    public AdActivityCallback(AdActivity activity){
        this.activity = activity;
    }
    @Override
    public void onConfirm() {

        AdActivity.setAdAccepted(activity, true);
    }

    @Override
    public void onCancel() {
        AdActivity.startWelcome(activity);
    }
}
