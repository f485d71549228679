package com.ellaza.mapdal;

/** A request of HTTP protocol. */
public class HttpRequest {
    @SuppressWarnings("unused")
    private static final String TAG = "[HttpRequest]";

    /**
     * Failure codes as plain ints. none (0) is the only value that means no failure.
     */
    public static class FailReason {
        /** no error happened. */
        public static final int none = 0;
        /** 一般错误。 */
        public static final int generalError = 1;
        /** 连接错误。 */
        public static final int connectError = 2;
        /** 请求发送失败。 */
        public static final int sendRequestError = 3;
        /** 网络不可用。 */
        public static final int networkUnavailableError = 4;
        /** 响应错误。 */
        public static final int responseError = 5;
        /** 数据接收错误。 */
        public static final int dataReadError = 6;
        /** 数据发送错误。 */
        public static final int dataWriteError = 7;
        /** Content 数据错误。 */
        public static final int contentError = 8;
        /** Http 状态码错误。 */
        public static final int httpStatusError = 9;
        /** 请求超时。 */
        public static final int requestTimeout = 10;
        /** 401错误 */
        public static final int requestUnauthorized = 11;
    }

    /**
     * Native handle. 0 marks the request invalid: getters then return 0 or null, and
     * setHeaderWithName does nothing, without calling native code.
     */
    private long mHandle = 0;

    public HttpRequest(long handle) {
        mHandle = handle;
    }

    /**
     * After this call, every accessor returns its default and native code is no longer reached
     * through this object.
     */
    private void setInvalid() {
        mHandle = 0;
    }

    /** Get count of http header. */
    public int getHeaderCount() {
        return (mHandle != 0) ? nativeGetHeaderCount(mHandle) : 0;
    }

    /** Get name of http header by special index. */
    public String getHeaderNameAtIndex(int index) {
        return (mHandle != 0) ? nativeGetHeaderNameAtIndex(mHandle, index) : null;
    }

    /** Get value of http header by special index. */
    public String getHeaderValueAtIndex(int index) {
        return (mHandle != 0) ? nativeGetHeaderValueAtIndex(mHandle, index) : null;
    }

    /** Get value of http header by special name. */
    public String getHeaderWithName(String name) {
        return (mHandle != 0) ? nativeGetHeaderWithName(mHandle, name) : null;
    }

    /** Get method of this request. */
    public String getMethod(int index) {
        return (mHandle != 0) ? nativeGetMethod(mHandle) : null;
    }

    /** Get post data of this request. */
    public byte[] getPostData() {
        return (mHandle != 0) ? nativeGetPostData(mHandle) : null;
    }

    /** Get URL of this request. */
    public String getUrl() {
        return (mHandle != 0) ? nativeGetUrl(mHandle) : null;
    }

    /** Set value of http header by special name. */
    public void setHeaderWithName(String name, String value) {
        // This call is ignored without any signal once the handle is 0.
        if (mHandle != 0) {
            nativeSetHeaderWithName(mHandle, name, value);
        }
    }


    private static native int nativeGetHeaderCount(long handle);

    private static native String nativeGetHeaderNameAtIndex(long handle, int index);

    private static native String nativeGetHeaderValueAtIndex(long handle, int index);

    private static native String nativeGetHeaderWithName(long handle, String name);

    private static native String nativeGetMethod(long handle);

    private static native byte[] nativeGetPostData(long handle);

    private static native String nativeGetUrl(long handle);

    private static native void nativeSetHeaderWithName(long handle, String name, String value);

}
