/*
 * Binds a list of POI items to a native result layer created on a MapRenderer, and forwards click
 * callbacks from native code to registered listeners. The constructor gives the native side the
 * renderer's handle and mInnerListener, a fixed listener that loops over mOutListeners, so
 * listeners added or removed later take effect without touching native state. Item methods turn
 * each PoiItem into its native handle and call native code under NativeEnv.SyncObject; after
 * release has zeroed mHandle they do nothing.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;

public class PoiSearchResultLayer {
    private static final String TAG = "[PoiSearchResultLayer]";

    public interface PoiClickedListener {
        void onPoiClicked(PoiItem poi);
    }

    private long mHandle = 0;
    /**
     * Plain ArrayList: a listener added twice is called twice, and remove drops one occurrence.
     */
    private ArrayList<PoiClickedListener> mOutListeners = new ArrayList<PoiClickedListener>();
    /**
     * The one listener handed to the native layer; each click is passed to every listener in
     * mOutListeners in insertion order.
     */
    private PoiClickedListener mInnerListener = new PoiClickedListener() {
        @Override
        public void onPoiClicked(PoiItem poi) {
            for (PoiClickedListener listener : mOutListeners) {
                listener.onPoiClicked(poi);
            }
        }
    };

    public PoiSearchResultLayer(MapRenderer renderer) {
        mHandle = nativeCreate(renderer.getMapRenderHandle(), mInnerListener);
    }

    public void addPoiClickListener(PoiClickedListener listener) {
        mOutListeners.add(listener);
    }

    public void clearAllPois() {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                // A null array clears the layer, unlike an empty list passed to setPoiItems, which
                // sends an empty array.
                nativeSetPoiItems(mHandle, null);
            }
        }
    }

    /**
     * super.finalize runs first; release then takes the lock itself.
     */
    protected void finalize() throws java.lang.Throwable {
        super.finalize();
        if (mHandle != 0) {
            release();
        }
    }

    /**
     * The handle is zeroed before nativeRelease inside the lock, so a second release or finalize
     * sees 0 and does not free it again.
     */
    public void release() {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                long handle = mHandle;
                mHandle = 0;
                nativeRelease(handle);
            }
        }
    }

    public void removePoiClickListener(PoiClickedListener listener) {
        mOutListeners.remove(listener);
    }

    /**
     * Items whose native handle is 0 are ignored.
     */
    public void removePoiItem(PoiItem poi) {
        if (mHandle != 0) {
            long poiID = poi.getHandle();
            if (poiID != 0) {
                synchronized (NativeEnv.SyncObject) {
                    nativeRemovePoiItem(mHandle, poiID);
                }
            }
        }
    }

    /**
     * All or nothing: if any item has a zero handle the method returns and the layer is left as it
     * was, e.g. for three items with the second at 0 nothing is sent.
     */
    public void setPoiItems(ArrayList<PoiItem> poiItems) {
        if (mHandle != 0) {
            long[] handles = new long[poiItems.size()];
            for (int i = 0; i < poiItems.size(); i++) {
                if (poiItems.get(i).getHandle() == 0) {
                    return;
                }
                handles[i] = poiItems.get(i).getHandle();
            }

            synchronized (NativeEnv.SyncObject) {
                nativeSetPoiItems(mHandle, handles);
            }
        }
    }

    public void setSelectedPoiItem(PoiItem poiItem) {
        if (mHandle != 0) {
            long handle = poiItem.getHandle();
            if (handle != 0) {
                synchronized (NativeEnv.SyncObject) {
                    nativeSetSelectedPoiItem(mHandle, handle);
                }
            }
        }
    }

    /**
     * The select flag is passed through unchanged to the native layer.
     */
    public void setSinglePoiItem(PoiItem poiItem, boolean select) {
        if (mHandle != 0) {
            long handle = poiItem.getHandle();
            if (handle != 0) {
                synchronized (NativeEnv.SyncObject) {
                    nativeSetSinglePoiItem(mHandle, handle, select);
                }
            }
        }
    }

    /**
     * Same all-or-nothing handle check as setPoiItems, but the array goes to nativeSyncPoiItems.
     */
    public void syncPoiItems(ArrayList<PoiItem> poiItems) {
        if (mHandle != 0) {
            long[] handles = new long[poiItems.size()];
            for (int i = 0; i < poiItems.size(); i++) {
                if (poiItems.get(i).getHandle() == 0) {
                    return;
                }
                handles[i] = poiItems.get(i).getHandle();
            }
            synchronized (NativeEnv.SyncObject) {
                nativeSyncPoiItems(mHandle, handles);
            }
        }
    }

    public void unselectPoiItem() {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeUnselectPoiItem(mHandle);
            }
        }
    }

    private static native long nativeCreate(long renderer, PoiClickedListener listener);

    private static native void nativeRelease(long handle);

    private static native void nativeRemovePoiItem(long handle, long poiID);

    private static native void nativeSetPoiItems(long handle, long[] poiID);

    private static native void nativeSetSelectedPoiItem(long handle, long poiID);

    private static native void nativeSetSinglePoiItem(long handle, long poiID, boolean select);

    private static native void nativeSyncPoiItems(long handle, long[] poiID);

    private static native void nativeUnselectPoiItem(long handle);
}
