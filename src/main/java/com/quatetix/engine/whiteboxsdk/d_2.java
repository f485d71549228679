package com.quatetix.engine.whiteboxsdk;

import java.io.IOException;

/**
 * Installs the signing key of an alias in the white-box key store, from the key message the
 * service issued for this installation.
 */
public class d_2
{
    private final String alias;

    /** The pin protects the key store; the native store takes it when signing. */
    public d_2(String alias, byte[] pin)
    {
        this.alias = alias;
    }

    /**
     * @param keyMsg   the key message (the serial code).
     * @param fileName the key file under the store's path; empty for the default.
     */
    public void g(String keyMsg, String fileName) throws IOException
    {
        int result = new NativeInterface().setupRsaAndAesString(alias, fileName, keyMsg);
        if (result != 0)
            throw new IOException("nativeInterface.setupRsaAndAesString:" + result);
    }
}
