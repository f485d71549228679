/*
 * Requests every permission listed by PermissionManager under request code 6. The task finishes
 * when all are granted, or when the denied permissions do not include storage. A storage denial
 * shows the permission settings dialog instead.
 */
package com.ellaza.android.task;

import android.Manifest;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;

/**
 * 申请运行所需权限
 * 
 *
 */
public class PermissionRequestTask extends TaskNode {

	@Override
	public void doWork() {
		// 申请所需权限
		final String[] permissions = PermissionManager.getInstance().getRequestedPermissions()
					.toArray(new String[PermissionManager.getInstance().getRequestedPermissions().size()]);
		PermissionManager.getInstance().requestPermissions(GlobalUtil.getMainActivity(),
				new PermissionCallback() {

					@Override
					public void onDenied(String... deniedPermissions) {
						// 存储权限被拒绝时弹出权限设置对话框
						boolean hasStorage = false;
						// hasStorage is overwritten for each element, and the loop stops at the
						// first match, so it ends true only when a denied permission is
						// WRITE_EXTERNAL_STORAGE.
						for (String permission : deniedPermissions) {
							hasStorage = permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);
							if (hasStorage) {
								break;
							}
						}
						if (hasStorage) {
							PermissionManager.getInstance().showPermissionSettingDialog("存储",
									6);
						} else {
							finish();
						}
					}

					@Override
					public void onGranted() {
						// Permissions are re-checked against the activity, and finish is not
						// called here while any of them is still denied.
						boolean allAllow = PermissionManager.getInstance()
								.filterDeniedPermissions(GlobalUtil.getMainActivity(), permissions).length == 0;
						if (allAllow) {
							finish();
						}
					}
				}, 6, permissions);
	}

}
