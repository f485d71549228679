/*
 * Static helpers that keep one shared ProgressDialog, show it with an indeterminate spinner and
 * hide it again. Each show variant reuses the dialog while the passed Context equals the one it
 * was built with; otherwise it dismisses the old dialog and builds a new one. A null Context in
 * that case makes the call do nothing. Message and cancel listener are set only when the dialog is
 * built, so reuse keeps the old ones.
 */
package com.ellaza.android.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import cn.com.mirarex.android.navidog.R;

public class ProgressDialogHelper {
	private static ProgressDialog progressDialog = null;

	private static void dismissPrevious() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示等待弹出层
	 * 
	 * @param show
	 */
	public static void showProgress(Context context, boolean show) {
		if (show) {
			if (progressDialog == null || !progressDialog.getContext().equals(context)) {
				if (context == null)
					return;
				dismissPrevious();
				// context不一致时重新创建progressDialog
				progressDialog = new ProgressDialog(context);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(context.getString(R.string.please_wait));
				progressDialog.setCancelable(true);
			}
			boolean showing = progressDialog.isShowing();
			if (!showing) {
				// Failures of show are caught and printed, so a window that cannot attach does not
				// throw to the caller.
				try {
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (progressDialog != null) {
				boolean showing = progressDialog.isShowing();
				if (showing) {
					try {
						// Uses cancel rather than dismiss, so a cancel listener set earlier also
						// runs. showProgressWithMessage hides with dismiss and does not trigger
						// that listener.
						progressDialog.cancel();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public static void showProgressWithMessage(Context context, boolean show, int resMsg) {
		if (show) {
			if (null == progressDialog || !progressDialog.getContext().equals(context)) {
				if (context == null)
					return;
				dismissPrevious();
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(context.getString(resMsg));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
			}
			boolean showing = progressDialog.isShowing();
			if (!showing) {
				try {
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (progressDialog != null) {
				boolean showing = progressDialog.isShowing();
				if (showing) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void showProgressCancelable(Context context, boolean show, DialogInterface.OnCancelListener cancelListener) {
		if (show) {
			if (null == progressDialog || !progressDialog.getContext().equals(context)) {
				if (context == null)
					return;
				dismissPrevious();
				progressDialog = new ProgressDialog(context);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(context.getString(R.string.please_wait));
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(cancelListener);
			}
			boolean showing = progressDialog.isShowing();
			if (!showing) {
				try {
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (progressDialog != null) {
				boolean showing = progressDialog.isShowing();
				if (showing) {
					try {
						progressDialog.cancel();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Lets a caller change the listener on an already built dialog, which the show methods leave
	 * untouched on reuse.
	 */
	public static void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
		if (progressDialog == null) {
			return;
		}
		progressDialog.setOnCancelListener(cancelListener);
	}

	public static void showProgressForDuration(final Context context, long millis) {
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one. After millis it hides whatever dialog is shared at that time, even
		// one shown later by another call.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showProgress(context, false);
			}

		};
		showProgress(context, true);
		handler.sendEmptyMessageDelayed(0, millis);
	}

	public ProgressDialog getProgressDialog(Context context) {
		// Creates a plain dialog only when none exists, with no message or settings and without
		// comparing the Context.
		if (progressDialog == null)
			progressDialog = new ProgressDialog(context);
		return progressDialog;
	}
}
