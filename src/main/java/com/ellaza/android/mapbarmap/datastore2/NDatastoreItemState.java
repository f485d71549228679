package com.ellaza.android.mapbarmap.datastore2;

/**
 * The codes are not ordinals. FLAG_UNAPPLY is -1, FLAG_PAUSE is -3, and -2 is unused.
 */
public enum NDatastoreItemState {
	/**
	 * 未进行任何操作 default status
	 */
	FLAG_NONE(0),
	/**
	 *  需要更新 has new version
	 */
	FLAG_NEED_UPDATE(1),
	/**
	 *  等待加载 waiting for loading
	 */
	FLAG_WAITING_LOAD(2),
	/**
	 *  加载中 loading
	 */
	FLAG_LOADING(3),
	/**
	 *  加载完成 loaded
	 */
	FLAG_LOADED(4),
	/**
	 *  等待应用 waiting for applying
	 */
	FLAG_WAITING_APPLY(5),
	/**
	 *  应用中 applying
	 */
	FLAG_APPLYING(6),
	/**
	 *  应用完成 has applyed
	 */
	FLAG_APPLYED(7),
	/**
	 *  未应用
	 *	has loaded, not apply;
	 */
	FLAG_UNAPPLY(-1),
	/**
	 * 加载暂停 pause loading
	 */
	FLAG_PAUSE(-3);

	private NDatastoreItemState(int state) {
		this.value = state;
	}

	int value;

	public int getValue() {
		return value;
	}
}
