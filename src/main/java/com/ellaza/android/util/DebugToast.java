package com.ellaza.android.util;

import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.toast.CustomToast;

/**
 * 提示框：所有方法都在主线程通过 {@link CustomToast} 显示一条短提示。
 */
public class DebugToast {

	private static void showText(final CharSequence text) {
		GlobalUtil.runInForeground(new Runnable() {
			@Override
			public void run() {
				CustomToast.showCharSequence(text, Toast.LENGTH_SHORT);
			}
		});
	}

	private static void showRes(int resId) {
		showText(GlobalUtil.getResources().getText(resId));
	}

	public static void show(CharSequence text) {
		showText(text);
	}

	public static void showToast(CharSequence text) {
		showText(text);
	}

	public static void showToastRes(int resId) {
		showRes(resId);
	}

	public static void showDebugToast(CharSequence text) {
		showText(text);
	}

	public static void showDebugToastNow(CharSequence text) {
		showText(text);
	}

	/**
	 * 可在任意线程调用。
	 */
	public static void showDebugToastOnUi(CharSequence text) {
		showText(text);
	}

	public static void showDebugToastRes(int resId) {
		showRes(resId);
	}
}
