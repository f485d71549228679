/*
 * Shows one non-cancellable message dialog on the main activity and reuses it across calls; the
 * singleton lives in a lazily loaded holder class. The dialog is rebuilt only when the main
 * activity instance changes. Repeated calls update the text of the same dialog and show it only
 * once.
 */
package com.ellaza.android.manager.group;

import android.content.Context;
import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.widget.CustomDialog;

public class DialogManager {

	private CustomDialog dialog;

	private Context dialogContext;

	private static final class DialogHolder {
		private static final DialogManager instance = new DialogManager();
	}

	public static DialogManager getInstance() {
		return DialogHolder.instance;
	}

	private DialogManager() {
	}

	private Context getContext() {
		return GlobalUtil.getMainActivity();
	}

	public void showDialog(String msg) {
		// Comparing by reference catches a recreated main activity, whose old dialog would still
		// belong to the previous activity.
		if (null == dialog || dialogContext != getContext()) {
			dialogContext = getContext();
			dialog = new CustomDialog(dialogContext);
		}
		dialog.setMessageText(msg);
		dialog.setMessage(getContext().getString(R.string.confirm_know));
		dialog.setCancelOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setNeutralListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
