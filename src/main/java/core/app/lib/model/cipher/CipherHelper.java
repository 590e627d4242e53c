package core.app.lib.model.cipher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.client.core.service.payment.crypto.CipherUtil;

/** Encrypts a value under the server's RSA public key, and bytes under an AES key. */
public class CipherHelper {

    public byte[] encrypt(byte[] publicKey, String value) {
        try {
            return CipherUtil.encrypt(value.getBytes(StandardCharsets.UTF_8),
                    Base64.encodeToString(publicKey, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encryptBytes(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
