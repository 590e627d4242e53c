package app.model.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Derives the key the cloud space is opened with from the cloud's AES key: its SHA-256 digest. */
public class KeyConverter {

    public byte[] convert(byte[] aesKey) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(aesKey);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
