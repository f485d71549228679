/*
 * Drives the start-navigation panel. It styles three capsule buttons by portrait or landscape
 * layout and by walk status, and wires their clicks to permission checks and to starting
 * navigation. It also lets the user pick a future departure time through the route browser. A
 * picked time is written into the route params and triggers a route refresh; the later new-route
 * event reaches refreshRouteView, which calls updateFutureTime to fill the start and arrival texts
 * and swap startNaviContainer for btnFutureContainer. appear creates timeHelper and binds the
 * listeners, so it must run before any click or pick, and the pick fields, futureRouteSet and
 * skipNextRefresh are shared by the picker, the event handlers and updateFutureTime.
 */
package com.ellaza.android.viewer.route;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.DateTimeUtil;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.DepartTimeOptions;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.CapsuleButtonViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.routebrowse.NaviFutureViewer;
import com.umeng.social.UMengAnalysis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import org.aspectj.runtime.reflect.Factory;

/**
 * 开始导航界面查看器.
 */
@ViewerSetting(layoutIds = {R.layout.view_start_navigate, R.layout.view_start_navigate_land})
public class NavigateViewer extends ViewerBase {
	
	// Created once in appear on first init; onPicked and updateFutureTime read it, so
	// neither may run before the viewer has appeared.
	private DepartTimeOptions timeHelper;
	
	/**
	 * 开始导航
	 */
	@OptionalFieldId(R.id.start_navigate)
	CapsuleButtonViewer startNavigate;
	/**
	 * AR 导航
	 */
	@OptionalFieldId(R.id.ar_navigate)
	CapsuleButtonViewer arNavigate;
	/**
	 * 未来出发
	 */
	@OptionalFieldId(R.id.future_route)
	CapsuleButtonViewer futureRoute;
	
	// Has no id of its own; the aspect creates it when null after construction, both the future
	// button and leftContainer open it, and bindListeners installs its pick callback.
	@OptionalFieldId
	NaviFutureViewer routeBrowser;
	
	@FieldId(R.id.start_navi_container)
	LinearLayout startNaviContainer;
	
	@FieldId(R.id.btn_future_container)
	ConstraintLayout btnFutureContainer;
	
	@FieldId(R.id.left_container)
	ConstraintLayout leftContainer;
	
	@FieldId(R.id.tv_start)
	TextView tvStart;
	
	@FieldId(R.id.tv_arrived)
	TextView tvArrived;
	
	// True only after a non-"现在出发" pick and until "现在出发" is picked; it gates updateFutureTime and
	// decides whether leaving future mode needs a route refresh.
	private boolean futureRouteSet;
	
	// Notified after the future button has already shown the route browser.
	public interface OnFutureClickListener {
		void onClick(View view);
	}
	
	// Receives true when updateFutureTime shows the future bar, and false whenever
	// startNaviContainer is shown again.
	public interface OnFutureStateListener {
		void onFutureStateChanged(boolean set);
	}
	
	private OnFutureClickListener clickListener;
	
	private OnFutureStateListener stateListener;
	
	// The constructor invokes the aspect's after-construction advice itself, with a join point
	// built from this instance, so the nested viewers exist and the page receivers are registered
	// before appear runs.
	public NavigateViewer() {
		futureRouteSet = false;
		// Runs the initialization advice of NavigateViewerAspect.
		NavigateViewerAspect.getInstance().registerEventReceivers(Factory.makeJP(null, this, this));
	}
	
	// Builds a fresh style per button. Portrait gets text, colors and a border; landscape gets an
	// icon with empty text. Any other layout name leaves the AR and future styles at their
	// defaults. It is rerun on walk and new-route events so the start label follows walk status.
	private void initButtons() {
		CapsuleButtonViewer.CapsuleStyle style = new CapsuleButtonViewer.CapsuleStyle();
		if (NaviStatus.NAVI_WALK.isActive()) {
			style.setText("步行导航");
		} else {
			style.setText("开始导航");
		}
		
		// Only the portrait layout gets the plane icon and blue capsule background.
		if ("layout_portrait".equals(getLayoutName())) {
			// 竖屏时才有开始导航的图标
			style.setBackgroundResource(R.drawable.bg_blue_capsule_btn);
			style.setIconResource(R.drawable.plane);
		}
		startNavigate.applyStyle(style);
		
		style = new CapsuleButtonViewer.CapsuleStyle();
		final Resources resources = GlobalUtil.getResources();
		if ("layout_portrait".equals(getLayoutName())) {
			style.setTextSize(resources.getDimensionPixelSize(R.dimen.F4));
			style.setTextColor(resources.getColor(R.color.FC29));
			style.setBackgroundColor(resources.getColor(R.color.white));
			style.setBorderColor(resources.getColor(R.color.BC38));
			style.setBorderWidth(resources.getDimension(R.dimen.CT13));
			style.setBackgroundDrawable(null);
			style.setText("AR导航");
		} else if ("layout_landscape".equals(getLayoutName())) {
			style.setBackgroundDrawable(null);
			style.setText("");
			style.setBackgroundColor(resources.getColor(R.color.white));
			style.setIconResource(R.drawable.navi_gate_ar_navi);
		}
		arNavigate.applyStyle(style);
		
		style = new CapsuleButtonViewer.CapsuleStyle();
		if ("layout_portrait".equals(getLayoutName())) {
			style.setTextSize(resources.getDimensionPixelSize(R.dimen.F2));
			style.setTextColor(resources.getColor(R.color.FC29));
			style.setBackgroundColor(resources.getColor(R.color.white));
			style.setBackgroundDrawable(null);
			style.setIconResource(R.drawable.btn_future_route);
			style.setText("未来出发");
		} else if ("layout_landscape".equals(getLayoutName())) {
			style.setBackgroundDrawable(null);
			style.setText("");
			style.setBackgroundColor(resources.getColor(R.color.white));
			style.setIconResource(R.drawable.navi_gate_future_route);
		}
		futureRoute.applyStyle(style);
		
	}
	
	/**
	 * 绑定点击与出发时间监听器.
	 */
	private void bindListeners() {
		
		futureRoute.setContentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				routeBrowser.show();
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
		
		startNavigate.setContentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without fine location the tap only asks for the permission and returns, so
				// navigation starts on a later tap once the permission is granted.
				boolean hasLocationPer = androidx.core.content.ContextCompat
						.checkSelfPermission(GlobalUtil.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED;
				if (!hasLocationPer) {
					PermissionManager.getInstance().requestLocationPermission();
					return;
				}
				NaviController.InstanceHolder.INSTANCE.startNavi();
			}
		});
		
		arNavigate.setContentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String permissions[] = {
						Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION
				};
				
				// AR needs both camera and location; onGranted checks both again and starts AR
				// only when filterDeniedPermissions returns an empty array.
				PermissionManager.InstanceHolder.INSTANCE.requestPermissions(GlobalUtil.getMainActivity(),
						new PermissionCallback() {
							
							@Override
							public void onGranted() {
								String[] permissionsDenied = PermissionManager.InstanceHolder.INSTANCE
										.filterDeniedPermissions(GlobalUtil.getMainActivity(), permissions);
								if (permissionsDenied.length == 0) {
									UMengAnalysis.sendEvent("AR_navi", "地图导航_切换AR导航");
									NaviController.InstanceHolder.INSTANCE.statARNavi();
								}
							}
							
							@Override
							public void onDenied(String... permissions) {
								
							}
						},
						8, permissions);
			}
		});
		
		routeBrowser.setListener(new NaviFutureViewer.PickerCallback() {
			
			@Override
			public void onPicked(String title, String hour, String minute,
					int[] article) {
				// Any title other than "现在出发" enters future mode; the pick is stored first because
				// updateFutureTime reads it later, when the refreshed route arrives. Clearing
				// skipNextRefresh keeps a stale walk-change flag from swallowing that update.
				// article must hold at least three values for buildFutureTime.
				if (!"现在出发".equals(title)) {
					routeTime = article;
					routeTitle = title;
					departureHour = hour;
					departureMinute = minute;
					skipNextRefresh = false;
					NaviManager.getInstance().getRouteParams()
							.setFutureTime(timeHelper.buildFutureTime(article[0], article[1], article[2]));
					RouteManager.getInstance().refreshRoute();
					futureRouteSet = true;
				} else {
					btnFutureContainer.setVisibility(View.GONE);
					startNaviContainer.setVisibility(View.VISIBLE);
					if (stateListener != null) {
						stateListener.onFutureStateChanged(false);
					}
					// The route is recomputed only when a future time was really in effect;
					// picking "现在出发" while already in now-mode just resets the containers.
					if (futureRouteSet) {
						NaviManager.getInstance().getRouteParams().setFutureTime(null);
						RouteManager.getInstance().refreshRoute();
					}
					futureRouteSet = false;
				}
			}
		});
		
		leftContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				routeBrowser.show();
			}
		});
	}
	
	@Override
	public void appear() {
		// timeHelper is built only on the first init. When isLayoutChange reports false nothing
		// else runs, so after a layout switch the buttons are restyled and the listeners are bound
		// again on the new views.
		if (isInitViewer()) {
			timeHelper = new DepartTimeOptions();
		}
		if (!isLayoutChange()) {
			return;
		}
		routeBrowser.appear();
		initButtons();
		bindListeners();
		refreshArButton();
		refreshRouteView();
	}
	
	/**
	 * 页面事件：步行导航或组队导航状态变化时，刷新AR导航按钮的显示.
	 */
	@PageTrigger({R.id.event_navi_walk_change, R.id.event_navi_group_change})
	public void refreshArButton() {
		// Returns early while the AR button has no view bound yet.
		if (arNavigate.getContentView() == null) {
			return;
		}
		// 组队导航和步行导航时不显示
		if (NaviStatus.GROUP_NAVI.isActive() || NaviStatus.NAVI_WALK.isActive()) {
			arNavigate.getContentView().setVisibility(View.GONE);
		} else {
			arNavigate.getContentView().setVisibility(View.VISIBLE);
		}
	}
	
	// Set by a walk change and cleared by a new future pick or by the next updateFutureTime call
	// that passes its first check, so the flag can stay set across several calls.
	private boolean skipNextRefresh = false;
	
	/**
	 * 收到新线路事件：驾车路线时显示未来出发按钮，否则隐藏.
	 */
	@PageTrigger(value = R.id.event_navi_new_route, receiveFlag = 2)
	public void refreshRouteView() {
		// The future button is shown only when walking is off, a current route exists and its plan
		// type equals 2; every other case hides it.
		if (!NaviStatus.NAVI_WALK.isActive()
				&& NaviManager.getInstance().getCurrentRoute() != null
				&& NaviManager.getInstance()
						.getCurrentRoute().getRoutePlan()
						.getType() == 2) {
			futureRoute.getContentView().setVisibility(View.VISIBLE);
			// In portrait with the AR button visible, the AR button is fixed to 88 by 40 dp.
			if (!isNotPortrait() && arNavigate.getContentView().getVisibility() == View.VISIBLE) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutUtils.dp2px(88.0F), LayoutUtils.dp2px(40.0F));
				arNavigate.getContentView().setLayoutParams(params);
			}
			// In future mode the times are recomputed from the new route's estimate, which is how
			// a pick finally reaches the screen.
			if (futureRouteSet) {
				updateFutureTime();
			} else {
				btnFutureContainer.setVisibility(View.GONE);
				startNaviContainer.setVisibility(View.VISIBLE);
			}
		} else {
			// 步行导航或非驾车路线不显示
			futureRoute.getContentView().setVisibility(View.GONE);
		}
	}
	
	@PageTrigger(R.id.event_navi_walk_change)
	public void onNaviWalkChange() {
		// The flag is set before the null check, so a walk change that arrives before injection
		// still makes the next updateFutureTime return without updating.
		skipNextRefresh = true;
		
		// The event can arrive before the views are injected.
		if (startNaviContainer == null || btnFutureContainer == null
				|| futureRoute.getContentView() == null) {
			return;
		}
		
		startNaviContainer.setVisibility(View.VISIBLE);
		btnFutureContainer.setVisibility(View.GONE);
		if (stateListener != null) {
			stateListener.onFutureStateChanged(false);
		}
		
		// 步行导航时隐藏组件
		if (NaviStatus.NAVI_WALK.isActive()) {
			futureRoute.getContentView().setVisibility(View.GONE);
		} else {
			futureRoute.getContentView().setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 未来出发时间栏是否显示.
	 */
	public boolean isFutureRouteShown() {
		// Checks for null so the call is valid before the views are injected.
		return (btnFutureContainer != null
				&& btnFutureContainer.getVisibility() == View.VISIBLE);
	}
	
	public void setRouteBrowserVisible(boolean visible) {
		if (visible) {
			routeBrowser.show();
		} else {
			routeBrowser.dismissPicker();
		}
	}
	
	public void setClickListener(OnFutureClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setStateListener(OnFutureStateListener stateListener) {
		this.stateListener = stateListener;
	}
	
	// The last future pick, stored by onPicked; routeTime stays null until the first such pick, so
	// updateFutureTime does nothing before then.
	private int[] routeTime;
	private String departureHour;
	private String departureMinute;
	private String routeTitle;
	
	public void updateFutureTime() {
		if (routeTime == null || !futureRouteSet) {
			return;
		}
		
		// Consumes the flag left by a walk change: this call keeps the old texts and containers
		// and only clears the flag.
		if (skipNextRefresh) {
			skipNextRefresh = false;
			return;
		}
		
		// 由选中的日期和出发时、分构造 yyyy-MM-dd HH:mm 格式的时间字符串
		String strFormatTime;
		// The day comes from timeHelper at index routeTime[0] - 1, and " HH:mm" is appended; the
		// result must match the pattern below, or parse throws and the arrival text is not
		// updated.
		strFormatTime = timeHelper.getDateString(routeTime[0] - 1);
		strFormatTime += " " + departureHour + ":" + departureMinute;
		tvStart.setText(routeTitle + "  " + departureHour + ":" + departureMinute);
		
		// 根据输入的时间构造表示时间的毫秒数
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// String转毫秒long
			long updateTime = sdf.parse(strFormatTime).getTime();
			int totalTime = NaviController.InstanceHolder.INSTANCE.getRouteInfo()
					.getEstimateTime();
			// 有不足一分钟的秒数时补足一分钟，分钟数为59时除外
			if (totalTime % 3600 % 60 != 0 && totalTime % 3600 / 60 != 59) {
				totalTime += 3600 / 60;
			}
			// The 1000L factor makes the seconds-to-milliseconds product a long, so large
			// estimates cannot overflow int.
			String arriveTime = DateTimeUtil
					.formatArrivalTime(totalTime * 1000L, updateTime);
			tvArrived.setText(arriveTime);
		} catch (ParseException e1) {
			if (Log.isLoggable(LogTag.NAVI, Log.WARN)) {
				Log.e(LogTag.NAVI, " -->> " + ", this = " + String.valueOf(this) + ", e.getMessage() = " + e1.getMessage());
			}
		}
		
		// Runs even after a ParseException, so the future bar is shown with its arrival text left
		// unchanged.
		startNaviContainer.setVisibility(View.GONE);
		btnFutureContainer.setVisibility(View.VISIBLE);
		if (stateListener != null) {
			stateListener.onFutureStateChanged(true);
		}
	}
	
	// Restyles the buttons and refreshes their visibility without binding the listeners again, so
	// it depends on appear having bound them already.
	public void refreshAll() {
		initButtons();
		refreshArButton();
		refreshRouteView();
	}
	
	// Restyles the buttons on walk or new-route events so the start button's text follows walk
	// status.
	@PageTrigger({R.id.event_navi_walk_change, R.id.event_navi_new_route})
	public void onRouteOrWalkChange() {
		initButtons();
	}
}
