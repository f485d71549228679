/*
 * Runs on the global handler once a birthday update succeeds: shows a debug toast, then writes the
 * chosen birthday into the viewer's birthday label.
 */
package com.ellaza.android.viewer.user;

import com.ellaza.android.util.DebugToast;

class BirthdayRunnable implements Runnable {
	final BirthdaySetListener listener;
    
    BirthdayRunnable(BirthdaySetListener listener) {
		this.listener = listener;
	}
    
	@Override
	public void run() {
		DebugToast.showDebugToastNow("生日设置成功");
		listener.viewer.birthdayView.setText(listener.birthday);
	}
	
}
