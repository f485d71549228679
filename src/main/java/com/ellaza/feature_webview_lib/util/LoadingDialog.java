/*
 * Shows and hides one indeterminate, cancelable ProgressDialog that is shared by every static
 * method through one static field. A show request reuses that dialog while the caller passes an
 * equal Context and builds a new one otherwise. A hide request dismisses the current dialog
 * whatever Context is passed. showLoadingFor pairs a show with a delayed hide.
 */
package com.ellaza.feature_webview_lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class LoadingDialog {
	/**
	 * Holds the one dialog that every method reads and replaces, so a new Context swaps out the
	 * old dialog.
	 */
	private static ProgressDialog dialog;

	/**
	 * 设置加载框
	 * 
	 * @param context
	 * @param loading
	 */
	public static void setLoading(Context context, boolean loading) {
		if (loading) {
			// A dialog is rebuilt only when there is none or its Context differs; a null context
			// returns here without showing anything.
			if (dialog == null || !dialog.getContext().equals(context)) {
				if (context == null) {
					return;
				}
				dialog = new ProgressDialog(context);
				dialog.setIndeterminate(true);
				dialog.setMessage("操作执行中，请等待...");
				dialog.setCancelable(true);
			}
			if (!dialog.isShowing()) {
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 设置加载框及内容
	 * 
	 * @param context
	 * @param loading
	 * @param resourceId
	 */
	public static void setLoadingWithMessage(Context context, boolean loading,
			int resourceId) {
		if (loading) {
			// The resource message is applied only when a new dialog is built, so a reused dialog
			// keeps its earlier text.
			if (dialog == null || !dialog.getContext().equals(context)) {
				if (context == null) {
					return;
				}
				dialog = new ProgressDialog(context);
				dialog.setMessage(context.getString(resourceId));
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
			}
			if (!dialog.isShowing()) {
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void setLoadingWithListener(Context context, boolean loading,
			DialogInterface.OnCancelListener listener) {
		if (loading) {
			if (dialog == null || !dialog.getContext().equals(context)) {
				if (context == null) {
					return;
				}
				dialog = new ProgressDialog(context);
				dialog.setIndeterminate(true);
				dialog.setMessage("操作执行中，请等待...");
				dialog.setCancelable(true);
				// The listener is attached only to a newly built dialog; a reused one keeps its
				// previous cancel listener.
				dialog.setOnCancelListener(listener);
			}
			if (!dialog.isShowing()) {
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 设置onCancel回调
	 * 
	 * @param listener
	 */
	public static void setCancelListener(DialogInterface.OnCancelListener listener) {
		// Does nothing before any dialog exists, so the listener is lost if this runs first.
		if (dialog == null) {
			return;
		}
		dialog.setOnCancelListener(listener);
	}

	/**
	 * 显示超过一定时间后消失的LoadingDialog
	 */
	public static void showLoadingFor(final Context context, long time) {
		// Register Handler
		Handler handler = new Handler() {
			// Handler() binds to the calling thread's Looper, so this method must run on a thread
			// that has one.
			@Override
			public void handleMessage(Message msg) {
				// Hides whichever shared dialog is showing when the delay ends, even if a later
				// call showed it.
				LoadingDialog.setLoading(context, false);
			}
		};
		// Start Loading
		LoadingDialog.setLoading(context, true);
		// Send Delay Message
		handler.sendEmptyMessageDelayed(0, time);
	}

	/**
	 * 获取对话框
	 */
	public ProgressDialog getDialog(Context context) {
		// Builds a bare dialog with no message or settings when none exists, and ignores the
		// Context if one already does.
		if (dialog == null) {
			dialog = new ProgressDialog(context);
		}
		return dialog;
	}
}
