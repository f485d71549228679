/*
 * Java wrapper around a native map mark referenced by mHandle. Every getter and setter first
 * checks that the handle is non-zero, then calls the matching native function while holding
 * NativeEnv.SyncObject, so calls from different threads reach native code one at a time. With no
 * handle, getters return null, false or -1 and setters do nothing; setInvalid clears the handle to
 * put a mark into that state. Positions travel in either screen or NDS coordinates, chosen by a
 * flag passed to the same native calls.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public abstract class Mark {

	private final static String TAG = "[Mark]";
	
	/**
	 * Zero means there is no native object; volatile so that a clear by setInvalid on one thread
	 * is seen by other threads.
	 */
	protected volatile long mHandle = 0;
	/**
	 * In this class it is only written, through setCreated.
	 */
	protected volatile boolean mCreated = false;	
			
	/**
	 * Leaves mHandle at zero, so every accessor is a no-op until a handle is assigned.
	 */
	public Mark() {	
		
	}
	
	public CalloutStyle getCalloutStyle() {
		if (mHandle != 0) {		
			synchronized (NativeEnv.SyncObject) {
				return nativeGetCalloutStyle(mHandle);
			}			
		}
		return null;
	}
	
	public Point getPosition() {
		if (mHandle != 0) {			
			synchronized (NativeEnv.SyncObject) {
				// The flag selects the result type built by native code: false gives a Point and
				// true gives an NdsPoint, matching the two casts.
				return (Point)nativeGetPosition(mHandle, false);
			}			
		}
		return null;
	}
	
	public NdsPoint getPositionNds() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (NdsPoint)nativeGetPosition(mHandle, true);
			}
		}
		return null;
	}
	
	public String getSubtitle() {		
		if (mHandle != 0) {	
			synchronized (NativeEnv.SyncObject) {
				return nativeGetSubtitle(mHandle);
			}	
		}
		return null;
	}
	
	public int getTag() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetTag(mHandle);
			}			
		}
		// -1 stands for a mark without a handle.
		return -1;
	}
	
	public String getTitle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetTitle(mHandle);
			}
		}
		return null;
	}
	
	public boolean isClickable() {		
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeIsClickable(mHandle);
			}
		}
		return false;
	}
	
	public boolean isHidden() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeIsHidden(mHandle);
			}
		}
		return false;
	}
	
	public boolean isSelected() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeIsSelected(mHandle);
			}			
		}
		return false;
	}
	
	public void setCalloutStyle(CalloutStyle style) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Flattens the style into primitive arguments, so style and its anchor must not be
				// null.
				nativeSetCalloutStyle(mHandle, style.titleSize, style.subtitleSize, 
					style.titleColor, style.subtitleColor, style.titleColorHighlighted, 
					style.subtitleColorHighlighted, style.leftIcon, style.rightIcon, 
					style.anchor.getX(), style.anchor.getY());
			}						
		}		
	}
	
	public void setClickable(boolean clickable) {
		if (mHandle != 0) {			
			synchronized (NativeEnv.SyncObject) {
				nativeSetClickable(mHandle, clickable);
			}						
		}
	}
		
	protected void setCreated(boolean created) {
		mCreated = created;
	}
	
	public void setHidden(boolean hidden) {
		if (mHandle != 0) {			
			synchronized (NativeEnv.SyncObject) {
				nativeSetHidden(mHandle, hidden);
			}			
		}
	}
	
	/**
	 * After this, every accessor falls back to its default; the native object itself is not
	 * touched here.
	 */
	protected void setInvalid() {
		mHandle = 0;
	}	
	
	public void setPosition(Point pt) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// pt must not be null; false marks x and y as screen coordinates, unlike
				// setPositionNds.
				nativeSetPosition(mHandle, pt.x, pt.y, false);
			}			
		}
	}
	
	public void setPositionNds(NdsPoint pt) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetPosition(mHandle, pt.x, pt.y, true);
			}			
		}
	}
	
	public void setSubtitle(String subtitle) {
		if (mHandle != 0) {	
			synchronized (NativeEnv.SyncObject) {
				nativeSetSubtitle(mHandle, subtitle);
			}							
		}
	}
	
	public void setTag(int tag) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetTag(mHandle, tag);
			}			
		}
	}	
	
	public void setTitle(String title) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetTitle(mHandle, title);
			}			
		}
	}
	
	public void showCallout(boolean show) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeShowCallout(mHandle, show);
			}			
		}
	}
	
	private static native CalloutStyle nativeGetCalloutStyle(long handle);
	private static native Object nativeGetPosition(long handle, boolean isNdsPoint);
	private static native String nativeGetSubtitle(long handle);
	private static native int nativeGetTag(long handle);
	private static native String nativeGetTitle(long handle);
	private static native boolean nativeIsClickable(long handle);
	private static native boolean nativeIsHidden(long handle);
	private static native boolean nativeIsSelected(long handle);
	private static native void nativeSetCalloutStyle(long handle, 
			int titleSize, int subtitleSize, 
			int titleColor, int subtitleColor, 
			int titleColorHighlighted, int subtitleColorHighlighted, 
			int leftIcon, int rightIcon, 
			float anchorX, float anchorY);
	private static native void nativeSetClickable(long handle, boolean clickable);
	private static native void nativeSetHidden(long handle, boolean hidden);
	private static native void nativeSetPosition(long handle, int x, int y, boolean isNdsPoint);
	private static native void nativeSetSubtitle(long handle, String subtitle);
	private static native void nativeSetTag(long handle, int tag);
	private static native void nativeSetTitle(long handle, String title);
	private static native void nativeShowCallout(long handle, boolean showCallout);

}
