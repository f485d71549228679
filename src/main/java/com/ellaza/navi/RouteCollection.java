/*
 * Holds a native route collection handle together with the RouteBase objects it was built from. A
 * static list of weak references tracks every collection made by the public constructor, so
 * releaseAll can free their native memory in one pass. Because the references are weak, the list
 * does not keep unused collections from being garbage collected.
 */
package com.ellaza.navi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RouteCollection {

    private static final String TAG = "[RouteCollection]";

    private static final ArrayList<WeakReference<RouteCollection>> mRouteCollections = new ArrayList<WeakReference<RouteCollection>>();

    private static native long nativeAlloc(long[] routes);

    private static native void nativeRelease(long handle);

    /**
     * Iterates a copy because release removes entries from the static list; weak references whose
     * collection was already collected return null and are skipped.
     */
    public static void releaseAll() {
        ArrayList<WeakReference<RouteCollection>> clone = new ArrayList<WeakReference<RouteCollection>>(
                mRouteCollections);
        for (WeakReference<RouteCollection> weakRefRouteCollection : clone) {
            RouteCollection routeCollection = weakRefRouteCollection.get();
            if (routeCollection != null) {
                routeCollection.release();
            }
        }
        clone.clear();
        synchronized (mRouteCollections) {
            mRouteCollections.clear();
        }
    }

    private long mHandle = 0;

    public int num;

    public RouteBase[] routes;

    /**
     * Wraps an existing handle and the first num of four route pointers; with num 2, routes[2] and
     * routes[3] stay null. It does not register itself, so releaseAll does not reach it.
     */
    private RouteCollection(long handle, long route0, long route1, long route2, long route3, int num) {
        mHandle = handle;
        long[] sourceRoutes = new long[] {
                route0, route1, route2, route3
        };
        this.num = num;
        routes = new RouteBase[4];
        for (int i = 0; i < num; i++) {
            routes[i] = new RouteBase(sourceRoutes[i]);
        }
    }

    public long getHandle() {
        return mHandle;
    }

    /**
     * Scans backwards so that removing an entry does not shift indices still to be visited; the
     * native handle is freed once and then zeroed, so later calls skip it.
     */
    public void release() {
        synchronized (mRouteCollections) {
            for (int i = mRouteCollections.size() - 1; i >= 0; i--) {
                if (mRouteCollections.get(i).get() == this) {
                    mRouteCollections.remove(i);
                }
            }
        }
        if (0 != mHandle) {
            nativeRelease(mHandle);
            mHandle = 0;
        }

    }

    /**
     * The routes array is stored by reference and num is its length; each RouteBase supplies its
     * native pointer for the allocation.
     */
    public RouteCollection(RouteBase[] routes) {

        long[] sourcRoutes = new long[routes.length];
        for (int i = 0; i < routes.length; i++) {
            sourcRoutes[i] = routes[i].getRouteBase();
        }

        mHandle = nativeAlloc(sourcRoutes);
        synchronized (mRouteCollections) {
            mRouteCollections.add(new WeakReference<RouteCollection>(this));
        }
        num = routes.length;
        this.routes = routes;
    }

}
