/*
 * Subclasses receive integer update events; the constructor registers the instance with native
 * code and keeps the returned handle, which TiUpdater passes when adding or removing the listener.
 */
package com.ellaza.mapdal;

public abstract class TiListener {
	// Attribute
	private long pointer = 0;


	// Operation
	public TiListener() {
		this.pointer = nativeCreateListener(TiListener.this);
	}

	protected long getPointer() {
		return this.pointer;
	}

	abstract public void onTiUpdate(int event);

	// Nest
	public final static class TiEvent {
		public static final int update = 0;
		public static final int updateFailed = 1;
	}


	/********************* Native *********************/
	private static final String TAG = "[TiListener]";
	private static native long nativeCreateListener(TiListener obj);
}
