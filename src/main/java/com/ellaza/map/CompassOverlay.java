/*
 * Wraps a native compass overlay. The constructor passes the image path and gesture-area radius to
 * nativeCreate and hands the returned handle to Overlay. Each accessor then forwards to a static
 * native method keyed by mHandle. Every native call after construction holds NativeEnv.SyncObject,
 * so it cannot run at the same time as other code that locks that object. When mHandle is 0 the
 * getters return 0 and the setters return with no effect, so a caller cannot tell a real zero from
 * a missing native object.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

public class CompassOverlay extends Overlay {
	private final static String TAG = "[CompassOverlay]";

	public CompassOverlay(String aCompassImagePath, float aGestureAreaRadius) {
		// nativeCreate runs before the superclass constructor and outside the NativeEnv.SyncObject
		// lock, unlike every later native call in this class.
		super(nativeCreate(aCompassImagePath, aGestureAreaRadius));
	}

	public int getDotColor() {
		// All twelve accessors below repeat this handle check and lock pattern; a new accessor
		// should keep both, in this order.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetDotColor(mHandle);
			}
		}
		return 0;
	}

	public float getDotRadius() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetDotRadius(mHandle);
			}
		}
		return 0;
	}

	public float getFacingDirection() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetFacingDirection(mHandle);
			}
		}
		return 0;
	}

	public float getLineWidth() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetLineWidth(mHandle);
			}
		}
		return 0;
	}

	public float getScaleFactor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetScaleFactor(mHandle);
			}
		}
		return 0;
	}

	public float getTargetDirection() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetTargetDirection(mHandle);
			}
		}
		return 0;
	}

	/**
	 * Setters return void, so a call made while mHandle is 0 is dropped silently and the caller
	 * gets no error.
	 */
	public void setDotColor(int aColor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDotColor(mHandle, aColor);
			}
		}
	}

	public void setDotRadius(float aRadius) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDotRadius(mHandle, aRadius);
			}
		}
	}

	public void setFacingDirection(float aAngle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetFacingDirection(mHandle, aAngle);
			}
		}
	}

	public void setLineWidth(float aWidth) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetLineWidth(mHandle, aWidth);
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

	public void setTargetDirection(float aAngle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetTargetDirection(mHandle, aAngle);
			}
		}
	}

	/*
	 * Native methods.
	 */
	private static native long nativeCreate(String aCompassImagePath,
			float aGestureAreaRadius);

	private static native int nativeGetDotColor(long aNativeHandle);

	private static native float nativeGetDotRadius(long aNativeHandle);

	private static native float nativeGetFacingDirection(long aNativeHandle);

	private static native float nativeGetLineWidth(long aNativeHandle);

	private static native float nativeGetScaleFactor(long aNativeHandle);

	private static native float nativeGetTargetDirection(long aNativeHandle);

	private static native void nativeSetDotColor(long aNativeHandle, int aColor);

	private static native void nativeSetDotRadius(long aNativeHandle,
			float aRadius);

	private static native void nativeSetFacingDirection(long aNativeHandle,
			float aAngle);

	private static native void nativeSetLineWidth(long aNativeHandle,
			float aWidth);

	private static native void nativeSetScaleFactor(long aNativeHandle,
			float aScaleFactor);

	private static native void nativeSetTargetDirection(long aNativeHandle,
			float aAngle);
}
