/*
 * Checked exception the cipher classes throw for rejected lengths and failing native status codes.
 */
package com.quatetix.engine.whiteboxsdk;

public class DataOperateException extends Exception
{
    public DataOperateException()
    {
    }

    public DataOperateException(String message)
    {
        super(message);
    }
}
