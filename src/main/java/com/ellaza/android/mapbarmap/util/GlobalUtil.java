package com.ellaza.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <br>类名：GlobalUtil<br>
 * <br>简述：全局对象：应用上下文、主线程 Handler、主 Activity 以及前后台状态。<br>
 */
public class GlobalUtil {
	private static Context context;
	private static Handler handler;
	private static Activity mainActivity;
	private static Activity currentPluginActivity;
	private static String resPackageName;
	private static volatile boolean isBackGround = true;
	private static final WeakSuccinctListeners backGroundListeners = new WeakSuccinctListeners();
	/** debug 包中被观察是否泄漏的对象 */
	private static final Map<Object, Long> watchedRefs = new WeakHashMap<Object, Long>();

	public static void setContext(Context context) {
		GlobalUtil.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static Resources getResources() {
		return context.getResources();
	}

	/**
	 * @return <br>主线程的 Handler<br>
	 */
	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public static void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	public static Activity getMainActivity() {
		return mainActivity;
	}

	public static void setCurrentPluginActivity(Activity activity) {
		currentPluginActivity = activity;
	}

	public static void setResPackageName(String name) {
		resPackageName = name;
	}

	/**
	 * @return <br>应用是否以可调试方式构建<br>
	 */
	public static boolean isDebugMode() {
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isNotUIThread() {
		return Looper.myLooper() != Looper.getMainLooper();
	}

	/**
	 * 在主线程执行：已在主线程时立即执行，否则投递到主线程。
	 */
	public static void runInForeground(Runnable runnable) {
		if (isNotUIThread()) {
			getHandler().post(runnable);
		} else {
			runnable.run();
		}
	}

	public static boolean isBackGround() {
		return isBackGround;
	}

	/**
	 * 设置前后台状态，状态改变时通知监听者。
	 */
	public static void setIsBackGround(boolean backGround) {
		if (isBackGround == backGround) {
			return;
		}
		isBackGround = backGround;
		backGroundListeners.conveyEvent();
	}

	/**
	 * 前后台状态改变的监听者，以弱引用保存。
	 */
	public static void addBackGroundListener(Listener.SuccinctListener listener) {
		backGroundListeners.add(listener);
	}

	/**
	 * 隐藏主 Activity 当前焦点处的软键盘。
	 */
	public static void hideKeyboard() {
		if (mainActivity == null) {
			return;
		}
		View focus = mainActivity.getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static int getStatusBarHeight() {
		Resources resources = getResources();
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	/**
	 * @return <br>设备本来的 dpi，不受应用修改的 density 影响<br>
	 */
	public static int getOriginalDpi() {
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}

	public static int getMobileApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 读取 assets 下的文本文件（UTF-8）。
	 */
	public static String getFromAssets(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 观察对象是否泄漏：记录仍存活的被观察对象个数。
	 */
	public static void watchRef(Object object) {
		synchronized (watchedRefs) {
			watchedRefs.put(object, System.currentTimeMillis());
			if (Log.isLoggable(LogTag.GLOBAL, Log.DEBUG)) {
				Log.d(LogTag.GLOBAL, " -->> watchRef " + object + ", alive = " + watchedRefs.size());
			}
		}
	}
}
