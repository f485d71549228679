/*
 * Browses traffic restriction rules per city through a native handle. Each constructor registers a
 * proxy listener with native code once; the proxy forwards refresh results to whatever listener
 * setListener last stored, so listeners can change without re-registering, and a null listener
 * drops events. Each regulation fetched by index is wrapped and kept in a pool. refresh and
 * release call release on every pooled item before emptying the pool, so regulations handed out
 * earlier are released at that point.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class RegulationRestrictionBrowser {
	private static final String TAG = "[RegulationRestrictionBrowser]";
	
	private long mHandle = 0;
	private Listener mListenerProxy;
	
	/** 过滤器可以设置一个过滤规则(默认为全满足), 对满足规则的城市列表, 在 getCityList 结果中返回 */
	public interface RegulationCityListFilter {
		/** 
		 * @param attribute {@link RegulationRestrictionAttribute}
		 * @return 返回true,表示通过，否则过滤掉
		 */
		public boolean onAttributeMatched(int attribute);
	}
	
	/**
	 * Created and given to native code on the first setFilter call only.
	 */
	private RegulationCityListFilter mInternalFilter;
	private RegulationCityListFilter mCityListFilter = null;
	
	public class RegulationRestrictionAttribute {
		public static final int none = 0;
		public static final int smallPassengerCar = 1;// 部分时段内对小客车限行的车辆
	}
	
	public interface Listener {
		public void onRefreshed();
		public void onRefreshFailed();
	}
	
	private ArrayList<CityRegulation> mCityRegulationPool = new ArrayList<CityRegulation>();
	private Listener mListener = null;
	
	
	public RegulationRestrictionBrowser() {
		// Reads mListener at call time, not at construction.
		mListenerProxy = new Listener() {
			@Override
			public void onRefreshed() {
				if (mListener != null) {
					mListener.onRefreshed();
				}
			}
			
			@Override
			public void onRefreshFailed() {
				if (mListener != null) {
					mListener.onRefreshFailed();
				}
			}
		};
		mHandle = nativeAlloc(mListenerProxy);
	}
	
	public RegulationRestrictionBrowser(String cachePath) {
		mListenerProxy = new Listener() {
			@Override
			public void onRefreshed() {
				if (mListener != null) {
					mListener.onRefreshed();
				}
			}
			
			@Override
			public void onRefreshFailed() {
				if (mListener != null) {
					mListener.onRefreshFailed();
				}
			}
		};
		mHandle = nativeAllocWithUrl(cachePath, mListenerProxy);
	}
	
	private void clearCityRegulationPool() {
		for (CityRegulation item : mCityRegulationPool) {
			item.release();
		}
		mCityRegulationPool.clear();
	}
	
	public RegulationCityItem[] getCityList() {
		return RegulationRestrictionBrowser.nativeGetCityList(mHandle);
	}
	
	/**
	 * Each call makes a new wrapper, even for an index fetched before, so fetching index 0 twice
	 * adds two pool entries.
	 */
	public CityRegulation getCityRegulationByIndex(int index) {
		CityRegulation regulation = new CityRegulation(nativeGetCityRegulationByIndex(mHandle, index));
		mCityRegulationPool.add(regulation);
		return regulation;
	}
	
	/**
	 * The pool is emptied before the native refresh, so wrappers from the old list are released.
	 */
	public void refresh() {
		clearCityRegulationPool();
		RegulationRestrictionBrowser.nativeRefreshCityList(mHandle);
	}
	
	/**
	 * Guarded by the handle, so a second call does nothing.
	 */
	public void release() {
		if (mHandle != 0) {
			clearCityRegulationPool();
			RegulationRestrictionBrowser.nativeCleanup(mHandle);
			mHandle = 0;
		}
	}

	/**
	 * Later calls only swap mCityListFilter; passing null makes the internal filter accept every
	 * attribute.
	 */
	public void setFilter(RegulationCityListFilter filter) {
		if (mInternalFilter == null) {
			mInternalFilter = new RegulationCityListFilter() {		
				@Override
				public boolean onAttributeMatched(int attribute) {
					if (mCityListFilter != null) {
						return mCityListFilter.onAttributeMatched(attribute);
					} else {
						return true;
					}
				}
			};
			nativeSetFilter(mHandle, mInternalFilter);
		}
		mCityListFilter = filter;
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}

	private native static long nativeAlloc(Listener lsn);
	private native static long nativeAllocWithUrl(String url, Listener lsn);
	private native static void nativeCleanup(long handle);
	private native static RegulationCityItem[] nativeGetCityList(long handle);
	private native static long nativeGetCityRegulationByIndex(long handle, int index);
	private native static void nativeRefreshCityList(long handle);
	private native static void nativeSetFilter(long handle, RegulationCityListFilter filter);
}
