/*
 * Asks the user to confirm stopping data sync and reports the choice to an optional SyncListener.
 * Neither the back key nor an outside touch dismisses it, so one of the two buttons must be
 * pressed.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import cn.com.mirarex.android.navidog.R;

public class StopSyncDialog extends BaseDialogHelper {
	SyncListener listener;
	public StopSyncDialog() {
		dialog = new DialogBuilder(context)
			.setContentRes(R.string.stop_sync_data_msg)
			.setNegativeTextRes(R.string.stop_sync_data_cancle)
			.setNegativeListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel closes the dialog before calling back, while confirm calls back
					// before closing; with no listener set, both buttons only close it.
					dialog.dismiss();
					if (listener != null) {
						listener.onCancel();
					}
				}
			})
			.setPositiveTextRes(R.string.stop_sync_data_confirm)
			.setPositiveListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onConfirm();
					}
					dialog.dismiss();
				}
			})
			.create();
		
		dialog.setMessageTextColor(R.color.FC29, false);
		dialog.setMessageTextColor(R.color.FC29, true);
		dialog.setMessageTextSize(R.dimen.F16, false);
		dialog.setMessageTextSize(R.dimen.F16, true);
		dialog.setMessageBold(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public static interface SyncListener {
		void onConfirm();
		void onCancel();
	}
	
	/**
	 * Read at click time, so it can be set or replaced after construction.
	 */
	public void setListener(SyncListener listener) {
		this.listener = listener;
	}
}
