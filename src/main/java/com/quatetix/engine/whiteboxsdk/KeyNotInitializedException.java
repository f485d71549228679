/*
 * Unchecked exception the ciphers throw when update, doFinal or doFinalStep runs before init has
 * created a context.
 */
package com.quatetix.engine.whiteboxsdk;

public class KeyNotInitializedException extends RuntimeException
{
    public KeyNotInitializedException()
    {
    }

    public KeyNotInitializedException(String message)
    {
        super(message);
    }
}
