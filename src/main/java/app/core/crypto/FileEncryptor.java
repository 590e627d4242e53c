package app.core.crypto;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts with AES under a key string (its SHA-256 is the AES key): a value to Base64 text, a
 * file to another file. Each result starts with its own random 16-byte IV.
 */
public class FileEncryptor {
    private static final int IV_SIZE = 16;

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] newIv() {
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    public String encrypt(String value, String key) {
        try {
            byte[] iv = newIv();
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_SIZE + data.length);
            System.arraycopy(data, 0, out, IV_SIZE, data.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value encrypt made with this key; null when it was made with another key or is no such value. */
    public String decrypt(String value, String key) {
        try {
            byte[] in = Base64.getDecoder().decode(value);
            byte[] data = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, IV_SIZE))
                    .doFinal(in, IV_SIZE, in.length - IV_SIZE);
            return new String(data, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Writes the file at inPath encrypted to outPath; false when either can't be read or written. */
    public boolean encryptFile(String inPath, String outPath, String key) {
        byte[] iv = newIv();
        try (InputStream in = new FileInputStream(inPath); OutputStream file = new FileOutputStream(outPath)) {
            file.write(iv);
            try (OutputStream out = new CipherOutputStream(file, cipher(Cipher.ENCRYPT_MODE, key, iv))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException | GeneralSecurityException e) {
            return false;
        }
    }
}
