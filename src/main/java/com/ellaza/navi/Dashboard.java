/*
 * Owns one native dashboard object through mHandle, allocated in the constructor and freed by
 * finalize. Native code reports events through an internal two-argument handler, which adds the
 * user data and forwards each event to the EventHandler set by setCallback. If allocation returns
 * 0, no callback is registered and reset does nothing.
 */
package com.ellaza.navi;

public class Dashboard
{
	public static class Result
	{
		public int countOfQuickAcceleration;
		public int countOfHardBraking;
		public int countOfIdleSpeed;
		
		public Result (int countOfQuickAcceleration, int countOfHardBraking, int countOfIdleSpeed)
		{
			this.countOfQuickAcceleration = countOfQuickAcceleration;
			this.countOfHardBraking = countOfHardBraking;
			this.countOfIdleSpeed = countOfIdleSpeed;
		}
	}
	
	public class Event
	{
		/**
		 * Begin and end codes come in pairs: each begin is even and its end is one higher.
		 */
		public static final int quickAccerlationBegin 	= 0;
		public static final int quickAccerlationEnd 	= 1;
		public static final int hardBrakingBegin 		= 2;
		public static final int hardBrakingEnd 			= 3;
		public static final int idleBegin 				= 4;
		public static final int idleEnd 				= 5;
	}
	
	public static interface EventHandler
	{
		public void onDashboardEventDetected (int event, int parameter, Object userData);
	}
	
	private static interface InternalEventHandler
	{
		public void onDashboardEventDetected (int event, int parameter);
	}
	
	private long mHandle = 0;
	private EventHandler mEventHandler = null;
	private InternalEventHandler mInternalEventHandler = null;
	private Object mUserData = null;
	
	private static final String TAG = "[Dashboard]";
	
	public Dashboard (Object userData)
	{
		mHandle = nativeAlloc();
		final Dashboard self = this;
		// Fields are read through self at each event, so a handler set later by setCallback, and
		// mUserData assigned below, apply to events that arrive after they are set.
		mInternalEventHandler = new InternalEventHandler() {
			
			@Override
			public void onDashboardEventDetected (int event, int parameter)
			{
				if (self.mEventHandler != null)
				{
					self.mEventHandler.onDashboardEventDetected(event, parameter, self.mUserData);
				}
			}
		};
		
		if (mHandle != 0)
		{
			nativeSetCallback(mHandle, mInternalEventHandler);
		}
		
		mUserData = userData;
	}
	
	@Override
	protected void finalize () throws Throwable
	{
		destroy();
		super.finalize();
	}
	
	private void destroy ()
	{
		// Zeroing the handle makes a second destroy a no-op and makes later calls return null or
		// do nothing.
		if (mHandle != 0)
		{
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}
	
	/**
	 * 返回统计结果；句柄无效或结果无效（countOfHardBraking为-1）时返回null
	 */
	public Result getResult ()
	{
		if (mHandle != 0)
		{
			Result result = nativeGetResult(mHandle);
			// Any value other than -1, including 0, counts as valid.
			if (result.countOfHardBraking != -1)
			{
				return result;
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	
	public void reset ()
	{
		if (mHandle != 0)
		{
			nativeReset(mHandle);
		}
	}

	public void setCallback (EventHandler eventHandler)
	{
		mEventHandler = eventHandler;
	}
	
	private static native void nativeSetCallback (long dashboardHandle, InternalEventHandler eventHandler);
	
	private static native long nativeAlloc ();
	
	private static native void nativeDestroy (long dashboardHandle);

	private static native Result nativeGetResult (long dashboardHandle);
	
	private static native void nativeReset (long dashboardHandle);
}
