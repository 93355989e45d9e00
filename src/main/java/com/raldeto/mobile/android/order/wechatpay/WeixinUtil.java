/*
 * WeChat Pay signing. genSign joins the parameters and the API key into one query-style string,
 * encodes it as UTF-8 and passes it to getMessageDigest, which returns the MD5 as lower-case hex;
 * genSign then upper-cases that result.
 */
package com.raldeto.mobile.android.order.wechatpay;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * WeChat Pay signing helpers: MD5 digests in hex and the request signature.
 */
public class WeixinUtil {

    private static final String TAG = WeixinUtil.class.getName();

    /**
     * Returns the MD5 digest of the buffer as lower-case hex, or null when MD5 is unavailable.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(buffer)) {
                // Masking with 0xff turns a negative byte into 0..255, so %02x always gives two
                // digits: byte -1 gives ff and byte 10 gives 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "MD5 not available", e);
            return null;
        }
    }

    /**
     * Signs the parameters, which must be in key order, as WeChat Pay expects: the upper-case MD5
     * of "k1=v1&k2=v2&...&key=apiKey". Returns null when no digest can be made.
     */
    public static String genSign(List<NameValuePair> params, String apiKey) {
        StringBuilder sb = new StringBuilder();
        // Pairs are joined in the list's own order, with no sorting, and every pair including the
        // last gets a trailing '&'; appid=a and nonce=b with key K give appid=a&nonce=b&key=K.
        for (NameValuePair param : params) {
            sb.append(param.getName()).append('=').append(param.getValue()).append('&');
        }
        sb.append("key=").append(apiKey);
        // The string is encoded as UTF-8 explicitly, so non-ASCII values give the same digest
        // whatever the device's default charset is.
        String digest = getMessageDigest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return digest == null ? null : digest.toUpperCase();
    }
}
