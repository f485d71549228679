/*
 * Singleton datastore manager for voice packages that passes base-class datastore events on to a
 * single UI listener. Most callbacks call super first, then run the listener on the main thread
 * and check it again there, because destory may clear it in the meantime. Item progress is
 * throttled to at most one update per 400 ms.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import android.text.TextUtils;

import com.ellaza.android.listener.UriType;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.storage.StoragePaths;

public class NNaviVoicePackageManager extends NBaseDatastoreManager{

	/**
	 * The root path plus a fixed folder, e.g. root "/sdcard" gives "/sdcard/datastore2".
	 */
	private static String getAppStoragePath() {
		return StoragePaths.getStorageRootPath() + "/datastore2";
	}

	/**
	 * The JVM creates the holder's instance on the first getInstance call and does it only once,
	 * even across threads.
	 */
	private static final class InstanceHolder {
		private static final NNaviVoicePackageManager instance = new NNaviVoicePackageManager();
	}

	public static NNaviVoicePackageManager getInstance() {
		return InstanceHolder.instance;
	}

	private IDatastoreUIListListener mDatastoreStatusListener = null;

	// Thread id 1 is treated as the main thread; otherwise post to the UI handler.
	private void runOnUiThread(Runnable r) {
		if (Thread.currentThread().getId() == 1) {
			r.run();
		} else {
			GlobalUtil.getHandler().post(r);
		}
	}

	/**
	 * Replaces any earlier listener rather than adding one; passing null stops all forwarding.
	 */
	public void addInnerStatusListener(IDatastoreUIListListener listener) {
		mDatastoreStatusListener = listener;
	}

	@Override
	public void onDatastoreDownloadingListStructUpdated(final String which) {
		super.onDatastoreDownloadingListStructUpdated(which);
		if (mDatastoreStatusListener != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Cleared (destory, or a null listener) after this was posted: nothing to tell.
					if (mDatastoreStatusListener != null) {
						mDatastoreStatusListener.onDatastoreDownloadingListStructUpdated(which);
					}
				}
			});
		}
	}

	/**
	 * Starts at 0, so the first progress event always passes the throttle.
	 */
	private long lastModifyItemTime = 0;
	private final long PROGRESS_UPDATE_DURATION = 400;

	@Override
	public void onDatastoreItemProgressUpdated(final String which) {
		super.onDatastoreItemProgressUpdated(which);
		long currentTimeMillis = System.currentTimeMillis();
		// Example: the last forward was at 1000 ms, so a call at 1300 is dropped (300 is not over
		// 400) and one at 1401 is forwarded. Dropped events are never replayed, and they go out as
		// status updates.
		if (currentTimeMillis - lastModifyItemTime > PROGRESS_UPDATE_DURATION) {
			lastModifyItemTime = currentTimeMillis;
			if (mDatastoreStatusListener != null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mDatastoreStatusListener != null) {
							mDatastoreStatusListener.onDatastoreDownloadingListStatusUpdate(which);
						}
					}
				});
			}
		}
	}

	/**
	 * Install and delete completions are ignored here and are not passed to super.
	 */
	@Override
	public void onDatastoreItemInstallFinished(String itemId) {

	}

	@Override
	public void onDatastoreItemDeleteFinished(String itemId) {

	}
	

	
	
	@Override
	public void onDatastoreDownloadingListStatusUpdate(String which) {
		super.onDatastoreDownloadingListStatusUpdate(which);
		if (mDatastoreStatusListener != null) {
			// Delivered on the calling thread, unlike the callbacks that go through runOnUiThread.
			mDatastoreStatusListener.onDatastoreDownloadingListStatusUpdate(which);
		}
	}

	@Override
	public void onDatastoreListInit(final boolean isBootstrap) {
		super.onDatastoreListInit(isBootstrap);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, " " + isBootstrap + " " + System.currentTimeMillis());
		}
		// The finally block makes sure the "end" log line is written even if posting throws.
		try {
			if (mDatastoreStatusListener != null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mDatastoreStatusListener != null) {
							mDatastoreStatusListener.onDatastoreListInit(isBootstrap);
						}
					}
				});
			}
		} finally {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " end " + isBootstrap + " " + System.currentTimeMillis());	
			}
		}
	}

	@Override
	public void destory() {
		// Cleared before super.destory so that runnables already posted find null and do nothing.
		mDatastoreStatusListener = null;
		super.destory();
	}

	@Override
	public void start() {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			String instance = String.valueOf(this);
			String absolutePath = getAppStoragePath();
			Log.d(LogTag.DATA_STORE, " -->> , " + "this = " + instance + ", getAppStoragePath() = " + absolutePath);
		}
		super.start();
	}

	private NNaviVoicePackageManager() {
		// Uses the test override URL when it is non-empty, otherwise the configured TTS download
		// URL.
		super(TextUtils.isEmpty(TestHelper.getInstance().getReplaceURL(UriType.VOICE_DATA_URL)) ? DatastoreConfig.getDownloadTTSUrl() :TestHelper.getInstance().getReplaceURL(UriType.VOICE_DATA_URL), getAppStoragePath());
	}
}
