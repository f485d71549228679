/*
 * Static entry points for page navigation: back and the go variants each open a transaction on the
 * shared BackStackManager, add their steps and commit it. The other helpers act on the main
 * activity or the process.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * <p>
 * Description: [用于管理Page之间的切换]
 */
public class PageManager {

	/**
	 * <p>
	 * Description: [栈管理器]
	 * </p>
	 */
	private static BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * <p>
	 * Description: [公有返回方法]
	 * </p>
	 */
	public static void back() {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("back -->> ");
		backStackManager.beginTransaction().back().commit();
	}

	/**
	 * <p>
	 * Description: [修改页面方向]
	 * </p>
	 *
	 */
	public static void changePageOrientation(int direction) {
		GlobalUtil.getMainActivity().setRequestedOrientation(direction);
	}

	/**
	 * <p>
	 * Description: [关闭Activity并结束进程]
	 * </p>
	 *
	 * @param activity
	 * 		要关闭的Activity
	 */
	public static void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			// The process is killed right after finish is requested, so nothing after this call
			// runs; a null activity makes the method do nothing.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * <p>
	 * Description: [公有跳转方法]
	 * </p>
	 *
	 */
	@MainThread
	public static void go(@NonNull BasePage page) {
		// Delegates with BasePage.NO_REQUEST as the request code.
		goForResult(page, BasePage.NO_REQUEST);
	}

	@MainThread
	public static void goForNavi(@NonNull BasePage page) {
		goForResultByNavi(page, BasePage.NO_REQUEST);
	}

	/**
	 * <p>
	 * Description: [公有跳转方法]
	 * </p>
	 *
	 */
	public static void goForResult(@NonNull BasePage page, int requestCode) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("go -->> page = " + page + ", requestCode = " + requestCode);
		backStackManager.beginTransaction()
				.go(page, requestCode)
				.commit();
	}

	/**
	 * <p>
	 * Description: [先回退当前页面，再跳转到新页面]
	 * </p>
	 *
	 */
	public static void goForResultByNavi(@NonNull BasePage page, int requestCode) {
		RuntimeLog.InstanceHolder.RUNTIME_LOG.println("go -->> page = " + page + ", requestCode = " + requestCode);
		// Back and go are queued in one transaction, so the current page is popped and the new one
		// pushed in a single commit, replacing the current page.
		backStackManager.beginTransaction()
				.back()
				.go(page, requestCode)
				.commit();
	}
}
