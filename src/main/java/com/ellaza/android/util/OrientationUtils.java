package com.ellaza.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.List;

/**
 * 界面方向与界面所在的 Activity。
 */
public class OrientationUtils {

	public static boolean isLandscape() {
		return LayoutUtils.isLandscape();
	}

	/**
	 * @return <br>竖屏（方屏不算竖屏）<br>
	 */
	public static boolean isPortrait() {
		return !LayoutUtils.isNotPortrait();
	}

	/**
	 * 竖屏时使用紧凑的样式。
	 */
	public static boolean isCompact() {
		return isPortrait();
	}

	/**
	 * @return <br>是否横向显示（横屏或方屏）<br>
	 */
	public static boolean getOrientation() {
		return LayoutUtils.isNotPortrait();
	}

	/**
	 * @return <br>显示页面的 Activity 的类，用户请求的结果只在它位于顶部时提示<br>
	 */
	public static Class<? extends Activity> getHandler() {
		Activity activity = GlobalUtil.getMainActivity();
		return activity == null ? null : activity.getClass();
	}

	/**
	 * @return <br>本应用任务栈顶部的 Activity 的类，无法得到时返回页面 Activity 的类<br>
	 */
	public static Class<?> getTopActivityClass() {
		ActivityManager am = (ActivityManager) GlobalUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.AppTask> tasks = am.getAppTasks();
			if (tasks != null && !tasks.isEmpty()) {
				ComponentName top = tasks.get(0).getTaskInfo().topActivity;
				if (top != null) {
					try {
						return Class.forName(top.getClassName());
					} catch (ClassNotFoundException e) {
					}
				}
			}
		}
		return getHandler();
	}
}
