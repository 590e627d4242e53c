package app.core.base.model.account;

import app.model.AppSession;
import core.app.lib.model.crypto.PasswordHasher;

/**
 * Checks a password against a stored hash, and makes the account it opens the current one.
 */
public class PasswordVerifier {

    public boolean verify(String password, String passwordHash) {
        return passwordHash != null && passwordHash.equals(new PasswordHasher().hashWithSalt(password, passwordHash));
    }

    public void setCurrentUser(int userId) {
        AppSession.getInstance().currentUserId = userId;
    }
}
