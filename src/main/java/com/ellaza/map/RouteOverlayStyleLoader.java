package com.ellaza.map;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The styles of route overlays, read from a style sheet in the engine's resource packet. Route
 * overlays refer to it by its handle.
 */
public class RouteOverlayStyleLoader {

	private static final AtomicLong sNextHandle = new AtomicLong(1);

	private final String mStyleSheetPath;

	private final long mHandle;

	/**
	 * @param styleSheetPath the style sheet's path in the resource packet.
	 */
	public RouteOverlayStyleLoader(String styleSheetPath) {
		mStyleSheetPath = styleSheetPath;
		mHandle = styleSheetPath == null ? 0 : sNextHandle.getAndIncrement();
	}

	public long getHandle() {
		return mHandle;
	}

}
