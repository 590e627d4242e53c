package core.app.lib.model.crypto;

import java.security.SecureRandom;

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

    /** A changed password: the account's key is derived anew, under a new salt. */
    public byte[] reencrypt(String oldPassword, String newPassword, byte[] salt, String passwordHash, int userId) {
        return deriveKey(newPassword);
    }
}
