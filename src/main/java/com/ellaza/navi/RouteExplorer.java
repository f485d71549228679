/*
 * Process-wide bridge to a native route explorer that holds a set of routes, refreshes them and
 * reports changes. The holder class creates the single instance lazily on the first getInstance
 * call, and the constructor creates the native object with an inner listener. Native callbacks
 * arrive with raw route pointers; the inner listener wraps them in RouteBase objects and relays
 * them to each external listener. After cleanup zeros the handle, commands do nothing and queries
 * return fixed defaults.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class RouteExplorer {

    /**
     * Holder idiom: the JVM initializes this class, and so creates the instance, only on first
     * access, and class initialization is thread-safe.
     */
    private static class Singleton {
        public static final RouteExplorer instance = new RouteExplorer();
    }

    /**
     * Native-facing form of the listener, with routes as raw pointers rather than RouteBase
     * objects.
     */
    private interface RouteExplorerInnerListener {

        void onRefreshStatusChanged(int event, Object arg);

        void onRouteChanged(int event, long[] changedRoute);
    }

    public interface RouteExplorerListener {

        void onRefreshStatusChanged(int event, Object arg);

        void onRouteChanged(int event, RouteBase[] changedRoutes);

    }

    public static class RouteExplorerEvent {
        public static final int none = 0;
        public static final int routeAdded = 1;
        public static final int routeRemoved = 2;
        public static final int routeSwitched = 3;
        public static final int refreshStarted = 5;
        public static final int refreshEnded = 6;

        /**
         * The event value is the array index, so 5 gives "refreshStarted"; a value below 0 or
         * above 6 throws ArrayIndexOutOfBoundsException.
         */
        public static String toString(int event) {
            // Indexed by event value; value 4 is unused
            String[] strings = new String[] {
                    "none", "routeAdded", "routeRemoved", "routeSwitched", "empty",
                    "refreshStarted", "refreshEnded"
            };
            return strings[event];
        }
    }

    public static RouteExplorer getInstance() {
        return Singleton.instance;
    }

    private static native long nativeCreate(RouteExplorerInnerListener listener);

    private static native void nativeEnableAutoAcceptRoutes(long handle, boolean enable);

    private static native boolean nativeIsAutoAcceptRoutesEnabled(long handle);

    private static native void nativeEnable(long handle, boolean enable);

    private static native void nativeEnableAutoRefresh(long handle, boolean enable);

    private static native void nativeRemoveRoutes(long handle);

    private static native Object nativeGetRouteCollection(long handle);

    private static native long[] nativeGetRoutes(long handle);

    private static native RouteStatus nativeGetStatusByRoute(long handle, long route);

    private static native boolean nativeIsAutoRefreshEnable(long handle);

    private static native boolean nativeIsEnable(long handle);

    private static native void nativeStartRefresh(long handle);

    private static native void nativeCancelRefresh(long handle);

    private static native void nativeAcceptRoutes(long handle, long collectionHandle);

    private static native void nativeDestroy(long handle);

    /**
     * Native pointer, 0 when not created or after cleanup; every instance method checks it.
     */
    public long mHandle = 0;

    private RouteExplorerInnerListener mInnerListener = new RouteExplorerInnerListener() {

        @Override
        public void onRefreshStatusChanged(int event, Object arg) {
            for (RouteExplorerListener listener : new ArrayList<RouteExplorerListener>(mOutListeners)) {
                listener.onRefreshStatusChanged(event, arg);
            }
        }

        @Override
        public void onRouteChanged(int event, long[] changedRoutes) {
            for (RouteExplorerListener listener : new ArrayList<RouteExplorerListener>(mOutListeners)) {
                RouteBase[] routeBases = null;
                switch (event) {
                    case RouteExplorerEvent.routeAdded:
                    case RouteExplorerEvent.routeRemoved:
                        routeBases = new RouteBase[] {
                            new RouteBase(changedRoutes[0])
                        };
                        break;
                    case RouteExplorerEvent.routeSwitched:
                        routeBases = new RouteBase[changedRoutes.length];
                        for (int i = 0; i < changedRoutes.length; i++) {
                            routeBases[i] = new RouteBase(changedRoutes[i]);
                        }
                        break;
                }
                listener.onRouteChanged(event, routeBases);
            }
        }
    };

    private final String TAG = "RouteExplorer";

    private ArrayList<RouteExplorerListener> mOutListeners = new ArrayList<RouteExplorerListener>();

    /**
     * The collection's current handle is passed as is; a released collection reports 0.
     */
    public void acceptRoutes(RouteCollection routeCollection) {
        if (mHandle != 0) {
            nativeAcceptRoutes(mHandle, routeCollection.getHandle());
        }
    }

    public void addListener(RouteExplorerListener listener) {
        mOutListeners.add(listener);
    }

    public void cancelRefresh() {
        if (mHandle != 0) {
            nativeCancelRefresh(mHandle);
        }
    }

    /**
     * Zeroes the field before nativeDestroy so the handle is not used again; the singleton itself
     * remains and keeps its listeners.
     */
    public void cleanup() {
        if (mHandle != 0) {
            long handle = mHandle;
            mHandle = 0;
            nativeDestroy(handle);
        }
    }

    public void enable(boolean enable) {
        if (mHandle != 0) {
            nativeEnable(mHandle, enable);
        }
    }

    public void enableAutoAcceptRoutes(boolean enable) {
        if (mHandle != 0) {
            nativeEnableAutoAcceptRoutes(mHandle, enable);
        }
    }

    public void enableAutoRefresh(boolean enable) {
        if (mHandle != 0) {
            nativeEnableAutoRefresh(mHandle, enable);
        }
    }

    /**
     * The native call returns an Object that is cast here, so a non-null result that is not a
     * RouteCollection throws ClassCastException.
     */
    public RouteCollection getRouteCollection() {
        RouteCollection result = null;
        if (mHandle != 0) {
            result = (RouteCollection) nativeGetRouteCollection(mHandle);
        }
        return result;
    }

    /**
     * Each call wraps the native pointers in new RouteBase objects; with no handle it returns an
     * empty array, not null.
     */
    public RouteBase[] getRoutes() {
        if (mHandle != 0) {
            long[] handles = nativeGetRoutes(mHandle);
            RouteBase[] result = new RouteBase[handles.length];
            for (int i = 0; i < handles.length; i++) {
                result[i] = new RouteBase(handles[i]);
            }
            return result;
        } else {
            return new RouteBase[0];
        }
    }

    public RouteStatus getStatusByRoute(RouteBase route) {
        RouteStatus result = null;
        if (mHandle != 0) {
            result = nativeGetStatusByRoute(mHandle, route.getRouteBase());
        }
        return result;
    }

    /**
     * Defaults to true when there is no handle, unlike the other flag queries, which default to
     * false.
     */
    public boolean isAutoAcceptRoutesEnabled() {
        boolean ret = true;
        if (mHandle != 0) {
            ret = nativeIsAutoAcceptRoutesEnabled(mHandle);
        }
        return ret;
    }

    public boolean isAutoRefreshEnable() {
        boolean ret = false;
        if (mHandle != 0) {
            ret = nativeIsAutoRefreshEnable(mHandle);
        }
        return ret;
    }

    public boolean isEnable() {
        boolean ret = false;
        if (mHandle != 0) {
            ret = nativeIsEnable(mHandle);
        }
        return ret;
    }

    public void removeListener(RouteExplorerListener listener) {
        mOutListeners.remove(listener);
    }

    public void removeRoutes() {
        if (mHandle != 0) {
            nativeRemoveRoutes(mHandle);
        }
    }

    public void startRefresh() {
        if (mHandle != 0) {
            nativeStartRefresh(mHandle);
        }
    }

    /**
     * Runs after the field initializers, so mInnerListener already exists when passed to
     * nativeCreate.
     */
    private RouteExplorer() {
        mHandle = nativeCreate(mInnerListener);
    }

}
