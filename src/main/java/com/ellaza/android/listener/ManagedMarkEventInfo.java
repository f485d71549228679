/*
 * Mark event that copies an existing MarkEventInfo and adds the CommonMark it came from.
 */
package com.ellaza.android.listener;

import com.ellaza.android.manager.overlay.CommonMark;

public class ManagedMarkEventInfo extends MarkEventInfo {

	/**
	 * Because this constructor is private, an instance can only be built from an existing info
	 * plus a source.
	 */
	private ManagedMarkEventInfo() {
	}

	private CommonMark source;

	public CommonMark getSource() {
		return source;
	}

	public ManagedMarkEventInfo(MarkEventInfo info, CommonMark source) {
		super(info);
		this.source = source;
	}

}
