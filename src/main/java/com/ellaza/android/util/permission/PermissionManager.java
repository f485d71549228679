/*
 * Manages runtime permission requests and the write-settings permission through a lazily created
 * singleton. requestPermissions drops permissions already granted. On M and later it wraps the
 * rest in a PermissionRequest, which registers itself with PermissionDispatcherActivity and starts
 * it. The activity then calls dispatchRequest, which asks the platform directly or shows a
 * rationale dialog first, and later handleResult, which finishes the activity and reports to the
 * PermissionCallback. The write-settings flow keeps one PermissionStatusCallback field that is
 * cleared after each outcome, and the dialogs can open a settings screen chosen by device
 * manufacturer, with a standard fallback.
 */
package com.ellaza.android.util.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Android 6.0 动态权限申请统一管理类
 */
public class PermissionManager {
	/**
	 * 持有{@code PermissionManager}引用对少
	 * 使用该类，避免在初始化时就持有引用
	 */
	public static final class InstanceHolder {
		/**
		 * Created when InstanceHolder is first touched, normally through getInstance, so class
		 * initialization builds it exactly once without explicit locking.
		 */
		public static final PermissionManager INSTANCE = new PermissionManager();
	}

	/**
	 * Holds only the external-storage permission, added in the constructor; nothing in this class
	 * adds more, and the getter hands out this live set.
	 */
	private HashSet<String> requestedPermissions = new HashSet<>();

	/** 需要动态权限申请 */
	@Deprecated public static final String[] REQUIRED_PERMISSIONS = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_FINE_LOCATION,
	};

	//===========================        Intent Extra Start      =========================================

	public static final String EXTRA_PERMISSION_NAME = "permission_name";
	/**
	 * Read back by PermissionDispatcherActivity; the permission name key carries a String array,
	 * this one an int.
	 */
	public static final String EXTRA_PERMISSION_CODE = "permission_code";
	/**
	 * Its presence tells the dispatcher to open the write-settings screen after any permission
	 * step.
	 */
	public static final String EXTRA_SYSTEM_SETTING_CODE = "system_setting_code";



	//===========================        REQUEST Code Start      =========================================

	/** 位置权限 */
	public static final int REQUEST_CODE_LOCATION = 1;
	public static final int REQUEST_CODE_STORAGE = 2;
	public static final int REQUEST_CODE_RECORD_AUDIO = 3;
	public static final int REQUEST_CODE_PHONE_STATE = 4;
	public static final int REQUEST_CODE_CAMERA = 5;
	/**
	 * Marks storage as mandatory: its dialogs cannot be cancelled, and declining ends the process.
	 */
	public static final int REQUEST_CODE_STORAGE_FORCED = 6;
	/**
	 * Used as the activity-result code of the write-settings screen; onSystemSettingResult only
	 * reacts to this value.
	 */
	public static final int REQUEST_CODE_SYSTEM_SETTINGS = 7;
	public static final int REQUEST_CODE_RESERVED = 8;

	//===========================      Code and name map Start      =========================================
	/** 权限请求码和权限列表的映射 */
	public final Map<String, Integer> permissionCodes = new HashMap<>();

	//===========================        Code Array Start        =========================================
	private static final Integer[] PRIORITY_REQUEST_CODES = {REQUEST_CODE_STORAGE, REQUEST_CODE_LOCATION, REQUEST_CODE_PHONE_STATE};

	//===========================       Call back listener Start      =========================================
	private PermissionStatusCallback callback;
    /**
     * Created lazily by startGpsUpdates from the main activity.
     */
    private LocationManager locationManager;

    /**
     * Every callback is empty; startGpsUpdates only needs an object to register and remove.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

	private PermissionManager() {
		permissionCodes.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE);
		permissionCodes.put(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_CODE_LOCATION);
		permissionCodes.put(Manifest.permission.READ_PHONE_STATE, REQUEST_CODE_PHONE_STATE);
		permissionCodes.put(Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
		permissionCodes.put(Manifest.permission.RECORD_AUDIO, REQUEST_CODE_RECORD_AUDIO);
		requestedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Deprecated
	public String[] getRequiredPermissions() {
		return REQUIRED_PERMISSIONS;
	}
	
	/**
	 * Requests fine location on the main activity. A grant refreshes the location controller, and
	 * a denial shows the go-to-settings dialog with the location label under the location code.
	 */
	public void requestLocationPermission() {
		PermissionCallback callback = new PermissionCallback() {

			@Override
			public void onGranted() {
				LocationController.getInstance().update();
			}

			@Override
			public void onDenied(String... permissions) {
				showPermissionSettingDialog("定位", REQUEST_CODE_LOCATION);
			}
		};
		PermissionManager.getInstance().requestPermissions(GlobalUtil.getMainActivity(),  callback, REQUEST_CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** 过滤出没有的权限 */
	public String[] filterDeniedPermissions(Context context, @NonNull String... permissions) {
		// Keeps the input order; an empty input, or one where everything is granted, gives an
		// empty array.
		List<String> denyPermissions = new ArrayList<>(1);
		for (String per : permissions) {
			if (ContextCompat.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
				denyPermissions.add(per);
			}
		}
		String[] newPermissions = new String[denyPermissions.size()];
		return denyPermissions.toArray(newPermissions);
	}


	public static PermissionManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 获取程序请求了的[危险权限]
	 */
	public HashSet<String> getRequestedPermissions() {
		return requestedPermissions;
	}

	public void openAppSettings() {
		openPermissionSettings();
	}


	/**
	 * Formats the warning template with the given label. For REQUEST_CODE_STORAGE_FORCED the
	 * dialog cannot be cancelled: its settings button opens app settings, dismisses, finishes the
	 * main activity and exits the process, and its other button exits. For any other code the
	 * settings button only opens settings, and the other button adds no action.
	 */
	@SuppressLint("StringFormatInvalid")
	public void showPermissionSettingDialog(final String permissionName, final int requestCode) {
		final String message = String.format(GlobalUtil.getResources().getString(R.string.go_setting_dialog_warning_message), permissionName);
		final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
		dialog.setTitle(GlobalUtil.getResources().getString(R.string.permission_notice));
		dialog.setMessageText(message);
		if(requestCode == REQUEST_CODE_STORAGE_FORCED){
			dialog.setCancelable(false);
		}
		dialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
		dialog.setCancelOnTouchOutside(false);
		// The cancel slot carries the settings label, so the cancel listener is the go-to-settings
		// action.
		dialog.setCancelText(GlobalUtil.getResources().getString(R.string.setting));
		dialog.setCancelListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if(requestCode == REQUEST_CODE_STORAGE_FORCED){
					openAppSettings();
					dialog.dismiss();
					GlobalUtil.getMainActivity().finish();
					System.exit(0);
				}else {
					openAppSettings();
				}
			}
		});
		dialog.setConfirmText(GlobalUtil.getResources().getString(R.string.transport_dont_open_usb));
		dialog.setConfirmListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(requestCode == REQUEST_CODE_STORAGE_FORCED){
					System.exit(0);
				}
			}
		});

		dialog.show();
	}


	/**
	 * Runs only below M. If the GPS provider is enabled, it registers the empty listener for
	 * updates (at least 10000 ms and 100 m apart) and removes the registration at once. Otherwise
	 * it only logs at verbose level.
	 */
	@SuppressLint("MissingPermission")
	public void startGpsUpdates() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (locationManager == null) {
                locationManager =     (LocationManager) GlobalUtil.getMainActivity().getSystemService(Context.LOCATION_SERVICE);
            }
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 100, locationListener);
				locationManager.removeUpdates(locationListener);
			} else if(Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI, " -->> , this = " + this + ",  locationManager has no gps ");
			}
		}
		
	}

	/**
	 * A null activity throws, and an empty permission list returns without calling the callback.
	 * If every permission is already granted, onGranted runs synchronously. Example: with location
	 * granted and camera not, only camera goes on into the PermissionRequest. Below M the callback
	 * is told the permissions are granted without any prompt.
	 */
	public void requestPermissions(Activity activity, PermissionCallback callback, int requestCode, String... permissions) {
		if (activity == null) {
			throw new RuntimeException("context can not be null ！！！");
		}
		if (permissions.length <= 0) {
			return;
		}
		String[] deniedPermissions = filterDeniedPermissions(activity, permissions);
		if (deniedPermissions.length == 0) {
			if (callback != null) {
				callback.onGranted();
			}
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Each call builds a new request that replaces the dispatcher's static listener and
			// requester, so a request started before an earlier one returns takes over both.
			PermissionRequest request = new PermissionRequest(activity, callback, requestCode, deniedPermissions);
			request.launchPermissionActivity();
		} else {
			callback.onGranted();
		}
	}

	/**
	 * 开启系统设置，修改系统设置权限
	 */
	public void requestWriteSettings(Activity activity) {
		// If the permission is already held, success is reported at once and the callback is
		// dropped, so it fires only for this call.
		if (canWriteSettings()) {
			if(callback!=null){
				callback.onSuccess();
			}
			callback = null;
		} else {
			// Otherwise the dispatcher is launched with only the settings code. The outcome
			// arrives in onSystemSettingResult, which checks the permission again and clears the
			// callback.
			Intent intent = new Intent(activity, PermissionDispatcherActivity.class);
			intent.putExtra(EXTRA_SYSTEM_SETTING_CODE, REQUEST_CODE_SYSTEM_SETTINGS);
			activity.startActivity(intent);
		}
	}

	/**
	 * Only one status callback is held; setting a new one replaces any pending one.
	 */
	public void setCallback(PermissionStatusCallback callback) {
		this.callback = callback;
	}

	/***
	 * 如果有触摸系统设置按钮回调
	 */
	public void onSystemSettingResult(int requestCode) {
		// Results under other codes leave the callback in place.
		if(requestCode == REQUEST_CODE_SYSTEM_SETTINGS){
			if(callback!=null){
				if (canWriteSettings()) {
					callback.onSuccess();
				}else{
					callback.onFailure();
				}

			}
			callback = null;
		}
	}

	public void openPermissionSettings() {
		Intent intent;
		// Picks a vendor-specific permission screen by substring match on the lowercased
		// manufacturer name. If starting it throws, for example because no activity handles the
		// intent, the standard app-details screen is started instead; an exception there
		// propagates.
		if (MANUFACTURER_LOWER.contains("huawei")) {
			intent = huaweiSettingsIntent(GlobalUtil.getMainActivity());
		} else if (MANUFACTURER_LOWER.contains("xiaomi")) {
			intent = xiaomiSettingsIntent(GlobalUtil.getMainActivity());
		} else if (MANUFACTURER_LOWER.contains("oppo")) {
			intent = oppoSettingsIntent(GlobalUtil.getMainActivity());
		} else if (MANUFACTURER_LOWER.contains("meizu")) {
			intent = meizuSettingsIntent(GlobalUtil.getMainActivity());
		} else {
			intent = buildAppSettingsIntent(GlobalUtil.getMainActivity());
		}
		try {
			GlobalUtil.getMainActivity().startActivity(intent);
		} catch (Exception e) {
			intent = buildAppSettingsIntent(GlobalUtil.getMainActivity());
			GlobalUtil.getMainActivity().startActivity(intent);
		}
	}

	/**
	 * The cancel slot, labelled as a request button, dismisses the dialog and asks the platform
	 * again under the same code, so the answer returns to handleResult. For the forced code it
	 * asks for storage only, otherwise for every permission passed in. The other button exits the
	 * process for the forced code. For any other code it dismisses the dialog and finishes the
	 * given activity, and the PermissionCallback is not called on that path.
	 */
	private void showPermissionRationaleDialog(final Activity activity, final int requestCode, final String... permissions) {
		final CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(GlobalUtil.getResources().getString(R.string.permission_notice));
        dialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
		String permissionName = getPermissionNames(permissions);
		dialog.setMessageText(String.format(GlobalUtil.getResources().getString(R.string.go_setting_dialog_warning_message), permissionName));
		if(requestCode == REQUEST_CODE_STORAGE_FORCED){
			dialog.setCancelable(false);
		}
        dialog.setCancelOnTouchOutside(false);
        dialog.setCancelText(GlobalUtil.getResources().getString(R.string.request_permission_btn));
		dialog.setCancelListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog2, int which) {
				dialog.dismiss();
				if(requestCode == REQUEST_CODE_STORAGE_FORCED){
					ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
				}else{
					 ActivityCompat.requestPermissions(activity, permissions, requestCode);
				}

			}
		});
		if(requestCode == REQUEST_CODE_STORAGE_FORCED){
			dialog.setConfirmText(GlobalUtil.getResources().getString(R.string.transport_dont_open_usb));
		}else{
			dialog.setConfirmText(GlobalUtil.getResources().getString(R.string.transport_dont_open_usb));
		}
		dialog.setConfirmListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if(requestCode == REQUEST_CODE_STORAGE_FORCED){
					GlobalUtil.getMainActivity().finish();
					System.exit(0);
				}else{
					dialog.dismiss();
					activity.finish();
				}
			}
		});

        dialog.show();
	}

	/**
	 * Appends a label for each known permission, or nothing for an unknown one, and a comma after
	 * every entry, then cuts the last comma. Example: camera then location gives the camera label,
	 * a comma, and the location label.
	 */
	private String getPermissionNames(String... permissions) {
		StringBuffer buffer = new StringBuffer();
		for(String permission:permissions){
			if(permission.equals(Manifest.permission.CAMERA)){
				buffer.append("相机");
			}else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				buffer.append("存储");
			}else if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
				buffer.append("手机状态");
			}else if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
				buffer.append("位置");
			}else if (permission.equals(Manifest.permission.RECORD_AUDIO)){
				buffer.append("录音");
			}
			buffer.append(",");
		}
		String str = buffer.toString();
		return str.substring(0,str.length()-1);
	}

	/**
	 * Targets a vendor security activity with the package name as an extra; if it is absent,
	 * startActivity throws and openPermissionSettings falls back.
	 */
	private static Intent oppoSettingsIntent(Context context) {
		Intent intent = new Intent();
		intent.putExtra("packageName", context.getPackageName());
		intent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"));
		return intent;
	}

	/**
	 * Below M it opens a vendor system-manager activity; on M and later it opens the standard
	 * details screen.
	 */
	private static Intent huaweiSettingsIntent(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		return buildAppSettingsIntent(context);
		}  else {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
			return intent;
		}
	}

	/**
	 * Uses a vendor action with the package name as an extra; the same fallback applies if nothing
	 * handles it.
	 */
	private static Intent xiaomiSettingsIntent(Context context) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.putExtra("extra_pkgname", context.getPackageName());
		return intent;
	}

	private static Intent meizuSettingsIntent(Context context) {
		Intent intent;
		// Above N, meaning O and later, it uses the standard screen; at N and below it opens a
		// vendor security activity.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
			intent = buildAppSettingsIntent(context);
		} else {
			intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
			intent.putExtra("packageName", context.getPackageName());
			intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
		}
		return intent;
	}

	private static Intent buildAppSettingsIntent(Context context) {
		// The standard app-details screen, addressed by a package-scheme URI built from this app's
		// package name.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		return intent;
	}

	/** 检测修改系统设置权限 */
	public boolean canWriteSettings() {
		// Below M the write-settings permission is granted at install time, so true is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.System.canWrite(GlobalUtil.getContext());
		}
		return true;
	}

	/**
	 * Computed once when the class loads, lowercased with the default locale.
	 */
	private static final String MANUFACTURER_LOWER = Build.MANUFACTURER.toLowerCase();
	// ================================== Internal Class Start =======================================
	private class PermissionRequest implements PermissionDispatcherActivity.PermissionResultListener, PermissionDispatcherActivity.PermissionRequester {
		/**
		 * Captured when the request is created; permissions holds only the names not yet granted,
		 * and handleResult reuses it when the platform returns empty arrays.
		 */
		Activity                   activity;
		String[]                   permissions;
		PermissionCallback         callback;
		int                        requestCode;
		private List<Integer>      priorityCodes;

		public PermissionRequest(Activity activity, PermissionCallback callback, int requestCode, String... permissions) {
			this.activity = activity;
			this.permissions = permissions;
			this.callback = callback;
			this.requestCode = requestCode;
			priorityCodes = Arrays.asList(PRIORITY_REQUEST_CODES);
		}



		/**
		 * Checks each permission again against the dispatcher activity. If any is still denied and
		 * at least one of those has the rationale flag set (denied before, but not with "don't ask
		 * again"), the rationale dialog is shown. Otherwise the platform is asked directly. If
		 * everything has been granted in the meantime, nothing is requested.
		 */
		@Override
		public void dispatchRequest(Activity activity, int requestCode, String... permissions) {
			boolean showRationale = false;
			List<String> deniedPermissions = null;
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					if (deniedPermissions == null) {
						deniedPermissions = new ArrayList<>();
					}
					deniedPermissions.add(permission);

					if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
						showRationale = true;
					}
				}
			}
			if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
				String[] deniedPermissionArray = new String[deniedPermissions.size()];
				deniedPermissions.toArray(deniedPermissionArray);
				if (showRationale) {
					showPermissionRationaleDialog(activity, requestCode, deniedPermissionArray);
				} else {
					ActivityCompat.requestPermissions(activity, deniedPermissionArray, requestCode);
				}
			}
		}

		/**
		 * Collects denied names by matching indexes of the two arrays; granted stays true only if
		 * every result is PERMISSION_GRANTED.
		 */
		@Override
		public void handleResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
			boolean granted = true;
			// Android returns empty arrays when a request is interrupted, and then every permission
			// of this request counts as denied.
			ArrayList<String> deniedPermission = new ArrayList<>(grantResults.length);
			if (permissions.length > 0 && grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						deniedPermission.add(permissions[i]);
						granted = false;
					}
				}
			} else {
				granted = false;
				permissions = this.permissions;
				deniedPermission.addAll(Arrays.asList(permissions));
			}
			switch (requestCode){
				// A denied location request that still has its rationale flag set shows a debug
				// toast and finishes, and returns without calling the callback.
				case REQUEST_CODE_LOCATION:
					if (!granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
						DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(R.string.go_setting_dialog_location_message));
						activity.finish();
						return;
					}
					break;
				// A denied forced-storage request with the rationale flag still set shows the
				// rationale dialog again and returns. The user keeps being asked until storage is
				// granted or permanently denied.
				case REQUEST_CODE_STORAGE_FORCED:
					if (!granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						showPermissionRationaleDialog(activity, requestCode, permissions);
						return;
					}
					break;
				default:
					break;
			}
			// Every other outcome finishes the dispatcher and then reports to the callback,
			// passing the denied names only on failure.
			activity.finish();
			if (callback != null) {
				if (granted) {
					callback.onGranted();
				} else {
					callback.onDenied(deniedPermission.toArray(new String[deniedPermission.size()]));
				}

			}
		}

		/**
		 * Registers this request as both listener and requester before the launch, because the
		 * dispatcher's onCreate calls dispatchRequest straight away.
		 */
		protected void launchPermissionActivity() {
			Intent intent = new Intent(activity, PermissionDispatcherActivity.class);
			intent.putExtra(EXTRA_PERMISSION_NAME, permissions);
			intent.putExtra(EXTRA_PERMISSION_CODE, requestCode);
			PermissionDispatcherActivity.setResultListener(this);
			PermissionDispatcherActivity.setRequestCallback(this);
			activity.startActivity(intent);
		}
	}
}
