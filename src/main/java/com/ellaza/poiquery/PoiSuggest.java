/*
 * Runs keyword suggestion lookups through a native object created in the constructor and destroyed
 * from finalize via cleanUp. Callers configure the center, page size, account key and URL host,
 * register a Listener with setListener, then call searchWithKeyword. The listener is passed to
 * native code together with this instance. The latest result is exposed through getSearchResult,
 * which reads the PoiSearchResult that updateResult keeps in step with the last result handle it
 * received.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

/**
 * Poi搜索关键字查询<br>
 * 获取和设置城市以及当前位置，接收返回的数据，对返回的数据进行解析，调取相应搜索关键字查询
 */
public class PoiSuggest {
	
	public interface Listener {
		/**
		 * onPoiSuggest的回调
		 * 
		 * @param errCode
		 *            ErrCode
		 * @param resultObject
		 *            The result object
		 */
		public void onPoiSuggest(int errCode, Object resultObject);
	}
	
	public class RelationDepth{
		public static final int None = 0;
		/**
		 * Depth values count up from None: None is 0, Two_stage is 1 and Three_stage is 2.
		 */
		public static final int Two_stage = RelationDepth.None + 1;
		public static final int Three_stage = RelationDepth.Two_stage + 1;
		
	}
	
	private static final String TAG = "[PoiSuggest]";
	private	long mHandle;										// JNi交互标示
	private PoiSearchResult mResult;							// 关键字查询结果集合
	/**
	 * Remembers which native result handle mResult wraps, so updateResult can tell a new result
	 * from a repeat.
	 */
	private long mResultHandle;									// 驱动传回关键字查询结果信息
	
	
	public PoiSuggest() {
		mHandle = 0;
		mResult = null;
		mResultHandle = 0;
		mHandle = nativeCreate();
	}
	
	private void cleanUp() {
		// Zeroing the handle after nativeDestroy keeps a second cleanUp call from destroying the
		// same native object again, and makes every later accessor return its default.
		if(mHandle != 0) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}
	
	private void updateResult(long resultHandle) {
		// Wraps a new PoiSearchResult only when the handle differs. For example, receiving handle
		// 42 twice keeps the first wrapper, while a later 57 replaces it; the replaced wrapper
		// keeps its old handle value.
		if (resultHandle != mResultHandle) {
			mResult = new PoiSearchResult(resultHandle);
			mResultHandle = resultHandle;
		}
	}
	
	/*
	 * 功能：取消查询
	 */
	public void cancelSearch() {
		if(mHandle != 0) {
			nativeCancel(mHandle);
		}
	}
	
	@Override
	protected void finalize() {
		cleanUp();
		
		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}
	
	public String getAccountKey() {
		if (mHandle != 0) return nativeGetAccountKey(mHandle);
		return null;
	}
	
	/**
	 * 获取关键字查询中心点
	 * @see PoiSearchRequest
	 * @return 中心点坐标
	 */
	public Point getCenter() {
		if (mHandle != 0) return nativeGetCenter(mHandle);
		return null;
	}
	
	/**
	 * 关键字查询页数
	 * @see PoiSearchRequest
	 * @return 返回关键字查询页数，句柄无效时返回-1
	 */
	public int getPageSize() {
		if (mHandle != 0) return nativeGetPageSize(mHandle);
		// Returns -1 rather than 0 without a handle, unlike the zero defaults in PoiSearchRequest.
		return -1;
	}
	
	/**
	 * 查询结果接收
	 * @return result<br> 关键字查询结果集合
	 */
	public PoiSearchResult getSearchResult() {
		// Returns null until updateResult has run at least once, and has no handle check of its
		// own.
		return mResult;
	}
	
	/**
	 * 获取内嵌查询UrlHost
	 * @return UrlHost
	 */
	public String getUrlHost() {
		if (mHandle != 0) return nativeGetUrlHost(mHandle);
		return null;
	}
	
	/**
	 * 关键字查询<br> 
	 * 描述：提交关键字给SDK进行关键字查询
	 * 
	 * @param keyword
	 *            The keyword
	 */
	public void searchWithKeyword(String keyword) {
		if(mHandle != 0) {
			nativeSearch(mHandle, keyword);
		}
	}

	/**
	 * 设置AccountKey
	 * @param key AccountKey
	 */
	public void setAccountKey(String key) {
		if (mHandle != 0) nativeSetAccountKey(mHandle, key);
	}
	
	/**
	 * 设置查询中心点
	 * @param center 中心点描述辅助类
	 */
	public void setCenter(Point center) {
		if (mHandle != 0) nativeSetCenter(mHandle, center.x, center.y);
	}

	/**
	 * 设置回调接口
	 * @param listener 监听接口实现类
	 */
	public void setListener(Listener listener) {
		if(mHandle != 0) {
			// Passes this instance along with the listener to nativeSetCallback; with no handle
			// the listener is not registered at all.
			nativeSetCallback(mHandle, this, listener);
		}
	}
	
	/**
	 * 设置搜索页数
	 * @param pageSize 页数
	 */
	public void setPageSize(int pageSize) {
		if (mHandle != 0) nativeSetPageSize(mHandle, pageSize);
	}
	
	/**
	 * 内嵌查询UrlHost设置<br>
	 * 设置内嵌查询UrlHost
	 * @param urlHost
	 * @param port
	 */
	public void setUrlHost(String urlHost, int port) {
		if (mHandle != 0) nativeSetUrlHost(mHandle, urlHost, port);
	}
	
	private native static long nativeCreate();
	
	private native static void nativeCancel(long handle);
	
	private native static void nativeDestroy(long handle);
	
	private native static String nativeGetAccountKey(long handle);
	
	private native static Point nativeGetCenter(long handle);
	
	private native static int nativeGetPageSize(long handle);
	
	@SuppressWarnings("unused")
	private native static int nativeGetRelationDepth(long handle);
	
	private native static String nativeGetUrlHost(long handle);
	
	private native static void nativeSearch(long handle, String keyword);
	
	private native static void nativeSetAccountKey(long handle, String accountKey);
	
	private native static void nativeSetCallback(long handle, PoiSuggest instance,Listener listener);
	
	private native static void nativeSetCenter(long handle, int x, int y);
	
	private native static void nativeSetPageSize(long handle, int pageSize);
	
	@SuppressWarnings("unused")
	private native static void nativeSetRelationDepth(long handle, int deepth);
	
	private native static void nativeSetUrlHost(long handle, String urlHost, int port);
}
