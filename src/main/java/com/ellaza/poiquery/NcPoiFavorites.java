/*
 * Gives process-wide access to a native POI favourites store: each method hands an
 * NcPoiFavoriteItem's handle, or an index, to a static native call and returns its answer, keeping
 * no state in Java.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.NcPoiFavoriteItem;

public class NcPoiFavorites {

    private static final String TAG = "[NcPoiFavorites]";

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and once, under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        public static final NcPoiFavorites instance = new NcPoiFavorites();
    }

    public static NcPoiFavorites getInstance() {
        return SingletonHolder.instance;
    }

    private static native boolean nativeAddItem(long handle);
    private static native boolean nativeSaveItem(long handle);
    private static native boolean nativeItemExists(long handle);
    private static native boolean nativeRemoveItem(long handle);
    private static native int nativeGetItemCount();
    private static native NcPoiFavoriteItem nativeGetItemAtIndex(int idx);

    /**
     * item must not be null, as its handle is read first; the same holds for saveItem, itemExists
     * and removeItem.
     */
    public boolean addItem(NcPoiFavoriteItem item) {
        return nativeAddItem(item.getHandle());
    }

    public boolean saveItem(NcPoiFavoriteItem item) {
        return nativeSaveItem(item.getHandle());

    }

    public boolean itemExists(NcPoiFavoriteItem item) {
        return nativeItemExists(item.getHandle());

    }

    public boolean removeItem(NcPoiFavoriteItem item) {
        return nativeRemoveItem(item.getHandle());
    }

    public int getItemCount() {
        return nativeGetItemCount();
    }

    public NcPoiFavoriteItem getItemAtIndex(int idx) {
        return nativeGetItemAtIndex(idx);
    }

}
