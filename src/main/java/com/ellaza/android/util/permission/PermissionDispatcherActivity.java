/*
 * Runs the platform's permission request and the write-settings screen inside a short-lived
 * activity, so their results come back through activity callbacks. Before starting it, the caller
 * stores a requester and a result listener in static fields. onCreate reads the request code and
 * permission names from the intent extras and hands them to the requester, then starts the
 * write-settings screen if a settings code was supplied. Permission results go to the stored
 * listener; a settings result goes to the manager singleton, and then the activity finishes
 * itself.
 */
package com.ellaza.android.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceInfoUtil2;

public class PermissionDispatcherActivity extends Activity {

	public interface PermissionResultListener {
		void handleResult(Activity activity, int requestCode, @NonNull String[] permission, @NonNull int[] grantResults);
	}

	public interface PermissionRequester {

		void dispatchRequest(Activity activity, int requestCode, String... permissions);
	}

	/**
	 * Static, so whichever listener was set last receives the results of any instance; both fields
	 * must be set before the activity starts.
	 */
	private static PermissionResultListener resultListener;
	private static PermissionRequester      requestCallback;

	public static void setResultListener(PermissionResultListener resultListener){
		PermissionDispatcherActivity.resultListener = resultListener;
	}

	public static void setRequestCallback(PermissionRequester requestCallback) {
		PermissionDispatcherActivity.requestCallback = requestCallback;
	}

	public void startWriteSettingsRequest() {
		// -1 means the intent carries no settings code, so only the permission step runs.
		int code = getIntent().getIntExtra(PermissionManager.EXTRA_SYSTEM_SETTING_CODE, -1);
		if (code != -1) { // 需要检测系统设置
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
					Uri.parse("package:" + DeviceInfoUtil2.getPackageName2(GlobalUtil.getContext())));
			// The result returns to onActivityResult under the same code, which the manager
			// compares with its settings request code.
			startActivityForResult(intent, code);
		}
	}

	public void requestPermissions(int code, String... permissions) {
		// With no requester set, no permission request is made.
		if (requestCallback != null) {
			requestCallback.dispatchRequest(this, code, permissions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded for any request code; the manager reacts only to its own settings code.
		PermissionManager.getInstance().onSystemSettingResult(requestCode);
		finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int code = getIntent().getIntExtra(PermissionManager.EXTRA_PERMISSION_CODE, -1);
		String[] permissions = getIntent().getStringArrayExtra(PermissionManager.EXTRA_PERMISSION_NAME);
		// A missing or empty name array skips the permission step, as in a launch that only asks
		// for the settings screen.
		if (permissions != null && permissions.length > 0) {
			requestPermissions(code, permissions);
		}
		startWriteSettingsRequest();


	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (resultListener != null) {
			resultListener.handleResult(this, requestCode, permissions, grantResults);
		}
	}
}
