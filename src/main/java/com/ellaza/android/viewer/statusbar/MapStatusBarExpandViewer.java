/*
 * A popup panel that shows time, battery, weather, volume, Wi-Fi and GPS sub-viewers and opens
 * system settings when the Wi-Fi item is tapped, or the GPS item when AppPreferences.isMobile() is
 * true. Construction runs the aspect's creation hook, which fills any null sub-viewer field and
 * registers a battery-change receiver that calls refreshBattery. Annotation lookup and view
 * injection go to objects the aspect builds on first call, which are then cached. preSubUse styles
 * the sub-viewers for this panel, appear wires the click handlers, and onShow and onDismiss
 * forward to the optional listeners.
 */
package com.ellaza.android.viewer.statusbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.manager.BatteryStatusManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.feature_webview_lib.util.IntentLauncher;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 顶部状态栏点击后展开的下拉视图。
 */
@ViewerSetting(flag = 1, layoutIds = { 0, R.layout.lay_map_status_expand_bar })
public class MapStatusBarExpandViewer extends PopupViewer
	implements AnnotationReader, InjectViewListener {
	/**
	 * 弹窗关闭监听器。
	 */
	interface DismissListener {
		/**
		 * 当弹窗关闭时触发。
		 */
		void onDismiss();
	}
	
	/**
	 * 显示监听器。
	 */
	interface ShowListener {
		/**
		 * 当下拉布局显示时触发。
		 */
		void onShow();
	}

	/* AspectJ 构造连接点 */
	private static JoinPoint.StaticPart initializationJoinPoint = null;

	// Sub-viewers bound to layout ids. The creation hook replaces any that are still null with
	// fresh instances, and injectViewToSubViewer attaches each one to the view with its id.
	@OptionalFieldId(R.id.id_status_expand_time)
	MapStatusTimeViewer timeViewer;
	@OptionalFieldId(R.id.id_status_expand_battery)
	MapStatusBatteryViewer batteryViewer;
	@OptionalFieldId(R.id.id_status_expand_weather)
	MapStatusWeatherViewer weatherViewer;
	@OptionalFieldId(R.id.id_status_expand_volume)
	MapStatusBarVolumeItemViewer volumeViewer;
	@OptionalFieldId(R.id.id_status_expand_wifi)
	MapStatusBarWifiViewer wifiViewer;
	@OptionalFieldId(R.id.id_status_expand_gps)
	MapStatusGpsViewer gpsViewer;
	/* interface */
	private DismissListener dismissListener;
	// Both listener fields may stay null, so onShow and onDismiss check them before calling.
	private ShowListener showListener;
	// Created on the first getAnnotation call and reused afterwards.
	private AnnotationReader annotationSource;
	// Created on the first call to either injectView or injectViewToSubViewer, then shared by
	// both.
	private InjectViewListener injectViewListener;

	static {
		// Must run before any constructor, because the constructor passes this join point to
		// Factory.makeJP.
		initJoinPoint();
	}
	
	public MapStatusBarExpandViewer() {
		super();
		JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
		// Runs the creation hook on the new instance, so once construction ends every sub-viewer
		// field holds an instance and the battery receiver is registered.
		MapStatusBarExpandViewerAspect.aspectOf().onExpandViewerCreated(joinPoint);
	}

	private static void initJoinPoint() {
		// Describes the public no-argument constructor's initialization join point for the AspectJ
		// runtime factory.
		Factory factory = new Factory("MapStatusBarExpandViewer.java", MapStatusBarExpandViewer.class);
		initializationJoinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewer", "", "", ""),
				32);
	}
	
	@Override
	public void appear() {
		// Click handlers are attached only when isInitViewer() is true; otherwise appear changes
		// nothing here.
		if (isInitViewer()) {
			wifiViewer.getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = getContext();
					// When isMobile() is false, it first tries a custom START_APPLICATION action
					// carrying a Wi-Fi settings URI. It falls back to the platform Wi-Fi settings
					// screen when no activity resolves that intent.
					if (!AppPreferences.isMobile()) {
						Intent aiIntent = new Intent("auto.intent.action.START_APPLICATION");
						aiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						aiIntent.setData(Uri.parse("systemsetting://quateVik?type=WifiSetting"));
						// 若系统不支持，则启用安卓原生设置
						if (aiIntent.resolveActivity(context.getPackageManager()) == null) {
							aiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						}
						aiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						new IntentLauncher(context, aiIntent).start();
					} else {
						Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						new IntentLauncher(context, wifiSettingsIntent).start();
					}
				}
			});
			// The GPS item gets a handler that opens location settings only when isMobile() is
			// true; otherwise it gets none from this method.
			if (AppPreferences.isMobile()) {
				gpsViewer.getContentView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						new IntentLauncher(getContext(), intent).start();
					}
				});
			}
		}
	}
	
	/**
	 * 刷新电池视图的显示状态。
	 */
	@PageTrigger(R.id.event_system_battery_status_change)
	public void refreshBattery() {
		// The battery item is visible only while charging. The aspect's receiver calls this on
		// each battery status change event.
		if (!BatteryStatusManager.getInstance().isCharging()) {
			batteryViewer.getContentView().setVisibility(View.GONE);
		} else {
			batteryViewer.getContentView().setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置弹窗关闭监听器。
	 * @param listener 监听器
	 */
	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		// The reader answers through the aspect's findAnnotation, which yields the aspect's fixed
		// ViewerSetting for one recognized type and null for any other.
		if (annotationSource == null) {
			annotationSource = MapStatusBarExpandViewerAspect.aspectOf().provideAnnotationSource(this);
		}
		return annotationSource.getAnnotation(annotationClass);
	}

	/**
	 * 设置显示监听器。
	 * @param listener 监听器对象
	 */
	public void setShowListener(ShowListener listener) {
		showListener = listener;
	}

	@Override
	public void injectView() {
		// Both injection methods share one lazily created listener, so either may be called first.
		if (injectViewListener == null) {
			injectViewListener = MapStatusBarExpandViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = MapStatusBarExpandViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	@Override
	protected void onDismiss() {
		// The base class handles dismissal first. The listener then lets the status bar reapply
		// its display mode.
		super.onDismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	@Override
	protected void onShow(BaseViewer initiator) {
		// The listener runs before the base show, so the status bar hides itself before the popup
		// appears.
		if (showListener != null) {
			showListener.onShow();
		}
		super.onShow(initiator);
	}

	@Override
	public void preSubUse() {
		// Styles the sub-viewers for the panel: white time text at the F11 dimension, an expanded
		// battery, and icon-plus-text Wi-Fi and GPS items, with the GPS arrow shown only when
		// isMobile() is true. It relies on the fields the creation hook has already filled.
		super.preSubUse();
		timeViewer.setTextColor(Color.WHITE);
		timeViewer.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F11));
		batteryViewer.setExpanded(true);
		wifiViewer.setTextMode(true);
		gpsViewer.setTextMode(true);
		gpsViewer.setShowArrow(AppPreferences.isMobile());
	}
}
