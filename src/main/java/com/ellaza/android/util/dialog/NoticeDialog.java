/*
 * Wraps a single-button notice dialog whose text is replaced, and the dialog shown, by setMessage
 * or setMessageRes, while the button clears a route-planning viewer's pending flag before closing.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.favorite.FavoritesViewer;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.ellaza.android.widget.CustomDialog;

public class NoticeDialog extends BaseDialogHelper {
	private boolean autoClose;
	
	public NoticeDialog(final BaseViewer viewer) {
		this.dialog = new DialogBuilder(context)
				.setTitle("提示")
				.create();
		dialog.setMessage("确定");
		dialog.setButtonMode(CustomDialog.ButtonMode.single);
		// The viewer captured here is the one passed at construction, so only a RoutePlanViewer
		// gets its pending flag cleared; every click dismisses the dialog.
		dialog.setNeutralListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (viewer instanceof RoutePlanViewer) {
					((RoutePlanViewer) viewer).setPendingFlag(false);
				} else if (viewer instanceof FavoritesViewer) {
					
				}
				NoticeDialog.this.dialog.dismiss();
			}
		});
	}
	
	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public boolean isAutoClose() {
		return autoClose;
	}

	public void setMessageRes(int res) {
		setMessage(resources.getString(res));
	}
	public void setMessage(String message) {
		// Each call replaces the text and then shows the dialog, so callers need no separate show
		// call.
		dialog.setMessageText(message);
		show();
	}
}
