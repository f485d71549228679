/*
 * Exposes a lazily created singleton whose constructor runs the native setup once, then forwards
 * listener handles, the host setting and timestamp queries to static native calls.
 */
package com.ellaza.mapdal;

public class TiUpdater {
	/**
	 * Singleton
	 */
	public static TiUpdater getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Only the handle stored by the listener's constructor is passed on; no reference to the Java
	 * listener is kept in this class.
	 */
	public void addListener(TiListener listener) {
		long pointer = listener.getPointer();
		TiUpdater.nativeAddListener(pointer);
	}

	public long getTimestamp() {
		return TiUpdater.nativeGetTimestamp();
	}

	public void removeListener(TiListener listener) {
		long pointer = listener.getPointer();
		TiUpdater.nativeRemoveListener(pointer);
	}

	public void setUrlHost(String urlHost) {
		TiUpdater.nativeSetUrlHost(urlHost);
	}

	// Operation
	private TiUpdater() {
		TiUpdater.nativeCreate();
	}

	/**
	 * The nested holder delays construction, and so nativeCreate, until getInstance is first
	 * called, and JVM class initialization runs it once even with concurrent callers.
	 */
	private static class SingletonHolder {
		public static final TiUpdater instance = new TiUpdater();
	}


	/********************* Native *******************/
	private static final String TAG = "[TiUpdater]";
	private static native void nativeCreate();
	private static native void nativeAddListener(long pointer);
	private static native long nativeGetTimestamp();
	private static native void nativeRemoveListener(long pointer);
	private static native void nativeSetUrlHost(String urlHost);
}
