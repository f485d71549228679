/*
 * Reports a failed send after a broken connection, with one confirm button that closes the dialog
 * and goes back a page; showing it first dismisses whatever dialog DialogManager tracks as
 * current.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.DialogManager;

public class SendFailedDialog extends BaseDialogHelper {
	public SendFailedDialog() {
		dialog = new DialogBuilder(context)
				.setTitleRes(R.string.connect_break)
				.setContentRes(R.string.send_failed_msg)
				.create();
		// The back key may cancel it, while touches outside are ignored further down.
		dialog.setCancelable(true);
		dialog.setNeutralListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				PageManager.back();
			}
		});
		dialog.setNeutralTextId(R.string.send_failed_confirm);
		dialog.setSingleTextColorDirect(LayoutUtils.getColorById(R.color.dialog_sure_button_text_color_center));
		dialog.setCanceledOnTouchOutside(false);
	}
	@Override
	public void show() {
		// 先清除当前对话框再显示
		DialogManager.getInstance().dismissCurrent();
		super.show();
	}
}
