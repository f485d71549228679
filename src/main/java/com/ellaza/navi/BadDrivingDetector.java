/*
 * Wraps a native bad-driving detector behind a handle. The constructor allocates the native object
 * and registers an internal callback; native code calls it with an event type and frame index, and
 * it forwards these with the construction-time user data to the user's EventHandler. reset and
 * getResult pass the handle to native calls, finalize frees it, and each step is skipped when the
 * handle is zero.
 */
package com.ellaza.navi;

public class BadDrivingDetector
{
	private static final String TAG = "[BadDrivingDetector]";

	/**
	 * Driving Event
	 */
	public class Event
	{
		/** 急加速 开始表示事件开始,end表示事件结束 */
		public static final int quickAccerlationBegin = 0;
		public static final int quickAccerlationEnd   = 1;

		/** 急减速 开始表示事件开始, end表示事件结束 */
		public static final int hardBrakingBegin = 2;
		public static final int hardBrakingEnd   = 3;

		/** 怠速 开始表示事件开始, end表示事件结束 */
		public static final int idleBegin = 4;
		public static final int idleEnd   = 5;
	}

	public static class Result
	{
		public Result(int countOfQuickAcceleration, int countOfHardBraking, int countOfIdleSpeed)
		{
			this.countOfQuickAcceleration = countOfQuickAcceleration;
			this.countOfHardBraking = countOfHardBraking;
			this.countOfIdleSpeed = countOfIdleSpeed;
		}

		public int countOfQuickAcceleration; // 急加速
		public int countOfHardBraking; // 急减速
		public int countOfIdleSpeed; // 怠速
	};

	public interface EventHandler
	{
		/**
		 * type is one of the Event codes.
		 */
		public void onBadDrivingEventDetected(int type, int frameIndex, Object userData);
	}

	/** Callback invoked from native code; forwards to the user's EventHandler */
	interface InternalEventHandler
	{
		void onBadDrivingEventDetected(int type, int frameIndex);
	}

	private long mHandle = 0;
	EventHandler mEventHandler = null;
	private InternalEventHandler mInternalEventHandler = null;
	Object mUserData = null;

	public BadDrivingDetector(Object userData)
	{
		mHandle = nativeAlloc();

		mInternalEventHandler = new InternalEventHandler()
		{
			public void onBadDrivingEventDetected(int type, int frameIndex)
			{
				// Events raised before setCallback is called are dropped, since no handler is set
				// yet.
				if (mEventHandler != null)
					mEventHandler.onBadDrivingEventDetected(type, frameIndex, mUserData);
			}
		};

		if (mHandle != 0)
			nativeSetCallback(mHandle, mInternalEventHandler);

		this.mUserData = userData;
	}

	public void setCallback(EventHandler handler)
	{
		mEventHandler = handler;
	}

	public void reset()
	{
		if (mHandle != 0)
			nativeReset(mHandle);
	}

	public Result getResult()
	{
		if (mHandle != 0)
		{
			Result result = nativeGetResult(mHandle);
			// The native side reports failure by putting -1 in the hard-braking count, which
			// becomes a null result here.
			if (result.countOfHardBraking == -1)
				return null;

			return result;
		}

		return null;
	}

	private void destroy()
	{
		if (mHandle != 0)
		{
			nativeDestroy(mHandle);
			// Zeroing the handle makes a second destroy a no-op and turns the other methods into
			// no-ops.
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		destroy();

		super.finalize();
	}

	private static native void nativeSetCallback(long handle, InternalEventHandler event);
	private static native void nativeReset(long handle);
	private static native Result nativeGetResult(long handle);
	private static native long nativeAlloc();
	private static native void nativeDestroy(long handle);
}
