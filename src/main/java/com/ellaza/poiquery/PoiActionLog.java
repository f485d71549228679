package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.PoiItem;

/**
 * Provides method that generate a POI Action log.
 * <p>
 * <b>Must invoke {@link #flush()} to save action log.</b>
 * </p>
 */
public class PoiActionLog {
	private static final String TAG = "[PoiActionLog]";

	/**
	 * volatile so that a handle zeroed by release() is seen by other threads before
	 * they call into native code.
	 */
	private volatile long mHandle;

	/**
	 * Constructor.
	 * 
	 */
	public PoiActionLog() {
		mHandle = 0;
		// If nativeAlloc yields 0, every method below does nothing, including flush().
		mHandle = nativeAlloc();
	}

	/**
	 * Appends a action that the result set is cleared.
	 * 
	 */
	public void addActionClear() {
		if (mHandle != 0) {
			nativeAddActionClear(mHandle);
		}
	}

	/**
	 * Appends a action that a new session is started.
	 * 
	 */
	public void addActionNewSession() {
		if (mHandle != 0) {
			nativeAddActionNewSession(mHandle);
		}
	}

	/**
	 * Appends a action that a route to a POI is started to the ActionLog.
	 * 
	 * @param item The POI.
	 */
	public void addActionRouteTo(PoiItem item) {
		if (mHandle != 0) {
			// item must be non-null whenever a native log exists.
			nativeAddActionRouteTo(mHandle, item.getHandle());
		}
	}

	/**
	 * Appends a action that "search" is excuted to the ActionLog.
	 * 
	 * @param keyword The searching keyword.
	 * @param center The center point of search.
	 * @param result The result of search.
	 */
	public void addActionSearch(String keyword, Point center,
			PoiSearchResult result) {
		if (mHandle != 0) {
			// center and result must be non-null whenever a native log exists. Only center's x and
			// y are passed.
			nativeAddActionSearch(mHandle, keyword, center.x, center.y,
					result.getHandle());
		}
	}

	/**
	 * Appends a action that a POI is selected to the ActionLog.
	 * 
	 * @param item The POI.
	 */
	public void addActionSelect(PoiItem item) {
		if (mHandle != 0) {
			nativeAddActionSelect(mHandle, item.getHandle());
		}
	}

	/**
	 * Clears all actions in the native action log; the log remains usable.
	 * 
	 */
	public void deleteAll() {
		if (mHandle != 0) {
			nativeDeleteAll(mHandle);
		}
	}

	/**
	 * Save action logs manually.
	 * <p>
	 * <b>Notes: the user is responsible for invoking this method, or no
	 * action logs will be saved.</b>
	 * </p>
	 */
	public void flush() {
		if (mHandle != 0) {
			nativeFlush(mHandle);
		}
	}

	/** @hide */
	public void release() {
		if (mHandle != 0) {
			// The field is zeroed before the native free, so calls reaching the handle check
			// afterwards skip native code instead of using a freed handle.
			long handle = mHandle;
			mHandle = 0;
			nativeFree(handle);
		}
	}

	private static native void nativeAddActionClear(long handle);

	private static native void nativeAddActionNewSession(long handle);

	private static native void nativeAddActionRouteTo(long handle,
			long poiHandle);

	private static native void nativeAddActionSearch(long handle,
			String keyword, int px, int py, long resultHandle);

	private static native void nativeAddActionSelect(long handle, long poiHandle);

	private static native long nativeAlloc();

	private static native void nativeDeleteAll(long handle);

	private static native void nativeFlush(long handle);

	private static native void nativeFree(long handle);
}
