/*
 * Builds one yes/no prompt saying local usage records exist and asking whether to sync them to the
 * current account. The 是 button calls FavoriteHelper.reset and the 否 button calls
 * FavoriteHelper.backupAll with the inherited context.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import com.ellaza.android.util.FavoriteHelper;

public class FavoriteSyncDialog extends BaseDialogHelper {
	/**
	 * Created on the first getInstance call and returned by every later call; the public
	 * constructor can still make separate instances.
	 */
	private static FavoriteSyncDialog instance;
	
	public static FavoriteSyncDialog getInstance() {
		if (instance == null) {
			instance = new FavoriteSyncDialog();
		}
		return instance;
	}
	
	public FavoriteSyncDialog() {
		dialog = new DialogBuilder(context)
			.setTitle("提示")
			.setContent("本地已有使用记录，是否同步到\n当前账号?")
			.setPositiveText("是")
			.setPositiveListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FavoriteHelper.reset();
				}
			})
			.setNegativeText("否")
			.setNegativeListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FavoriteHelper.backupAll(context);
				}
			})
			.create();
	}
}
