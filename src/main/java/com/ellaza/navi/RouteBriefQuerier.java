/*
 * Wraps a native route-brief request object behind a long handle. The constructor creates the
 * native object and gives it an inner listener. Native results come back through that listener,
 * which relays each callback to the registered listeners in insertion order. The setters,
 * startRequest and cancel each forward to the native object. release destroys it and zeros the
 * handle, after which each of these calls only logs an error. finalize also calls release, so a
 * collected querier frees its native object if release was never called.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;

public class RouteBriefQuerier {

    /**
     * Implemented by clients and by the inner relay; the native object only ever receives the
     * relay, so clients register through addRouteBriefRequestListener.
     */
    public static interface RouteBriefRequestListener {
        void onRouteBriefRequestCancelled();

        void onRouteBriefRequestFailed(int reason, String message);

        void onRouteBriefRequestSucceeded(RouteBrief routeBrief);
    }

    private static final String TAG = "[RouteBriefQuerier]";

    /**
     * Integer error codes from 0 (none) to 5; nothing in this class reads them.
     */
    public static class RouteBriefError {
        public final static int none = 0;
        public final static int routingFailed = 1;
        public final static int malformedUrl = 2;
        public final static int invalidTiBarLength = 3;
        public final static int requestFailed = 4;
        public final static int formatError = 5;
    }

    /**
     * Field initializers, including the inner listener and mHandle = 0 declared below, run before
     * this body, so nativeCreate gets a ready listener and the handle stored here is not reset
     * afterwards.
     */
    public RouteBriefQuerier() {
        mHandle = nativeCreate(mInnerRouteBriefRequestListener);
    }

    /**
     * The only listener passed to native code; it loops over the live list, so listeners added or
     * removed later change who receives the next callback.
     */
    private RouteBriefRequestListener mInnerRouteBriefRequestListener = new RouteBriefRequestListener() {

        @Override
        public void onRouteBriefRequestCancelled() {
            for (RouteBriefRequestListener listener : mRouteBriefRequestListeners) {
                listener.onRouteBriefRequestCancelled();
            }
        }

        @Override
        public void onRouteBriefRequestFailed(int reason, String message) {
            for (RouteBriefRequestListener listener : mRouteBriefRequestListeners) {
                listener.onRouteBriefRequestFailed(reason, message);
            }
        }

        @Override
        public void onRouteBriefRequestSucceeded(RouteBrief routeBrief) {
            for (RouteBriefRequestListener listener : mRouteBriefRequestListeners) {
                listener.onRouteBriefRequestSucceeded(routeBrief);
            }
        }

    };

    /**
     * Native object pointer; 0 means not created or already released, and every public method
     * checks it before calling native code.
     */
    private long mHandle = 0;

    private ArrayList<RouteBriefRequestListener> mRouteBriefRequestListeners = new ArrayList<RouteBriefRequestListener>();

    /**
     * Duplicates are allowed: a listener added twice is called twice per callback, and each
     * removeRouteBriefRequestListener call removes one occurrence.
     */
    public void addRouteBriefRequestListener(RouteBriefRequestListener listener) {
        mRouteBriefRequestListeners.add(listener);
    }

    private static native void nativeCancel(long handle);

    private static native long nativeCreate(RouteBriefRequestListener listener);

    private static native void nativeDestroy(long handle);

    private static native void nativeEnableEtaRequired(long handle, boolean required);

    private static native void nativeEnableTiBarRequired(long handle, boolean required);

    private static native void nativeEnableTrafficLightCountRequired(long handle, boolean required);

    private static native void nativeSetEndPosition(long handle, int x, int y);

    private static native void nativeSetStartPosition(long handle, int x, int y);

    private static native void nativeSetTiBarLength(long handle, int length);

    private static native void nativeStartRequest(long handle);

    public void cancel() {
        if (mHandle != 0) {
            nativeCancel(mHandle);
        } else {
            Logger.e(TAG, "[cancel] -> Uninitialized!");
        }
    }

    public void enableEtaRequired(boolean enable) {
        if (mHandle != 0) {
            nativeEnableEtaRequired(mHandle, enable);
        } else {
            Logger.e(TAG, "[enableEtaRequired] -> Uninitialized!");
        }
    }

    public void enableTiBarRequired(boolean enable) {
        if (mHandle != 0) {
            nativeEnableTiBarRequired(mHandle, enable);
        } else {
            Logger.e(TAG, "[enableTiBarRequired] -> Uninitialized!");
        }
    }

    public void enableTrafficLightCountRequired(boolean enable) {
        if (mHandle != 0) {
            nativeEnableTrafficLightCountRequired(mHandle, enable);
        } else {
            Logger.e(TAG, "[enableTrafficLightCountRequired] -> Uninitialized!");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * The handle is copied and the field zeroed before nativeDestroy, so a second release, such as
     * the one from finalize after an explicit release, sees 0 and only logs.
     */
    public void release() {
        if (mHandle != 0) {
            long handle = mHandle;
            mHandle = 0;
            nativeDestroy(handle);
        } else {
            Logger.e(TAG, "[release] -> Uninitialized!");
        }
    }

    public void removeRouteBriefRequestListener(RouteBriefRequestListener listener) {
        mRouteBriefRequestListeners.remove(listener);
    }

    /**
     * Only the integer x and y of the point are passed; a null point throws NullPointerException
     * while the handle is valid.
     */
    public void setEndPosition(Point end) {
        if (mHandle != 0) {
            nativeSetEndPosition(mHandle, end.x, end.y);
        } else {
            Logger.e(TAG, "[setEndPosition] -> Uninitialized!");
        }
    }

    public void setStartPosition(Point start) {
        if (mHandle != 0) {
            nativeSetStartPosition(mHandle, start.x, start.y);
        } else {
            Logger.e(TAG, "[setStartPosition] -> Uninitialized!");
        }
    }

    public void setTiBarLength(int length) {
        if (mHandle != 0) {
            nativeSetTiBarLength(mHandle, length);
        } else {
            Logger.e(TAG, "[setTiBarLength] -> Uninitialized!");
        }
    }

    public void startRequest() {
        if (mHandle != 0) {
            nativeStartRequest(mHandle);
        } else {
            Logger.e(TAG, "[startRequest] -> Uninitialized!");
        }
    }

}
