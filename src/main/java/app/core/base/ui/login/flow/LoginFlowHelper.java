package app.core.base.ui.login.flow;

import kexin.app.core.model.KexinData;

/**
 * Ends a sign-in: the app is no longer locked.
 */
public class LoginFlowHelper {

    public static void finish() {
        KexinData data = KexinData.getInstance();
        data.isLocked = false;
        data.unLockInActivity = false;
    }
}
