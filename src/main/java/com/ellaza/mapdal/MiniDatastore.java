package com.ellaza.mapdal;

import java.util.ArrayList;

/**
 * A small local data store: data packages received from elsewhere are installed into its base
 * directory, decrypted with the two keys it is made with. The store itself is native; this
 * wrapper forwards its events to the registered handlers.
 */
public class MiniDatastore {

	public interface MiniDatastoreEventHandler {
		void onMiniDataItemInstallError(String id, int errno);

		void onMiniDataItemStateChanged(String id);

		void onMiniDatastoreRefreshCanceled();

		void onMiniDatastoreRefreshFailed();

		void onMiniDatastoreRefreshed();
	}

	/** Zero when the native store could not be made; every call then does nothing. */
	private long mHandle = 0;

	private final ArrayList<MiniDatastoreEventHandler> mEventHandlers = new ArrayList<MiniDatastoreEventHandler>();

	/** The native store calls this dispatcher, which tells each handler in the order added. */
	private final MiniDatastoreEventHandler mInnerEventHandler = new MiniDatastoreEventHandler() {
		@Override
		public void onMiniDataItemInstallError(String id, int errno) {
			for (MiniDatastoreEventHandler h : mEventHandlers) {
				h.onMiniDataItemInstallError(id, errno);
			}
		}

		@Override
		public void onMiniDataItemStateChanged(String id) {
			for (MiniDatastoreEventHandler h : mEventHandlers) {
				h.onMiniDataItemStateChanged(id);
			}
		}

		@Override
		public void onMiniDatastoreRefreshCanceled() {
			for (MiniDatastoreEventHandler h : mEventHandlers) {
				h.onMiniDatastoreRefreshCanceled();
			}
		}

		@Override
		public void onMiniDatastoreRefreshFailed() {
			for (MiniDatastoreEventHandler h : mEventHandlers) {
				h.onMiniDatastoreRefreshFailed();
			}
		}

		@Override
		public void onMiniDatastoreRefreshed() {
			for (MiniDatastoreEventHandler h : mEventHandlers) {
				h.onMiniDatastoreRefreshed();
			}
		}
	};

	/**
	 * @param baseDataDir where installed data lives.
	 * @param tempDir     where received packages wait to be installed.
	 */
	public MiniDatastore(String baseDataDir, String tempDir, byte[] keyA, byte[] keyB) {
		mHandle = nativeAlloc(mInnerEventHandler, baseDataDir, tempDir, keyA, keyB);
	}

	public void addMiniDatastoreEventHandler(MiniDatastoreEventHandler handler) {
		mEventHandlers.add(handler);
	}

	/** The paths of the installed files of a data folder. */
	public String[] getFilePath(String folderName) {
		return mHandle != 0 ? nativeGetFilePath(mHandle, folderName) : null;
	}

	public DatastoreItem getRoot() {
		return mHandle != 0 ? nativeGetRoot(mHandle) : null;
	}

	/** Installs a received package from the temporary directory. */
	public void installFile(String fileName) {
		if (mHandle != 0) {
			nativeInstallFile(mHandle, fileName);
		}
	}

	/** Reads the installed data again; a handler hears when it is done. */
	public void refresh() {
		if (mHandle != 0) {
			nativeRefresh(mHandle);
		}
	}

	private static native long nativeAlloc(MiniDatastoreEventHandler handler, String baseDataDir,
			String tempDir, byte[] keyA, byte[] keyB);

	private static native String[] nativeGetFilePath(long handle, String folderName);

	private static native DatastoreItem nativeGetRoot(long handle);

	private static native void nativeInstallFile(long handle, String fileName);

	private static native void nativeRefresh(long handle);
}
