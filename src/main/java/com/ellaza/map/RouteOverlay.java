/*
 * Map overlay that draws a route from a RouteBase through a native object, with a native style
 * loader and a selectable style class. Each overlay built from a RouteBase is recorded in a static
 * list of weak references, so releaseAll can release those still reachable and then empty the
 * list.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.RouteBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 用于显示路线的图层。
 *
 *
 */
public class RouteOverlay extends Overlay {
	private static final String TAG = "[RouteOverlay]";
	
	// 保存所有RouteOverlay对象
	private static ArrayList<WeakReference<RouteOverlay>> mNeedReleasedRouteOverlays
		= new ArrayList<WeakReference<RouteOverlay>>();
	
	/**
	 * 释放所有仍存在的路线图层。
	 */
	public static void releaseAll() {
		// Collected overlays leave null referents and are skipped. The list is cleared afterwards,
		// so a second call releases nothing until new overlays are built.
		for (WeakReference<RouteOverlay> weakRef : mNeedReleasedRouteOverlays) {
			if (weakRef != null
					&& weakRef.get() != null) {
				weakRef.get().release();
			}
		}
		mNeedReleasedRouteOverlays.clear();
	}
	
	private static native long nativeCreate(long routeBase);
	private static native void nativeSetStyleLoader(long handle, long styleLoader);
	private static native boolean nativeSelectStyleClass(long handle, String clazz);
	
	private RouteBase mRouteBase;
	
	/**
	 * 构造函数，用于创建路线图层。
	 *
	 * @param routeBase
	 *            路线数据。
	 */
	public RouteOverlay(RouteBase routeBase) {
		// The RouteBase is also kept so getRouteBase can return it.
		super(nativeCreate(routeBase.getRouteBase()));
		mRouteBase = routeBase;
		mCreated = true;
		
		mNeedReleasedRouteOverlays.add(
				new WeakReference<RouteOverlay>(this));
	}
	
	/**
	 * 为路线图层设置样式器。
	 *
	 * @param styleLoader
	 *            路线样式器。
	 */
	public void setStyleLoader(RouteOverlayStyleLoader styleLoader) {
		// Both handles must be nonzero; otherwise the call is silently ignored.
		if (styleLoader.getHandle() != 0 && mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyleLoader(mHandle, styleLoader.getHandle());
			}
		}
	}
	
	/**
	 * 为路线选择样式。
	 *
	 * @param styleId
	 *            路线样式ID。
	 * @return 是否选择成功。
	 */
	public boolean selectStyleClass(String styleId) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeSelectStyleClass(mHandle, styleId);
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Wraps a handle without registering it for releaseAll or setting mRouteBase.
	 */
	private RouteOverlay(long handle) {
		super(handle);
	}
	
	/**
	 * 返回路线数据。
	 *
	 * @return 路线数据。
	 */
	public RouteBase getRouteBase() {
		return mRouteBase;
	}
	
	@Override
	public String toString() {
		return super.toString() + "(route is " + mRouteBase + ")";
	}
}
