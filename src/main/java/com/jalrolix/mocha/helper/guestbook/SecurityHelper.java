package com.jalrolix.mocha.helper.guestbook;

import android.content.Context;
import android.net.Uri;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;

/**
 * Request security and response decryption of the backend protocol: a "security" value is the
 * signed string encrypted with XXTEA under the account token (Base64), and a response body
 * encrypted the same way under the token is decrypted here.
 */
public class SecurityHelper {
    private static final int DELTA = 0x9E3779B9;

    /** The security value of a request: the data encrypted under the key, Base64. */
    public static String encrypt(Context context, String data, String key) {
        if (data == null || key == null) return "";
        return Base64.getEncoder().encodeToString(xxtea(data.getBytes(StandardCharsets.UTF_8), key, true));
    }

    public static String encryptData(Context context, String data, String key) {
        return encrypt(context, data, key);
    }

    public static String createSecurity(Context context, String data, String key) {
        return encrypt(context, data, key);
    }

    public static String createSecurityHash(Context context, String data, String key) {
        return encrypt(context, data, key);
    }

    public static String encryptSecurity(Context context, String data, String key) {
        return encrypt(context, data, key);
    }

    public static String sign(Context context, String data, String key) {
        return encrypt(context, data, key);
    }

    /** A response body encrypted under the key; an empty or undecryptable body gives "". */
    public static String decrypt(String data, String key) {
        try {
            byte[] plain = xxtea(Base64.getDecoder().decode(data.trim()), key, false);
            return plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A JSON reply whose "data" member is encrypted under the key: the decrypted member. */
    public static String decryptResponse(String response, String key) {
        try {
            return decrypt(new JSONObject(response).optString("data"), key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String encodeUrl(String value) {
        return encode(value);
    }

    public static String urlEncode(String value) {
        return encode(value);
    }

    /** MD5 of the value, lower-case hex. */
    public static String hash(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The number as it goes into a URL: Base64, URL-encoded. */
    public static String encryptPhoneNumber(String phoneNumber) {
        return encode(Base64.getEncoder().encodeToString(phoneNumber.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getDomain(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /** XXTEA over little-endian words; the plain length is kept in the last word. */
    static byte[] xxtea(byte[] data, String key, boolean encrypt) {
        if (data.length == 0) return data;
        int[] k = toInts(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), false);
        int[] v = toInts(data, encrypt);
        if (!encrypt && data.length % 4 != 0) return null;
        int n = v.length, rounds = 6 + 52 / n, sum, y, z, e, p;
        if (encrypt) {
            sum = 0;
            z = v[n - 1];
            while (rounds-- > 0) {
                sum += DELTA;
                e = sum >>> 2 & 3;
                for (p = 0; p < n; p++) {
                    y = v[(p + 1) % n];
                    z = v[p] += mx(sum, y, z, p, e, k);
                }
            }
            return toBytes(v, -1);
        }
        sum = rounds * DELTA;
        y = v[0];
        while (sum != 0) {
            e = sum >>> 2 & 3;
            for (p = n - 1; p >= 0; p--) {
                z = v[(p + n - 1) % n];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            sum -= DELTA;
        }
        int length = v[n - 1];
        return length < 0 || length > (n - 1) * 4 ? null : toBytes(v, length);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
    }

    private static int[] toInts(byte[] data, boolean withLength) {
        int words = (data.length + 3) / 4;
        int[] out = new int[withLength ? words + 1 : words];
        ByteBuffer.wrap(Arrays.copyOf(data, words * 4)).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(out, 0, words);
        if (withLength) out[words] = data.length;
        return out;
    }

    private static byte[] toBytes(int[] v, int length) {
        ByteBuffer b = ByteBuffer.allocate(v.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        b.asIntBuffer().put(v);
        return length < 0 ? b.array() : Arrays.copyOf(b.array(), length);
    }
}
