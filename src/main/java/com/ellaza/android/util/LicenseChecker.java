/*
 * Runs a one-time license check at startup. The first call sets initialized, and later calls
 * return at once. On a launch that is not the first, checkTask checks on a background thread for a
 * network and a SIM card, and if both are present it calls LicenseCheck.updateAuthState on the UI
 * thread. Otherwise, when MAC checking is enabled, updateTask records the current MAC address in
 * the background.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.os.AsyncTask;

import com.ellaza.android.mapbarmap.datastore.LicenseCheck;
import com.ellaza.android.mapbarmap.util.StringUtil;

/**
 * 授权检测
 */

public class LicenseChecker {
	// 是否检测过
	private static boolean initialized;

	/**
	 * This AsyncTask instance is static and can run at most once, so the status checks before
	 * execute keep it to a single run.
	 */
	private static AsyncTask<Void, Void, Boolean> checkTask = new AsyncTask<Void, Void, Boolean>() {

		@Override
		protected Boolean doInBackground(Void... params) {
			return (DeviceInfoUtil2.isNetworkAvailable() && DeviceInfoUtil2.hasSimCard());
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground, and refreshes the license only when both
			// a network and a SIM card were found.
			if (result) {
				updateLicense();
			}
		};

	};

	private static AsyncTask<Void, Void, Boolean> updateTask = new AsyncTask<Void, Void, Boolean>() {

		@Override
		protected Boolean doInBackground(Void... params) {
			String hasSimMac = DeviceInfoUtil2.getMacAddress();
			DeviceInfoUtil2.saveMacAddress(hasSimMac);
			return DeviceInfoUtil2.hasSimCard() && !StringUtil.isEquals(DeviceInfoUtil2.getSavedMacAddress(), hasSimMac);
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {

			}
		}

	};

	/**
	 * 检测授权
	 *
	 * @param isFirstLaunchApp 是否第一次启动应用
	 */
	public static void checkLicense(boolean isFirstLaunchApp, Context context) {
		if (initialized) {
			return;
		}

		// Set before any task starts, so a second call returns at once even if neither task was
		// executed.
		initialized = true; // 检测过

		// Only a PENDING task may be executed. execute on a running or finished AsyncTask throws
		// IllegalStateException.
		if (!isFirstLaunchApp && checkTask != null
				&& checkTask.getStatus() != AsyncTask.Status.RUNNING
				&& checkTask.getStatus() != AsyncTask.Status.FINISHED) {
			checkTask.execute(); // 子线程执行获取数据
			return;
		}

		// Reached on the first launch, or when checkTask is null or not pending.
		if (DeviceInfoUtil2.isMacCheckEnabled()) {
			if (updateTask != null && updateTask.getStatus() != AsyncTask.Status.RUNNING
					&& updateTask.getStatus() != AsyncTask.Status.FINISHED) {
				updateTask.execute(); // 子线程执行获取数据
			}
		}

	}

	/**
	 * 更新授权状态
	 *
	 */
	private static void updateLicense() {
		LicenseCheck.updateAuthState();
	}
}
