package com.ellaza.mapdal;

import android.content.Context;

/**
 * The link to a car's OBD device. The device is hardware outside this build: the manager only
 * keeps the context it is started with, and no OBD data arrives.
 */
class OBDManager {

	private static final OBDManager INSTANCE = new OBDManager();

	private Context mContext;

	static OBDManager getInstance() {
		return INSTANCE;
	}

	void init(Context context) {
		mContext = context;
	}

	void cleanup() {
		mContext = null;
	}
}
