/*
 * Creates a native annotation from a position, z-order, anchor and bitmap, gives the handle to
 * Annotation and sets mCreated. The icon can be replaced later under the NativeEnv.SyncObject
 * lock.
 */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class CustomAnnotation extends Annotation {
	@SuppressWarnings("unused")
	final private static String TAG = "[CustomAnnotation]";

	public CustomAnnotation(int aLabelType, Point aPosition, int aZOrder,
			Vector2DF aAnchor, Bitmap aIcon) {
		// aIcon.hasAlpha() and aPosition.x are evaluated before the native call, so a null icon or
		// position throws NullPointerException. The final false marks a Point position; the
		// NdsPoint constructor passes true.
		super(nativeCreate(aLabelType, aPosition.x, aPosition.y, aZOrder, aAnchor.getX(), aAnchor.getY(), aIcon, aIcon.hasAlpha(), false));
		mCreated = true;
	}
	
	public CustomAnnotation(int aLabelType, NdsPoint aPosition, int aZOrder,
			Vector2DF aAnchor, Bitmap aIcon) {
		super(nativeCreate(aLabelType, aPosition.x, aPosition.y, aZOrder, aAnchor.getX(), aAnchor.getY(), aIcon, aIcon.hasAlpha(), true));
		mCreated = true;
	}

	/**
	 * Does nothing when mHandle is 0; otherwise a null anchor or icon throws before native code is
	 * reached.
	 */
	public void setCustomIcon(Vector2DF aAnchor, Bitmap aIcon) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetCustomIcon(mHandle, aAnchor.getX(), aAnchor.getY(),
						aIcon, aIcon.hasAlpha());
			}
		}
	}

	private static native long nativeCreate(int aLabelType, int aX, int aY,
			int aZOrder, float aAnchorX, float aAnchorY,
			Bitmap aIcon, boolean aHasAlpha, boolean isNds);

	private static native void nativeSetCustomIcon(long aNativeHandle,
			float aAnchorX, float aAnchorY, Bitmap aIcon, boolean aHasAlpha);
}
