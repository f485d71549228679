/*
 * Holds settings for an en-route POI search in a native object reached through mHandle. The
 * constructor creates it; setters write to it and getters read from it, and all of them do
 * nothing, or return 0 or null, once release has set the handle to 0. EnroutePoiSearch.query reads
 * getHandle to pass the request to the native search, and the protected natives cover route,
 * position and distance settings that subclasses such as OfflineEnroutePoiSearchRequest expose.
 */
package com.ellaza.poiquery;

public class EnroutePoiSearchRequest {

    private static final String TAG = "[EnroutePoiSearchRequest]";

    /**
     * 创建一个 {@link EnroutePoiSearchRequest} 对象。
     */
    public EnroutePoiSearchRequest() {
        mHandle = nativeCreate();
    }

    /**
     * 0 means no native object; field initializers run before the constructor body, so the value
     * from nativeCreate is not overwritten.
     */
    protected long mHandle = 0;

    private static native long nativeCreate();

    private static native void nativeRelease(long handle);

    private static native void nativeSetMaxPoiCount(long handle, int maxPOICount);

    private static native void nativeSetKeyword(long handle, String keyword);

    /**
     * Route, position and distance settings, protected so subclasses can call them with mHandle.
     */
    protected static native void nativeSetRoute(long handle, long pRouteBase);

    protected static native void nativeSetRouteLinksWithRouteBase(long handle, long pRouteBase);

    private static native int nativeGetMaxPoiCount(long handle);

    private static native String nativeGetKeyword(long handle);

    protected static native void nativeSetRouteLinks(long handle, int[] link);

    protected static native void nativeSetCarPosition(long handle, int xDim, int yDim);


    protected static native void nativeSetStartDistance(long handle, int distance);

    protected static native void nativeSetSearchRadius(long handle, int radius);

    protected static native void nativeSetDiffusionDistance(long handle, int distance);

    protected static native void nativeSetSearchDistanceOnHighway(long handle, int distance);

    protected static native void nativeSetSearchDistanceOnNonhighway(long handle, int distance);

    protected static native void nativeSetEnrouteSearchDistance(long handle, int distance);

    protected static native void nativeSetEnrouteSearchWidth(long handle, int distance);

    protected static native void nativeEnableEnrouteSearchCompensation(long handle, boolean enable);

    protected static native int nativeGetStartDistance(long handle);

    protected static native int nativeGetSearchRadius(long handle);

    protected static native int nativeGetDiffusionDistance(long handle);

    protected static native int nativeGetSearchDistanceOnHighway(long handle);

    protected static native int nativeGetSearchDistanceOnNonhighway(long handle);

    protected static native int nativeGetEnrouteSearchWidth(long handle);

    protected static native int nativeGetEnrouteSearchDistance(long handle);

    protected static native boolean nativeEnrouteSearchCompensationEnabled(long handle);

    /**
     * @param maxPOICount 指定最大返回POI数量。
     */
    public void setMaxPoiCount(int maxPOICount) {
        if (0 != mHandle) {
            nativeSetMaxPoiCount(mHandle, maxPOICount);
        }
    }

    public void setKeyword(String keyword) {
        if (0 != mHandle) {
            nativeSetKeyword(mHandle, keyword);
        }
    }

    /**
     * 获取 {@link EnroutePoiSearchRequest} 对象中的最大 POI 数量。
     *
     * @return 最大 POI 数量。
     * @see #setMaxPoiCount(int)
     */
    public int getMaxPoiCount() {
        return (0 != mHandle) ? (nativeGetMaxPoiCount(mHandle)) : (0);
    }

    /**
     * 获取指定查询关键字。
     *
     * @return 指定查询关键字。
     * @see #setKeyword(String)
     */
    public String getKeyword() {
        return (0 != mHandle) ? (nativeGetKeyword(mHandle)) : (null);
    }

    public void release() {
        if (0 != mHandle) {
            // Releases natively first and then clears the handle, so later calls, including the
            // one from finalize, skip the native release.
            nativeRelease(mHandle);
            mHandle = 0;
        }
    }

    /**
     * Returns 0 after release, and that zero is what a caller passes on to native code.
     */
    public long getHandle() {
        return mHandle;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
