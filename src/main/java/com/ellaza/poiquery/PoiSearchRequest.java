/*
 * Holds the settings of one POI search as a native object that lives behind a long handle obtained
 * once from nativeCreate in the constructor. Each getter and setter forwards to a static native
 * function with that handle. When the handle is zero, getters fall back to a fixed default (0,
 * null, false, or the search service type) and setters do nothing. The nested Builder creates one
 * request up front, applies each chained setter to it immediately, and hands back that same object
 * from build.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

public class PoiSearchRequest {
	private static final String TAG = "[PoiSearchRequest]";
	/**
	 * Native handle for the request; zero means no native object exists, and every accessor except
	 * getHandle checks it before crossing into native code.
	 */
	private long mHandle = 0;
	private PoiSearchResult mPoiSearchResult = null;
	
	public PoiSearchRequest() {
		// The handle is assigned only here, so a request whose native creation returns zero stays
		// inert for its whole life.
		mHandle = nativeCreate();
	}

	public void forceNearBy(boolean isForce) {
		if (mHandle != 0) {
			nativeForceNearBy(mHandle, isForce);
		}
	}
	
	public int getAdminCode() {
		if (mHandle != 0) {
			int code = nativeGetAdminCode(mHandle);
			Logger.d(8, TAG, "[getAdminCode] code is " + code);
			return code;
		}
		return 0;
	}
	
	public Point getCenter() {
		// The native side returns a plain Object that is cast to Point; a null result passes the
		// cast and is returned as null, while any other type would throw ClassCastException.
		if (mHandle != 0) return (Point)nativeGetCenter(mHandle);
		return null;
	}
	
	public int getChildLevel() {
		if (mHandle != 0) return nativeGetChildLevel(mHandle);
		return 0;
	}
	
	public String getCity() {
		if (mHandle != 0) return nativeGetCity(mHandle);
		return null;
	}
	
	public int getCurrentPage() {
		if (mHandle != 0) {
			int currentPage = nativeGetcurrentPage(mHandle);
			Logger.e(TAG, "[getCurrentPage] currentPage is" + currentPage);
			return currentPage;
		}
		return 0;
	}
	
	public long getHandle() {
		// Returns the raw handle without a zero check, so callers receive 0 when native creation
		// failed and must test for it themselves.
		return mHandle;
	}
	
	public String getKeyword() {
		if (mHandle != 0) return nativeGetKeyword(mHandle);
		return null;
	}
	
	public int getMaxResultNum() {
		if (mHandle != 0) return nativeGetMaxResultNum(mHandle);
		return 0;
	}
	
	public int getPageSize() {
		if (mHandle != 0) return nativeGetPageSize(mHandle);
		return 0;
	}
	
	public int getPoiServiceType() {
		if (mHandle != 0) return nativeGetPoiServiceType(mHandle);
		// With no native object the default is PoiSearchResult.PoiServiceType.search, declared
		// there as 0, in line with the zero defaults of the other getters.
		return PoiSearchResult.PoiServiceType.search;
	}
	
	public int getRange() {
		if (mHandle != 0) return nativeGetRange(mHandle);
		return 0;
	}
	
	public boolean isKeywordSearchEnforced() {
		if (mHandle != 0) return nativeIsKeywordSearchEnforced(mHandle);
		return false;
	}
	
	public boolean isNearBy() {
		if (mHandle != 0) return nativeIsNearBy(mHandle);
		return false;
	}
	
	public boolean isSearchInCurrentRegionEnforced() {
		if (mHandle != 0) {
			return nativeIsSearchInCurrentRegionEnforced(mHandle);
		}
		return false;
	}
	
	public boolean isSortingByDistanceEnforced() {
		if (mHandle != 0) return nativeIsSortingByDistanceEnforced(mHandle);
		return false;
	}
	
	public void setAdminCode(int code) {
		if (mHandle != 0) nativeSetAdminCode(mHandle, code);
	}
	
	public void setCenter(Point point) {
		// Only the x and y fields are passed to native code. A null point throws
		// NullPointerException when the handle is nonzero, but is ignored when it is zero because
		// the field access is never reached.
		if (mHandle != 0) nativeSetCenter(mHandle, point.x, point.y);
	}
	
	public void setChildLevel(int child) {
		if (mHandle != 0) nativeSetChildLevel(mHandle, child);
	}
	
	public boolean setCity(String city) {
		// Unlike the other setters this one reports the native outcome. It returns false both when
		// native code rejects the city and when there is no handle, so the two cases look the same
		// to callers.
		if (mHandle != 0) return nativeSetCity(mHandle, city);
		return false;
	}
	
	public void setCurrentPage(int currentPage) {
		if (mHandle != 0) {
			Logger.e(TAG, "[setCurrentPage] page is" + currentPage);
			nativeSetCurrentPage(mHandle, currentPage);
		}
	}
	
	public void setEnforceSearchInCurrentRegion(boolean isEnforce) {
		if (mHandle != 0) nativeSetEnforceSearchInCurrentRegion(mHandle, isEnforce);
	}
	
	public void setEnforceSortingByDistance(boolean isEnforce) {
		if (mHandle != 0) nativeSetEnforceSortingByDistance(mHandle, isEnforce);
	}
	
	public void setKeyword(String keyword) {
		if (mHandle != 0) nativeSetKeyword(mHandle, keyword);
	}
	
	public void setMaxRadius(int maxRadius) {
		if (mHandle != 0) nativeSetMaxRadius(mHandle, maxRadius);
	}
	
	public void setMaxResultNum(int maxResultNum) {
		if (mHandle != 0) nativeSetMaxResultNum(mHandle, maxResultNum);
	}
	
	public void setPageSize(int pageSize) {
		if (mHandle != 0) nativeSetPageSize(mHandle, pageSize);
	}
	
	public void setPoiServiceType(int poiType) {
		if (mHandle != 0) nativeSetPoiServiceType(mHandle, poiType);
	}
	
	public void setRange(int range) {
		if (mHandle != 0) nativeSetRange(mHandle, range);
	}
	
	/**
	 * Forwards to nativeSetEnforceKeywordSearch; the value is read back through
	 * isKeywordSearchEnforced.
	 */
	public void setforceKeywordSearch(boolean isForce) {
		if (mHandle != 0) nativeSetEnforceKeywordSearch(mHandle, isForce);
	}
	
	/**
	 * Fluent wrapper that owns one request created when the Builder is constructed; each setter
	 * mutates that request straight away rather than collecting values for build.
	 */
	public static class Builder {
		private PoiSearchRequest mPoiSearchRequest = null;
		public Builder() {
			mPoiSearchRequest = new PoiSearchRequest();
		}
		
		public PoiSearchRequest build() {
			// Returns the same instance on every call, so setters chained after build still change
			// a request already handed out, and two builds share one native handle.
			return mPoiSearchRequest;
		}
		
		public Builder forceNearBy(boolean isForce) {
			mPoiSearchRequest.forceNearBy(isForce);
			return this;
		}
		
		public Builder setAdminCode(int adminCode) {
			mPoiSearchRequest.setAdminCode(adminCode);
			return this;
		}
		
		public Builder setCenter(Point center) {
			mPoiSearchRequest.setCenter(center);
			return this;
		}
		
		public Builder setChildLevel(int childLevel) {
			mPoiSearchRequest.setChildLevel(childLevel);
			return this;
		}
		
		public Builder setCity(String city) {
			// The boolean from setCity is discarded here, so callers who need to know whether the
			// city was accepted must call setCity on the built request instead.
			mPoiSearchRequest.setCity(city);
			return this;
		}
		
		public Builder setCurrentPage(int page) {
			mPoiSearchRequest.setCurrentPage(page);
			return this;
		}
		
		public Builder setEnforceSearchInCurrentRegion(boolean isEnforce) {
			mPoiSearchRequest.setEnforceSearchInCurrentRegion(isEnforce);
			return this;
		}
		
		public Builder setEnforceSortingByDistance(boolean isEnforce) {
			mPoiSearchRequest.setEnforceSortingByDistance(isEnforce);
			return this;
		}
		
		public Builder setKeyword(String keyword) {
			mPoiSearchRequest.setKeyword(keyword);
			return this;
		}
		
		public Builder setMaxRadius(int radius) {
			mPoiSearchRequest.setMaxRadius(radius);
			return this;
		}
		
		public Builder setMaxResultNum(int resultNum) {
			mPoiSearchRequest.setMaxResultNum(resultNum);
			return this;
		}
		
		public Builder setPageSize(int pageSize) {
			mPoiSearchRequest.setPageSize(pageSize);
			return this;
		}
		
		public Builder setPoiServiceType(int serviceType) {
			mPoiSearchRequest.setPoiServiceType(serviceType);
			return this;
		}
		
		public Builder setRange(int range) {
			mPoiSearchRequest.setRange(range);
			return this;
		}
		
		public Builder setforceKeywordSearch(boolean isForce) {
			mPoiSearchRequest.setforceKeywordSearch(isForce);
			return this;
		}
	}
	
	/**
	 * Native entry points are static and take the handle explicitly, so the native object is
	 * reached only through the handle passed in on each call.
	 */
	private native static long nativeCreate();
	
	private native static void nativeForceNearBy(long handle, boolean isForce);
	
	private native static int nativeGetAdminCode(long handle);
	
	private native static Object nativeGetCenter(long handle);
	
	private native static int nativeGetChildLevel(long handle);
	
	private native static String nativeGetCity(long handle);
	
	private native static int nativeGetcurrentPage(long handle);
	
	private native static String nativeGetKeyword(long handle);
	
	private native static int nativeGetMaxResultNum(long handle);
	
	private native static int nativeGetPageSize(long handle);
	
	private native static int nativeGetPoiServiceType(long handle);
	
	private native static int nativeGetRange(long handle);
	
	private native static boolean nativeIsKeywordSearchEnforced(long handle);
		
	private native static boolean nativeIsNearBy(long handle);
	
	private native static boolean nativeIsSearchInCurrentRegionEnforced(long handle);
	
	private native static boolean nativeIsSortingByDistanceEnforced(long handle);
	
	private native static void nativeSetAdminCode(long handle, int adminCode);
	
	private native static void nativeSetCenter(long handle, int x, int y);
	
	private native static void nativeSetChildLevel(long handle, int childLevel);
	
	private native static boolean nativeSetCity(long handle, String city);
	
	private native static void nativeSetCurrentPage(long handle, int page);
	
	private native static void nativeSetEnforceKeywordSearch(long handle, boolean isforce);
	
	private native static void nativeSetEnforceSearchInCurrentRegion(long handle, boolean isEnforce);
	
	private native static void nativeSetEnforceSortingByDistance(long handle, boolean isEnforce);
	
	private native static void nativeSetKeyword(long handle, String keyword);
	
	private native static void nativeSetMaxRadius(long handle, int maxRadius);
	
	private native static void nativeSetMaxResultNum(long handle, int maxResultNum);
	
	private native static void nativeSetPageSize(long handle, int pageSize);
	
	private native static void nativeSetPoiServiceType(long handle, int poiServiceType);
	
	private native static void nativeSetRange(long handle, int range);
}
