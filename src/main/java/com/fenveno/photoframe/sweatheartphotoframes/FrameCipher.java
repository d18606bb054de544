package com.fenveno.photoframe.sweatheartphotoframes;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the frame paths that the server sends: Base64 of AES/ECB/PKCS5Padding under the
 * UTF-8 bytes of the key.
 */
public class FrameCipher {
    private final SecretKeySpec key;

    public FrameCipher(String key) {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public byte[] decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(Base64.getDecoder().decode(base64));
    }
}
