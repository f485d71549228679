/*
 * Maps each navigation case to a fixed text key returned by getKey; NEXT_HAS_DIRECTION and
 * NEXT_HAS_EXIT share the same key.
 */
package com.ellaza.android.viewer.title;

public enum NaviType {
	NO_NEXT_ROAD("沿路行驶"),
	NEXT_HAS_DIRECTION("前往"),
	NEXT_EQUALS_CURRENT("行驶"),
	NEXT_EQUALS_END("到达"),
	NEXT_HAS_EXIT("前往"),
	FORMAL_NEXT("进入"),
	;
	private String key;

	private NaviType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
