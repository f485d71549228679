/*
 * Runs POI detail lookups asynchronously in native code and passes their progress on to Java
 * listeners. The constructor creates the native fetcher and hands it this object and a private
 * inner listener, which relays each event and result pair to every registered external listener in
 * the order they were added. A lookup can start from a PoiDetailRequest, from a compound id, or
 * from an id plus an admin code, and every query and setter is skipped once the handle is zero.
 * destroy(), also reached from finalize(), frees the native object and zeroes the handle, so a
 * second call does nothing.
 */
package com.ellaza.poiquery;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 异步查询POI详细信息的通用接口类，可根据POI的地理坐标、名称、类型或者ID进行查询
 */
public class PoiDetailFetcher {
	private static final String TAG = "[PoiDetailFetcher]";

	private long mHandle = 0;

	/**
	 * Cached wrapper for the latest native result, plus the handle it was built from. Both stay
	 * null or 0 until updateResult runs, so getSearchResult returns null before then.
	 */
	private PoiSearchResult mPoiSearchResult = null;
	private long mPoiSearchResultHandle = 0;
	private ArrayList<PoiDetailFetcherListener> mExternalPoiDetailFetcherListeners;

	/**
	 * 异步查询POI详细信息的入口函数
	 * <p/>
	 * 
	 * @see PoiDetailRequest
	 * @see PoiSearchResult
	 */
	public PoiDetailFetcher() {
		mHandle = 0;
		// The list is built before nativeCreate, so any callback that arrives from native code
		// already has a list to iterate.
		mExternalPoiDetailFetcherListeners = new ArrayList<PoiDetailFetcherListener>();
		// mInnerPoiDetailFetcherListener is a field initializer, which Java runs before the
		// constructor body, so it is non-null here even though it is declared further down.
		mHandle = nativeCreate(this, mInnerPoiDetailFetcherListener);
	}

	/**
	 * 将对象句柄指向查询结果
	 * <p/>
	 * 
	 * @param handle 传入的查询结果对象句柄
	 */
	private void updateResult(long handle) {
		// Rebuilds the wrapper only when the handle changes, so repeated reports of the same
		// native result keep returning the same PoiSearchResult object.
		if (handle != mPoiSearchResultHandle) {
			mPoiSearchResult = new PoiSearchResult(handle);
			mPoiSearchResultHandle = handle;
		}
	}

	public void addPoiDetailFetcherListener(
			PoiDetailFetcherListener poiDetailFetcherListener) {
		// Null is ignored, but duplicates are not, so a listener added twice is called twice for
		// each event and needs two removals.
		if (poiDetailFetcherListener != null) {
			mExternalPoiDetailFetcherListeners.add(poiDetailFetcherListener);
		}
	}

	/**
	 * 释放本地对象，对象释放时也会调用。
	 */
	public void destroy() {
		if (mHandle != 0) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		destroy();
	}

	/**
	 * 获取查询数据优先级的数值
	 * 
	 * @return 优先级，无效时为-1
	 */
	public int getDataPreference() {
		if (mHandle != 0) {
			return nativeGetDataPreference(mHandle);
		} else {
			return -1;
		}
	}

	public PoiSearchResult getSearchResult() {
		return mPoiSearchResult;
	}

	public String getUrl() {
		if (mHandle != 0) {
			return nativeGetUrl(mHandle);
		} else {
			return null;
		}
	}

	/**
	 * 发起查询，结果通过监听器的事件返回
	 * 
	 * @see PoiDetailRequest
	 * @see PoiSearchResult
	 */
	public void query(PoiDetailRequest poiDetailRequest) {
		if (mHandle != 0) {
			nativeQuery(mHandle, poiDetailRequest.getHandle());
		}
	}

	public void queryByCompoundId(int compoundId) {
		if (mHandle != 0) {
			nativeQueryByCompoundId(mHandle, compoundId);
		}
	}

	public void queryByMapbarIdAndAdminCode(int mapbarId, int adminCode) {
		if (mHandle != 0) {
			nativeQueryByMapbarIdAndAdminCode(mHandle, mapbarId, adminCode);
		}
	}

	public void removePoiDetailFetcherListener(
			PoiDetailFetcherListener poiDetailFetcherListener) {
		if (poiDetailFetcherListener != null) {
			mExternalPoiDetailFetcherListeners.remove(poiDetailFetcherListener);
		}
	}

	/**
	 * 设置查询数据优先级
	 * 
	 * @param preference
	 */
	public void setDataPreference(int preference) {
		if (mHandle != 0) {
			nativeSetDataPreference(mHandle, preference);
		}
	}

	public void setUrl(String url) {
		if (mHandle != 0) {
			nativeSetUrl(mHandle, url);
		}
	}

	private PoiDetailFetcherListener mInnerPoiDetailFetcherListener = new PoiDetailFetcherListener() {
		@Override
		public void onPoiDetailFetcher(int event, Object result) {
			Iterator<PoiDetailFetcherListener> iter = mExternalPoiDetailFetcherListeners
					.iterator();
			// A listener must not add or remove listeners from inside this callback, because
			// changing the ArrayList during iteration makes the iterator throw
			// ConcurrentModificationException.
			while (iter.hasNext()) {
				PoiDetailFetcherListener poiDetailFetcherListener = iter.next();
				poiDetailFetcherListener.onPoiDetailFetcher(event, result);
			}
		}
	};

	/**
	 * 异步搜索的状态（开始、取消、失败、成功）
	 * <p/>
	 */
	public class Event {
		/**
		 * 开始异步查询POI详细信息的过程
		 * 
		 */
		public static final int queryStarted = 1;

		/**
		 * 异步查询POI详细信息的过程被取消
		 * 
		 */
		public static final int queryCancelled = 2;

		/**
		 * 异步查询POI详细信息的过程查询失败
		 * 
		 */
		public static final int queryFailed = 3;

		/**
		 * 异步查询POI详细信息的过程成功
		 * 
		 */
		public static final int querySucceeded = 4;
	}

	/**
	 * 带有参数的就获取POI详细信息的回调接口
	 * <p>
	 * 
	 */
	public interface PoiDetailFetcherListener {
		public void onPoiDetailFetcher(int event, Object obj);
	}

	private static native long nativeCreate(PoiDetailFetcher poiDetailFetcher,
			PoiDetailFetcherListener poiDetailFetcherListener);

	private static native void nativeDestroy(long handle);

	private static native int nativeGetDataPreference(long handle);

	private static native String nativeGetUrl(long handle);

	private static native void nativeQuery(long handle, long handlePoiRequst);

	private static native void nativeQueryByCompoundId(long handle,
			int compoundId);

	private static native void nativeQueryByMapbarIdAndAdminCode(long handle,
			int mapbarId, int adminCode);

	private static native void nativeSetDataPreference(long handle,
			int dataPreference);

	private static native void nativeSetUrl(long handle, String url);

}
