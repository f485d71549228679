/*
 * Answers UI questions about a datastore item by combining two enums: the download type (not
 * downloaded, needs update, downloaded) and the transient download state. Every predicate returns
 * false for a null item. When the state is FLAG_NONE the item is settled, and the type then tells
 * whether it is absent, outdated or current. Otherwise the state alone decides: loading, waiting,
 * paused, failed or installing. The methods keep no state and can be called in any order.
 */
package com.ellaza.android.mapbarmap.datastore2.utils;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;

public class LogicDatastoreItemStatusUtil {
	public static boolean canDownload(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		// A fresh download needs both an empty type and no active job. An item with TYPE_NONE but
		// FLAG_PAUSE is handled by canResume instead.
		return item.getDownloadType() == EnumDownloadType.TYPE_NONE
				&& item.getState() == EnumDownloadState.FLAG_NONE;
	}
	
	public static boolean canPause(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		// Queued items can be paused as well as running ones. This is the same pair of states that
		// isDownloading tests.
		return item.getState() == EnumDownloadState.FLAG_LOADING
				|| item.getState() == EnumDownloadState.FLAG_WAITING_LOAD;
	}

	public static boolean canResume(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		return item.getState() == EnumDownloadState.FLAG_PAUSE;
	}
	
	public static boolean canRetry(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		return item.getState() == EnumDownloadState.FLAG_FAILED;
	}

	public static boolean canUpdate(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		return item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE
				&& item.getState() == EnumDownloadState.FLAG_NONE;
	}

	public static boolean isDownloaded(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		EnumDownloadState state = item.getState();
		EnumDownloadType type = item.getDownloadType();
		// TYPE_NEED_UPDATE counts as downloaded because a copy already exists. Example: type
		// NEED_UPDATE with state NONE makes isDownloaded and isNeedUpdate true but
		// isDownloadedAndUpToDate false.
		return (type == EnumDownloadType.TYPE_NEED_UPDATE || type == EnumDownloadType.TYPE_DOWNLOADED)
				&& state == EnumDownloadState.FLAG_NONE;
	}
	
	/**
	 * 已下载且无需更新
	 */
	public static boolean isDownloadedAndUpToDate(LogicDatastoreItem item) {
		if(item == null) {
			return false;
		}
		EnumDownloadState state = item.getState();
		return (item.getDownloadType() == EnumDownloadType.TYPE_DOWNLOADED) && state == EnumDownloadState.FLAG_NONE;
	}

	public static boolean isDownloading(
			LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		EnumDownloadState state = item.getState();
		return state == EnumDownloadState.FLAG_LOADING
				|| state == EnumDownloadState.FLAG_WAITING_LOAD;
	}

	public static boolean isFailed(
			LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		return item.getState() == EnumDownloadState.FLAG_FAILED;
	}

	/**
	 * 包括 {@link EnumDownloadState#FLAG_APPLYING} 、
	 * {@link EnumDownloadState#FLAG_WAITING_APPLY}、
	 * {@link EnumDownloadState#FLAG_WAITING_RENAME}。
	 */
	public static boolean isInstalling(
			LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		EnumDownloadState state = item.getState();
		return state == EnumDownloadState.FLAG_APPLYING
				|| state == EnumDownloadState.FLAG_WAITING_RENAME
				|| state == EnumDownloadState.FLAG_WAITING_APPLY;
	}

	/**
	 * 点击项后是否需要校验网络并做提示。此处不为全集。
	 */
	public static boolean isNeedNetworkSupportBeforeClick(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		EnumDownloadState state = item.getState();
		EnumDownloadType type = item.getDownloadType();
		// && binds tighter than ||, so this reads (NONE and (type NONE or NEED_UPDATE)) or PAUSE
		// or FAILED. State PAUSE is true with any type, while NONE with TYPE_DOWNLOADED is false.
		return state == EnumDownloadState.FLAG_NONE
				&& (type == EnumDownloadType.TYPE_NONE
						|| type == EnumDownloadType.TYPE_NEED_UPDATE)
				|| state == EnumDownloadState.FLAG_PAUSE
				|| state == EnumDownloadState.FLAG_FAILED;
	}

	public static boolean isNeedUpdate(LogicDatastoreItem item) {
		if (item == null) {
			return false;
		}
		EnumDownloadState state = item
				.getState();
		EnumDownloadType type = item
				.getDownloadType();
		// This is the same test as canUpdate, so the two always agree.
		return EnumDownloadType.TYPE_NEED_UPDATE == type
				&& state == EnumDownloadState.FLAG_NONE;
	}


	public static boolean isNotDownloaded(LogicDatastoreItem datastoreItem) {
		if (datastoreItem == null) {
			return false;
		}
		EnumDownloadState state = datastoreItem.getState();
		EnumDownloadType type = datastoreItem.getDownloadType();
		return state == EnumDownloadState.FLAG_NONE
				&& type == EnumDownloadType.TYPE_NONE;
	}

	public static boolean isPaused(LogicDatastoreItem datastoreItem) {
		if (datastoreItem == null) {
			return false;
		}
		return datastoreItem.getState() == EnumDownloadState.FLAG_PAUSE;
	}
	
}
