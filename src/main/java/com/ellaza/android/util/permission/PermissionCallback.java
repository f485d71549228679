package com.ellaza.android.util.permission;

/**
 * Outcome of PermissionManager.requestPermissions for the permissions passed in.
 */
public interface PermissionCallback {

	/** 权限通过 */
	void onGranted();

	/** 某些权限请求失败
	 * @param permissions 被拒绝的权限 */
	void onDenied(String... permissions);
}
