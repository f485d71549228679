/*
 * Builds a two-button confirm/cancel warning dialog whose title comes from the no-Wi-Fi string
 * resource. Only the cancel-slot button has a listener: it carries the "continue download" label
 * and forwards to the callback set through setCallback. The confirm-slot button gets the "cancel
 * download" label and no listener here.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.widget.CustomDialog;

public class DownloadConfirmDialog extends BaseDialogHelper {
	/**
	 * Optional; it is read when the button is clicked, so it may be set or replaced after
	 * construction.
	 */
	private Callback callback;

	public DownloadConfirmDialog() {
		dialog = new CustomDialog(context);
		dialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
		dialog.setTitle("注意");
		dialog.setTitleId(R.string.datastore_nowifi);
		dialog.setCancelListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If no callback has been set, clicking continue has no effect beyond the dialog's
				// own handling.
				if (callback != null) {
					callback.onConfirm();
				}
			}
		});
		dialog.setCancelText("继续下载");
		dialog.setConfirmText("取消下载");
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public interface Callback {
		void onConfirm();
	}
}
