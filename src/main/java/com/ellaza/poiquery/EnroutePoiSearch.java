/*
 * Wraps a native en-route POI search reached through the handle in mHandle. The constructor
 * creates the native object with an inner listener, and that listener forwards each callback to
 * every listener added through addListener. query passes the native side the handle of an
 * EnroutePoiSearchRequest; after release or finalize the handle is 0 and each call does nothing or
 * returns 0 or null.
 */
package com.ellaza.poiquery;

import java.util.ArrayList;

public class EnroutePoiSearch {

    private static final String TAG = "[EnroutePoiSearch]";

    public interface EnroutePoiSearchListener {
        void onEnroutePoiSearch(int status, Object result);
    }

    /**
     * Field initializers, including mOutListeners further down, all run before the constructor
     * body, so the list exists when nativeCreate receives this listener. A listener that adds or
     * removes listeners inside its callback can make this for-each throw
     * ConcurrentModificationException.
     */
    private EnroutePoiSearchListener mInnerListener = new EnroutePoiSearchListener() {

        @Override
        public void onEnroutePoiSearch(int status, Object result) {
            for (EnroutePoiSearchListener listener : mOutListeners) {
                listener.onEnroutePoiSearch(status, result);
            }
        }
    };

    /**
     *
     * 创建一个 {@link EnroutePoiSearch} 对象。
     *
     */
    public EnroutePoiSearch() {
        mHandle = nativeCreate(this,  mInnerListener);
    }

    protected long mHandle = 0;

    private long mResultHandle = 0;

    private PoiSearchResult mResult = null;

    /**
     * Wraps a result handle in a PoiSearchResult only when it differs from the last one, so repeat
     * calls with the same handle keep the same object; getSearchResult returns null until this has
     * run.
     */
    private void updateResult(long handle) {
        if (handle != mResultHandle) {
            mResult = new PoiSearchResult(handle);
            mResultHandle = handle;
        }
    }

    private static native long nativeCreate(EnroutePoiSearch obj, EnroutePoiSearchListener listener);

    private static native void nativeCancel(long handle);
    private static native int nativeGetDataPreference(long handle);
    protected static native void nativeSetDataPreference(long handle, int dataPreference);
    private static native void nativeRelease(long handle);
    private static native String nativeGetUrl(long handle);
    private static native void nativeSetUrl(long handle, String url);
    private static native void nativeQuery(long handle, long request);

    public void cancel() {
        if (mHandle != 0) {
            nativeCancel(mHandle);
        }
    }

    public int getDataPreference() {
        return (mHandle != 0) ? (nativeGetDataPreference(mHandle)) : (0);
    }

    public void setDataPreference(int dataPreference) {
        if (mHandle != 0) {
            nativeSetDataPreference(mHandle, dataPreference);
        }
    }

    public PoiSearchResult getSearchResult() {
        return mResult;
    }

    public void release() {
        if (mHandle != 0) {
            // The field is cleared before the native release, so a second release or the one from
            // finalize finds 0 and does nothing.
            long handle = mHandle;
            mHandle = 0;
            nativeRelease(handle);
        }
    }

    public void query(EnroutePoiSearchRequest request) {
        if (mHandle != 0) {
            nativeQuery(mHandle, request.getHandle());
        }
    }

    //用于外部的回调
    private ArrayList<EnroutePoiSearchListener> mOutListeners = new ArrayList<EnroutePoiSearchListener>();
    public void addListener(EnroutePoiSearchListener listener) {
        mOutListeners.add(listener);
    }
    public void removeListener(EnroutePoiSearchListener listener) {
        mOutListeners.remove(listener);
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public String getUrl() {
        return (mHandle != 0) ? (nativeGetUrl(mHandle)) : (null);
    }

    public void setUrl(String url) {
        if (mHandle != 0) {
            nativeSetUrl(mHandle, url);
        }
    }
}
