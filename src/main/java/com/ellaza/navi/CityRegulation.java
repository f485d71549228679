/*
 * Wraps one native city-regulation object, given to the protected constructor as a handle. The
 * constructor registers mInternalListener with native code and keeps the delegate handle it
 * returns. Refresh results arrive through that listener and go to whichever Listener setListener
 * last stored. release frees both handles once; the query methods do not check the handle and pass
 * 0 to native code after release.
 */
package com.ellaza.navi;

/**
 * 
 * @category 城市限行
 */
public class CityRegulation
{
	/**
	 * 
	 * @category CityRegulation事件回调接口
	 * @memo 城市限行事件回调接口
	 */
	public static interface Listener
	{
		/**
		 * 
		 * @memo 限行刷新成功
		 */
		void onRegulationRefreshed ();
		
		/**
		 * 
		 * @memo 限行刷新失败
		 */
		void onRegulationRefreshFailed ();
	}
	/**
	 * 
	 * @category 过滤车辆类型
	 */
	public static class FilterType
	{
		/**
		 * 
		 * @memo 本地小型客车
		 */
		public static int localSmallPassengerCar = 1;

		/**
		 * 
		 * @memo 外地小型客车
		 */
		public static int nonLocalSmallPassengerCar = 2;

		/**
		 * 
		 * @memo 本地货车
		 */
		public static int localTruck = 3;

		/**
		 * 
		 * @memo 外地货车
		 */
		public static int nonLocalTruck = 4;
	}

	protected CityRegulation (long handle)
	{
		mHandle = handle;
		// Instance field initialisers run before this body, so mInternalListener already exists
		// here, and the 0 initialisers of mHandle and mDelegateHandle do not overwrite these
		// values.
		mDelegateHandle = nativeInit(mHandle, mInternalListener);
	}
		
	protected void release ()
	{
		// Zeroing both handles after the native release makes a second call a no-op.
		if (0 != mHandle)
		{
			nativeRelease(mHandle, mDelegateHandle);
			mHandle = 0;
			mDelegateHandle = 0;
		}
	}

	/**
	 * 
	 * @param listener
	 * @memo 设置城市限行监听器
	 */
	public void setListener (Listener listener)
	{
		// May be called at any time, including with null; the internal listener reads this field
		// on every callback.
		mListener = listener;
	}

	/**
	 * 
	 * @return
	 * @memo 获取城市的行政代码
	 */
	public int getAdminCode ()
	{
		return nativeGetAdminCode(mHandle);
	}

	/**
	 * 
	 * @return
	 * @memo 获取城市名称
	 */
	public String getCityName ()
	{
		return nativeGetCityName(mHandle);
	}

	/**
	 * 
	 * @return
	 * @memo 获取城市限行列表数量
	 */
	public int getRegulationNum ()
	{
		return nativeGetRegulationNum(mHandle);
	}

	/**
	 * 
	 * @param index
	 * @return
	 * @memo 根据index获取城市限行规则
	 */
	public RegulationRestriction getRegulationRestrictionByIndex (int index)
	{
		return nativeGetRegulationRestrictionByIndex(mHandle, index);
	}

	/**
	 * 
	 * @memo 刷新当前城市的限行规则
	 */
	public void refresh ()
	{
		nativeRefresh(mHandle);
	}

	/**
	 * 
	 * @param type
	 * @see CityRegulation.FilterType
	 * @memo 设置过滤车辆限行类型
	 */
	public void setFilterType (int type)
	{
		// Unlike the query methods, this call also passes the delegate handle.
		nativeSetFilterType(mHandle, mDelegateHandle, type);
	}
	
	private long mDelegateHandle = 0;
	private long mHandle = 0;
	private Listener mListener = null;
	// Forwards native callbacks to the user listener, if set
	private Listener mInternalListener = new Listener() {
		
		@Override
		public void onRegulationRefreshed ()
		{
			// A null listener drops the event, so refresh outcomes that arrive before setListener
			// are lost.
			if (null != mListener)
			{
				mListener.onRegulationRefreshed();
			}
		}
		
		@Override
		public void onRegulationRefreshFailed ()
		{
			if (null != mListener)
			{
				mListener.onRegulationRefreshFailed();
			}
		}
	};
	private static final String TAG = "[CityRegulation]";

	private static native long nativeInit (long nativeHandle, Listener nativeListener);
	
	private static native void nativeRelease (long nativeHandle, long delegateHandle);
	
	private static native int nativeGetAdminCode (long nativeHandle);

	private static native String nativeGetCityName (long nativeHandle);

	private static native int nativeGetRegulationNum (long nativeHandle);

	private static native RegulationRestriction nativeGetRegulationRestrictionByIndex (
			long nativeHandle, int index);

	private static native void nativeRefresh (long nativeHandle);

	private static native void nativeSetFilterType (long nativeHandle, long delegateHandle, int type);
}
