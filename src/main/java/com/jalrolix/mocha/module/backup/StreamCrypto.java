/*
 * Reads a whole InputStream into memory and encrypts or decrypts byte arrays with AES in CBC mode
 * with PKCS7 padding. AesCipher is a lazily created singleton whose key is decoded once from a
 * Base64 constant. encrypt and decrypt share that key and the same IV, so decrypt accepts the
 * output of encrypt.
 */
package com.jalrolix.mocha.module.backup;

import android.util.Base64;

import c.f.b.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StreamCrypto {
    /**
     * Doc noi dung trong InputStream va tra ve mot byte[]
     * Sau khi lam xong dong luon InputStream
     *
     * @param inputStream
     * @return obj byte[]
     */
    public static byte[] readStream(InputStream inputStream) {
        // Stays null if reading fails, so callers get null on an IOException and an empty array
        // for an empty stream.
        byte[] bytes = null;
        ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];

        int readByte;
        try {
            // Copies in 1024-byte chunks, writing only the count actually read each time.
            while ((readByte = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, readByte);
            }
            bytes = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Both streams are closed whether or not reading succeeded; if closing the input
                // throws, the byte buffer's close is skipped, which has no effect on a
                // ByteArrayOutputStream anyway.
                inputStream.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bytes;
    }

    /**
     * Class use Decrypt - Encrypt data with AES
     * iv: 16 bytes (0)
     */
    public static class AesCipher {
        private static final String tag = AesCipher.class.getSimpleName();
        private static final byte[] iv =
                {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
        private static AesCipher instance;
        /**
         * Stays null if decoding in the constructor fails, because that exception is only logged.
         */
        private SecretKeySpec key;

        private AesCipher() {
            try {
                key = decodeKey("bW9jaGFfYmFja3VwX21lc3NhZ2VfYWVzcGFzc3dvcmQ=");
            } catch (Exception e) {
                Logger.d(tag, "Exception", e);
            }
        }

        private SecretKeySpec decodeKey(String encodedKey) throws NoSuchAlgorithmException,
                UnsupportedEncodingException {
            byte[] secret = Base64.decode(encodedKey, Base64.NO_WRAP);
            return new SecretKeySpec(secret, "AES");
        }

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        public synchronized static AesCipher getInstance() {
            if (instance == null)
                instance = new AesCipher();
            return instance;
        }

        public byte[] decrypt(byte[] bytesToDecrypt)
                throws GeneralSecurityException {
            // A new Cipher is made on each call because a Cipher keeps state between init and
            // doFinal; decryption throws if the padding does not match the key.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            return cipher.doFinal(bytesToDecrypt);
        }

        public byte[] encrypt(byte[] bytesToDecrypt)
                throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            return cipher.doFinal(bytesToDecrypt);
        }
    }
}
