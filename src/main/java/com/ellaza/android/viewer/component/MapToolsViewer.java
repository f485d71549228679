/*
 * Map-page tool viewer that switches the real-time traffic layer and controls an ad view's
 * visibility. Traffic uses two flags: tmcState, saved through MapPanelPreferences and used outside
 * walking navigation, and walkTmcState, kept only in memory for walking navigation. updateTmc
 * applies the flag that matches the current mode through MapController, posted to GlobalUtil's
 * handler. appear sets up the context and ad view on first show and reloads the traffic state on
 * first show, after an orientation change and on return. The constructor registers receivers
 * through MapToolsViewerAspect, so track-change, walk-change and ad-data events call
 * updateAdVisibility, refreshTmcState and onAdDataLoaded.
 */
package com.ellaza.android.viewer.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.config.MapPanelPreferences;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.IndexViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.umeng.social.UMengAnalysis;
import org.aspectj.runtime.reflect.Factory;

/**
 * 地图工具Viewer
 */
public class MapToolsViewer extends ViewerBase {
	private IndexViewer callback;
	private View adView;
	private boolean adLoaded;
	private int iconWidth;
	private int iconSize;
	private boolean tmcState;
	/** 步行实时交通状态: ture 实时交通可用，false 实时交通不可用*/
	private boolean walkTmcState;
	private Context context;
	private Resources resources;

	public MapToolsViewer() {
		walkTmcState = false;
		// Both flags start false before the receivers are registered; tmcState is loaded later by
		// refreshTmcState.
		adLoaded = false;
		// Runs the initialization advice of MapToolsViewerAspect.
		MapToolsViewerAspect.getInstance().registerMonitorEvents(Factory.makeJP(null, this, this));
	}

	public void onReady() {

	};

	private void setAdLoaded(boolean isPrelod) {
		adLoaded = isPrelod;
	}

	/**
	 * Returns whether onAdDataLoaded has run, boxed as a Boolean.
	 */
	public Boolean getAdLoaded() {
		return adLoaded;
	}

	public int getAdSpacing() {
		return 0;
	}


	/**
	 * Reports the click to UMeng analytics, then writes the verbose ad log line.
	 */
	public void onAdClick() {
		UMengAnalysis.sendEvent("map","\u9996\u9875_\u5e7f\u544a\u6309\u94ae");//首页_广告按钮
		logAdViewInit();
	}

	public void addClickListener(ClickListener clickListener) {

	}

	public View getAdView() {
		return null;
	}

	private LinearLayout getContentLayout() {
		return (LinearLayout) getContentView();
	}

	private void logAdViewInit() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, "initAdView 添加广告入口按钮");
		}
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public void onClose() {

	};

	private void initContext() {
		context = getContext();
		resources = context.getResources();
	}

	private void onOrientationChanged() {
	}

	public void onPageEnter() {
	};

	public void onPageExit() {
	};

	/**
	 * 停止地图Viewer界面后台任务 隐藏地图Viewer界面调用，用于停止一些由于显示地图Viewer而开启的后台服务。
	 */
	private void stopTasks() {

	}

	public void onPanelSlide(int slideOffset) {
	}

	/**
	 * 移除点击监听器
	 * 
	 * @param clickListener
	 *            监听器
	 */
	public void removeClickListener(ClickListener clickListener) {
	}

	private void clearListeners() {
		
		
	}

	/**
	 * adView is created in appear on first show, so this needs that to have run. The view is
	 * hidden whenever isNotPortrait() is false; otherwise it is shown if landscape ads are
	 * enabled, or else only while NAVIGATING is active and TRACK_NAVI is not.
	 */
	@PageTrigger(R.id.event_navi_track_change)
	public void updateAdVisibility() {
		if (!isNotPortrait()) {
			adView.setVisibility(View.GONE);
		} else {
			boolean openPopup = !NaviStatus.TRACK_NAVI.isActive()
					&& NaviStatus.NAVIGATING.isActive();
			if (DeviceUtil.isLandscapeAdEnabled()) {
				adView.setVisibility(View.VISIBLE);
			} else {
				if (openPopup) {
					adView.setVisibility(View.VISIBLE);
				} else {
					adView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 更新实时交通状态
	 * 
	 * @param isChange
	 *            是否改变实时交通状态
	 */
	
	private void updateTmc(final boolean isChange) {
		// In walking navigation only walkTmcState can flip, and nothing is saved; otherwise
		// tmcState flips when asked and is saved even when isChange is false.
		boolean isNaviWalking = NaviStatus.NAVI_WALK.isActive();
		if (isNaviWalking) {
			if (isChange) {
				walkTmcState = !walkTmcState;
			}
		} else {
			if (isChange) {
				tmcState = !tmcState;
			}
			MapPanelPreferences.setTmcState(tmcState);
		}
		// The runnable reads NAVI_WALK again when it runs, so it applies whichever flag matches
		// the mode at that moment.
		GlobalUtil.getHandler().post(new Runnable() {
			public void run() {
				MapController.InstanceHolder.instance.enableTraffic(NaviStatus.NAVI_WALK.isActive()?walkTmcState:tmcState);
			}
		});
		// The message is built only when verbose logging is on for the navigation tag.
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			StringBuilder builder = new StringBuilder();
			builder.append(" -->> updateTMC isChange = ").append(isChange)
					.append(",active = ").append(isNaviWalking)
					.append(",stateTMC = ").append(tmcState)
					.append(",walkStateTMC = ").append(walkTmcState);
			Log.d(LogTag.NAVI, builder.toString());
		}
	}

	@PageTrigger(R.id.event_navi_walk_change)
	public void refreshTmcState() {
		// Only the saved flag is reloaded, and walkTmcState keeps its in-memory value; isChange
		// false applies the state without toggling it.
		tmcState = MapPanelPreferences.isTmcState();
		updateTmc(false);
	}

	@PageTrigger(R.id.event_ad_map_data_response_success)
	public void onAdDataLoaded() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE,
					"MapToolsViewer update 第一张图片更新完毕 异步添加广告入口");
		}
		setAdLoaded(true);
		// When isNotPortrait() is true, only adLoaded changes.
		if (isNotPortrait()) {

		} else {
			logAdViewInit();
			long currentTimeMillis = System.currentTimeMillis();
			if (NetUtil.isNetLinked(GlobalUtil.getContext())) {

				// With a network link, the stored popup time is renewed only when it differs from
				// now by more than 5 hours (5 * 3600 * 1000 = 18,000,000 ms); Math.abs also counts
				// a stored time that lies in the future.
				if (Math.abs(currentTimeMillis
						- AppPreferences.adLastPopupTime.get()) > 5 * 3600 * 1000) {
					AppPreferences.adLastPopupTime.set(currentTimeMillis);
				}
			}
		}

	}

	public void setCallback(IndexViewer callback) {
		this.callback = callback;
	}

	public static interface ClickListener {
		void onClick();
	}

	public void onStop() {
		stopTasks();
	}

	public void onResume() {
		startTasks();
	}

	/**
	 * 显示地图Viewer界面的后台任务 显示地图View界面调用，用于打开一些由于显示地图Viewer而开启的后台服务。
	 */
	private void startTasks() {

	}

	@Override
	public void appear() {
		// initContext runs before createAdView, which needs the context; refreshTmcState then
		// applies the saved traffic state.
		if (isInitViewer()) {
			initContext();
			createAdView();
			refreshTmcState();
		}

		// After an orientation change, and when returning to this page, the traffic state is
		// reloaded and reapplied.
		if (isOrientationChange()) {
			onOrientationChanged();
			refreshTmcState();
		}

		if (isBacking()) {
			refreshTmcState();
		}
	}

	private void createAdView() {
		adView = new View(context);


	}

	/**
	 * Sizes depend on isNotPortrait(); the icon rect is the full width by height square, and
	 * iconWidth and iconSize are stored on the viewer.
	 */
	private Drawable createAdIcon(int iconResId) {
		IconBackgroundDrawable iconBg = new IconBackgroundDrawable();
		int width = 0;
		int height = 0;
		if (isNotPortrait()) {
			iconWidth = LayoutUtils.getPxByDimens(resources,
					R.dimen.handcar_ico_width);
			iconSize = iconWidth;
			width = LayoutUtils.getPxByDimens(resources, R.dimen.ITEM_H1);
			height = LayoutUtils.getPxByDimens(resources, R.dimen.ITEM_H1);
		} else {
			iconWidth = LayoutUtils.getPxByDimens(resources, R.dimen.CT1);
			iconSize = iconWidth;
			width = LayoutUtils.getPxByDimens(resources, R.dimen.IS3);
			height = LayoutUtils.getPxByDimens(resources, R.dimen.IS3);
		}

		iconBg.setIconRect(new Rect(0, 0, width, height));
		iconBg.setIcon(0);
		return iconBg;
	}

	private class IconBackgroundDrawable extends SimpleDrawable {
		private Drawable background;
		private Rect iconRect;
		private Drawable icon;

		/**
		 * A resource id of 0 means no resource, so the call returns and keeps the current icon.
		 */
		public void setIcon(int icon) {
			if(icon == 0) {
				return;
			}
			this.icon = ContextCompat.getDrawable(context, icon);

		}

		public void setIconRect(Rect Icon) {
			this.iconRect = Icon;
		}

		@Override
		public void draw(Canvas canvas) {
			// The background selector is loaded on every draw and given this drawable's state and
			// bounds.
			Rect bounds = getBounds();
			if(isNotPortrait()) {
				background = ContextCompat.getDrawable(context,
						R.drawable.map_bg_icon_selector);
			} else {
				background = ContextCompat.getDrawable(context,
						R.drawable.map_bg_icon_selector);
			}

			background.setState(getState());
			background.setBounds(bounds);
			background.draw(canvas);

			int iconBgWidth = bounds.width();
			int iconBgHeight = bounds.height();
			// The icon is centered in the bounds: bounds 120 px wide and an icon rect 80 px wide
			// give offsetX 20; offsets are measured from 0, not from bounds.left.
			int offsetX = (iconBgWidth - iconRect.width()) / 2;
			int offsetY = (iconBgHeight - iconRect.height()) / 2;
			Rect iconBounds = new Rect(offsetX, offsetY,
					offsetX + iconRect.width(), offsetY + iconRect.height());
			icon.setState(getState());
			icon.setBounds(iconBounds);
			icon.draw(canvas);
		}

		@Override
		protected boolean onStateChange(int[] state) {
			// Redraws on any state change so that the selector and the icon show the new state.
			invalidateSelf();
			return true;
		}

		@Override
		public boolean isStateful() {
			return true;
		}
	}
}
