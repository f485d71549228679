package com.ellaza.poiquery;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Enables the application to search POI.
 * <p>
 * Start searching by invoking {@link #startSearch(PoiSearchRequest)}, and
 * receive the results through listeners added by
 * {@link #addListener(Listener)}.
 * </p>
 * <p>
 * The POI type tree is used to indicate the type of POI for searching. We can
 * use the {@link #getTypeTree()} to retrieve the preset TypeTree.
 * </p>
 */
public class PoiSearch {
	private static final String TAG = "[PoiSearch]";

	/**
	 * States of POI Search.
	 * 
	 */
	public class Event {
		/** Search is started. */
		public static final int queryStarted = 1;
		/** Search is cancelled. */
		public static final int queryCancelled = 2;
		/**
		 * Search is completed. At least, result of only one page is retrieved.
		 */
		public static final int queryFinished = 3;
		/** Search is failed. */
		public static final int queryFailed = 4;
		/** Result of new page is retrieved and appended to old result. */
		public static final int pageLoaded = 5;
	}

	public static class SearchServiceProvider {
		/**
		 * Search by unknown service.
		 * 
		 */
		public static final int unknown = 0;

		/**
		 * Search by navi-core service.
		 * 
		 */
		public static final int naviCore = 1;

		/**
		 * Search by search2015 service.
		 * 
		 */
		public static final int search2015 = 2;

		/**
		 * Search by nglp service.
		 * 
		 */
		public static final int nglp = 3;
	}

	/**
	 * Provides one of the child level of the {@link PoiItem}.
	 * 
	 */
	public class ChildLevel {
		/** Do not have the child sub level. */
		public static final int none = 0;

		/** Get the child level what is one of this POI item. */
		public static final int first = 1;

		/**
		 * Get the child level what is one of the first child level. For short:
		 * It is child level of child level.
		 */
		public static final int second = 2;
	}

	/**
	 * what is a PoiSearch.Event code: 3 means finished and 4 means failed, the reverse of
	 * PoiDetailFetcher.Event.
	 */
	public interface Listener {
		void onPoiSearch(int what, Object msg);
	}

	/**
	 * Calls every added listener in order. A listener must not add or remove listeners during the
	 * callback, or the iterator throws ConcurrentModificationException.
	 */
	private Listener mInnerListener = new Listener() {
		@Override
		public void onPoiSearch(int what, Object msg) {
			for (Listener l : mOutListener) {
				l.onPoiSearch(what, msg);
			}
		}
	};

	private long mHandle = 0;
	private PoiSearchResult mPoiSearchResult = null;
	private ArrayList<Listener> mOutListener = new ArrayList<Listener>();
	private PoiSearchRequest mSearchRequest = null;

	/**
	 * Constructor.
	 * 
	 */
	public PoiSearch() {
		mHandle = nativeCreate();
		if (mHandle != 0) {
			// The callback is registered only when a native object exists. Field initializers run
			// before this body, so mInnerListener is already set.
			nativeSetCallback(mHandle, this, mInnerListener);
		}
	}

	/**
	 * Can be called repeatedly, and only finalize() calls it in this class.
	 */
	private void cleanUp() {
		if (mHandle != 0) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}

	/**
	 * Get the POI type tree of Navi.
	 * 
	 * @return the POI type tree
	 */
	public static TypeNode getTypeTree() {
		// Static, so it works without a PoiSearch instance or a native object.
		return nativeGetTypeTree();
	}

	/**
	 * Gets POI type tree of Navi, which return format is string.
	 * 
	 * @return POI type tree in form of string.
	 */
	public static String getTypeTreeString() {
		return nativeGetTypeTreeString();
	}

	private void updateResult(long handle) {
		// Always wraps the handle in a new object, replacing the previous result even when the
		// handle is unchanged.
		mPoiSearchResult = new PoiSearchResult(handle);
	}

	/**
	 * Adds a listener to get search result asynchronously.
	 * 
	 * @param l
	 *            The callback .
	 */
	public void addListener(Listener l) {
		// l must be non-null, since dispatch calls every entry. Duplicates are notified once per
		// add, and removeListener takes out one occurrence.
		mOutListener.add(l);
	}

	/**
	 * Goes back to the previous search.
	 */
	public void backSearch() {
		if (mHandle != 0) {
			nativeBack(mHandle);
		}
	}

	/**
	 * Cancels current search.
	 */
	public void cancelSearch() {
		if (mHandle != 0) {
			nativeCancel(mHandle);
		}
	}

	/**
	 * Clear the POI search result.
	 */
	public void clearResult() {
		if (mHandle != 0) {
			// The held result is invalidated before the native clear, so it is not used against
			// the cleared native result. The field is kept, so getSearchResult() returns the
			// invalidated wrapper until a new result arrives.
			if (null != mPoiSearchResult) {
				mPoiSearchResult.invalidateHandle();
			}
			nativeClearResult(mHandle);
		}
	}

	/**
	 * 
	 * @param bEnable
	 *            Whether to compensate
	 * 
	 * @see #isCompensationEnabled()
	 */
	public void enableCompensation(boolean bEnable) {
		if (mHandle != 0) {
			nativeSetCompensation(mHandle, bEnable);
		}
	}

	/**
	 * 
	 * @param cityname
	 *            The filter passed to the search.
	 */
	public void filterQuery(String cityname) {
		if (mHandle != 0) {
			nativeFilterQuery(mHandle, cityname);
		}
	}

	@Override
	protected void finalize() {
		// The native object is freed before super.finalize(), and anything super.finalize() throws
		// is ignored.
		cleanUp();
		try {
			super.finalize();
		} catch (Throwable tw) {
		}
	}

	/**
	 * Gets the added authentication key for search.
	 * 
	 * @return The authentication key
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
		}
		// Returns 0 without a native object, whereas PoiDetailFetcher returns -1.
		return 0;
	}

	public PoiSearchResult getPoiSearchResultWithJson(String json) {
		if (mHandle != 0) {
			// The native parse does not use mHandle, yet this returns null once the native search
			// object is gone.
			return new PoiSearchResult(nativeGetPoiSearchResultWithJson(json));
		}
		return null;
	}

	public PoiSearchRequest getRequest() {
		return mSearchRequest;
	}

	/**
	 * Gets the result of POI query.
	 * 
	 * @return The result of POI query.
	 */
	public PoiSearchResult getSearchResult() {
		return mPoiSearchResult;
	}

	/**
	 * Gets the added topic url for search.
	 * 
	 * @return The added topic.
	 */
	public String getTopicUrl() {
		if (mHandle != 0) {
			return nativeGetTopicUrl(mHandle);
		} else {
			return null;
		}
	}

	/**
	 * Get URL for searching.
	 * 
	 * @return URL string.
	 */
	public String getUrlHost() {
		if (mHandle != 0) {
			return nativeGetUrlHost(mHandle);
		} else {
			return null;
		}
	}

	/**
	 * Indicate if there is any more page to be loaded.
	 * 
	 * @return True if has any more page to be loaded. Otherwise false.
	 */
	public boolean hasNextPage() {
		if (mHandle != 0) {
			return nativeHasNextPage(mHandle);
		} else {
			return false;
		}
	}

	/**
	 * Return if the compensation enable.
	 * 
	 * @return If this feature is enable
	 * 
	 * @see #enableCompensation(boolean)
	 */
	public boolean isCompensationEnabled() {
		if (mHandle != 0) {
			return nativeIsCompensationEnabled(mHandle);
		} else {
			return false;
		}
	}

	/**
	 * Loads the next page of POI. Use {@link #hasNextPage()} to avoid invalid
	 * operation.
	 * 
	 * @see #hasNextPage()
	 */
	public void loadNextPage() {
		if (mHandle != 0) {
			nativeLoadNextPage(mHandle);
		}
	}

	/**
	 * Removes the callback.
	 * 
	 * @param l
	 *            The callback to remove.
	 */
	public void removeListener(Listener l) {
		mOutListener.remove(l);
	}

	/**
	 * Selects an item of the last result.
	 * 
	 * @param indexFirstLevel
	 *            The first level index in the last result.
	 * @param indexSecondLevel
	 *            The second level index in the last result.
	 */
	public void select(int indexFirstLevel, int indexSecondLevel) {
		if (mHandle != 0) {
			nativeSelect(mHandle, indexFirstLevel, indexSecondLevel);
		}
	}

	public void setMaxDistance(int maxDistance) {
	}

	/**
	 * Add an authentication key for searching.
	 * 
	 * @param accountKey
	 *            The authentication key
	 */
	public void setAccountKey(String accountKey) {
		if (mHandle != 0) {
			nativeSetAccountKey(mHandle, accountKey);
		}
	}

	public void setDataPreference(int preference) {
		if (mHandle != 0) {
			nativeSetDataPreference(mHandle, preference);
		}
	}

	/**
	 * Sets the topic url for searching.
	 * 
	 * @param url
	 *            The topic.
	 */
	public void setTopicUrl(String url) {
		if (mHandle != 0) {
			nativeSetTopicUrl(mHandle, url);
		}
	}

	/**
	 * Set URL for searching.
	 * 
	 * @param prefix
	 *            the host
	 * @param subfix
	 *            passed to the native search with the host
	 */
	public void setUrlHost(String prefix, int subfix) {
		if (mHandle != 0) {
			nativeSetUrlHost(mHandle, prefix, subfix);
		}
	}

	/**
	 * Starts a requests for searching.
	 * 
	 */
	public void startSearch(PoiSearchRequest poiSearchRequert) {
		if (mHandle != 0) {
			// The old result is dropped so getSearchResult() returns null until the new search
			// reports one. The request is kept for getRequest() even if the search later fails.
			// With no native object, both stay unchanged.
			mPoiSearchResult = null;
			mSearchRequest = poiSearchRequert;
			nativeSearch(mHandle, poiSearchRequert.getHandle());
		}
	}

	private static native void nativeBack(long handle);

	private static native void nativeCancel(long handle);

	private static native void nativeClearResult(long handle);

	private static native long nativeCreate();

	private static native void nativeDestroy(long handle);

	private static native void nativeFilterQuery(long handle, String cityname);

	private static native String nativeGetAccountKey(long handle);

	private static native int nativeGetDataPreference(long handle);

	private static native long nativeGetPoiSearchResultWithJson(String json);

	private static native String nativeGetTopicUrl(long handle);

	private static native TypeNode nativeGetTypeTree();

	private static native String nativeGetTypeTreeString();

	private static native String nativeGetUrlHost(long handle);

	private static native boolean nativeHasNextPage(long handle);

	private static native boolean nativeIsCompensationEnabled(long handle);

	/* Not used from Java. */
	private static native void nativeLoadNextEnroutePage(long handle);

	private static native void nativeLoadNextPage(long handle);

	private static native void nativeSearch(long handle, long request);

	private static native void nativeSelect(long handle, int index1, int index2);

	private static native void nativeSetAccountKey(long handle,
			String accountKey);

	private static native void nativeSetCallback(long handle, PoiSearch search,
			Listener l);

	private static native void nativeSetCompensation(long handle, boolean bEnable);

	private static native void nativeSetDataPreference(long handle,
			int dataPreference);

	private static native void nativeSetTopicUrl(long handle, String url);

	private static native void nativeSetUrlHost(long handle, String prefix,
			int subfix);

}
