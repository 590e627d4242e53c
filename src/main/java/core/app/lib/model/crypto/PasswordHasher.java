package core.app.lib.model.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import app.core.base.model.account.UserRepository;
import core.app.lib.model.account.MessageManager;

/**
 * Hashes passwords as "salt:sha256(salt + password)", both in hex, with a fresh random salt each.
 */
public class PasswordHasher {

    /** A new hash of the password under a fresh salt, to store. */
    public String encode(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return withSalt(hex(salt), password);
    }

    /** The stored hash of the local account that the password opens; null when it opens none. */
    public String hash(String password) {
        MessageManager account = new UserRepository().findUser(password);
        return account == null ? null : account.passwordHash;
    }

    /** The password hashed under the salt of a stored hash; equal to it when the password is right. */
    public String hashWithSalt(String password, String storedHash) {
        if (password == null || storedHash == null || storedHash.indexOf(':') < 0) {
            return null;
        }
        return withSalt(storedHash.substring(0, storedHash.indexOf(':')), password);
    }

    private static String withSalt(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return salt + ":" + hex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
