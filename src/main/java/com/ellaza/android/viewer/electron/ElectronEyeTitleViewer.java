/*
 * Draws the title banner of a road camera warning view, with all its content painted by an inner
 * Drawable that is set as the content view's background. Events feed raw inputs into the viewer's
 * fields: camera type, speed limit and distance, and whether GPS has a fix. refreshState turns
 * those inputs into one of four modes, then picks the icons and builds the title text for that
 * mode. The drawable reads the outer fields mode, title, icons and notPortrait each time it draws.
 * In one orientation it centers the icon above the text; in the other it draws a rounded box with
 * the icon on the left and a signal icon on the right. refresh must set the icons before any draw,
 * because the icon fields start out null.
 */
package com.ellaza.android.viewer.electron;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.navi.CameraData;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

/**
 * Title bar of the electron eye view: shows the camera or GPS state icon together with a text.<br>
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class ElectronEyeTitleViewer extends ViewerBase implements AnnotationReader {
	/** The gps is not open. */
	private String gpsNotOpenText;
	
	/** The gps is not location. */
	private String gpsNotLocationText;
	
	/** The eye is not location. */
	private String eyeNotLocationText;
	
	/** The mode of ElectronViewer. */
	private ElectronTitleMode mode;
	
	// Text that the drawable lays out; updateTitle replaces it on every refresh, and it starts as
	// the not-located GPS text.
	private String title;
	
	// Speed limit of the first camera; when it is nonzero in EYE_NORMAL mode, the limit wording
	// replaces the camera description in the title.
	private int speedLimit;
	
	// Distance to the first camera; it is reset to 0 when there is no camera. A value from 1 to
	// 600 is the only way to reach EYE_NORMAL mode.
	private int distance;
	
	// Set both by the GPS status event and again in refreshState, so updateLocationMode always
	// sees the current controller value.
	private boolean gpsFixed;
	
	private int satelliteCount;
	
	private float speed;
	
	// Holds the camera description from updateCameraInfo; updateTitle reads it, and may overwrite
	// it with the speed-limit text.
	private StringBuilder textBuilder;
	
	private Resources resources;
	
	// Icon for the current camera type, chosen in updateCameraInfo and used as the main icon only
	// in EYE_NORMAL mode.
	private Drawable eyeIcon;
	
	private Drawable signalIcon;
	
	private Drawable gpsIcon;
	
	private View contentView;
	
	private ElectronEyeTitleDrawable backgroundDrawable;
	
	// True when the view is not in portrait; draw then uses the centered layout without the
	// rounded box.
	private boolean notPortrait;
	
	// Paints the banner from the outer viewer's state at draw time; the layouts are rebuilt on
	// every draw so they follow the current title and bounds.
	public class ElectronEyeTitleDrawable extends BackgroundDrawable {
		private int padding = LayoutUtils.dp2px(10.0F);
		
		private int gap = LayoutUtils.dp2px(15.0F);
		
		private TextPaint textPaint;

		private RectF rect;
		
		private Rect bounds;
		
		private AutoSizeTextLayout titleLayout;
		
		private AutoSizeTextLayout subtitleLayout;

		/**
		 * The shared textPaint is used both for measuring the title layouts and as the fill paint
		 * of the rounded box; draw changes its color each time.
		 */
		public ElectronEyeTitleDrawable() {
			rect = new RectF();
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(LayoutUtils.sp2px(20.0F));
			bounds = getBounds();
		}
		
		private void drawRightIcon(Canvas canvas) {
			ElectronTitleMode mode = getMode();
			if(mode == ElectronTitleMode.GPS_NOT_OPEN || mode == ElectronTitleMode.SATELLITE_LOCATION) {
				TextPaint textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
				textPaint.setTextSize(LayoutUtils.sp2px(12.0F));
				textPaint.setColor(LayoutUtils.getColorById(R.color.BC31)); 
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				String text = "弱";
				// Right-aligns the text 10dp inside the right edge, measured from bounds.width();
				// the signal icon at 25dp plus its width sits to the left of it.
				int x = bounds.width() - LayoutUtils.dp2px(10.0F) - (int)textPaint.measureText(text);
				// Adding the absolute font top moves the baseline down so that the glyph tops sit
				// about 10dp below the top edge.
				int y = bounds.top + LayoutUtils.dp2px(10.0F) + (int)Math.abs(fm.top);
				canvas.drawText(text, x, y, textPaint);
				
				// Both branches place the signal icon at the same spot; the only difference is the
				// extra small text label drawn in the GPS-off and no-fix modes.
				int left = bounds.width() - LayoutUtils.dp2px(25.0F) - signalIcon.getIntrinsicWidth();
			    int top = bounds.top + LayoutUtils.dp2px(10.0F);
			    Rect bounds = new Rect(left, top, left + signalIcon.getIntrinsicWidth(),
			    		top + signalIcon.getIntrinsicHeight());
			    signalIcon.setBounds(bounds);
			    signalIcon.draw(canvas);
			} else {
				int left = bounds.width() - LayoutUtils.dp2px(25.0F) - signalIcon.getIntrinsicWidth();
				int top = bounds.top + LayoutUtils.dp2px(10.0F);
			    Rect bounds = new Rect(left, top, left + signalIcon.getIntrinsicWidth(),
			    		top + signalIcon.getIntrinsicHeight());
			    signalIcon.setBounds(bounds);
			    signalIcon.draw(canvas);
			}
		}
		
		private void drawCenterGps(Canvas canvas) {
			int height = gpsIcon.getIntrinsicHeight();
			int width = gpsIcon.getIntrinsicWidth();
			int areaHeight = subtitleLayout.getHeight();
			subtitleLayout.getWidth();
			// The local Rect below hides the bounds field from here on, so every value that comes
			// from the drawable's bounds is computed first.
			int left = bounds.left + (bounds.width() - width) / 2;
			// Centers the whole block (icon, gap and title layout height) vertically. For example,
			// height 300, icon 60, gap 45 and text 90 give top (300-60-45-90)/2 = 52, and the text
			// starts at 52+60+45 = 157.
			int top = bounds.top + (bounds.height() - height - gap  - areaHeight) / 2;
			int px = bounds.width() / 2;
			int py = top + height + gap;
			int gpsRight = left + width;
			int gpsBottom = top + height;
			Rect bounds = new Rect(left, top, gpsRight, gpsBottom);
			gpsIcon.setBounds(bounds);
			gpsIcon.draw(canvas);
			Point referencePoint = new Point(px, py);
			
			TextPaint paint = new TextPaint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(LayoutUtils.dp2px(20.0F));  
			// Draws the title with a StaticLayout centered on px instead of drawing
			// subtitleLayout; subtitleLayout only supplies the height used for centering above.
			drawMultilineText(title, paint,canvas, referencePoint, LayoutUtils.dp2px(200.0F), Layout.Alignment.ALIGN_CENTER, 1.2f, 0, false);
		}

		private void drawLeftGps(Canvas canvas) {
			int height = gpsIcon.getIntrinsicHeight();
			int width = gpsIcon.getIntrinsicWidth();
			// The title layout height is used to center the text vertically on its own, separate
			// from the icon.
			int areaHeight = titleLayout.getHeight();
			int left = bounds.left + padding;
			int top = bounds.top + (bounds.height() - height) / 2;
			int gpsRight = left + width;
			int gpsBottom = top + height;
			Rect bounds = new Rect(left, top, gpsRight, gpsBottom);
			int px = gpsRight + padding;
			// this.bounds is needed here because the local Rect named bounds hides the field.
			int py = this.bounds.top + (this.bounds.height() - areaHeight) / 2;
			Point referencePoint = new Point(px, py);

			gpsIcon.setBounds(bounds);
			gpsIcon.draw(canvas);
			titleLayout.setAlignReferencePoint(referencePoint);
			titleLayout.drawLayout(canvas);
		}

		private void drawMultilineText(String source,TextPaint paint,Canvas canvas,
				Point referencePoint,int maxWidth,Layout.Alignment align,float spacingmult,
				float spacingadd,boolean includepad)
		{
			// StaticLayout.getWidth returns the width passed in, so the whole maxWidth block is
			// centered on the reference point's x, and center alignment places each line inside
			// it.
			StaticLayout staticLayout = new StaticLayout(source, paint, maxWidth, align, spacingmult, spacingadd, includepad);
			int width = staticLayout.getWidth();  
			// Translating inside save/restore draws the layout at the reference point without
			// leaving the offset on the canvas for later drawing.
			int x = referencePoint.x - width / 2;
			int y = referencePoint.y;
			
			canvas.save();
			canvas.translate(x, y);
			staticLayout.draw(canvas);
			canvas.restore();
		}

		@Override
		public void draw(Canvas canvas) {
			// ts is left-aligned with a 228dp outer width for the portrait row; ts2 is
			// top-centered with 200dp for the centered layout. Both allow 2 lines at a 1.2 line
			// spacing.
			AutoSizeTextLayout.TextSettings ts = new AutoSizeTextLayout.TextSettings(textPaint, AutoSizeTextLayout.ALIGN_TOP_LEFT, 2, 1.2f,
					bounds.width());
			AutoSizeTextLayout.TextSettings ts2 = new AutoSizeTextLayout.TextSettings(textPaint, AutoSizeTextLayout.ALIGN_TOP_CENTER, 2, 1.2f,
					bounds.width());
			// With an empty title neither settings object gets any text, so both layouts are built
			// with nothing in them.
			if (!TextUtils.isEmpty(title)) {
				ts.appendText(title).setTextSize(LayoutUtils.sp2px(20.0F)).setColor(Color.WHITE);
				ts.setOuterWidth(LayoutUtils.dp2px(228.0F));
				
				ts2.appendText(title).setTextSize(LayoutUtils.sp2px(20.0F)).setColor(Color.WHITE);
				ts2.setOuterWidth(LayoutUtils.dp2px(200.0F));
			}
			titleLayout = new AutoSizeTextLayout(ts);
			subtitleLayout = new AutoSizeTextLayout(ts2);
			
			if (notPortrait) {
				drawCenterGps(canvas);
			} else {
				// The box is inset by padding on both sides and runs from y 0 to bounds.bottom,
				// with 6dp rounded corners drawn in the BC35 color.
				rect.set(padding, 0, bounds.right - padding, bounds.bottom);
				textPaint.setColor(LayoutUtils.getColorById(R.color.BC35));
				textPaint.setStyle(Paint.Style.FILL);
				canvas.drawRoundRect(rect, LayoutUtils.dp2px(6.0F), LayoutUtils.dp2px(6.0F), textPaint);
				drawLeftGps(canvas);
				drawRightIcon(canvas);
			}

		}

		@Override
		protected boolean onStateChange(int[] state) {
			// Any state change requests a redraw; returning true reports that the drawable
			// changed.
			invalidateSelf();
			return true;
		}

		@Override
		public boolean setState(final int[] stateSet) {
			invalidateSelf();
			return super.setState(stateSet);
		}

		@Override
		public int getMinimumHeight() {
			return 0;
		}

		@Override
		public int getMinimumWidth() {
			return 0;
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		/**
		 * Returning true makes the view pass its state changes to setState, which then redraws.
		 */
		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

	}
	

	/**
	 * Instantiates a new electron eye title viewer.
	 */
	public ElectronEyeTitleViewer() {		
		// Reads the three fixed status texts once, then starts in the no-fix mode with that mode's
		// text. The aspect hook at the end runs after every field here is set.
		gpsNotOpenText = GlobalUtil.getContext().getString(R.string.electron_gps_not_open_str);
		gpsNotLocationText
				= GlobalUtil.getContext().getString(R.string.electron_gps_not_location_str);
		eyeNotLocationText
				= GlobalUtil.getContext().getString(R.string.electron_eye_not_location_str);
		mode = ElectronTitleMode.SATELLITE_LOCATION;
		
		title = gpsNotLocationText;
		speedLimit = 0;
		distance = 0;
		gpsFixed = false;
		satelliteCount = 0;
		speed = 0;
		textBuilder = new StringBuilder();
		
		resources = GlobalUtil.getContext().getResources();	
		// Runs the initialization advice of ElectronEyeTitleViewerAspect.
		ElectronEyeTitleViewerAspect.getInstance().onViewerConstructed(Factory.makeJP(null, this, this));
	}
	
	/**
	 * Gets the mode.
	 *
	 * @return the mode
	 */
	private ElectronTitleMode getMode() {
		return mode;
	}
	
	private void updateCameraInfo(int type) {		
		// A fresh builder each call means text from an earlier camera never carries over; a type
		// of zero or below leaves it empty.
		textBuilder = new StringBuilder();
		// Every positive type gets the "前方" prefix, including types with no case below. Those keep
		// the prefix alone and show the generic camera icon.
		if (type > 0) {
			textBuilder.append("前方");
		}
		
		// Example: type 53 gives the text "前方隧道" and the tunnel icon. Types 1 and 12 share the
		// speed camera icon but have different text.
		switch (type) {
			case 1: // 限速摄像头
				textBuilder.append("限速摄像头");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_speed);
				break;
			case 2: // 红绿灯照相
				textBuilder.append("红绿灯照相");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_redlight);
				break;
			case 6: // 非机动车道
				textBuilder.append("非机动车道");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_no_motor);
				break;
			case 8:  // 公交车道
				textBuilder.append("公交车道");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_bus);
				break;
			case 12: // 电子监控
				textBuilder.append("电子监控");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_speed);
				break;
			case 51: // 服务区
				textBuilder.append("服务区");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_food);
				break;
			case 52: // 收费站
				textBuilder.append("收费站");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_station);
				break;
			case 53: // 隧道
				textBuilder.append("隧道");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_passtunnel);
				break;
			case 101: // 左急弯报警
				textBuilder.append("向左急弯路"); 
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_sharpleftcurve);
				break;
			case 102: // 右急弯报警
				textBuilder.append("向右急弯路"); 
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_sharprightcurve);
				break;
			case 103: // 反向弯路报警
				textBuilder.append("反向弯路(左)");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_reversecurve);
				break;
			case 104: // 连续弯路
				textBuilder.append("连续弯路");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_windingroad);
				break;
			case 105: // 上陡坡
				textBuilder.append("上陡坡");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_steepascent);
				break;
			case 106: // 下陡坡
				textBuilder.append("下陡坡");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_steepdecent);
				break;
			case 107: // 两侧变窄
				textBuilder.append("两侧变窄");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_roadnarrowsfrombothsides);
				break;
			case 108: // 右侧变窄
				textBuilder.append("右侧变窄");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_roadnarrowsfromtheright);
				break;
			case 109: // 左侧变窄
				textBuilder.append("左侧变窄");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_roadnarrowsfromtheleft);
				break;
			case 110: // 窄桥
				textBuilder.append("窄桥");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_narrowbridge);
				break;
			case 111: // 双向交通
				textBuilder.append("双向交通");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_twowaytraffic);
				break;
			case 112: // 注意儿童
				textBuilder.append("注意儿童");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_childrencrossing);
				break;
			case 113: // 注意牲畜
				textBuilder.append("注意牲畜");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_cattlecrossing);
				break;
			case 114: // 注意左落石
				textBuilder.append("注意左落石");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_fallingrocksontheleft);
				break;
			case 115: // 注意右落石
				textBuilder.append("注意右落石");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_fallingrocksontheright);
				break;
			case 116: // 注意横风
				textBuilder.append("注意横风");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_crosswinds);
				break;
			case 117: // 易滑
				textBuilder.append("易滑");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_slipperyroad);
				break;
			case 118: // 左侧傍山险路
				textBuilder.append("左侧傍山险路");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_hillsontheleft);
				break;
			case 119: // 右侧傍山险路
				textBuilder.append("右侧傍山险路");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_hillsontheright);
				break;
			case 120: // 右侧堤坝路
				textBuilder.append("右侧堤坝路");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_embankmentontheright);
				break;
			case 121: // 左侧堤坝路
				textBuilder.append("左侧堤坝路");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_embankmentontheleft);
				break;
			case 122: // 村庄
				textBuilder.append("村庄");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_village);
				break;
			case 123: // 驼峰桥
				textBuilder.append("驼峰桥");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_humpbackbridge);
				break;
			case 124: // 路面不平
				textBuilder.append("路面不平");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_unevenroadsurface);
				break;
			case 125: // 过水路面
				textBuilder.append("过水路面");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_roadfloods);
				break;
			case 126: // 有人看守铁路道口
				textBuilder.append("有人看守铁路道口");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_guardedrailroadcrossing);
				break;
			case 127: // 无人看守铁路道口
				textBuilder.append("无人看守铁路道口");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_unguardedrailroadcrossing);
				break;
			case 128: // 事故易发路段
				textBuilder.append("事故易发路段");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_highaccidentarea);
				break;
			case 129: // 左右绕行
				textBuilder.append("左右绕行");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_passleftorrightofobstacle);
				break;
			case 130: // 左侧绕行
				textBuilder.append("左侧绕行");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_passleftofobstacle);
				break;
			case 131: // 右侧绕行
				textBuilder.append("右侧绕行");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_passrightofobstacle);
				break;
			case 132: // 注意危险
				textBuilder.append("注意危险");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_dangerahead);
				break;
			case 133: // 禁止超车
				textBuilder.append("禁止超车");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_noovertaking);
				break;
			case 134: // 解除禁止超车
				textBuilder.append("解除禁止超车");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_overtakingallowed);
				break;
			case 135: // 请鸣喇叭
				textBuilder.append("请鸣喇叭");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_audiblewarning);
				break;
			case 136: // 连续下坡
				textBuilder.append("连续下坡");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_continuousdecent);
				break;
			case 138: // 注意左侧合流
				textBuilder.append("注意左侧合流");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_confluencefromleft);
				break;
			case 139: // 注意右侧合流
				textBuilder.append("注意右侧合流");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_confluencefromright);
				break;
			case 140: // 停车让行
				textBuilder.append("停车让行");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_stoptogiveway);
				break;
			case 141: // 会车让行
				textBuilder.append("会车让行");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_jointogiveway);
				break;
			case 142: // 减速让行
				textBuilder.append("减速让行");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_decelerationtogiveway);
				break;
			case 143: // 隧道开灯
				textBuilder.append("隧道开灯");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_tunneltolight);
				break;
			case 144: // 潮汐车道
				textBuilder.append("潮汐车道");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_tideroad);
				break;
			case 145: // 路面高凸
				textBuilder.append("路面高凸");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_convexroad);
				break;
			case 146: // 路面低洼
				textBuilder.append("路面低洼");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_hollowroad);
				break;
			case 147: // 反向转弯(右)
				textBuilder.append("反向转弯(右)");
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_reversecurveright);
				break;
			default:
				// Zero, negative and unlisted types all fall back to this generic camera icon.
				eyeIcon = resources.getDrawable(R.drawable.electron_roadcamera_sating);
				break;
		}
	}
	
	/**
	 * Sets the mode.
	 *
	 * @param mode the new mode
	 */
	private void setMode(ElectronTitleMode mode) {
		this.mode = mode;		
	}
	
	// Sets both icons from the mode; EYE_NORMAL reuses eyeIcon, which is always set, because that
	// mode needs a camera distance, and that path also calls updateCameraInfo.
	private void updateIcons() {
		ElectronTitleMode mode = getMode();
		if(mode == ElectronTitleMode.GPS_NOT_OPEN) {
			gpsIcon = resources.getDrawable(R.drawable.navi_big_gps_state_1);
			signalIcon = resources.getDrawable(R.drawable.electron_gps_weak);
		} else if (mode == ElectronTitleMode.SATELLITE_LOCATION) {
			gpsIcon = resources.getDrawable(R.drawable.navi_big_gps_state_4);
			signalIcon = resources.getDrawable(R.drawable.electron_gps_weak);
		} else if (mode == ElectronTitleMode.EYE_LOCATION) {
			gpsIcon = resources.getDrawable(R.drawable.electron_roadcamera_sating);
			signalIcon = resources.getDrawable(R.drawable.electron_gps_normal);
		} else if (mode == ElectronTitleMode.EYE_NORMAL){
			gpsIcon = eyeIcon;
			signalIcon = resources.getDrawable(R.drawable.electron_gps_normal);
		}
	}
	
	// The order matters: gpsFixed must be fresh before updateLocationMode, and the mode must be
	// set before updateIcons and updateTitle, which both branch on it.
	private void refreshState() {		
		// update whether the mode is portrait.
		notPortrait = isNotPortrait();
		
		// update gps fixed.
		gpsFixed = NaviController.InstanceHolder.INSTANCE.isGpsConnected();	
		
		// update the location mode.
		updateLocationMode();
		
		// update icons.
		updateIcons();
		
		// update the title.
		updateTitle();
	}
	
	// Only the first matching event in this chain is handled in one call; the others wait for a
	// later refresh.
	private void onEventUpdate() {
		// if Eye Info updated, get camera data and update camera info.
		if (EventManager.getInstance().isContains(R.id.event_electron_eye_info_update)) { 
			// Without a camera, type stays 0, so updateCameraInfo clears the text and sets the
			// generic icon, and distance 0 sends the mode to EYE_LOCATION.
			int type = 0;
			CameraData cd = ElectronEyeManager.getInstance().getFirstCamera();
			if (cd != null) {
				type = cd.type;
				speedLimit = cd.speedLimit;
				distance = cd.distance;
			} else {
				// speedLimit is left as it was here; it only matters in EYE_NORMAL, which needs a
				// camera anyway.
				distance = 0;
			}
			updateCameraInfo(type);
		} else if (EventManager.getInstance().isContains(R.id.event_electron_eye_count_update)){ // if satellite count updated, get the count.
			satelliteCount = GpsInfoController.InstanceHolder.INSTANCE.getSatelliteCount();
		} else if (EventManager.getInstance().isContains(R.id.event_navi_data_change)){ // if navi data changed, get the speed. 
			speed = NaviController.InstanceHolder.INSTANCE.getNaviInfo().getSpeedKmh();
		} else if (EventManager.getInstance().isContains(R.id.event_navi_gps_status_change)){ // if gps status changed, get whether the gps is fixed.
			gpsFixed = NaviController.InstanceHolder.INSTANCE.isGpsConnected();
		}
	}
	
	/**
	 * Update the title.
	 *
	 * gps not open, gps not located and eye not located each use their own text.
	 * if the camera has a speed limit, the title should be '限速xx公里，请减速慢行'.
	 * otherwise, the title should be camera info followed by '，请小心驾驶'.
	 */
	private void updateTitle() {
		// Example in EYE_NORMAL: speedLimit 60 gives "限速60公里，请减速慢行". With speedLimit 0 and camera
		// text "前方隧道" it gives "前方隧道，请小心驾驶".
		ElectronTitleMode mode = getMode();
		String text;
		if (mode == ElectronTitleMode.GPS_NOT_OPEN) {
			text = gpsNotOpenText;
		} else if (mode == ElectronTitleMode.SATELLITE_LOCATION) {
			text =  gpsNotLocationText;
		} else if (mode == ElectronTitleMode.EYE_LOCATION) {
			text = eyeNotLocationText;
		} else if (speedLimit != 0) {
			text = null;
			// Replacing textBuilder drops the camera description, so the limit text is all that is
			// left until the next camera info event rebuilds it.
			textBuilder = new StringBuilder();
			textBuilder.append("限速").append(speedLimit).append("公里");
			textBuilder.append("，请减速慢行");
			text = textBuilder.toString();
		} else {
			// If the camera type had no text, the title is only the trailing phrase.
			String cameraInfo = textBuilder.toString();
			text = cameraInfo + "，请小心驾驶";
		}
		title = text;
	}
	
	/**
	 * Update the location mode.
	 *
	 * determine which state the gps or eye is.
	 */
	private void updateLocationMode() {
		// Reads the system GPS provider state on every refresh, so turning GPS off in settings
		// shows up at the next refresh.
		LocationManager manager = (LocationManager) GlobalUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			setMode(ElectronTitleMode.GPS_NOT_OPEN);			
		} else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !gpsFixed) {
			setMode(ElectronTitleMode.SATELLITE_LOCATION);
		} else if((manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && gpsFixed)
				&& (distance <= 0 || distance > 600)) {
			// no camera within 600 meters
			setMode(ElectronTitleMode.EYE_LOCATION);
		} else {
			setMode(ElectronTitleMode.EYE_NORMAL);
		}
	}
	
	@Override
	public void appear() {
		// The drawable is created again only when the orientation changes, and refresh right after
		// fills in its mode, icons and title before it draws.
		if (isInitViewer()) {
			onInitViewer();
		}
		if (isOrientationChange()) {
			// contentView and backgroundDrawable are set only here, and refresh uses both.
			contentView = getContentView();
			backgroundDrawable = new ElectronEyeTitleDrawable();
			contentView.setBackgroundDrawable(backgroundDrawable);
			refresh();
		}
	}
	
	@PageTrigger(value = {R.id.event_electron_eye_info_update, 
							R.id.event_navi_data_change, 
							R.id.event_navi_gps_status_change, 
							R.id.event_electron_eye_count_update})
	public void refresh() {
		// Reads event data first, then derives state from it, and only then redraws, so the
		// drawable never shows icons from a mode that is out of date.
		onEventUpdate();
		refreshState();
		contentView.invalidateDrawable(backgroundDrawable);
	}
	
	private void onInitViewer() {
		
	}

	/** The instance for AnnotationReader mode. */
	private AnnotationReader annotationDelegate;

	@Override
	public Annotation getAnnotation(final Class annotationType) {
		// The delegate is created from the aspect on the first call and kept, so later lookups
		// reuse it.
		if (annotationDelegate == null) {
			annotationDelegate = ElectronEyeTitleViewerAspect.getInstance()
					.createAnnotationHost(this);
		}
		return annotationDelegate.getAnnotation(annotationType);
	}

	/**
	 * The mode of ElectronEye state.
	 */
	public enum ElectronTitleMode {
		/**
		 * The modes run from worst to best: GPS off, no fix, fixed with no camera within 600
		 * meters, and a camera close enough to show its details.
		 */
		GPS_NOT_OPEN,SATELLITE_LOCATION,EYE_LOCATION,EYE_NORMAL
	}
}
