/*
 * Owns a native point collector that is allocated at construction, with mInnerEventHandler as its
 * only callback. Every update arriving through that handler is passed to each registered listener
 * in the order they were added. The setters forward to native code only while the handle is
 * nonzero, and finalize frees the handle once. The listener list is a plain ArrayList. Adding or
 * removing a listener from inside onDataUpdated makes the for-each loop throw
 * ConcurrentModificationException.
 */
package com.ellaza.navi;

import java.util.ArrayList;

/**
 * 路径平滑：收集路线上的点，数据变化时通知已注册的EventHandler。
 *
 */
public class RoutePointCollector {
	private static final String TAG = "[RoutePointCollector]";
	
	/**
	 * 当平滑路径的数据有变化时，注册了该事件的监听器会收到onDataUpdated的回调
	 */
	public interface EventHandler {
		public void onDataUpdated(RoutePointCollectorInfo info);
	}

	/**
	 * The single handler passed to native code, which fans each info object out to mEventHandlers.
	 */
	private EventHandler mInnerEventHandler = 
			new EventHandler() {
				public void onDataUpdated(RoutePointCollectorInfo info) {
					for (EventHandler handler : mEventHandlers) {
						handler.onDataUpdated(info);
					}
				}
			};
			
	private long mRoutePointCollector = 0;
	private ArrayList<EventHandler> mEventHandlers;
	
	public RoutePointCollector() {
		// init() hands mInnerEventHandler to native code, and that handler iterates this list, so
		// the list must be created first.
		mEventHandlers = new ArrayList<EventHandler>();
		init();
	}
	
	private void init() {
		mRoutePointCollector = nativeAlloc(mInnerEventHandler);
	}
	
	/**
	 * Zeroes the handle after freeing it, so a second call does nothing.
	 */
	private void cleanup() {
		if (mRoutePointCollector != 0) {
			nativeFree(mRoutePointCollector);
			mRoutePointCollector = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			cleanup();
		} finally {
			super.finalize();
		}
	}

    /**
     * Duplicates are allowed, and a handler added twice is called twice. remove drops only the
     * first matching occurrence.
     */
    public void addEventHandler(EventHandler handler) { 
        mEventHandlers.add(handler); 
    } 
    
	public void enableSmoothing(boolean enable) {
		if (mRoutePointCollector != 0) {
			nativeEnableSmoothing(mRoutePointCollector, enable);
		}
	}
	
    public void removeEventHandler(EventHandler handler) { 
        mEventHandlers.remove(handler); 
    }
	
	public void setFetchDistanceBackward(float distance) {
		if (mRoutePointCollector != 0) {
			nativeSetFetchDistanceBackward(mRoutePointCollector, distance);
		}
	}
	
	public void setFetchDistanceForward(float distance) {
		if (mRoutePointCollector != 0) {
			nativeSetFetchDistanceForward(mRoutePointCollector, distance);
		}
	}
	
	public void setJunctionSmoothIntensity(float intensity) {
		if (mRoutePointCollector != 0) {
			nativeSetJunctionSmoothIntensity(mRoutePointCollector, intensity);
		}
	}
	
	public void setSmoothInterval(float interval) {
		if (mRoutePointCollector != 0) {
			nativeSetSmoothInterval(mRoutePointCollector, interval);
		}
	}
	
	private static native long nativeAlloc(EventHandler eventHandler);
	private static native void nativeFree(long collector);	
	private static native void nativeEnableSmoothing(long collector, boolean enable);	
	private static native void nativeSetSmoothInterval(long collector, float interval);
	private static native void nativeSetJunctionSmoothIntensity(long collector, float intensity);
	private static native void nativeSetFetchDistanceForward(long collector, float d);
	private static native void nativeSetFetchDistanceBackward(long collector, float d);
}
