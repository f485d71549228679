/*
 * Reports whether the write-settings permission is held after PermissionManager's request.
 */
package com.ellaza.android.util.permission;

public interface PermissionStatusCallback {
	void onSuccess();

	void onFailure();
}
