package app.core.main.ui.login;

import app.core.main.model.consent.ConsentManager;
import app.model.account.ConfirmDialog;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

/** The user agrees: the consent is stored and the analytics start. */
public class ConsentDialogListener implements ConfirmDialog.ConfirmListener {
    public final WelcomeActivity activity;
    public final ConfirmDialog dialog;

    public ConsentDialogListener(WelcomeActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        ConsentManager.getInstance().grant(activity);
        KexinApp.getInstance().initAnalytics();
    }
}
