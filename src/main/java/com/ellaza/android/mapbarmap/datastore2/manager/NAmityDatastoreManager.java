/*
 * Map data download manager built on NBaseDatastoreManager. It relays data-store callbacks to one
 * IDatastoreUIListListener and offers helpers for storage size, the base data version and cmr
 * availability. Most callback overrides run the base implementation first, then forward to the
 * listener if one is set. Status and progress updates are forwarded only when
 * getLogicDatastoreItem resolves the item id. Install and delete notices skip the base class and
 * go straight to the listener. The listener is set by addInnerStatusListener and cleared in
 * destory, after which no events reach it.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import com.ellaza.android.mapbarmap.core.storage.Quota;
import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataMetadata;
import com.ellaza.mapdal.NaviDataVersion;

/**
 * 地图数据下载管理类
 */
public final class NAmityDatastoreManager extends NBaseDatastoreManager {

	/**
	 * Only one listener is kept: a later addInnerStatusListener call replaces the earlier one, and
	 * passing null stops all forwarding.
	 */
	private IDatastoreUIListListener mDatastoreStatusListener = null;

	public NAmityDatastoreManager(String langCode, String jsonPath) {
		super(langCode, jsonPath);
	}

	public void addExternalStatusChangeListener() {
	}

    /**
     * 设置监听器
     *
     * @param datastoreStatusListener 监听器
     */
    public void addInnerStatusListener(
            IDatastoreUIListListener datastoreStatusListener) {
        this.mDatastoreStatusListener = datastoreStatusListener;
    }

	/**
	 * 生成包含存储空间信息的json串
	 * 
	 * @return json串
	 */
	public String getDataJson() {
		// The result has two keys, totalSize and remainSize, both read from the quota of
		// StoragePaths.getStorage(true).
		JsonObjectBuilder jsonObjectBuilder = JsonObjectBuilder.create();
		setJsonHeader(jsonObjectBuilder);

		return jsonObjectBuilder.toString();
	}

	/**
	 * 将头部数据写入Json
	 */
	private void setJsonHeader(JsonObjectBuilder builder) {
		Quota quota = StoragePaths.getStorage(true).getQuota();
		builder.put("totalSize", quota.getTotalSpace())
				.put("remainSize", quota.getFreeSpace());
	}

	@Override
	public void pauseDownloadingItem(String id) {
		super.pauseDownloadingItem(id);
	}

	@Override
	public void resumeDownloadingItem(String id) {
		super.resumeDownloadingItem(id);
	}

	@Override
	public void onDatastoreDownloadingListStructUpdated(String itemId) {
		super.onDatastoreDownloadingListStructUpdated(itemId);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.DEBUG)) {
			Log.i(LogTag.DATA_STORE, " " + itemId);
		}
		if (mDatastoreStatusListener != null) {
			mDatastoreStatusListener.onDatastoreDownloadingListStructUpdated(itemId);
		}
	}

	@Override
	public void onDatastoreDownloadingListStatusUpdate(String itemId) {
		super.onDatastoreDownloadingListStatusUpdate(itemId);
		long mCurrentCalendar = System.currentTimeMillis();

		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + itemId + " " + mCurrentCalendar);
		}
		// Returning here still leaves the base update already applied; the UI just hears nothing
		// when there is no listener or the id has no logic item.
		if (mDatastoreStatusListener == null) {
			return;
		}
		if (getLogicDatastoreItem(itemId) == null) {
			return;
		}
		if (mDatastoreStatusListener != null) {
			mDatastoreStatusListener.onDatastoreDownloadingListStatusUpdate(itemId);
		}

	}

	@Override
	public void onDatastoreItemProgressUpdated(String itemId) {
		super.onDatastoreItemProgressUpdated(itemId);
		System.currentTimeMillis();

		if (mDatastoreStatusListener == null) {
			return;
		}
		if (getLogicDatastoreItem(itemId) == null) {
			return;
		}
		if (mDatastoreStatusListener != null) {
			mDatastoreStatusListener.onDatastoreDownloadingProgressUpdate(itemId);
		}

	}

	@Override
	public void onDatastoreItemInstallFinished(String itemId) {
		// Unlike the structure and status callbacks, the base class is not called here, only the
		// listener.
		if (mDatastoreStatusListener != null) {
			mDatastoreStatusListener.onDatastoreItemInstallFinished(itemId);
		}
	}

	@Override
	public void onDatastoreListInit(boolean succeeded) {
		super.onDatastoreListInit(succeeded);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, " " + succeeded + " " + System.currentTimeMillis());
		}
		// The finally block writes the end log even if the listener throws, and the exception
		// still propagates to the caller.
		try {
			if (mDatastoreStatusListener != null) {
				mDatastoreStatusListener.onDatastoreListInit(succeeded);
			}
		} finally {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " end " + succeeded + " " + System.currentTimeMillis());
			}
		}
	}

	@Override
	public void onDatastoreItemDeleteFinished(String itemId) {
	    if(mDatastoreStatusListener != null){
            mDatastoreStatusListener.onDatastoreItemDeleteFinished(itemId);
        }
	}

	@Override
	public void destory() {
        // The listener is cleared before the base teardown, so any callbacks fired during
        // super.destory are not forwarded to the UI.
        stop();
        mDatastoreStatusListener = null;
        super.destory();
    }

	@Override
	public void onDatastoreItemStatusFail(String itemId) {
	    super.onDatastoreItemStatusFail(itemId);
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return base数据的加密版本串，无数据时返回null
	 * @see DatastoreConfig#DATA_ID_BASE
	 */
	public String getDataVersion() {
		String dataVersion = null;
		// Looks up the metadata of "cn/base.dat" and encrypts only the first version entry. A
		// non-null but empty dataVersions array makes versions[0] throw
		// ArrayIndexOutOfBoundsException.
		NaviDataMetadata naviDataMetadata = NaviCore.getNaviDataMetadata(DatastoreConfig.DATA_ID_BASE + "/base.dat");
		if (naviDataMetadata != null && naviDataMetadata.dataVersions != null) {
			NaviDataVersion[] versions = naviDataMetadata.dataVersions;
			dataVersion = versions[0].toEncryptedString();
		}
		return dataVersion;
	}

    @Override
    public void start() {
        // addExternalStatusChangeListener has an empty body, so start behaves the same as the base
        // start.
        addExternalStatusChangeListener();
        super.start();
    }

    public int getNaviVersion(String baseDataId) {
        return -1;
    }

	/**
	 * 检查本地cmr数据是否可用
	 */
	public boolean hasCmr() {
	    // Passes the id "cn/cmr" to the base isLocalDataItemUseful check.
	    return isLocalDataItemUseful(DatastoreConfig.DATASOTRE_ITEM_ID_CMR);
	}


    public void stop(){

    }
}
