/*
 * Stand-in for the white-box crypto library behind NativeInterface (native, not part of this
 * build). Under Robolectric it does the plain work in Java: Base64, SHA-256 digests, and signing
 * with the key installed for an alias from the key message the service issued (an HMAC-SHA256
 * under that message). No key is built in: without an installed key, signing fails.
 */
package nativestub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.quatetix.engine.whiteboxsdk.NativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeInterface.class)
public class ShadowNativeInterface {

    private static final Map<String, String> KEYS = new HashMap<String, String>();

    @Implementation
    protected int setPath(String path) {
        return 0;
    }

    /** Installs the key message for the alias; an empty message is refused. */
    @Implementation
    protected int setupRsaAndAesString(String keyName, String fileName, String keyMsg) {
        if (keyMsg == null || keyMsg.isEmpty()) {
            return -1;
        }
        synchronized (KEYS) {
            KEYS.put(keyName, keyMsg);
        }
        return 0;
    }

    /** The signature's length, or 0 when no key is installed for the alias. */
    @Implementation
    protected int sign(String keyName, byte[] input, byte[] signBuffer, byte[] pin) {
        String key;
        synchronized (KEYS) {
            key = KEYS.get(keyName);
        }
        if (key == null) {
            return 0;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal(input);
            System.arraycopy(signature, 0, signBuffer, 0, signature.length);
            return signature.length;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    protected void digest(byte[] input, byte[] output) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(input);
            System.arraycopy(d, 0, output, 0, Math.min(d.length, output.length));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected String base64_encode(byte[] input) {
        return Base64.getEncoder().encodeToString(input);
    }

    /** The number of bytes written to the result. */
    @Implementation
    protected int base64_decode(String encoded, byte[] result) {
        byte[] d = Base64.getDecoder().decode(encoded);
        System.arraycopy(d, 0, result, 0, d.length);
        return d.length;
    }
}
