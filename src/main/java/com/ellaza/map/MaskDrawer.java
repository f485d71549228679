/*
 * Creates a native mask drawer for one masking method, binds a texture as its mask, and lets
 * callers set the rectangle that the mask covers.
 */
package com.ellaza.map;

import android.graphics.Rect;

public class MaskDrawer {

	private final static String TAG = "[MaskDrawer]";
	private long mHandle = 0;
	private int mMethod;
	private Texture mTexture = null;
	
	/**
	 * Integer codes accepted as the method argument of the constructor.
	 */
	public class Method {
		public final static int none = 0;
		public final static int stencil = 1;
		public final static int fbo = 2;
		public final static int clear = 3;		
	}
	
	public MaskDrawer(Texture texture, int method) {
		mHandle = nativeCreate(method);	
		
		mTexture = texture;
		// Keeps a Java reference to the texture and passes its native handle to the drawer.
		nativeSetMaskWithTexture(mHandle, texture.getHandle());
		
		mMethod = method;
	}
	
	public long getHandle() {
		return mHandle;
	}

	public int getMethod() {
		return mMethod;
	}

	public void setRect(Rect rect) {
		if (mHandle != 0) {			
			// Passes the rectangle's four edges, not a width and height.
			nativeSetRect(mHandle, rect.left, rect.top, rect.right, rect.bottom);			
		}
	}
	
	private static native long nativeCreate(int method);
	private static native void nativeSetMaskWithTexture(long handle, long textureHandle);
	private static native void nativeSetRect(long handle, int left, int top, int right, int bottom);
	
}
