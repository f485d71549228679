/*
 * Shows a prompt asking the user to turn on GPS or Wi-Fi, with a "don't remind again" checkbox
 * inside a custom view. The constructor builds the dialog and inflates and styles the content
 * view, and orientation changes restyle it. Each show() reads GPS and Wi-Fi state from
 * NetStatusManager. It then either displays the dialog or immediately completes NetGpsDialogTask.
 * Dismissal completes the same task, so the task ends whether or not the dialog appears. A checked
 * box clears AppPreferences.flagsApp to 0, and a 0 flag stops every later show().
 */
package com.ellaza.android.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.task.NetGpsDialogTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.OrientationUtils;
import com.ellaza.android.util.SpanUtils;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.util.IntentLauncher;

/**
 * Gps,Wifi打开
 */
public class GpsWifiDialog extends BaseDialogHelper {

	/**
	 * Starts as the current landscape state and is updated on each orientation change.
	 */
	private boolean noRemind;

	private int topTextSize;
	private int middleTextSize;
	private int titleColor;
	private int checkTextColor;
	private TextView titleText;
	private CheckBox checkBox;
	private TextView checkText;
	private View checkLayout;
	private Drawable checkDrawable;
	private View contentView;
	/**
	 * Cached by show() or updateState(); openLocationSettings uses these to pick which settings
	 * screen to open.
	 */
	private boolean gpsState;
	private boolean wifiState;
	/**
	 * Becomes false once dismissIfShowing() runs, after which show() only completes the task.
	 */
	private boolean canShow = true;

	/**
	 * 初始化.
	 */
	public GpsWifiDialog() {
		this.noRemind = OrientationUtils.isLandscape();
		dialog = new DialogBuilder(context).setTitle("").setContent("").setPositiveText("打开")
				.setPositiveListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openLocationSettings();
					}

				}).setNegativeText("取消").setNegativeListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel with the box checked also writes 0, so the prompt stays
						// suppressed even when the user declines.
						if (checkBox.isChecked()) {
							AppPreferences.flagsApp.set(0);
						}
						dismissIfShowing();
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Completing the task on every dismissal lets whatever waits on
						// NetGpsDialogTask continue after positive, negative or outside dismissal.
						TaskManager.getInstance().getTask(NetGpsDialogTask.class).complete();
					}
				}).create();
		// Restyling runs again on rotation because the dimension and colour resources may differ
		// per orientation.
		dialog.setOrientationListener(new CustomDialog.OrientationListener() {

			@Override
			public void onOrientationChanged(boolean isHorizontalScreen) {
				noRemind = isHorizontalScreen;
				applyStyles();
			}
		});
		// The width cap is set before the custom view is attached; updateState reapplies it later.
		dialog.setDialogMaxWidth(LayoutUtils.getPxByDimens(R.dimen.dialog_index_landscape_width));
		// initViews must run before bindCheckListener and setCustomView, because both use the
		// views it assigns.
		initViews();
		bindCheckListener();
		dialog.setCustomView(contentView);
	}
	
	//跳转到手机的定位或网络设置
	private void openLocationSettings() {
		if (checkBox.isChecked()) {
			AppPreferences.flagsApp.set(0);
		}
		// GPS is handled first: while GPS is off, Wi-Fi settings are never opened, even if Wi-Fi
		// is also off.
		if (!gpsState) {
			LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Location settings open only if the device lists a "gps" provider; otherwise a toast
			// says the device has no GPS.
			if (service != null && service.getAllProviders() != null && service.getAllProviders().contains("gps")) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				new IntentLauncher(context, intent).start();
			} else {
				DebugToast.showToastRes(R.string.devices_no_gps);
			}
		} else {
			// With GPS on and Wi-Fi on, the positive button opens nothing.
			if (!wifiState) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				new IntentLauncher(context, intent).start();
			}
		}
	}

	// 获取样式(颜色/字体大小/图片等).
	private void loadStyles() {
		titleColor = resources.getColor(R.color.FC29);
		topTextSize = LayoutUtils.getPxByDimens(R.dimen.layer_check_location_top_text);
		middleTextSize = LayoutUtils.getPxByDimens(R.dimen.layer_check_location_middle_text1);
		checkTextColor = resources.getColor(R.color.FC4);
		checkDrawable = resources.getDrawable(R.drawable.layer_location_dialog_check_selector);
	}

	// 加载view.
	private void initViews() {
		contentView = View.inflate(context, R.layout.dialog_index_gps_wifi, null);
		titleText = (TextView) contentView.findViewById(R.id.title_text);
		titleText.setText(SpanUtils.getLocationAccuracyTip(resources));
		checkLayout = contentView.findViewById(R.id.check_layout);
		checkBox = (CheckBox) contentView.findViewById(R.id.check);
		checkText = (TextView) contentView.findViewById(R.id.check_text);
		applyStyles();
	}

	// 绑定checkbox的监听器.
	private void bindCheckListener() {
		// The whole row toggles the checkbox, so taps on the label text also change it.
		checkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
			}
		});
	}

	/**
	 * Reloads the resources on every call, so values picked for the current orientation are used
	 * after rotation.
	 */
	private void applyStyles() {
		loadStyles();
		titleText.setTextColor(titleColor);
		checkBox.setButtonDrawable(checkDrawable);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
		checkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize);
		checkText.setTextColor(checkTextColor);
	}

	@Override
	public void dismissIfShowing() {
		// Clearing canShow before dismissing makes any later show() call skip the dialog.
		canShow = false;
		super.dismissIfShowing();
	}

	@Override
	public void show() {
		// Wi-Fi status is refreshed before reading, so the decision uses current state rather than
		// a cached one.
		NetStatusManager.getInstance().updateWifiStatus();
		NetStatusManager.NetStatus status = NetStatusManager.getInstance().getStatus();
		gpsState = status.getGpsEnabled();
		wifiState = status.getWifiEnabled();
		// && binds tighter than ||, so this reads canShow && ((Wi-Fi off and isMobile()) || GPS
		// off) && flag != 0. Example: GPS on, Wi-Fi off, isMobile() false gives false, so the task
		// completes without showing.
		if (canShow && (!wifiState && AppPreferences.isMobile() || !gpsState)
				&& AppPreferences.flagsApp.get() != 0) {
			super.show();
		} else {
			TaskManager.getInstance().getTask(NetGpsDialogTask.class).complete();
		}
	}

	/**
	 * 外部状态更新。
	 * 
	 * @param gpsState
	 *            GPS状态
	 * @param wifiState
	 *            网络状态
	 */
	public void updateState(boolean gpsState, boolean wifiState) {
		// Only caches the states and refreshes the title and width; it does not show or hide the
		// dialog.
		this.gpsState = gpsState;
		this.wifiState = wifiState;
		titleText.setText(SpanUtils.getLocationAccuracyTip(resources));
		dialog.setDialogMaxWidth(LayoutUtils.getPxByDimens(R.dimen.dialog_index_landscape_width));
	}
}
