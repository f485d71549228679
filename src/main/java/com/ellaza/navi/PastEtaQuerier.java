/*
 * Wraps a native past-ETA query object held as the handle mHandle. The constructor creates it and,
 * only if the handle is non-zero, registers mInnerListener as its callback, which passes each
 * success or failure on to every listener in mListeners. All other methods check the handle first,
 * so after a failed creation or after release, getters return null or 0 and setters and requests
 * do nothing. release clears the handle before freeing it, and finalize calls release, so the
 * native object is freed at most once.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class PastEtaQuerier {
    private static final String TAG = "[PastEtaQuerier]";
    private long mHandle = 0;
    public interface Listener {
        public void onPastEtaQuerySucceeded(long eteObj, int[] etaArray);
        public void onPastEtaQueryFailed(int errorType, String errorMsg);
    }
    /**
     * Listeners are called in the order they were added; one added twice receives each result
     * twice, since the list allows duplicates.
     */
    private Listener mInnerListener = new Listener() {
        @Override
        public void onPastEtaQueryFailed(int errorType, String errorMsg) {
            for (Listener lsn : mListeners) {
                lsn.onPastEtaQueryFailed(errorType, errorMsg);
            }
        }
        
        @Override
        public void onPastEtaQuerySucceeded(long rte, int[] etaArray) {
            for (Listener lsn : mListeners) {
                lsn.onPastEtaQuerySucceeded(rte, etaArray);
            }
        }
    };
    private ArrayList<Listener> mListeners = new ArrayList<Listener>();

    /**
     * If nativeCreate returns 0, no callback is set and the object stays inert.
     */
    public PastEtaQuerier() {
        this.mHandle = nativeCreate();
        if (mHandle != 0) {
            nativeSetCallback(mHandle, mInnerListener);
        }
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void cancelRequest() {
        if (mHandle != 0) {
            nativeCancelRequest(mHandle);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public String getBaseUrl() {
        if (mHandle != 0) {
            return nativeGetBaseUrl(mHandle);
        }
        return null;
    }

    public int getDayCount() {
        if (mHandle != 0) {
            return nativeGetDayCount(mHandle);
        }
        return 0;
    }

    public int getInterval() {
        if (mHandle != 0) {
            return nativeGetInterval(mHandle);
        }
        return 0;
    }

    public void release() {
        if (mHandle != 0) {
            // Copy, zero, then free: later calls, including the one from finalize, see 0 and skip
            // the native release.
            long handle = mHandle;
            mHandle = 0;
            nativeRelease(handle);
        }
    }

    public void setBaseUrl(String url) {
        if (mHandle != 0) {
            nativeSetBaseUrl(mHandle, url);
        }
    }

    public void setDayCount(int count) {
        if (mHandle != 0) {
            nativeSetDayCount(mHandle, count);
        }
    }

    public void setInterval(int intrvl) {
        if (mHandle != 0) {
            nativeSetInterval(mHandle, intrvl);
        }
    }

    /**
     * rte must not be null; only its native route pointer is passed on.
     */
    public void startRequest(RouteBase rte) {
        if (mHandle != 0) {
            nativeStartRequest(mHandle, rte.getRouteBase());
        }
    }

    
    
    
    private static native void nativeCancelRequest(long handle);
    
    private static native long nativeCreate();

    private static native String nativeGetBaseUrl(long handle);
    private static native int nativeGetDayCount(long handle);
    private static native int nativeGetInterval(long handle);
    private static native void nativeRelease(long handle);
    
    private static native void nativeSetBaseUrl(long handle, String url);

    private static native void nativeSetCallback(long handle, Listener callback);

    private static native void nativeSetDayCount(long handle, int count);

    private static native void nativeSetInterval(long handle, int intrvl);

    private static native void nativeStartRequest(long handle, long rte);
    
}
