/*
 * Offers to resume the last recorded navigation through one lazily created shared dialog whose
 * content names the saved destination. Continuing turns off the app-update and toggle tasks,
 * checks fine location permission, then rebuilds the route from the saved route index and current
 * position and requests navigation through RouteManager. Cancelling finishes the
 * continue-navigation task and clears the saved record. Both listeners dismiss the dialog
 * themselves.
 */
package com.ellaza.android.util.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.config.NaviRecordPreferences;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.task.AppUpdateTask;
import com.ellaza.android.task.ContinueNaviTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.task.ToggleTask;
import com.ellaza.android.util.permission.PermissionManager;

/**
 * ClassName: ContinueNaviDialogHelper <br>
 * Description: 继续导航的对话框帮助类 <br>
 */
public class ContinueNaviDialogHelper extends BaseDialogHelper {

	public static interface DismissListener {
		public void onDismiss();
	}

	private static ContinueNaviDialogHelper instance;

	/**
	 * Creates the helper on the first call only, so the destination is read from
	 * NaviRecordPreferences once and later calls keep showing that same name.
	 */
	public static ContinueNaviDialogHelper getInstance() {
		if (instance == null) {
			instance = new ContinueNaviDialogHelper();
		}
		return instance;
	}

	private ContinueNaviDialogHelper() {
		String destination = NaviRecordPreferences.getLastNaviRoadName();
		dialog = new DialogBuilder(context)
				.setTitleRes(R.string.continue_navi)
				.setContent("目的地：" + destination)
				.setPositiveText("继续")
				.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((AppUpdateTask) TaskManager.getInstance().getTask(AppUpdateTask.class)).setNeedUpdate(false);
						((ToggleTask) TaskManager.getInstance().getTask(ToggleTask.class)).setEnabled(false);
						// Runs after the two tasks above are disabled, so they stay disabled even
						// when permission is missing and the handler returns before reaching its
						// dismiss call.
						boolean permission = ContextCompat.checkSelfPermission(GlobalUtil.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
						if (!permission) {
							PermissionManager.getInstance().requestLocationPermission();
							return;
						}
						// The start point is replaced with the current location only when one is
						// known; otherwise it is left unchanged.
						if (LocationController.getInstance().isLocated()) {
							NaviManager.getInstance().getRoutePoisInfo().setStartPoi(LocationController.getInstance().getMyPoint());
						}
						if (!NaviStatus.NAVI_WALK.isActive()) {
							NaviManager.getInstance().selectRoute(NaviRecordPreferences.getLastNaviRouteIndex());
						}
						NaviConfig naviConfig = NaviConfig.getConfigInstance(null);
						// Navigation is started by this operation when NaviConfig handles it, not
						// directly by this listener.
						naviConfig.setOperation(new AConfig.Operation() {
							@Override
							public boolean handleOperation() {
								NaviController.InstanceHolder.INSTANCE.startNavi();
								return true;
							}
						});
						RouteManager.getInstance().navigationRoute(naviConfig);
						ContinueNaviDialogHelper.this.dialog.dismiss();
						if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
							Log.is(LogTag.ENGINE_NAVI, "findBUG ContinueNaviDialogHelper route 继续上次导航------");
						}
					}
				})
				.setNegativeText("取消")
				.setNegativeListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TaskManager.getInstance().getTask(ContinueNaviTask.class).finish();
						NaviRecordPreferences.clearLastNavi();
						ContinueNaviDialogHelper.this.dialog.dismiss();
					}
				})
				.create();
		// Paired with the explicit dismiss calls in both listeners above.
		dialog.setDismissOnClick(false);
	}

	@Override
	public boolean isShowing() {
		// No null check here, since the private constructor always assigns dialog.
		return dialog.isShowing();
	}

	/**
	 * Read when the button is pressed, so replacing it later takes effect without rewiring; null
	 * means only the cancel handling runs.
	 */
	private DismissListener dismissListener;

	public void setDismissListener(final DismissListener listener) {
		// Overrides the confirm listener, which DialogBuilder wired to the negative button, so this
		// listener repeats the cancel handling from the constructor.
		dismissListener = listener;
		dialog.setConfirmListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
				TaskManager.getInstance().getTask(ContinueNaviTask.class).finish();
				NaviRecordPreferences.clearLastNavi();
				ContinueNaviDialogHelper.this.dialog.dismiss();
			}
		});
	}

}
