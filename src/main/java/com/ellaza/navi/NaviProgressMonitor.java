/*
 * Relays progress and traffic-bar updates from native code to any number of registered listeners.
 * On construction it fetches the shared data holder and registers an inner listener with native
 * code. That inner listener fans each callback out to the outside listeners in the order they were
 * added.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class NaviProgressMonitor {
	private NaviDataHolder mNaviDataHolder;
	private ArrayList<NaviProgressUpdatedListener> mOutListeners = new ArrayList<NaviProgressMonitor.NaviProgressUpdatedListener>();
	private NaviProgressUpdatedListener mInnerListener = new NaviProgressUpdatedListener() {
		
		@Override
		public void onDataUpdated(NaviProgressData naviProgressData) {
			for(NaviProgressUpdatedListener listener:mOutListeners){
				listener.onDataUpdated(mNaviDataHolder.naviProgressData);
			}
		}

		@Override
		public void onTiBarUpdated(TmcSections tmcSections) {
			for(NaviProgressUpdatedListener listener:mOutListeners){
				listener.onTiBarUpdated(mNaviDataHolder.tmcSections);
			}
		}
	};

	/**
	 * The instance is built when the nested class is first initialized, on the first getInstance
	 * call, and that also runs the native setup.
	 */
	public static NaviProgressMonitor getInstance(){
		return SingelTon.instance;
	}

	public NaviProgressMonitor(){
		mNaviDataHolder=NaviSession.getInstance().getNaviDataHolder();
		nativeCreate(mInnerListener,mNaviDataHolder);
	}

	public void addListener(NaviProgressUpdatedListener listener){
		mOutListeners.add(listener);
	}
	
	public void removeListener(NaviProgressUpdatedListener listener){
		mOutListeners.remove(listener);
	}
	
	public void setTiBarLength(int length){
		nativeSetTiBarLength(length);
	}

	private static native void nativeCreate(NaviProgressUpdatedListener listener, NaviDataHolder naviDataHolder);

	private static native void nativeSetTiBarLength(int length);
	
	private static class SingelTon{
		public static final NaviProgressMonitor instance=new NaviProgressMonitor();
	}
	
    public interface NaviProgressUpdatedListener {
        void onDataUpdated(NaviProgressData naviProgressData);
        void onTiBarUpdated(TmcSections tmcSections);
    }
}
