package com.quatetix.engine.whiteboxsdk;

import java.io.IOException;
import java.util.Arrays;

/**
 * Signs digests with the key installed for an alias (see {@link d_2}).
 */
public class c_2
{
    private static final int SIGN_BUFFER_SIZE = 512;

    private final String alias;
    private final byte[] pin;

    public c_2(String alias, byte[] pin)
    {
        this.alias = alias;
        this.pin = pin;
    }

    /** The signature of the digest; fails when no key is installed for the alias. */
    public byte[] f(byte[] digest) throws IOException
    {
        byte[] buffer = new byte[SIGN_BUFFER_SIZE];
        int length = new NativeInterface().sign(alias, digest, buffer, pin);
        if (length <= 0 || length > SIGN_BUFFER_SIZE)
            throw new IOException("nativeInterface.sign:" + length);
        return Arrays.copyOf(buffer, length);
    }
}
