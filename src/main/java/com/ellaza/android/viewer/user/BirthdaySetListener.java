/*
 * Success callback passed to updateBirthday; it keeps the viewer and the chosen birthday string,
 * and onEvent posts a BirthdayRunnable to the global handler, which writes the label.
 */
package com.ellaza.android.viewer.user;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

class BirthdaySetListener implements Listener.SuccinctListener {
	final UserInfoViewer viewer;
	final String birthday;
    
	BirthdaySetListener(UserInfoViewer viewer, String birthday) {
		this.viewer = viewer;
		this.birthday = birthday;
	}

	@Override
	public void onEvent() {
		GlobalUtil.getHandler().post(new BirthdayRunnable(this));
	}
	
}
