package com.ellaza.android.manager;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * The main activity's status bar: the content is laid out under it (the page layer is padded
 * by its height), and the pages set its colour and whether it shows.
 */
public class StatusBarManager {

	private static final class InstanceHolder {
		private static final StatusBarManager INSTANCE = new StatusBarManager();
	}

	private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

	public static StatusBarManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** Lets the activity draw behind a transparent status bar. */
	public static void init(Activity activity) {
		getInstance().activityRef = new WeakReference<Activity>(activity);
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
	}

	public void setStatusBarColor(int color) {
		Activity activity = activityRef.get();
		if (activity != null) {
			activity.getWindow().setStatusBarColor(color);
		}
	}

	public void setStatusBarVisible(boolean visible) {
		Activity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		if (visible) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
