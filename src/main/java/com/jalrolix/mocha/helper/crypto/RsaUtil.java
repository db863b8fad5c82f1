package com.jalrolix.mocha.helper.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with a server's public key: the key comes as Base64 of its X.509 encoding (PEM armour
 * allowed), and texts are encrypted with PKCS#1 padding in key-sized blocks, the whole given as
 * Base64.
 */
public final class RsaUtil {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RsaUtil() {
    }

    public static PublicKey getPublicKey(String base64Key) throws Exception {
        String clean = base64Key.replaceAll("-----(BEGIN|END) PUBLIC KEY-----", "").replaceAll("\\s", "");
        byte[] encoded = Base64.decode(clean, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static String encrypt(String text, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // PKCS#1 v1.5 leaves 11 bytes of each key-sized block for padding.
        int keyBytes = (((java.security.interfaces.RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8;
        int block = keyBytes - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
