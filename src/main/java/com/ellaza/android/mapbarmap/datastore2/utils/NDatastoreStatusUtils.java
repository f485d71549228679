/*
 * Translates the map data library's task states and item states into NDatastoreItemState values.
 * Both methods map a null input to FLAG_NONE.
 */
package com.ellaza.android.mapbarmap.datastore2.utils;

import com.ellaza.android.mapbarmap.datastore2.NDatastoreItemState;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.DatastoreItem;

/**
 * 将各个下载状态进行相互转化的工具类。
 */
public final class NDatastoreStatusUtils {
    
    public static NDatastoreItemState getItemStateFromDataUpdateTask(DataUpdateTask dataUpdateTask) {
    	if (dataUpdateTask == null) {
    		return NDatastoreItemState.FLAG_NONE;
		}
		// Raw codes 0, 1 and 9 all map to waiting to load. Any code not listed here returns null
		// rather than FLAG_NONE, so callers must handle null.
		switch (dataUpdateTask.state) {
		case 0:
		case 1:
		case 9:
			return NDatastoreItemState.FLAG_WAITING_LOAD;
		case 2:
			return NDatastoreItemState.FLAG_LOADING;
		case 3:
			return NDatastoreItemState.FLAG_WAITING_APPLY;
		case 4:
			return NDatastoreItemState.FLAG_APPLYING;
		case 6:
			return NDatastoreItemState.FLAG_PAUSE;
		case 7:
			return NDatastoreItemState.FLAG_UNAPPLY;
		default:
			return null;
		}
    }
    
    
    public static NDatastoreItemState getItemStateFromDatastoreItem(DatastoreItem datastoreItem) {
    	if (datastoreItem == null) {
			return NDatastoreItemState.FLAG_NONE;
		}
		// Unlike the task mapping, an unrecognised item state falls back to FLAG_NONE, and
		// upToDate maps to FLAG_APPLYED.
		switch (datastoreItem.state) {
		case DatastoreItem.State.notDownloaded:
			return NDatastoreItemState.FLAG_NONE;
		case DatastoreItem.State.hasUpdate:
			return NDatastoreItemState.FLAG_NEED_UPDATE;
		case DatastoreItem.State.upToDate:
			return NDatastoreItemState.FLAG_APPLYED;
		default:
			return NDatastoreItemState.FLAG_NONE;
		}
    }
}
