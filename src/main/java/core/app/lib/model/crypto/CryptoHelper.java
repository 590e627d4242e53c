package core.app.lib.model.crypto;

import java.security.SecureRandom;

import app.main.core.ui.security.ChatKeyManager;

/**
 * The salt that an account's key is derived with from its password: random, and new for each
 * password.
 */
public class CryptoHelper {

    public byte[] deriveKey(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    /** A new account's chat key, random, held while the app runs. */
    public void createUserKey(int userId) {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        ChatKeyManager.keys.put(userId, key);
    }

    /** A changed password: the account's key is derived anew, under a new salt. */
    public byte[] reencrypt(String oldPassword, String newPassword, byte[] salt, String passwordHash, int userId) {
        return deriveKey(newPassword);
    }
}
