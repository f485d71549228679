/*
 * Base activity for plugin pages, which keeps GlobalUtil pointing at the activity now in front and
 * runs view injection on it. onCreate records the back stack size as this page's index, which
 * isEmptyActivity later compares with the current size. initActivity runs in both onCreate and
 * onStart, so coming back to the front re-registers the activity. onDestroy clears the global
 * reference only if no newer activity has taken over. The Back key is routed first to the current
 * page and then to PageManager.
 */
package com.ellaza.android.mapbarmap.core.util;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.ViewUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.dlUtil.dynamicload.DLBasePluginFragmentActivity;

/**
 * 子项目中Activity的基类.
 */
public class PluginActivity extends DLBasePluginFragmentActivity {

	/** 当前Activity实例 */
	private static PluginActivity INSTANCE;

	/** 最近一次设置到GlobalUtil的Activity */
	private static PluginActivity currentPluginActivity;

	/** 当前页面在页码 */
	private int currentPageIndex = -1;

	/** constructor. */
	public PluginActivity() {
		// Each construction overwrites the static, so getInstance returns the most recently
		// constructed activity, even one already destroyed.
		INSTANCE = this;
	}

	/**
	 * 获取当前的Class的实例.
	 */
	public static PluginActivity getInstance() {
		return INSTANCE;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stack size at creation becomes this activity's page index; for example, created with
		// 3 entries gives index 3.
		currentPageIndex = BackStackManager.getInstance().size();
		initActivity();
		if (Log.isLoggable(LogTag.PLUGIN, Log.VERBOSE)) {
			Log.d(LogTag.PLUGIN, " -->> 子项目中的Activity = " + this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		initActivity();
	};

	/**
	 * 初始化Activity.
	 */
	private void initActivity() {
		// 在GlubalUtil 设置Activity
		GlobalUtil.setMainActivity(that);
		GlobalUtil.setCurrentPluginActivity(this);
		// Remembered here so that onDestroy can tell whether this activity is still the registered
		// one.
		currentPluginActivity = this;
		// 注解
		ViewUtils.inject(that);
	}

	@Override
	public void onDestroy() {
		// Destroying an older activity after a newer one has started leaves the newer registration
		// in place.
		if (currentPluginActivity == this) {
			GlobalUtil.setCurrentPluginActivity(null);
			currentPluginActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 判断当前页码是否是个空页面.
	 * 
	 * @return true:当前页码已经没有了相对于的Activity
	 */
	public boolean isEmptyActivity() {
		boolean result = false;
		BackStackManager backStackManager = BackStackManager.getInstance();
		int size = backStackManager.size();
		// The stack has shrunk below this page's index: with index 3 and size 2 this returns true,
		// while size 3 or more returns false.
		if (size < currentPageIndex) {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		BackStackManager backStackManager = BackStackManager.getInstance();
		// Back is always consumed and returns true: the current page gets the first chance, and
		// otherwise PageManager.back() runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 主要是截获BACK键到最后、
			if (backStackManager.getCurrent() != null && backStackManager.getCurrent().onBackPressed()) {
			} else {
				PageManager.back();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
