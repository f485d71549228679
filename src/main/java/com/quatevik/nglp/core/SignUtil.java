/*
 * Produces the x-sign value for a request. genSign gathers header pairs, body content or URL query
 * pairs into one sorted set, joins them with "&" and passes the bytes to sign, which digests them
 * twice through NativeInterface and hands the result to a c_2 signer before Base64 encoding.
 * NGLPApi.init calls initSign with the same alias and cid before any signing.
 */
package com.quatevik.nglp.core;

import android.text.TextUtils;
import android.util.Log;

import com.quatetix.engine.whiteboxsdk.NativeInterface;
import com.quatetix.engine.whiteboxsdk.c_2;
import com.quatetix.engine.whiteboxsdk.d_2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class SignUtil {

    /**
     * Gates log; left false, so nothing is written out.
     */
    private static  boolean debug = false;

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder(src.length);
        int v;
        String hv;
        for (byte single : src) {
            // Masking avoids sign extension, and short results get a leading zero: byte 10 gives
            // "0a", byte -1 gives "ff".
            v = single & 0x0ff;
            hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static String decode(String src) {
        try {
            // URLDecoder also turns '+' into a space, which changes what gets signed.
            src = URLDecoder.decode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            src = "";
        }
        return src;
    }

    static String genSign(Map<String, String> headers, String urlString, byte[] body, String mediaType, String cid, String alias) throws IOException {
        // The TreeSet keeps entries in String order and drops exact duplicates, which fixes the
        // join order.
        Set<String> sortQ = new TreeSet<String>(new Comparator<String>() {
            @Override
            public int compare(String arg0, String arg1) {
                return arg0.compareTo(arg1);
            }
        });
        if (headers != null) {
            for (String key : headers.keySet()) {
                sortQ.add(key + "=" + headers.get(key));
            }
        }


        boolean needMD5 = false;
        if (body != null && body.length > 0) {
            // Form bodies are lowercased before decoding and split on "&", so each pair joins the
            // set and the URL query is left out.
            if ("application/x-www-form-urlencoded".equals(mediaType)) {
                needMD5 = true;
                String tmp = new String(body, "UTF-8").toLowerCase();
                tmp = decode(tmp);
                String bfs[] = tmp.split("&");
                sortQ.addAll(Arrays.asList(bfs));
            } else if ("application/json".equals(mediaType) || "application/json; charset=utf-8".equals(mediaType) || "application/xml".equals(mediaType)) {
                needMD5 = true;
                // JSON and XML bodies join as one lowercased "body=" entry.
                String b = new String(body, "UTF-8");
                sortQ.add("body=" + b.toLowerCase());
            }
        }

        // Any other body type, or no body, signs the lowercased, decoded URL query instead, and
        // raw body bytes are appended after the joined string. Example: header x-v=1.0 plus query
        // "?b=2&a" gives "a=null&b=2&x-v=1.0".
        if(!needMD5) {
            urlString = decode(urlString).toLowerCase();
            if (!TextUtils.isEmpty(urlString)) {
                if (urlString.contains("?") && !urlString.endsWith("?"))
                    insertFormParams(sortQ, urlString.substring(urlString.indexOf("?") + 1));
            }
        }

        StringBuilder sb = new StringBuilder();
        for (String s : sortQ) {
            sb.append(s).append("&");
        }
        // Drops the trailing "&"; an empty set leaves the string empty.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() -1);
        log("No hex body origin sign string: " + sb.toString());

        byte[] bytes = null;
        // The raw body bytes follow the text with no separator.
        if (!needMD5 && body != null){
            byte[] fBytes = sb.toString().getBytes("UTF-8");
            bytes = Arrays.copyOf(fBytes, fBytes.length + body.length);
            System.arraycopy(body, 0, bytes, fBytes.length, body.length);
        }else {
            bytes = sb.toString().getBytes("UTF-8");
        }
        String sign = sign(bytes, cid, alias);
        return sign;
    }

    /**
     * Returns 64 lowercase hex characters, or null if the digest cannot be made.
     */
    public static String getHas256Digest(String orgin) {

        String has256Hex = null;
        MessageDigest sha256 = null;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(orgin.getBytes("UTF-8"));
            has256Hex = bytesToHexString(sha256.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return has256Hex;
    }

    /**
     * Returns false only when the g call throws IOException, true otherwise.
     */
    static boolean initSign(String cid, String sandBoxPath, String alias, String snCode) {
        NativeInterface mNativeInterface = new NativeInterface();
        mNativeInterface.setPath(sandBoxPath);
        d_2 local = new d_2(alias, cid.getBytes());
        try {
            local.g(snCode, "");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static void insertFormParams(Set<String> sortQ, String urlString) {
        if (sortQ == null)
            return;
        if (!TextUtils.isEmpty(urlString)) {
            String[] fs = urlString.split("&");
            for (String s : fs) {
                // A bare "=" segment is skipped. Split drops trailing empty parts, so both "a" and
                // "a=" become "a=null"; "=x" and pairs with extra "=" are added unchanged.
                if ("=".equals(s.trim()))
                    continue;
                String f[] = s.split("=");
                if (f.length == 1)
                    sortQ.add(f[0] + "=" + null);
                else
                    sortQ.add(s);
            }
        }
    }

    private static void log(String s) {
        if (debug) {
            Log.w("SignUtil", s);
        }
    }

    private static String sign(byte[] bytes, String cid, String alias) throws IOException {

        NativeInterface mNativeInterface = new NativeInterface();

        c_2 signer = new c_2(alias, cid.getBytes());

        // dig is reused: first it holds the digest of the signed bytes, then the digest of their
        // lowercase hex text, which is what the signer receives.
        byte[] dig = new byte[32];
        mNativeInterface.digest(bytes, dig);
        String has = bytesToHexString(dig);
        mNativeInterface.digest(has.getBytes(), dig);
        String signStr = mNativeInterface.encodeBase64(signer.f(dig));
        log("Sign: " + signStr);
        return signStr;
    }
}
