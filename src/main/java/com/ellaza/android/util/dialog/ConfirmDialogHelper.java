/*
 * Builds a prompt titled 提示 whose positive button runs the caller's listener and whose message is
 * set later through setMessage.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

public class ConfirmDialogHelper extends BaseDialogHelper {

	public ConfirmDialogHelper(DialogInterface.OnClickListener listener) {
		dialog = new DialogBuilder(context)
				.setTitle("提示")
				.setNegativeTextRes(R.string.cancel)
				.setPositiveTextRes(R.string.button_text_ok)
				.setPositiveListener(listener)
				.create();
	}

	public void setMessage(String msg) {
		dialog.setMessageText(msg);
	}

}
