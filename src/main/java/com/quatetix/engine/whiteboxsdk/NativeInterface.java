/*
 * Java bridge to a native library: the methods declared native run outside Java and need that
 * library loaded into the JVM before their first call, or Java throws UnsatisfiedLinkError. The
 * few Java methods wrap native calls that fill a caller-allocated byte array and return how many
 * bytes they wrote. Each wrapper allocates a scratch array and treats a returned length above 16
 * MiB (16777216) as invalid. It then copies just the written prefix into an exact-size result. The
 * cipher classes in this package each own one instance and pass it byte arrays they allocate and
 * keep between calls.
 */
package com.quatetix.engine.whiteboxsdk;

import java.io.IOException;

public class NativeInterface
{
    //for generate whitebox strings
    final static private int WSS_BUFFER_SIZE = 2795;
    /**
     * Same role for the scratch array in genKeyString.
     */
    final static private int WBA_BUFFER_SIZE = 577;
    private final static int BUFFER_SIZE_2401 = 2401;
    private final static int BUFFER_SIZE_393 = 393;

    /**
     * Returns null for null input or when the native decoder reports more than 16 MiB; otherwise a
     * new array holding exactly the bytes the decoder wrote.
     */
    public byte[] decodeBase64(String encoded)
    {
        if (encoded == null)
            return null;
        int TMP_LEN = encoded.length();
        // Base64 yields at most three bytes per four characters, so an array as long as the input
        // string always has room; an 8-character input gets 8 bytes and decodes to at most 6.
        byte[] bytesTmp = new byte[TMP_LEN];
        int decodeLen = base64_decode(encoded, bytesTmp);
        if (decodeLen > (16 * 1024 * 1024))
            return null;
        byte[] result = new byte[decodeLen];
        // Trims the scratch array to the count the native decoder returned.
        System.arraycopy(bytesTmp, 0, result, 0, decodeLen);
        return result;
    }

    /**
     * Null in, null out; otherwise the String comes straight from the native encoder.
     */
    public String encodeBase64(byte[] bs)
    {
        if (bs == null)
            return null;
        return base64_encode(bs);
    }

    /**
     * Called only from decodeBase64, which supplies the output array and reads the returned byte
     * count.
     */
    private native int base64_decode(String b64str, byte[] bResult);

    private native String base64_encode(byte[] inputBuffer);

    public native void printVersionText();

    public native void printVersion();

    public native void digestEncode(byte[] inputBuffer, byte[] outputBuffer);

    public native void digest(byte[] inputBuffer, byte[] outputBuffer);

    public native void publicEncode(byte[] inputBuffer, byte[] outputBuffer);

    public native void digest_init(byte[] context);

    public native void digest_update(byte[] context, byte[] inputBuffer);

    public native void digest_final(byte[] context, byte[] outputBuffer);

    //--------Asymmetric Functions native Interface
    public native int RSA_PrivateKeyOperation(String keyName, byte[] inputBuffer, byte[] outputBuffer, byte[] pin);

    public native int RSA_PublicKeyOperation(String keyName, byte[] inputBuffer, byte[] outputBuffer);

    public native int GenCSR(String keyName, String dnInfo, byte[] csrBuffer, byte[] pin);

    public native String GenCSRString(String keyName, String dnInfo, byte[] pin);

    public native String ExportPublicKeyString(String keyName);

    public native int setPath(String pathfile);

    public native int checkWhitebox(String keyName);

    public native int checkCertificate(String keyName);

    public native int setupWhiteboxString(String keyName, String filename, String keyMsg);

    public native int setupRsaAndAesString(String keyName, String filename, String keyMsg);

    //-------WBA Interface
    public native int WBA_GenKeyString(byte[] num, int type, byte[] whiteboxName);

    public native int WBA_init(String wbName, byte[] nonce, byte[] context, int mode);

    public native int WBA_doFinal_step(byte[] context, byte[] finalBuffer);

    public native int WBA_doFinal(byte[] context, byte[] inputBuffer, byte[] outputBuffer);

    public native int WBA_update_step(byte[] context, byte[] inputBuffer, byte[] outputBuffer);

    public native int WBA_install(String wbName, byte[] context, byte[] key, int keylen);

    public native int setupCertificate(String certName, byte[] cert);

    public native int exportCertificate(String certName, byte[] cert);

    public native int parseCert2PubKey(String certName, byte[] publicKey);

    public native int WSS_Encrypt(String wbName, byte[] encrypted, byte[] publicKey);

    public native int WSS_Decrypt(String wbName, byte[] encrypted, String ver, byte[] plain);

    public native int WSS_Sign(String wbName, byte[] plain, byte[] signed, byte[] priKey);

    public native int WSS_Verify(String wbName, byte[] signed, byte[] priKey);

    public native int WSS_GenKeyPair(String wbName, byte[] pubKey, int mode);

    public native int WSS_ExportPublicKey(String wbName, byte[] pubKey);

    public native int WSS_VerifyCert(String wbName, byte[] cdata, byte[] history);

    public native int setupWhiteboxAESString(String keyName, String filename, String keyMsg);

    public native int checkWhiteboxAES(String keyName, int mode);

    //-------outer AES
    public native int aes_init(byte[] key, byte[] context, int keySize, int mode);

    public native int aes_doFinal_step(byte[] context, byte[] finalBuffer);

    public native int aes_doFinal(byte[] context, byte[] inputBuffer, byte[] outputBuffer);

    public native int aes_update_step(byte[] context, byte[] inputBuffer, byte[] outputBuffer);

    /**
     * The native side writes into a WSS_BUFFER_SIZE array, the returned number of bytes is decoded
     * with the platform default charset and split on ';'. String.split drops trailing empty
     * fields, so text "a;b;" gives two elements.
     */
    public String[] genWhiteboxStrings(int WBIdx) throws IOException
    {
        byte[] tmp = new byte[WSS_BUFFER_SIZE];
        int WBStringLen = WSS_GenWhiteboxString(WBIdx, tmp);
        // The raw returned value goes into the IOException message.
        if (WBStringLen > (16 * 1024 * 1024))
            throw new IOException("nativeInterface.WSS_GenWhiteboxString:" + WBStringLen);
        byte[] result = new byte[WBStringLen];
        System.arraycopy(tmp, 0, result, 0, WBStringLen);
        return new String(result).split(";");
    }

    /**
     * Its first parameter receives the WBIdx given to genWhiteboxStrings.
     */
    private native int WSS_GenWhiteboxString(int bLen, byte[] result);

    /**
     * Same pattern with a WBA_BUFFER_SIZE array: keySize is passed as the native type argument and
     * the written bytes become one String in the platform default charset.
     */
    public String genKeyString(byte[] keyBytes, int keySize) throws IOException
    {
        byte[] tmp = new byte[WBA_BUFFER_SIZE];
        int strLen = WBA_GenKeyString(keyBytes, keySize, tmp);
        if (strLen > (16 * 1024 * 1024))
            throw new IOException("nativeInterface.WBA_GenKeyString:" + strLen);
        byte[] result = new byte[strLen];
        System.arraycopy(tmp, 0, result, 0, strLen);
        return new String(result);
    }

    // Asymmetric-Signature
    public native int sign(String keyName, byte[] inputBuffer, byte[] signBuffer, byte[] pin);

    public native int verify(String keyName, byte[] inputBuffer, byte[] signBuffer);
}
