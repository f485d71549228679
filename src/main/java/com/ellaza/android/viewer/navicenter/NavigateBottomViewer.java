/*
 * Draws and drives the bottom bar of the navigation screen. A custom Drawable set as the center
 * view's background paints infoText, which refreshState and updateInfoText rebuild from the
 * current navigation or route data. During track navigation a TrackHandler re-posts itself every
 * five seconds to flip between remaining distance/time and estimated arrival. Clicks arrive
 * through listeners installed by NavigateBottomAspect's injector, and the aspect registers
 * refreshState for navigation events right after construction. refreshState invalidates the
 * drawable while navigating, so appear must have created it first.
 */
package com.ellaza.android.viewer.navicenter;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.DateTimeUtil;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.viewer.ViewerBase;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;

@ViewerSetting(layoutIds = {
R.layout.navigate_bottom
,0})
public class NavigateBottomViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	// Message code for the periodic refresh; at most one stays pending, because every sender first
	// removes it or checks that none is queued.
	private static final int MSG_REFRESH = 2;

	private static final int MSG_EXIT = 3;

	// Five seconds, so 5000 ms between automatic toggles.
	private static final long REFRESH_DELAY = TimeUnit.SECONDS.toMillis(5);

	// 注解引用
	@FieldId(R.id.id_navigate_bottom_center)
	View centerView;
	@FieldId(R.id.id_navigate_bottom_setting)
	View settingView;
	@FieldId(R.id.id_navigate_bottom_real3d_exit)
	View exitView;

	private AnnotationReader annoReaderDelegate;
	private InjectViewListener viewInjector;

	/** 是否轨迹导航状态 */
	private boolean tracking;

	// When true the text shows the estimated arrival, otherwise remaining distance and time;
	// toggleEstimate flips it, and refreshState keeps the current mode.
	private boolean showEstimate;

	private Real3dController controller;

	private DistanceDrawable distanceDrawable;

	private TrackHandler handler;
	private ClickCallback exitListener;
	private ClickCallback settingListener;

	// Shared text buffer: rebuilt in place by refreshState and updateInfoText, and read by
	// DistanceDrawable.draw on every draw.
	private StringBuilder infoText;

	// Callers supply these through setExitListener and setSettingListener; onClick invokes them
	// for the exit and setting buttons.
	public interface ClickCallback {
		void onClick();
	}

	// Registration sits in finally, so it runs even if a field setup throws; if getInstance throws
	// there, that exception replaces any earlier one.
	public NavigateBottomViewer() {
		JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(joinPointStaticPart, this, this);
		try {
			controller = Real3dController.getInstance();
			handler = new TrackHandler(this);
			infoText = new StringBuilder();
		} finally {
			NavigateBottomAspect.getInstance().registerMonitorEvent(joinPoint);
		}
	}

	/**
	 * @param exitListener
	 *            the exitListener to set
	 */
	public void setExitListener(ClickCallback exitListener) {
		this.exitListener = exitListener;
	}

	public void setSettingListener(ClickCallback settingListener) {
		this.settingListener = settingListener;
	}

	@Override
	public void appear() {
		// The drawable is created only on first initialization and is reused on later appears.
		if (isInitViewer()) {
			initDrawable();
		}
		if (isViewChange()) {
			refreshState();
		}
	}

	// Text is rebuilt only while navigating. In track navigation it fills the distance/time text
	// and starts the refresh cycle; otherwise it shows a fixed prompt. Button visibility is
	// updated in every case: with the real3d controller available the setting button is hidden and
	// the real3d exit button shown, else the reverse.
	@PageTrigger({
			R.id.event_navi_track_change,
			R.id.event_navi_data_change,
			R.id.event_navi_real3d_update })
	public void refreshState() {
		if (NaviStatus.NAVIGATING.isActive()) {
			infoText.delete(0, infoText.length());// 清空
			if (NaviStatus.TRACK_NAVI.isActive()) { // 轨迹导航, 需自动显示信息
				updateInfoText();
				tracking = true;
				// The check keeps repeated events from queuing extra refresh messages.
				if (!handler.hasMessages(MSG_REFRESH)) {
					handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
				}

			} else {
				// The non-tracking text is a fixed prompt, so no timer is started.
				infoText.append("继续导航");
				tracking = false;
			}
			distanceDrawable.invalidateSelf();
		}
		if (controller.isAvailable()) {
			settingView.setVisibility(View.GONE);
			exitView.setVisibility(View.VISIBLE);
		} else {
			settingView.setVisibility(View.VISIBLE);
			exitView.setVisibility(View.GONE);
		}
	}

	@MethodIds({ R.id.id_navigate_bottom_center,
			R.id.id_navigate_bottom_exit,
			R.id.id_navigate_bottom_setting,
			R.id.id_navigate_bottom_real3d_exit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_navigate_bottom_setting:
			// 设置
			UMengAnalysis.sendEvent("navi", "导航-工具");
			settingListener.onClick();
			break;
		case R.id.id_navigate_bottom_exit:
			// 退出导航
			if (exitListener != null) {
				exitListener.onClick();
			}
			break;
		case R.id.id_navigate_bottom_real3d_exit:
			controller.temClose();
			break;
		case R.id.id_navigate_bottom_center:
			// In track navigation a click toggles the text and restarts the 5 s timer, so the next
			// automatic toggle comes a full interval later. Otherwise pending refreshes are
			// dropped and navigation resumes.
			if (tracking) {	// 轨迹导航, 切换剩余距离/时间 和 预计时间
				toggleEstimate();
				handler.removeMessages(MSG_REFRESH);
				handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
			} else {	// 继续导航
				handler.removeMessages(MSG_REFRESH);
				NaviStatusController.InstanceHolder.INSTANCE.continueNavi();
			}
			break;
		}
	}

	private void initDrawable() {
		distanceDrawable = new DistanceDrawable();
		DeviceUtil.setBackground(centerView, distanceDrawable);
	}

	private void toggleEstimate() {
		showEstimate = !showEstimate;
		updateInfoText();
		distanceDrawable.invalidateSelf();
	}

	/** 
	 * 更新显示的文字
	 */
	private void updateInfoText() {
		int right_time;
		int bottom_distance;
		// Live navigation info wins; without it the route's length and estimate are used, and
		// without either both values are 0.
		NaviDataChangeEventInfo naviInfo = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		if (naviInfo != null) {
			bottom_distance = naviInfo.getRemainingDistance();
			right_time = naviInfo.getRemainingTime();
		} else {
			RouteInfo2 routeInfo2 = NaviController.InstanceHolder.INSTANCE.getRouteInfo();
			if (routeInfo2 != null) {
				bottom_distance = routeInfo2.getLength();
				right_time = routeInfo2.getEstimateTime();
			} else {
				right_time = 0;
				bottom_distance = 0;
			}
		}

		// Clearing here lets toggleEstimate and the timer rebuild the text without refreshState's
		// own clear.
		infoText.delete(0, infoText.length());

		if (showEstimate) { // 显示 预计时间
			// The time is multiplied by 1000 before formatting, so a value of 90 is passed as
			// 90000.
			infoText.append("预计").append(DateTimeUtil.formatRelativeTime(right_time * 1000)).append("到达");
		} else { // 显示 剩余距离和剩余时间
			infoText.append("剩余").append(GISUtils.formatDistance(bottom_distance, GISUtils.DistanceUnit.CN))
					.append(", ").append(TimeUtils.formatDurationRounded(right_time));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops every pending message, so the handler stops re-posting after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
	}


	// Paints infoText centered in its bounds, reading the viewer's infoText and tracking directly
	// on each draw.
	private class DistanceDrawable extends Drawable {
		TextPaint paint;

		public DistanceDrawable() {
			paint = new TextPaint();
			paint.setAntiAlias(true);
			paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			int height = bounds.height();
			int textLength = (int) paint.measureText(infoText.toString());
			// Horizontal centering: with width 300 and text 120 px, x = 90. For y, ascent is
			// negative: with height 100, ascent -30 and descent 8, y = (100 - (-22)) / 2 = 61,
			// which centers the glyphs vertically.
			int x = (bounds.width() - textLength) / 2;
			int y = (int) ((height - (paint.descent() + paint.ascent())) / 2);
			if (!tracking) {
				paint.setColor(LayoutUtils.getColorById(R.color.FC30));
			} else {
				paint.setColor(LayoutUtils.getColorById(R.color.FC29));
			}
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, "vboundswidth -->> " + bounds.width());
			}
			canvas.drawText(infoText.toString(), x, y, paint);
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

	}

	// Holds the viewer weakly so queued messages do not keep it alive; once it is collected,
	// messages are ignored and the cycle ends.
	private static class TrackHandler extends Handler {
		private WeakReference<NavigateBottomViewer> viewRef;

		public TrackHandler(NavigateBottomViewer view) {
			viewRef = new WeakReference<NavigateBottomViewer>(view);
		}

		@Override
		public void dispatchMessage(Message msg) {
			NavigateBottomViewer view = viewRef.get();
			if (view == null) return;
			switch (msg.what) {
			// Toggles only while track navigation is active but re-posts in every case, so the
			// cycle runs until onDestroy clears it, a non-tracking center click removes it, or the
			// viewer is gone.
			case MSG_REFRESH:
				if (NaviStatus.TRACK_NAVI.isActive()) {
					view.toggleEstimate();
				}
				removeMessages(MSG_REFRESH);
				sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
				break;
			case MSG_EXIT:
				NaviStatusController.InstanceHolder.INSTANCE.continueNavi();
				break;
			}
		}
	}

	// The aspect's reader is fetched on the first lookup and cached for later calls.
	@Override
	public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class annoType) {
		if (annoReaderDelegate == null) {
			annoReaderDelegate = NavigateBottomAspect.getInstance().getAnnotationDelegate(this);
		}
		return annoReaderDelegate.getAnnotation(annoType);
	}

	// injectView and injectViewToSubViewer share one cached injector obtained from the aspect.
	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = NavigateBottomAspect.getInstance().provideViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = NavigateBottomAspect.getInstance().provideViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// Describes this class's constructor; built once at class load and combined with each new
	// instance in the constructor's makeJP call.
	private static JoinPoint.StaticPart joinPointStaticPart;

	static {
		initJoinPoint();
	}

	private static  void initJoinPoint()
	{
	     org.aspectj.runtime.reflect.Factory joinPointFactory$= new org.aspectj.runtime.reflect.Factory( "NavigateBottomViewer.java",NavigateBottomViewer.class );
		 joinPointStaticPart = joinPointFactory$.makeSJP("initialization", joinPointFactory$.makeConstructorSig("1","com.ellaza.android.viewer.navi.NavigateBottomViewer","","",""),56);
		 
	}
}
