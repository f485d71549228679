/*
 * Pages through the detail items of one route using a native browser created from that route's
 * pointer. loadMore asks for more items. The native side reports progress through the inner
 * listener, which relays it to external listeners, and callers read items by index up to the
 * loaded count. Every browser stays in a static list with a strong reference until release or
 * releaseAll, so it is not finalized while registered. Once the handle is zero, queries return
 * defaults and loadMore does nothing.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class RouteDetailBrowser {

    public static interface RouteDetailBrowserLoadedListener {
        /**
         * @param loaded 已加载路口总数。
         * @param all 路口总数。
         * @param isFinished 是否加载完毕。
         */
        void onRouteDetailBrowserLoaded(int loaded, int all, boolean isFinished);
    }

    private static final ArrayList<RouteDetailBrowser> mDetailBrowsers = new ArrayList<RouteDetailBrowser>();

    private static native long nativeCreate(long route, RouteDetailBrowserLoadedListener listener);

    private static native void nativeDestroy(long handle);

    private static native RouteDetailItem nativeGetDetailItemAtIndex(long handle, int index);

    private static native int nativeGetLoadedDetailItemNumber(long handle);

    private static native boolean nativeHasMore(long handle);

    private static native boolean nativeIsLoading(long handle);

    private static native void nativeLoadMore(long handle, int number);

    /**
     * Works on a copy because each release removes the browser from the static list being
     * iterated.
     */
    public static void releaseAll() {
        ArrayList<RouteDetailBrowser> clone = new ArrayList<RouteDetailBrowser>(mDetailBrowsers);
        for (RouteDetailBrowser routeDetailBrowser : clone) {
            routeDetailBrowser.release();
        }
        synchronized (mDetailBrowsers) {
            mDetailBrowsers.clear();
        }
    }

    private final String TAG = "RouteDetailBrowser";

    private long mHandle = 0;

    /**
     * Field initializers, including the inner listener and the external listener list declared
     * below, run before this body, so nativeCreate receives a ready listener.
     */
    public RouteDetailBrowser(RouteBase route) {
        mHandle = nativeCreate(route.getRouteBase(), mInnerrouteDetailBrowserLoadedListener);
        synchronized (mDetailBrowsers) {
            mDetailBrowsers.add(this);
        }
    }

    public void addRouteDetailBrowserLoadedListener(RouteDetailBrowserLoadedListener listener) {
        mExternalRouteDetailBrowserLoadedListeners.add(listener);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * Returns null after release; otherwise the result for the index comes from the native lookup.
     */
    public RouteDetailItem getDetailItemAtIndex(int index) {
        RouteDetailItem ret = null;
        if (mHandle != 0) {
            ret = nativeGetDetailItemAtIndex(mHandle, index);
        }
        return ret;
    }

    /**
     * Returns -1 after release, which callers can tell apart from a real count of 0.
     */
    public int getLoadedDetailItemNumber() {
        int ret = -1;
        if (mHandle != 0) {
            ret = nativeGetLoadedDetailItemNumber(mHandle);
        }
        return ret;
    }

    public boolean hasMore() {
        boolean ret = false;
        if (mHandle != 0) {
            ret = nativeHasMore(mHandle);
        }
        return ret;
    }

    public boolean isLoading() {
        boolean ret = false;
        if (mHandle != 0) {
            ret = nativeIsLoading(mHandle);
        }
        return ret;
    }

    public void loadMore(int number) {
        if (mHandle != 0) {
            nativeLoadMore(mHandle, number);
        }
    }

    /**
     * Removing from the list first and zeroing the handle after nativeDestroy make repeated calls,
     * including the one from finalize, do nothing further.
     */
    public void release() {
        synchronized (mDetailBrowsers) {
            mDetailBrowsers.remove(this);
        }
        if (mHandle != 0) {
            nativeDestroy(mHandle);
            mHandle = 0;
        }
    }

    public void removeRouteDetailBrowserLoadedListener(RouteDetailBrowserLoadedListener listener) {
        mExternalRouteDetailBrowserLoadedListeners.remove(listener);
    }

    private RouteDetailBrowserLoadedListener mInnerrouteDetailBrowserLoadedListener = new RouteDetailBrowserLoadedListener() {

        @Override
        public void onRouteDetailBrowserLoaded(int loaded, int all, boolean isFinished) {
            // Iterates a copy, so a listener may add or remove listeners during the callback
            // without disturbing the loop.
            for (RouteDetailBrowserLoadedListener routeDetailBrowserLoadedListener : new ArrayList<RouteDetailBrowserLoadedListener>(mExternalRouteDetailBrowserLoadedListeners)) {
                routeDetailBrowserLoadedListener.onRouteDetailBrowserLoaded(loaded, all,
                        isFinished);
            }
        }
    };

    private ArrayList<RouteDetailBrowserLoadedListener> mExternalRouteDetailBrowserLoadedListeners = new ArrayList<RouteDetailBrowserLoadedListener>();
}
