/*
 * Wraps a native icon overlay created from an image path, a Bitmap or a resource id, each with a
 * draggable flag. Orientation, scale, pivot, position, display-area, image and animation calls are
 * forwarded to static native methods keyed by mHandle. Every forwarded call holds
 * NativeEnv.SyncObject and is skipped when mHandle is 0. In that case the numeric getters return 0
 * and getPosition returns null.
 */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsRect;

/**
 * 图层对象: 用于在地图上显示图标类型; 可实现可拖拽的图标;
 */
public class IconOverlay extends Overlay {
	private final static String TAG = "[IconOverlay]";

	/**
	 * Takes a native handle that already exists and, unlike the three public constructors, does
	 * not set mCreated.
	 */
	protected IconOverlay(long aNativeHandle) {
		super(aNativeHandle);
	}

	public float getOrientAngle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetOrientAngle(mHandle);
			}
		}
		return 0;
	}

	@Override
	public Point getPosition() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The Point comes from native code; with a zero handle the caller gets null, so
				// callers should check for null before reading x or y.
				return nativeGetPosition(mHandle);
			}
		}
		return null;
	}

	public float getScaleFactor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetScaleFactor(mHandle);
			}
		}
		return 0;
	}

	public void markAsAnimated(int aType, String aName) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeMarkAsAnimated(mHandle, aType, aName);
			}
		}
	}

	/**
	 * Passes the rectangle's edges in the order left, top, right, bottom. A null rectangle throws
	 * only when mHandle is non-zero, because the handle check comes first.
	 */
	public void setDisplayArea(NdsRect aRect) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDisplayArea(mHandle, aRect.left, aRect.top,
						aRect.right, aRect.bottom);
			}
		}
	}

	public void setImage(String aImagePath) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetImage(mHandle, aImagePath);
			}
		}
	}

	public void setOrientAngle(float aAngle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetOrientAngle(mHandle, aAngle);
			}
		}
	}

	public void setPivot(float aPivotX, float aPivotY) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetPivot(mHandle, aPivotX, aPivotY);
			}
		}
	}

	@Override
	public void setPosition(Point position) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetPosition(mHandle, position.x, position.y);
			}
		}
	}

	public void setScaleFactor(float aScaleFactor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetScaleFactor(mHandle, aScaleFactor);
			}
		}
	}

	public IconOverlay(String aImagePath, boolean aDraggable) {
		// Java requires the super call first, so the native object is created before mCreated is
		// set.
		super(nativeCreate(aImagePath, aDraggable));
		mCreated = true;
	}

	public IconOverlay(Bitmap aImage, boolean aDraggable) {
		super(nativeCreateWithBitmap(aImage, aDraggable));
		mCreated = true;
	}

	public IconOverlay(int aResourceId, boolean aDraggable) {
		super(nativeCreateWithIconId(aResourceId, aDraggable));
		mCreated = true;
	}

	/*
	 * Native methods.
	 */
	private static native long nativeCreate(String aImagePath, boolean aDraggable);

	private static native long nativeCreateWithIconId(int aResourceId, boolean aDraggable);

	private static native long nativeCreateWithBitmap(Bitmap aImage, boolean aDraggable);

	private static native float nativeGetOrientAngle(long aNativeHandle);

	private static native Point nativeGetPosition(long aNativeHandle);

	private static native float nativeGetScaleFactor(long aNativeHandle);

	private static native void nativeMarkAsAnimated(long aNativeHandle,
			int aType, String aName);

	private static native void nativeSetDisplayArea(long aNativeHandle,
			int aLeft, int aTop, int aRight, int aBottom);

	private static native void nativeSetImage(long aNativeHandle, String aImagePath);

	private static native void nativeSetOrientAngle(long aNativeHandle, float aAngle);

	private static native void nativeSetPivot(long aNativeHandle, float aPivotX, float aPivotY);

	private static native void nativeSetPosition(long aNativeHandle, int aX, int aY);

	private static native void nativeSetScaleFactor(long aNativeHandle, float aScaleFactor);
}
