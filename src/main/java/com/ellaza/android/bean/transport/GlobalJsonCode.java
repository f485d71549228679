package com.ellaza.android.bean.transport;

/** A code of the reserved global range (absolute value 100 or more) with its message. */
public interface GlobalJsonCode {
    int code();

    String msg();
}
