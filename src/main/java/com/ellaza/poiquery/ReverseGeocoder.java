/*
 * Wraps a native reverse-geocoding engine that is addressed through a long handle. The constructor
 * allocates the handle and hands native code an internal callback. That callback caches the
 * ReverseGeocoderDetail on a succeeded event and then forwards every event, with this geocoder
 * attached, to the caller's EventHandler. Each public method does nothing, or returns null or 0,
 * once the handle is 0. A static map records the live handles, and a handle is destroyed only by
 * whichever of cleanup, finalize or cleanupAllInternalHandles removes it from that map first.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class ReverseGeocoder {
	private static final String TAG = "[ReverseGeocoder]";
	/**
	 * Native engine handle; 0 means nativeAlloc returned nothing or cleanup already ran, and every
	 * public method checks it before calling native code.
	 */
	private long mHandle = 0;
	private Object mUserData = null;
	private EventHandler mEventHandler = null;
	private InternalEventHandler mInternalEventHandler = null;
	/**
	 * Only the succeeded branch of the internal handler assigns this, so after a later failed or
	 * canceled request getResult still returns the earlier result.
	 */
	private ReverseGeocoderDetail mReverseGeocoderDetail = null;

	/**
	 * Signature of the callback given to nativeAlloc; the anonymous implementation adds the outer
	 * ReverseGeocoder reference before forwarding.
	 */
	private interface InternalEventHandler {
		void onReverseGeoRequest(int nEvent, Object pInfo);
	}

	public interface EventHandler {
		void onReverseGeoRequest(ReverseGeocoder geocoder, int nEvent,
				Object pInfo);

	}

	/**
	 * Codes arriving as nEvent; only succeeded is handled specially here, and in that case pInfo
	 * is cast to ReverseGeocoderDetail.
	 */
	public class Event {
		public static final int none = 0;
		public static final int started = 1;
		public static final int succeeded = 2;
		public static final int failed = 3;
		public static final int canceled = 4;
	}

	/**
	 * The map is used as a concurrent set of live handles; every value put is 0 and only the keys
	 * are read.
	 */
	private static class SingletonHolder {
		static ConcurrentHashMap<Long, Integer> mInternalHandleMap = new ConcurrentHashMap<Long, Integer>();
	}

	/**
	 * Destroys each registered handle. remove is checked per entry so that a handle a concurrent
	 * cleanup or finalize already removed is not destroyed twice. A geocoder whose handle went
	 * this way later finds no map entry, so its own cleanup skips nativeDestory.
	 */
	public static void cleanupAllInternalHandles() {
		Iterator<Entry<Long, Integer>> it = SingletonHolder.mInternalHandleMap
				.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Long, Integer> entry = it.next();
			Long handle = entry.getKey();
			if (SingletonHolder.mInternalHandleMap.remove(handle) != null) {
				nativeDestory(handle);
			}
		}
		SingletonHolder.mInternalHandleMap.clear();
	}

	public ReverseGeocoder(EventHandler eventHandler) {
		this(eventHandler, null);
	}

	/**
	 * The inner handler captures this instance, so the forwarded events carry the geocoder they
	 * came from.
	 */
	public ReverseGeocoder(EventHandler eventHandler, Object UserData) {
		mEventHandler = eventHandler;

		mInternalEventHandler = new InternalEventHandler() {
			@Override
			public void onReverseGeoRequest(int nEvent, Object pInfo) {
				if (nEvent == Event.succeeded) {
					mReverseGeocoderDetail = (ReverseGeocoderDetail) pInfo;
				}
				// forward to the outer event handler
				if (mEventHandler != null) {
					mEventHandler.onReverseGeoRequest(ReverseGeocoder.this,
							nEvent, pInfo);
				}
			}
		};
		mHandle = nativeAlloc(mInternalEventHandler);
		mUserData = UserData;
		// A zero handle is never registered, so the instance stays inert and cleanup has nothing
		// to destroy.
		if(mHandle!=0){
			SingletonHolder.mInternalHandleMap.put(mHandle, 0);
		}
	}

	public void cancel() {
		if (mHandle != 0) {
			nativeCancel(mHandle);
		}
	}

	/**
	 * Removing before destroying makes destruction happen once; zeroing the handle turns later
	 * calls, including a second cleanup, into no-ops.
	 */
	public void cleanup() {
		if (mHandle != 0) {
			if (SingletonHolder.mInternalHandleMap.remove(mHandle) != null) {
				nativeDestory(mHandle);
			}
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (mHandle != 0) {
				if (SingletonHolder.mInternalHandleMap.remove(mHandle) != null) {
					nativeDestory(mHandle);
				}
				mHandle = 0;
			}
		} finally {
			super.finalize();
		}
	}

	/**
	 * The getters return null or 0 instead of reaching native code once the handle is 0.
	 */
	public String getAccountKey() {
		if (mHandle != 0) {
			return nativeGetAccountKey(mHandle);
		} else {
			return null;
		}
	}

	public int getDataPreference() {
		if (mHandle != 0) {
			return nativeGetDataPreference(mHandle);
		} else {
			return 0;
		}
	}

	public String getHostUrl() {
		if (mHandle != 0) {
			return nativeGetHostUrl(mHandle);
		} else {
			return null;
		}
	}

	/**
	 * Reads the Java-side cache, not the engine, and reports null after cleanup even when a result
	 * was cached.
	 */
	public ReverseGeocoderDetail getResult() {
		if (mHandle != 0) {
			return mReverseGeocoderDetail;
		} else {
			return null;
		}
	}

	public void setAccountKey(String sAccountKey) {
		if (mHandle != 0) {
			nativeSetAccountKey(mHandle, sAccountKey);
		}
	}

	public void setDataPreference(int nDataPreferenceFlag) {
		if (mHandle != 0) {
			nativeSetDataPreference(mHandle, nDataPreferenceFlag);
		}
	}

	public void setFilters(String sFullclassName, boolean bFilterActive) {
		if (mHandle != 0) {
			nativeSetFilters(mHandle, sFullclassName, bFilterActive);
		}
	}

	public void setHostUrl(String sUrl) {
		if (mHandle != 0) {
			nativeSetHostUrl(mHandle, sUrl);
		}
	}

	/**
	 * Results are not returned here; they arrive later through the internal callback. point.x is
	 * sent as lon and point.y as lat.
	 */
	public void start(Point point) {
		if (mHandle != 0) {
			nativeStart(mHandle, point.x, point.y);
		}
	}

	private static native long nativeAlloc(InternalEventHandler eventHandler);

	private static native void nativeCancel(long hEngine);

	private static native void nativeDestory(long hEngine);

	private static native String nativeGetAccountKey(long hEngine);

	private static native int nativeGetDataPreference(long hEngine);

	private static native String nativeGetHostUrl(long hEngine);

	private static native void nativeSetAccountKey(long hEngine,
			String sAccountKey);

	private static native void nativeSetDataPreference(long hEngine,
			int nDataPreferenceFlag);

	private static native void nativeSetFilters(long hEngine,
			String sFullclassName, boolean bFilterActive);

	private static native void nativeSetHostUrl(long hEngine, String sUrl);

	/**
	 * Parameter order is lon then lat, matching Point x then y.
	 */
	private static native void nativeStart(long hEngine, int lon, int lat);
}
