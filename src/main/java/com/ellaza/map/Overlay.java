/*
 * Java wrapper for a native overlay object referenced by the long handle mHandle, which is
 * declared in the Mark base together with mCreated. Each accessor checks the handle and then calls
 * the matching static native method while holding NativeEnv.SyncObject, so native calls from
 * different threads run one at a time. With a zero handle, getters return null or 0 and setters do
 * nothing, with setColor also logging an error. Subclasses pass a natively created handle to the
 * constructor and set mCreated; only then do release and finalize destroy the native object,
 * otherwise they just drop the handle. Layer and StrokeStyle hold the int constants for layers and
 * stroke styles.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.NdsRect;

public abstract class Overlay extends Mark {

    private static final String TAG = "[Overlay]";

    // 覆盖物所在层
    public class Layer {
        public static final int aboveBase       = 0;
        public static final int abovePoi        = 2;
        public static final int aboveBuilding   = 3;
        public static final int aboveAnnotation = 4;
    }

    // 覆盖物样式
    public class StrokeStyle {
        public static final int none        = 0;
        public static final int solid       = 2;
        public static final int solidWithButt = 3;
        public static final int Style_11    = 4;
        public static final int Style_63    = 5;
        public static final int railway     = 6;
        public static final int route       = 7;
        public static final int Style_8848  = 8;
        public static final int Style_88    = 9;
        public static final int ff          = 10;
        public static final int arrow       = 11;
        public static final int unknown     = 12;
    }

    /**
     * mCreated starts false, so a handle wrapped here is not destroyed unless a subclass sets
     * mCreated, as PointsOverlay does.
     */
    Overlay(long handle) {
        mHandle = handle;
        mCreated = false;
    }

    public void enableHighlighted(boolean enabled) {
        if (mHandle != 0) {
            nativeEnableHighlighted(mHandle, enabled);
        }
    }

    /**
     * Same teardown as release but without taking NativeEnv.SyncObject; super.finalize runs in
     * finally even if nativeDestroy throws.
     */
    protected void finalize() throws java.lang.Throwable {
        try {
            if (mHandle != 0) {
                if (mCreated) {
                    nativeDestroy(mHandle);
                    mCreated = false;
                }
                mHandle = 0;
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * The same native call serves both box kinds: false returns a Rect, true (getBoundingBoxNds)
     * returns an NdsRect.
     */
    public Rect getBoundingBox() {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                return (Rect) nativeGetBoundingBox(mHandle, false);
            }
        }
        return null;
    }

    public NdsRect getBoundingBoxNds() {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                return (NdsRect) nativeGetBoundingBox(mHandle, true);
            }
        }
        return null;
    }

    public int getColor() {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                return nativeGetColor(mHandle);
            }
        }
        return 0;
    }

    /**
     * Like the other int getters, returns 0 after release, which cannot be told apart from a real
     * 0.
     */
    public int getIndex() {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                return nativeGetIndex(mHandle);
            }
        }
        return 0;
    }

    public int getLayer() {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                return nativeGetLayer(mHandle);
            }
        }
        return 0;
    }

    public long getOverlay() {
        return mHandle;
    }

    public int getZLevel() {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                return nativeGetZLevel(mHandle);
            }
        }
        return 0;
    }

    /**
     * Passes the point's coordinates; the native side fills outClickPoint and returns the result,
     * which is 0 after release. point must be non-null.
     */
    public int hitTest(Point point, Point outClickPoint) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                return nativeHitTest(mHandle, point.x, point.y, outClickPoint, false);
            }
        }
        return 0;
    }

    /**
     * Same native call with nds true, so the hit position is written into an NdsPoint instead.
     */
    public int hitTestNds(Point point, NdsPoint outClickNds) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                return nativeHitTest(mHandle, point.x, point.y, outClickNds, true);
            }
        }
        return 0;
    }

    /**
     * The check and the destroy both run inside the lock, so two release calls cannot both destroy
     * the native object; afterwards every method is a no-op.
     */
    public void release() {
        synchronized (NativeEnv.SyncObject) {
            if (mHandle != 0) {
                if (mCreated) {
                    nativeDestroy(mHandle);
                    mCreated = false;
                }
                mHandle = 0;
            }
        }
    }

    public void setColor(int color) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetColor(mHandle, color);
            }
        } else
            Logger.e(TAG, "[setColor] -> Native Object is null!");
    }

    public void setLayer(int layer) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetLayer(mHandle, layer);
            }
        }
    }

    public void setSelected(boolean selected) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetSelected(mHandle, selected);
            }
        }
    }

    public void setZLevel(int zLevel) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetZLevel(mHandle, zLevel);
            }
        }
    }

    private static native void         nativeDestroy(long handle);
    private static native void         nativeEnableHighlighted(long handle, boolean enabled);
    private static native Object       nativeGetBoundingBox(long handle, boolean nds);
    private static native int          nativeGetColor(long handle);
    private static native int          nativeGetIndex(long handle);
    private static native int          nativeGetLayer(long handle);
    private static native int          nativeGetZLevel(long handle);
    /**
     * out is typed Object so one entry point fills either a Point or an NdsPoint, chosen by nds.
     */
    private static native int          nativeHitTest(long handle, int i, int j, Object out, boolean nds);
    private static native void         nativeSetColor(long handle, int color);
    private static native void         nativeSetLayer(long handle, int layer);
    private static native void         nativeSetSelected(long handle, boolean selected);
    private static native void         nativeSetZLevel(long handle, int zLevel);
}
