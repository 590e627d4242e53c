package app.core.base.model.account;

import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import ws.cysano.im.ui.KexinApp;

/**
 * Finds the local account that a password opens.
 */
public class UserRepository {

    public MessageManager findUser(String password) {
        PasswordVerifier verifier = new PasswordVerifier();
        for (MessageManager account : UserDb.all(KexinApp.getInstance())) {
            if (verifier.verify(password, account.passwordHash)) {
                return account;
            }
        }
        return null;
    }
}
