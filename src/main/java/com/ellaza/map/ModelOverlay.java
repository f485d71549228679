/*
 * Overlay that shows a model loaded from a file, with a heading, a scale factor and a keep-scale
 * size stored on the native object. Each accessor checks the inherited handle, then calls native
 * code while holding NativeEnv.SyncObject. With no handle, getters return 0 and setters do
 * nothing.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

public class ModelOverlay extends Overlay {
	
	private final static String TAG = "[ModelOverlay]";
	
	/**
	 * Wraps an existing native handle; unlike the file constructor, it does not set mCreated.
	 */
	private ModelOverlay(long handle) {
		super(handle);
	}
	
	public float getHeading() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetHeading(mHandle);
			}
		}
		return 0;
	}
	
	public float getKeepScaleSize() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetKeepScaleSize(mHandle);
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
	
	public void setHeading(float heading) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetHeading(mHandle, heading);
			}
		}
	}
	
	public void setKeepScaleSize(float keepScaleSize) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetKeepScaleSize(mHandle, keepScaleSize);
			}
		}
	}
	
	public void setScaleFactor(float scaleFactor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetScaleFactor(mHandle, scaleFactor);
			}
		}
	}
	
	/**
	 * Loads the model in native code, hands its handle to Overlay, then marks the overlay as
	 * created.
	 */
	public ModelOverlay(String filename) {
		super(nativeCreate(filename));
		
		mCreated = true;
	}
	
	private static native long nativeCreate(String filename);
	private static native float nativeGetHeading(long handle);
	private static native float nativeGetKeepScaleSize(long handle);
	private static native float nativeGetScaleFactor(long handle);
	private static native void nativeSetHeading(long handle, float heading);
	private static native long nativeSetKeepScaleSize(long handle);
	private static native void nativeSetKeepScaleSize(long handle, float keepScaleSize);
	private static native void nativeSetScaleFactor(long handle, float scale);

}
