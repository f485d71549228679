/*
 * Base for data-store download screens. It gates download actions on network state: mobile
 * networks ask for confirmation through a dialog, no connection shows a toast, and anything else
 * runs at once. It estimates the storage a set of data ids needs from the items the subclass
 * returns through getDatastoreItem. The activity lifecycle callbacks record whether the screen is
 * in front, and the no-space tip is shown only then.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.datastore2.UI_STATUS;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.android.util.dialog.DownloadConfirmDialog;

import java.util.Set;

/**
 * 数据管理前端处理
 */
public abstract class DataStoreDownloadBase {

	/**
	 * Null until one of the onActivity callbacks runs, so showNoSpaceTip shows nothing before
	 * that.
	 */
	private UI_STATUS uiStatus;

	/**
	 * Lower bound for the peak working-space term in calculateRequiredSize.
	 */
	private static final long SIX_HUNDRED_MEGABYTES = 600 * 1024 * 1024;

	private static final long TEN_MEGABYTES = 10 * 1024 * 1024;

	private DownloadConfirmDialog dialog;

	protected void runWhenNetworkReady(@androidx.annotation.NonNull Runnable action) {
		// The mobile check comes before the connection check, so a mobile connection always goes
		// through the confirm dialog.
		if (NetStatusManager.getInstance().getNetType().isMobile()) {
			this.showMobileConfirmDialog(action);
		} else if (!NetStatusManager.getInstance().isConnected()) {
			DebugToast.showToast(GlobalUtil.getContext()
					.getString(R.string.datastore_nonet));
		} else {
			action.run();
		}
	}

	public abstract LogicDatastoreItem getDatastoreItem(String dataId);

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismissIfShowing();
		}
	}

	public UI_STATUS getUiStatus() {
		return uiStatus;
	}

	/**
	 * 更新&下载 ：预估所需求的空间为max单个dataItem的所需空间， sum增量更新包或下载的差量
	 */
	protected long calculateRequiredSize(Set<String> dataIds) {
		// Starting at 600 MB keeps the peak term from ever being smaller than that.
		long maxSize = SIX_HUNDRED_MEGABYTES;
		long needSizeSum = 0;
		long addNeedSizeSum = 0;
		for (String id : dataIds) {
			LogicDatastoreItem datastoreItem = getDatastoreItem(id);
			long addNeedSize;
			long needSize;
			switch (datastoreItem.getDownloadType()) {
			case TYPE_NEED_UPDATE:
				// Incremental update: the bytes still to fetch are the update package size minus
				// what is downloaded, and the working space is 10 MB plus twice the package.
				addNeedSize = datastoreItem.getIncrementUpdateDataSize()
						- datastoreItem.getDownloadedSize();
				if (addNeedSize > 0) {
					needSize = TEN_MEGABYTES + 2
							* datastoreItem.getIncrementUpdateDataSize();
				} else {
					needSize = 0;
				}
				break;
			case TYPE_NONE:
				// Full download: the bytes still to fetch are the total size minus what is
				// downloaded, with a flat 10 MB of working space.
				addNeedSize = datastoreItem.getTotalSize()
						- datastoreItem.getDownloadedSize();
				if (addNeedSize > 0) {
					// 单个数据包 至少10M
					needSize = TEN_MEGABYTES;
				} else {
					needSize = 0;
				}
				break;
			default:
				addNeedSize = 0;
				needSize = 0;
				break;
			}
			maxSize = needSize > maxSize ? needSize : maxSize;
			// A negative remainder is logged and clamped to zero so it cannot reduce the sum.
			if (addNeedSize < 0) {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.INFO)) {
					Log.w(LogTag.DATA_STORE, " -->> , this = " + this
							+ ", 增量更新，但是已下载数据尺寸大于增量更新包尺寸"
							+ datastoreItem.getDownloadedSize() + " "
							+ datastoreItem.getIncrementUpdateDataSize() + " "
							+ datastoreItem.getTotalSize());
				}
				addNeedSize = 0;
			}
			addNeedSizeSum += addNeedSize;
			needSizeSum += needSize;
		}
		// Example: two full downloads of 100 MB with nothing fetched give 200 MB to fetch and 20
		// MB of working space; 20 MB does not exceed 600 MB, so the result is 220 MB.
		return needSizeSum > maxSize ? addNeedSizeSum + maxSize : addNeedSizeSum + needSizeSum;
	}

	/**
	 * 判断空间是否足够
	 * 
	 * @return true: 足够
	 */
	protected boolean isStorageEnough(Set<String> dataIds) {
		boolean isEnough = true;
		long freeSpace = StoragePaths.getStorage(true).getQuota()
				.getFreeSpace();

		long needSize = calculateRequiredSize(dataIds);
		// Equal free space and need counts as not enough.
		if (freeSpace <= needSize) {
			isEnough = false;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "isStorageEnough: " + isEnough + " "
					+ freeSpace + " " + needSize);
		}
		return isEnough;
	}

	protected void showNoSpaceTip() {
		if (uiStatus == UI_STATUS.STATUS_FRONT) {
			DebugToast.showToast(GlobalUtil.getContext()
					.getString(R.string.datastore_nospace));
		}
	}

	public boolean hideDialogIfShowing() {
		// Returns true only when a showing dialog was dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismissIfShowing();
			return true;
		}
		return false;
	}

	public void onActivityResume() {
		uiStatus = UI_STATUS.STATUS_FRONT;
	}

	public void onActivityStart() {
		uiStatus = UI_STATUS.STATUS_FRONT;
	}

	public void onActivityStop() {
		uiStatus = UI_STATUS.STATUS_BACKGROUND;
	}

	protected void showMobileConfirmDialog(final Runnable action) {
		// The dialog is reused, and its callback is replaced on each call, so confirming runs only
		// the latest action.
		if (this.dialog == null) {
			this.dialog = new DownloadConfirmDialog();
		}
		dialog.setCallback(new DownloadConfirmDialog.Callback() {

			@Override
			public void onConfirm() {
				action.run();
			}

		});
		dialog.show();
	}
}
