/*
 * Download lifecycle states, each carrying a fixed integer code from getValue; the codes are
 * sparse and differ from ordinal().
 */
package com.ellaza.android.mapbarmap.datastore;

/**
 * DownloadState
 * 
 */
public enum EnumDownloadState {
	
	FLAG_NONE(1),
	FLAG_WAITING_LOAD(10),
	FLAG_LOADING(11),
	FLAG_WAITING_APPLY(13),
	FLAG_APPLYING(14),
	FLAG_PAUSE(15),
	FLAG_FAILED(16),
	FLAG_WAITING_RENAME(18),    //安装中
	FLAG_DELETED(19),
	;
	int value;
	EnumDownloadState(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
