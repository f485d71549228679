/*
 * Read-only view of a native POI search result, addressed by a handle that the creator supplies
 * through the protected constructor. Every query forwards to a static native function and returns
 * 0, null or false once the handle is zero. Clearing the handle, either through invalidateHandle
 * or at finalization, only cuts the Java side off and makes no native call.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.BaseItem;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;

public class PoiSearchResult {
	private static final String TAG = "[PoiSearchResult]";
	private long mHandle = 0;
	
	protected PoiSearchResult(long handle) {
		mHandle = handle;
	}
	
	@Override
	protected void finalize() {
		invalidateHandle();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public int getBestMatchCount() {
		if (mHandle != 0) return nativeGetBestMatchCount(mHandle);
		return 0;
	}
	
	public int getCurrentPoiNum() {
		// Passes the same type value 1 as getPoiItemByIndex, so the two methods address the same
		// item list.
		if (mHandle != 0) return nativeGetItemNum(mHandle, 1);
		return 0;
	}
	
	public RegionPoiItem getCurrentRegionPoiItem() {
		if (mHandle != 0) return nativeGetCurrentRegion(mHandle);
		return null;		
	}
	
	public long getHandle() {
		return mHandle;
	}
	
	public BaseItem getItemByIndex(int type, int index) {
		if (mHandle != 0) return nativeGetItemByIndex(mHandle, type, index);
		return null;
	}
	
	public int getItemNum(int type) {
		if (mHandle != 0) return nativeGetItemNum(mHandle, type);
		return 0;
	}
	
	public PoiItem getPoiItemByIndex(int index) {
		// The BaseItem from native code is cast to PoiItem; a null result passes through, while an
		// item of another subclass would throw ClassCastException.
		if (mHandle != 0) return (PoiItem)nativeGetItemByIndex(mHandle, 1, index);
		return null;
	}
	
	public int getPoiServiceType() {
		if (mHandle != 0) return nativeGetPoiServiceType(mHandle);
		return 0;
	}
	
	public TopicFilterItem[] getTopicFilters() {
		if (mHandle != 0) return nativeGetTopicFilters(mHandle);
		return null;
	}
	
	public int getTotalPoiNumber() {
		if (mHandle != 0) return nativeGetTotalPoiNumber(mHandle);
		return 0;
	}
	
	public String getValueWithKey(String key) {
		if (mHandle != 0) return nativeGetValueWithKey(mHandle, key);
		return null;
	}
	
	public void invalidateHandle() {
		// After this, every getter returns its default, setPoiServiceType does nothing and
		// getHandle returns 0.
		mHandle = 0;
	}
	
	public boolean isCurrentDistrictChanged() {
		if (mHandle != 0) return nativeIsCurrentDistrictChanged(mHandle);		
		return false;
	}
	
	public boolean isNearby() {
		if (mHandle != 0) return nativeIsNearby(mHandle);
		return false;
	}
	
	public void setPoiServiceType(int serviceType) {
		if (mHandle != 0) nativeSetPoiServiceType(mHandle, serviceType);
	}
	
	public static class PoiServiceType {
		/**
		 * Service type values: search is 0 and suggestion is 1; PoiSearchRequest.getPoiServiceType
		 * uses search as its fallback.
		 */
		public static int search = 0;
		public static int suggestion = 1;
	}
	
	private native static int nativeGetBestMatchCount(long handle);
	
	private native static RegionPoiItem nativeGetCurrentRegion(long handle);
	
	private native static BaseItem nativeGetItemByIndex(long handle, int type, int index);
	
	private native static int nativeGetItemNum(long handle, int type);
	
	private native static int nativeGetPoiServiceType(long handle);
	
	private native static TopicFilterItem[] nativeGetTopicFilters(long handle);
	
	private native static int nativeGetTotalPoiNumber(long handle);
	
	private native static String nativeGetValueWithKey(long handle, String key);
	
	private native static boolean nativeIsCurrentDistrictChanged(long handle);
	
	private native static boolean nativeIsNearby(long handle);
	
	private native static void nativeSetPoiServiceType(long handle, int poiServiceType);

}
