/*
 * Creates a native trip recorder at construction, passing an inner listener that forwards each
 * trip event to every registered handler. The native handle is released in finalize, after the
 * handler list is cleared.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class TripRecorder {
	private static final String TAG = "[TripRecorder]";

	/**
	 * Native handle returned by nativeCreate; 0 only before the constructor assigns it.
	 */
	private long mTripRecorderPtr = 0;
	/**
	 * Handlers run in registration order; duplicates stay and are called once per entry, and
	 * remove drops only the first match.
	 */
	private ArrayList<TripEventHandler> mEventHandlers = new ArrayList<TripRecorder.TripEventHandler>();

	/**
	 * Native code holds this one listener, so handlers can be added or removed without calling
	 * native code again.
	 */
	private TripEventHandler mInnerListener = new TripEventHandler() {
		@Override
		public void onTripEvent(int type, Object arg) {
			for (TripEventHandler eventHandler : mEventHandlers) {
				eventHandler.onTripEvent(type, arg);
			}
		}
	};

	public TripRecorder() {
		mTripRecorderPtr = nativeCreate(mInnerListener);
	}

	@Override
	protected void finalize() throws Throwable {
		mEventHandlers.clear();
		// Runs only when the garbage collector finalizes this object.
		nativeDestory(mTripRecorderPtr);
		
		super.finalize();
	}

	public void addEventHandler(TripEventHandler eventHandler) {
		mEventHandlers.add(eventHandler);
	}

	public void removeEventHandler(TripEventHandler eventHandler) {
		mEventHandlers.remove(eventHandler);
	}

	private static native long nativeCreate(TripEventHandler eventHandler);

	private static native void nativeDestory(long tripRecordPtr);
	
	/**
	 * Values of the type argument passed to onTripEvent.
	 */
	public class TripEvent {
		public static final int begin = 0;
		public static final int end = 1;
		public static final int cancel = 2;
	}
	
	public static interface TripEventHandler {
		public void onTripEvent(int type, Object arg);
	}

}
