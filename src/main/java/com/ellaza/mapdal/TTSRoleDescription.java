package com.ellaza.mapdal;

/**
 * A voice of the speech engine.
 */
public class TTSRoleDescription {

	private final String mName;

	public TTSRoleDescription(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
