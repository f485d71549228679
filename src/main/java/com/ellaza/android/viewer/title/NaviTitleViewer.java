/*
 * Draws the whole navigation title panel with one custom Drawable that is set as the content
 * view's background, rather than with child views. Event triggers (onNaviDataEvent,
 * updateLayoutParams) pull data from the NaviController singleton into the viewer's fields and
 * then invalidate the Drawable. The Drawable's draw reads those shared fields and picks a
 * GPS-searching screen, a walk layout, or the distance and road layout for portrait, landscape or
 * square screens. Until the first navi data change event sets dataChanged, a looping ValueAnimator
 * cycles the GPS state icons. In landscape and square layouts, a Handler and taps on the bottom
 * bar switch the bar between remaining distance and time and the arrival time. appear must run
 * before any drawing, because it creates the Drawable, the icons and the handler.
 */
package com.ellaza.android.viewer.title;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.ExpandCrossroadController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.DateTimeUtil;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.DeviceInfoUtil3;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.TurnIconMapper;
import com.ellaza.android.viewer.ShadowDrawable;
import com.ellaza.android.viewer.ViewerBase;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 导航头部
 * 
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class NaviTitleViewer extends ViewerBase implements AnnotationReader {

	/** 转向图标宽 */
	private int turnIconWidth;
	// Portrait-only sizes in pixels; the portrait branch of initDimens reloads them from dimension
	// resources on every draw, and landscape draws leave them at their last value.
	private int turnIconHeight;
	private int smallTurnWidth;
	private int smallTurnHeight;
	private int turnIconMarginLeft;
	// Set only by initGpsText in landscape or square layouts: walkLeft is the GPS icon's top edge
	// and walkTop is the gap between the icon and the title below it.
	private int walkLeft;
	private int walkTop;
	private int contentMarginLeft;
	/** 竖屏下，显示距离的顶边距 **/
	private int portraitTextTop;
	/** 竖屏背景 */
	private int portraitBgColor = LayoutUtils
			.getColorById(R.color.navigate_title_portrait_bg);
	/** 横屏背景*/
	private int landBgColor = LayoutUtils
			.getColorById(R.color.navigate_title_land_bg);
	/** 分割线画笔 */
	private TextPaint dividerPaint;
	/** 背景画笔 */
	private TextPaint bgPaint;
	/** 标题 */
	private String gpsText;
	// In portrait these give the width and height of the weak-GPS icon; initGpsText refreshes them
	// on each GPS-state draw.
	private int gpsPaddingX;
	private int gpsPaddingY;
	private int weakIconTop;// 弱gps顶部边距
	private int weakIconGap;
	private int gpsTextGap;
	// Empty unless DeviceInfoUtil3 reports GPS enabled, in which case it holds the single
	// character drawn beside the weak icon.
	private String weakText;// 弱gps文字
	private int gpsIconWidth;
	private int gpsIconHeight;
	/** 标题画笔 */
	private TextPaint titlePaint;
	/** 距离单位画笔 */
	private TextPaint distanceUnitPaint;
	/** 弱GPS画笔 */
	private TextPaint timePaint;
	// Latest snapshot fetched by updateNaviInfo; while it is null, drawBottomBar falls back to the
	// route's total length and estimated time.
	private NaviDataChangeEventInfo naviInfo;
	// Loaded again from resources on every drawGpsState call, not cached.
	private Drawable weakGpsIcon;
	/** 弱GPS或ongps文字大小 */
	private int titleTextSize;
	/** 弱GPS文字颜色 */
	private int titleColor;
	/*** 道路名 */
	private String nextRoadText;
	/** 道路名画笔 */
	private TextPaint roadNamePaint;
	/** 大转向 */
	private int roadDistance;
	/** 小转向 */
	private int smallTurnLeft;
	// Written by drawTurnIconSmall; smallTurnRight is read afterwards to place the distance text,
	// so the icon has to be drawn before the text.
	private int smallTurnTop;
	private int smallTurnRight;
	private int smallTurnBottom;
	/** 转向 */
	private int turnLeft;
	// Written by drawTurnIcon; turnRight then sets the left edge of the portrait distance and road
	// name text.
	private int turnTop;
	private int turnRight;
	private int turnBottom;

	// Stays false until the first navi data change event. While it is false, draw shows only the
	// GPS-searching state and startGpsAnimation may run; nothing in this class sets it back to
	// false.
	private boolean dataChanged;
	// Gap from the top of the bottom bar to the remaining-label row.
	private int timeTopMargin;
	/** tiros资源获取 */
	private Resources resources;
	private TextPaint distancePaint;
	/** 剩余距离和剩余时间距离左边距 */
	private int textStartX;
	/** 剩余文字画笔 */
	private TextPaint remainLabelPaint;
	/** 剩余距离画笔 */
	private TextPaint remainValuePaint;
	/** 底部栏高度 */
	private int bottomBarHeight;
	/** 剩余文字与距离之间距离 */
	private int labelGap;
	/** 顶部边距 */
	private int topMargin;
	/** 线条宽 */
	private int dividerWidth;
	// Gap from the bottom edge to the remaining-time row.
	private int timeBottomMargin;
	/** 几点到达画笔 */
	private TextPaint arrivalPaint;

	/** 到达时间 */
	private String arrivalTime;
	// Set when a track change event arrives while track navigation is no longer active;
	// drawBottomBar then draws only the divider line.
	private boolean trackStopped;
	// Defaults shown until updateRemainInfo or the route fallback in drawBottomBar replaces them.
	private String remainDistanceText = "0米";
	private String remainTimeText = "0分";
	// Chooses the bottom bar content: true shows the arrival time, false shows the remaining
	// label, distance and time. Both the handler and taps inside touchRect flip it.
	private boolean blinkVisible = false;
	// The only message what-code that ViewerHandler acts on.
	private static final int MSG_TRACK_REFRESH = 2;
	// Built once by initJoinPoints; every constructor call turns it into a per-instance join
	// point.
	private static JoinPoint.StaticPart initStaticPart;
	// Period of the bottom bar toggle, 5000 ms.
	private static final long DELAY_MILLIS;
	// Created in appear and installed as the content view's background; invalidateContent repaints
	// through it.
	private TitleDrawable titleDrawable;
	// Created only for landscape or square layouts, so it stays null in portrait; onNaviDataEvent
	// checks for null, and the touch listener is registered only in the same branch that creates
	// it.
	private ViewerHandler handler;
	// Built the first time drawBottomBar runs and never recomputed, so it keeps the bounds size
	// from that first draw.
	private Rect touchRect;
	// Created on the first getAnnotation call and reused by later calls.
	private AnnotationReader annotationProvider;
	private NaviType naviType;
	// Both flags are derived from the layout name in appear; isSquare takes priority in
	// createLayoutParams.
	private boolean isLandscape = false;
	private boolean isSquare = false;
	// Recomputed only by createLayoutParams, so drawing uses the value cached when the layout
	// params were last rebuilt.
	private boolean expandMode;

	// Landscape turn icon geometry; drawTurnIconLand computes turnIconBottomLand, and the distance
	// row below the icon then reads it.
	private int turnIconWidthLand;
	private int turnIconHeightLand;
	private int turnIconLeftLand;
	private int turnIconTopLand;
	private int turnIconTopLandBound;
	private int turnIconBottomLand;
	private int turnIconRightLand;
	private int roadTopMarginLand;// 路名与转向图之间间隔
	// Horizontal inset of landscape road name layouts and of the expanded landscape distance.
	private int sideMargin;

	// Current animator frame. It can reach gpsStateDrawables.length, because the animator's end
	// value equals the array size, so drawGpsState clamps it.
	private int gpsStateIndex = 0;
	/** 弱GPS状态图标 */
	private int[] gpsStateIconIds = { R.drawable.navi_big_gps_state_1,
			R.drawable.navi_big_gps_state_2, R.drawable.navi_big_gps_state_3,
			R.drawable.navi_big_gps_state_4 };
	/** GPS状态图标 */
	private Drawable[] gpsStateDrawables = new Drawable[gpsStateIconIds.length];
	// Null whenever no animation is set up; stopGpsAnimation cancels it and clears the field, so a
	// later start builds a fresh animator.
	private ValueAnimator gpsAnimator;

	static {
		// Must run in the static initializer so that initStaticPart exists before any constructor
		// uses it.
		initJoinPoints();
		DELAY_MILLIS = TimeUnit.SECONDS.toMillis(5);
	}

	/** 标题模式及布局 */
	public enum TitleMode {
		/** 展开路口大图*/
		EXPAND(new LinearLayout.LayoutParams(LayoutUtils
				.getPxByDimens(R.dimen.land_full_screen_height), LayoutUtils
				.getPxByDimens(R.dimen.navigate_title_expand_height))),

		/** 展开路口大图横屏*/
		EXPAND_LAND(
				new LinearLayout.LayoutParams(LayoutUtils
						.getPxByDimens(R.dimen.navigate_title_expand_width_land),
						LayoutUtils
								.getPxByDimens(R.dimen.handcar_navi_accross_expand_height))),

		/** 普通*/
		NORMAL(new LinearLayout.LayoutParams(LayoutUtils
				.getPxByDimens(R.dimen.land_full_screen_height), LayoutUtils
				.getPxByDimens(R.dimen.navigate_title_height_portrait))),

		/** 普通横屏*/
		NORMAL_LAND(new LinearLayout.LayoutParams(LayoutUtils
				.getPxByDimens(R.dimen.navigate_title_width_land), LayoutUtils
				.getPxByDimens(R.dimen.land_full_screen_height))),

		/** 正方形屏幕 */
		SQUARE(new LinearLayout.LayoutParams(LayoutUtils
				.getPxByDimens(R.dimen.navigate_title_square_width),
				LayoutUtils
						.getPxByDimens(R.dimen.navigate_title_square_height)));

		/**
		 * Each mode holds one params instance, built from dimension resources when the enum class
		 * loads, and getLayoutParams returns that same object every time, so a change made by one
		 * caller shows up for all callers.
		 */
		private ViewGroup.LayoutParams layoutParams;

		private TitleMode(ViewGroup.LayoutParams layoutParams) {
			this.layoutParams = layoutParams;
		}

		public ViewGroup.LayoutParams getLayoutParams() {
			return layoutParams;
		};
	}

	public NaviTitleViewer() {
		// Wraps this instance's initialization as a join point and passes it to the aspect's
		// onViewerInit.
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		NaviTitleViewerAspect.getAspect().onViewerInit(joinPoint);
	}

	/** 构造方法的织入点 */
	private static void initJoinPoints() {
		// Builds static join point metadata describing this class's constructor; the signature
		// strings and the trailing number are passed exactly as given.
		Factory factory = new Factory("NaviTitleViewer.java",
				NaviTitleViewer.class);
		initStaticPart = factory.makeSJP("initialization", factory
				.makeConstructorSig("1",
						"com.ellaza.android.viewer.title.NaviTitleViewer", "",
						"", ""), 70);
	}

	@Override
	public Annotation getAnnotation(Class annoType) {
		// The first call asks the aspect for an annotation reader for this viewer; later calls
		// reuse it.
		if (null == annotationProvider) {
			annotationProvider = NaviTitleViewerAspect.getAspect()
					.createAnnotationViewer(NaviTitleViewer.this);
		}
		return annotationProvider.getAnnotation(annoType);
	}

	/**
	 * 创建新的LayoutParams
	 */
	private ViewGroup.LayoutParams createLayoutParams() {
		/** 展开路口大图是否展示的标志 */
		expandMode = ExpandCrossroadController.InstanceHolder.INSTANCE.isShow()
				&& !Real3dController.getInstance().isAvailable();

		// Square beats landscape, so a square layout gets SQUARE even when expandMode is true.
		// Otherwise the orientation picks the pair of modes and expandMode picks within it; for
		// example, landscape with the crossroad view shown and Real3d unavailable gives
		// EXPAND_LAND.
		TitleMode mode = null;
		if (isSquare) {
			mode = TitleMode.SQUARE;
		} else if (isLandscape) {
			mode = expandMode ? TitleMode.EXPAND_LAND : TitleMode.NORMAL_LAND;
		} else {
			mode = expandMode ? TitleMode.EXPAND : TitleMode.NORMAL;
		}
		return mode.getLayoutParams();
	}

	/**
	 * tiros资源获取
	 * 
	 * @return Resources
	 */
	private Resources getResources() {
		// Resources are fetched from GlobalUtil once and cached.
		if (resources == null) {
			resources = GlobalUtil.getResources();
		}
		return resources;
	}

	private void updateNaviInfo() {
		// naviInfo is refreshed even when the hint text is null. In that case the method returns
		// early, and roadDistance and the road texts keep their earlier values.
		naviInfo = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
		GuidanceTextInfo guidance = NaviController.InstanceHolder.INSTANCE.getHintText();
		if (null == guidance) {
			return;
		}
		int index = guidance.index;
		// Holds the drawable resource id of the big turn icon mapped from the guidance index;
		// every turn-icon draw passes it to ContextCompat.getDrawable.
		roadDistance = TurnIconMapper.getBigTurnIcon(index);
		// In walk mode the road texts are not refreshed here; drawWalkInfo reads the guide and
		// hint texts itself.
		if (!NaviStatus.NAVI_WALK.isActive()) {
			refreshNaviData();
		}
	}

	private void loadGpsDrawables() {
		// Fills gpsStateDrawables index by index from gpsStateIconIds, so the two arrays stay
		// aligned.
		for (int i = 0; i < gpsStateDrawables.length; i++) {
			gpsStateDrawables[i] = ContextCompat.getDrawable(getContext(),
					gpsStateIconIds[i]);
		}
	}

	/** 刷新自身，重绘，调用此方法后会调用Drawable的draw方法开始重绘 */
	private void invalidateContent() {
		// Relies on the content view's background being titleDrawable, which appear installs;
		// invalidateSelf asks the drawable's callback to redraw it.
		getContentView().getBackground().invalidateSelf();
	}

	private void updateNaviType(NaviType type) {

		// Two cases append "方向" to nextRoadText, so this must run after nextRoadText has been
		// assigned, as refreshNaviData does. Calling it again without reassigning the text would
		// append the word a second time.
		switch (type) {
		case NO_NEXT_ROAD:// 如果没有下条信息，就暂时显示当前道路
			naviType = NaviType.NO_NEXT_ROAD;
			break;
		case NEXT_HAS_DIRECTION:// 如果是“前方左转”则显示：前方左转方向
			naviType = NaviType.NEXT_HAS_DIRECTION;
			nextRoadText = nextRoadText + "方向";
			break;
		case NEXT_EQUALS_CURRENT:// 如果和当前的形象相同,则显示：前方道路
			naviType = NaviType.NEXT_EQUALS_CURRENT;
			break;
		case NEXT_EQUALS_END:// 如果和终点名相同，显示当前道路
			naviType = NaviType.NEXT_EQUALS_END;
			break;
		case NEXT_HAS_EXIT:// 如果是出口，则就显示：前方某出口方向
			naviType = NaviType.NEXT_HAS_EXIT;
			nextRoadText = nextRoadText + "方向";
			break;
		case FORMAL_NEXT:
			naviType = NaviType.FORMAL_NEXT;
			break;
		default:
			break;
		}

	}

	private void startGpsAnimation() {
		// Once data has arrived, starting is a no-op, so the GPS animation only runs before the
		// first navi data.
		if (dataChanged) {
			return;
		}
		if (gpsAnimator == null) {
			int n = gpsStateDrawables.length;
			// ofInt(0, n) produces values 0 through n inclusive; with the 4 icons that is 0..4,
			// and drawGpsState clamps 4 down to the last index 3.
			gpsAnimator = ValueAnimator.ofInt(0, n);
			gpsAnimator.setRepeatCount(ValueAnimator.INFINITE);
			// For 4 icons: 4000 ms * 3 / 4 = 3000 ms per cycle, repeating indefinitely.
			gpsAnimator.setDuration(TimeUnit.SECONDS.toMillis(n) * 3 / 4);
			gpsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each animation tick stores the new frame and repaints the drawable.
					gpsStateIndex = (Integer) animation.getAnimatedValue();
					invalidateContent();
				}
			});
		}
		gpsAnimator.start();
	}

	private void refreshNaviData() {
		// Assumes getHintText is not null; its caller, updateNaviInfo, has already checked. The
		// road name is set first, then the type may add a suffix, then the remaining figures are
		// refreshed.
		nextRoadText = NaviController.InstanceHolder.INSTANCE.getHintText().roadName;
		updateNaviType(NaviController.InstanceHolder.INSTANCE.getNextRoadType());
		updateRemainInfo();
	}

	/** 更新剩余距离、剩余时间、到达时间和转向图标 */
	private void updateRemainInfo() {
		// With no snapshot, the previous texts and icon stay in place.
		NaviDataChangeEventInfo info = naviInfo;
		if (info == null) {
			return;
		}
		remainDistanceText = GISUtils.formatDistance(info.getRemainingDistance(),
				GISUtils.DistanceUnit.CN);
		remainTimeText = TimeUtils.formatDurationRounded(naviInfo.getRemainingTime());
		// The remaining time is multiplied by 1000 before DateTimeUtil formats it as a relative
		// time.
		arrivalTime = DateTimeUtil.formatRelativeTime(naviInfo.getRemainingTime() * 1000);
		// Replaces the icon that updateNaviInfo derived from the guidance index, so outside walk
		// mode the snapshot's turn icon is the one drawn.
		roadDistance = TurnIconMapper.getBigTurnIcon(naviInfo.getTurnIcon());
	}

	// Paints the whole panel from the viewer's fields; every draw reloads dimensions, ensures the
	// paints exist, paints the background, and then picks one content layout.
	private class TitleDrawable extends Drawable {

		/** 背景矩形宽高 */
		private Rect bounds;
		/** 竖屏背景左右缩进 */
		private int cornerRadius = LayoutUtils.dp2px(10f);
		private RectF roundRect = new RectF();
		/**
		 * Eight values, as x/y radius pairs for the top-left, top-right, bottom-right and
		 * bottom-left corners, in the order Path.addRoundRect expects.
		 */
		private float[] cornerRadii = new float[8];
		private Path clipPath = new Path();// 圆角路径
		/**
		 * Decoded once when the drawable is created and drawn beside the road name in one portrait
		 * case.
		 */
		private Bitmap outBgBitmap = BitmapUtil.decodeResourceWithHP(
				getResources(), R.drawable.navi_title_out_bg);

		@Override
		public void draw(Canvas canvas) {
			// onBoundsChange normally supplies bounds; this fallback covers a draw that happens
			// before bounds were set, or with a zero width.
			if (bounds == null || bounds.width() == 0) {
				bounds = getBounds();
			}
			// Dimensions and text sizes are applied on every draw so that a layout switch takes
			// effect at once; the paints themselves are created only once.
			initDimens();
			initPaints();
			drawBackground(canvas);
			// The order matters: before data arrives only the GPS state is shown, and after that
			// nothing but the background is drawn until hint text exists.
			if (!dataChanged) {
				initTitlePaint();
				initGpsText();
				drawGpsState(canvas);
				return;
			} else if (NaviController.InstanceHolder.INSTANCE.getHintText() == null) {
				// No guidance text has arrived yet, so only the background is drawn.
				return;
			} else if (NaviStatus.NAVI_WALK.isActive()) {
				drawWalkInfo(canvas);
			} else {// 导航中
				drawContent(canvas);
			}
		}

		/**
		 * 创建最多显示指定行数的文字布局，超出部分以后缀结尾
		 */
		private StaticLayout createLimitedLayout(String text, TextPaint paint,
				int maxLines, int width, Layout.Alignment align, String suffix) {
			// Lays the text out at the given width. If it needs more than maxLines lines, it keeps
			// the earlier lines and trims the last allowed line from its end until the removed
			// tail is at least as wide as the suffix. For example, with one line "ABCDE" and a
			// suffix as wide as three letters, the tails "E", "DE" and "CDE" are tried, endSize
			// becomes 2, and the result is "AB...".
			TextPaint textPaint = paint;
			StaticLayout layout = new StaticLayout(text, 0, text.length(),
					textPaint, width, align, 1.0f, 1.0f, true);
			// 道路名称过长的处理
			float ellipsisWith = roadNamePaint.measureText(suffix);
			float lineWidth;
			if (layout.getLineCount() > maxLines) {
				int lineStartIndex = 0, lineEndIndex = 0;
				lineStartIndex = layout.getLineStart(maxLines - 1);
				lineEndIndex = layout.getLineEnd(maxLines - 1);
				String before = text.substring(0, lineStartIndex);
				String endLine = text.substring(lineStartIndex, lineEndIndex);// 最后一行的内容
				int endSize = 0;// 最后一行保留的字符个数
				for (int i = endLine.length() - 1; i >= 0; i--) {
					String sub = endLine.substring(i, endLine.length());
					lineWidth = textPaint.measureText(sub);
					// If no tail is wide enough, endSize stays 0 and the last line becomes only
					// the suffix.
					if (lineWidth >= ellipsisWith) {
						endSize = i;
						break;
					}
				}
				endLine = endLine.substring(0, endSize) + suffix;
				String subText = before + endLine;
				// The rebuilt layout uses roadNamePaint and centre alignment, whatever paint and
				// align were passed in.
				return new StaticLayout(subText, 0, subText.length(),
						roadNamePaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F,
						1.0F, true);
			}
			return layout;
		}

		/**
		 * 画背景，动态绘制增强圆角
		 * 
		 * @param canvas
		 */
		private void drawBackground(Canvas canvas) {
			int color = 0;
			color = portraitBgColor;
			// Landscape and square layouts use the land colour, and portrait uses the portrait
			// colour.
			if (isLandscape || isSquare) {
				color = landBgColor;
			}
			bgPaint.setColor(color);
			bgPaint.setStyle(Paint.Style.FILL);
			// When isNotPortrait reports true, the whole canvas is filled flat; otherwise a
			// rounded rectangle inset by cornerRadius on the left and right is filled.
			if (isNotPortrait()) {
				canvas.drawColor(color);
			} else {// 绘制带圆角的增强图片
				// 非横屏，四个角都需要加圆角
				roundRect.set(cornerRadius, 0, bounds.right - cornerRadius,
						bounds.bottom);
				// All corners get a 6 dp radius; when the crossroad view is shown, indices 4 to 7
				// are zeroed so only the two top corners stay rounded.
				Arrays.fill(cornerRadii, LayoutUtils.dp2px(6f));
				// 如果有路口放大，则只有左上角和右上角有圆角
				if (ExpandCrossroadController.InstanceHolder.INSTANCE.isShow())
					Arrays.fill(cornerRadii, 4, 8, 0);
				clipPath.reset();
				clipPath.addRoundRect(roundRect, cornerRadii, Path.Direction.CW);
				// The path is filled with bgPaint in FILL style, not used as a clip.
				canvas.drawPath(clipPath, bgPaint);
			}
		}

		/**
		 * 绘制导航中的距离和路名
		 * 
		 * @param canvas
		 */
		private void drawContent(Canvas canvas) {
			// Text sizes must be set before the measurements that the layout methods make.
			updateTextSizes();
			if (isLandscape || isSquare) {
				drawDistanceAndRoadLand(canvas);
			} else {
				drawDistanceAndRoadPortrait(canvas);
			}
		}

		/**
		 * 画gps状态
		 * 
		 * @param canvas
		 */
		private void drawGpsState(Canvas canvas) {
			// Portrait centres the icon and title as one row; for example, width 1080, icon 80,
			// gap 5 and title 200 give left = (1080 - 80 - 5 - 200 - 80) / 2 = 357.
			int titleLength = measureTextWidth(titlePaint, gpsText);
			// 将为当前状态获得图标.
			int iconCount = gpsStateDrawables.length;
			// Keeps the animator's end value, which equals the array length, inside the array.
			if (gpsStateIndex >= iconCount) {
				gpsStateIndex = iconCount - 1;
			}
			Drawable gpsIcon = gpsStateDrawables[gpsStateIndex];

			weakGpsIcon = ContextCompat.getDrawable(
					getContext(), R.drawable.electron_gps_weak);

			if (!isLandscape && !isSquare) {
				int left = (bounds.width() - gpsIconWidth - gpsTextGap - titleLength- gpsIconWidth) / 2;

				int top = (bounds.height() - gpsIconHeight) / 2;
				int right = left + gpsIconWidth;
				int bottom = top + gpsIconHeight;
				gpsIcon.setBounds(left, top, right, bottom);
				gpsIcon.draw(canvas);
				int baseline = LayoutUtils.distanceOfBaselineAndCenterY(titlePaint)
						+ bounds.height() / 2;
				canvas.drawText(gpsText, right + gpsTextGap, baseline,
						titlePaint);
				int weakWidth = measureTextWidth(timePaint, weakText);
				// 弱gps图标
				int weakLeft = bounds.width() - gpsPaddingX - weakWidth
						- weakIconGap;
				int weakTop = weakIconTop;
				int weakRight = weakLeft + gpsPaddingX;
				int weakBottom = weakTop + gpsPaddingY;
				weakGpsIcon.setBounds(weakLeft, weakTop, weakRight, weakBottom);
				weakGpsIcon.draw(canvas);
				// 弱字体
				int weakHeight = LayoutUtils.distanceOfBaselineAndBottom(timePaint);
				// Puts the weak label's bottom on the icon's bottom edge.
				int weakBaseline = weakTop + gpsPaddingY - weakHeight;
				weakGpsIcon.setBounds(weakLeft, weakTop, weakRight, weakBottom);
				weakGpsIcon.draw(canvas);
				canvas.drawText(weakText, weakRight, weakBaseline, timePaint);

			} else {
				// 图标
				int left = (bounds.width() - gpsIconWidth) / 2;
				int top = walkLeft;
				int right = left + gpsIconWidth;
				int bottom = top + gpsIconHeight;
				gpsIcon.setBounds(left, top, right, bottom);
				gpsIcon.draw(canvas);
				// 绘制标题.
				left = (bounds.width() - titleLength) / 2;
				int baseline = top + gpsIconHeight + walkTop + LayoutUtils.textHeight(titlePaint);
				canvas.drawText(gpsText, left, baseline, titlePaint);
				// 剩余里程，剩余时间，预计到达时间,
				drawBottomBar(canvas);
			}

		}

		/**
		 * 横屏竖屏以及展开时，距离和路名要在一起
		 */
		private void drawDistanceAndRoadLand(Canvas canvas) {

			// Both guidance objects are dereferenced; draw only checks the hint text for null.
			GuidanceTextInfo hintinfo = NaviController.InstanceHolder.INSTANCE
					.getHintText();
			GuidanceTextInfo info = NaviController.InstanceHolder.INSTANCE
					.getGuideText();

			String action = hintinfo.action;
			String roadName = hintinfo.roadName;
			String distanceTmp = GISUtils.formatDistance(info.distance,
					GISUtils.DistanceUnit.CN);
			// Splits the formatted distance at its first number: for example, "1.2公里" gives
			// distance "1.2" and unit "公里" plus the action. With no number, start and end stay 0,
			// so the distance is empty and the whole string becomes the unit.
			Matcher m = distancePattern.matcher(distanceTmp);
			int start = 0, end = 0;
			if (m.find()) {
				start = m.start();
				end = m.end();
			}
			String distance = distanceTmp.substring(start, end);

			String unit = distanceTmp.substring(end, distanceTmp.length())
					+ action;
			// Landscape with expand shown draws a left-aligned block at sideMargin: the distance
			// row and, under it, one line of road name, with the pair centred vertically.
			if (isLandscape && expandMode) {
				int distanceWidth = measureTextWidth(distancePaint, distance);
				int distanceHeight = LayoutUtils.textHeight(distancePaint);
				int roadHeight = LayoutUtils.textHeight(roadNamePaint);
				// For example, height 300, distance text 90 and road text 40 put the block top at
				// (300 - 90 - 40) / 2 = 85.
				int distanceTop = (bounds.height() - distanceHeight - roadHeight) / 2;
				int distanceLeft = sideMargin;
				int distanceBaseline = distanceTop
						+ LayoutUtils.distanceOfBaselineAndTop(distancePaint);
				canvas.drawText(distance, distanceLeft, distanceBaseline,
						distancePaint);
				// 单位
				canvas.drawText(unit, distanceWidth
						+ LayoutUtils.getPxByDimens(R.dimen.space_1)
						+ distanceLeft, distanceBaseline, distanceUnitPaint);

				// 道路名
				int layoutTop = distanceTop + distanceHeight;
				// 横屏
				canvas.save();
				canvas.translate(distanceLeft, layoutTop);
				int layoutWith = bounds.width() - sideMargin;
				StaticLayout roadNameLayout = createLimitedLayout(roadName,
						roadNamePaint, 1, layoutWith, Layout.Alignment.ALIGN_NORMAL,
						ellipsis);
				roadNameLayout.draw(canvas);
				canvas.restore();
			} else {

				// All other landscape and square cases stack the centred turn icon, a centred
				// distance row, up to two centred lines of road name, and the bottom bar.
				int distanceWidth = measureTextWidth(distancePaint, distance);
				int distanceHeight = LayoutUtils.textHeight(distancePaint);
				int unitWidth = measureTextWidth(distanceUnitPaint, unit);
				// 转向图标
				drawTurnIconLand(canvas);
				/** 距离与转向之间空格 */
				int distanceSpace = LayoutUtils.getPxByDimens(R.dimen.space_1);
				// 距离和单位
				int nextLeft = (bounds.width() - distanceWidth - unitWidth - distanceSpace) / 2;
				// The row above is centred: for example, width 600, distance 120, unit 80 and
				// space 4 give nextLeft = (600 - 120 - 80 - 4) / 2 = 198. The baseline sits
				// roadTopMarginLand below the icon bottom stored by drawTurnIconLand.
				int distanceBaseline = roadTopMarginLand + turnIconBottomLand
						+ LayoutUtils.distanceOfBaselineAndTop(distancePaint);
				canvas.drawText(distance, nextLeft, distanceBaseline,
						distancePaint);
				// 单位
				canvas.drawText(unit, nextLeft + distanceWidth + distanceSpace,
						distanceBaseline, distanceUnitPaint);
				// 道路名
				int layoutTop = roadTopMarginLand + turnIconBottomLand
						+ distanceHeight;
				// The road name area is inset by sideMargin on both sides, matching the translate
				// below.
				int layoutWidth = getBounds().width() - sideMargin * 2;
				canvas.save();
				StaticLayout roadNameLayout = createLimitedLayout(roadName,
						roadNamePaint, 2, layoutWidth, Layout.Alignment.ALIGN_CENTER,
						ellipsis);
				canvas.translate(sideMargin, layoutTop);
				roadNameLayout.draw(canvas);
				canvas.restore();
				// 绘制底部信息.
				drawBottomBar(canvas);
			}
		}

		/**
		 * 横屏转向图，水平居中
		 * 
		 * @param canvas
		 */
		private void drawTurnIconLand(Canvas canvas) {
			// Stores the icon bounds in fields because the caller positions the distance row from
			// turnIconBottomLand.
			Drawable bigTurnIcon = ContextCompat.getDrawable(
					getContext(), roadDistance);
			turnIconLeftLand = (bounds.width() - turnIconWidthLand) / 2;
			turnIconTopLandBound = turnIconTopLand;
			turnIconRightLand = turnIconLeftLand + turnIconWidthLand;
			turnIconBottomLand = turnIconTopLandBound + turnIconHeightLand;
			bigTurnIcon.setBounds(turnIconLeftLand, turnIconTopLandBound,
					turnIconRightLand, turnIconBottomLand);
			bigTurnIcon.draw(canvas);
		}

		/**
		 * 竖屏下距离和路名不在一起
		 */
		private void drawDistanceAndRoadPortrait(Canvas canvas) {
			GuidanceTextInfo hintinfo = NaviController.InstanceHolder.INSTANCE
					.getHintText();
			GuidanceTextInfo info = NaviController.InstanceHolder.INSTANCE
					.getGuideText();

			String action = hintinfo.action;
			String roadName = hintinfo.roadName;
			String distanceTmp = GISUtils.formatDistance(info.distance,
					GISUtils.DistanceUnit.CN);
			Matcher m = distancePattern.matcher(distanceTmp);
			int start = 0, end = 0;
			if (m.find()) {
				start = m.start();
				end = m.end();
			}
			String distance = distanceTmp.substring(start, end);

			String unit = distanceTmp.substring(end, distanceTmp.length())
					+ action;
			// Expanded portrait draws one row: small icon, distance, unit, and then a single line
			// of road name filling the remaining width.
			if (expandMode) {// 路口模式下
				int distanceWidth = measureTextWidth(distancePaint, distance);
				int unitWidth = measureTextWidth(distanceUnitPaint, unit);
				drawTurnIconSmall(canvas);
				// 距离
				int nextLeft = topMargin + smallTurnRight;
				int distanceBaseline = LayoutUtils
						.distanceOfBaselineAndTop(distancePaint)
						+ topMargin;
				canvas.drawText(distance, nextLeft, distanceBaseline,
						distancePaint);
				// 单位
				int unitLeft = nextLeft + distanceWidth
						+ LayoutUtils.getPxByDimens(R.dimen.space_3);
				canvas.drawText(unit, unitLeft, distanceBaseline,
						distanceUnitPaint);
				// 道路名
				int roadLeft = LayoutUtils.getPxByDimens(R.dimen.space_3)
						+ unitLeft + unitWidth;
				int roadWidth = bounds.width() - roadLeft;
				StaticLayout roadNameLayout = createLimitedLayout(roadName,
						roadNamePaint, 1, roadWidth, Layout.Alignment.ALIGN_NORMAL,
						ellipsis);
				canvas.save();
				canvas.translate(roadLeft, topMargin);
				roadNameLayout.draw(canvas);
				canvas.restore();
			} else {

				// Normal portrait puts the large icon on the left and stacks the distance row at
				// portraitTextTop with the road name directly below it, both starting
				// contentMarginLeft after the icon.
				int distanceWidth = measureTextWidth(distancePaint, distance);
				int distanceHeight = LayoutUtils.textHeight(distancePaint);
				drawTurnIcon(canvas);
				// 距离
				int nextLeft = contentMarginLeft + turnRight;
				int distanceBaseline = LayoutUtils
						.distanceOfBaselineAndTop(distancePaint)
						+ portraitTextTop;
				canvas.drawText(distance, nextLeft, distanceBaseline,
						distancePaint);
				// 单位
				canvas.drawText(unit, nextLeft + distanceWidth
						+ LayoutUtils.getPxByDimens(R.dimen.space_2),
						distanceBaseline, distanceUnitPaint);
				// 道路名
				int layoutLeft = turnRight + contentMarginLeft;
				int layoutTop = portraitTextTop + distanceHeight;
				int layoutWidth = getBounds().width() - layoutLeft;
				// For this guidance index, outBgBitmap is drawn where the road name would start;
				// the name then moves right by the bitmap width plus the OM12 spacing, and its
				// width shrinks by the bitmap width.
				if (hintinfo.index == 35) {
					// 出口的情况.
					canvas.drawBitmap(outBgBitmap, layoutLeft, layoutTop,
							bgPaint);
					layoutWidth = getBounds().width() - layoutLeft
							- outBgBitmap.getWidth();
					layoutLeft = turnRight + contentMarginLeft
							+ outBgBitmap.getWidth()
							+ LayoutUtils.getPxByDimens(R.dimen.OM12);
				}
				StaticLayout roadNameLayout = createLimitedLayout(roadName,
						roadNamePaint, 1, layoutWidth, Layout.Alignment.ALIGN_NORMAL,
						ellipsis);
				canvas.save();
				canvas.translate(layoutLeft, layoutTop);
				roadNameLayout.draw(canvas);
				canvas.restore();
			}
		}

		/**
		 * 绘制小转向图片.
		 * 
		 * @param canvas
		 */
		private void drawTurnIconSmall(Canvas canvas) {
			// The icon is vertically centred and inset by topMargin; its right edge is stored for
			// the text that follows.
			Drawable smallTurnIcon = ContextCompat.getDrawable(
					getContext(), roadDistance);
			smallTurnLeft = topMargin;
			smallTurnTop = (bounds.height() - smallTurnHeight) / 2;
			smallTurnRight = smallTurnLeft + smallTurnWidth;
			smallTurnBottom = smallTurnTop + smallTurnHeight;
			smallTurnIcon.setBounds(smallTurnLeft, smallTurnTop, smallTurnRight,
					smallTurnBottom);
			smallTurnIcon.draw(canvas);
		}

		/**
		 * 转向图位置
		 * 
		 * @param canvas
		 */
		private void drawTurnIcon(Canvas canvas) {
			// The icon is vertically centred and inset by turnIconMarginLeft; turnRight is stored
			// for the text that follows.
			Drawable turnIcon = ContextCompat.getDrawable(getContext(), roadDistance);
			turnLeft = turnIconMarginLeft;
			turnTop = (bounds.height() - turnIconHeight) / 2;
			turnRight = turnLeft + turnIconWidth;
			turnBottom = turnTop + turnIconHeight;
			turnIcon.setBounds(turnLeft, turnTop, turnRight, turnBottom);
			turnIcon.draw(canvas);
		}

		/**
		 * 绘制底部栏.
		 * 
		 * @param canvas
		 */
		private void drawBottomBar(Canvas canvas) {
			// 先绘制底部线条.
			float lineTop = bounds.height() - bottomBarHeight - dividerWidth
					* 0.5f;
			// The divider is centred on the bar's top edge: for example, height 400, bar 180 and
			// divider 3 put it at 400 - 180 - 1.5 = 218.5.
			canvas.drawLine(0, lineTop, bounds.width(), lineTop, dividerPaint);
			// After track navigation stops, only the divider remains and touchRect is not created.
			if (trackStopped) {
				return;
			}
			// Without a navi snapshot, the figures come from the planned route's length and
			// estimated time.
			if (naviInfo == null) {
				remainDistanceText = GISUtils.formatDistance(NaviController.InstanceHolder.INSTANCE
						.getRouteInfo().getLength(),
						GISUtils.DistanceUnit.CN);
				remainTimeText = TimeUtils.formatDurationRounded(NaviController.InstanceHolder.INSTANCE
						.getRouteInfo().getEstimateTime());
				arrivalTime = DateTimeUtil.formatRelativeTime(NaviController.InstanceHolder.INSTANCE
						.getRouteInfo().getEstimateTime() * 1000);
			}

			if (blinkVisible) {
				String prefix = "预计";
				String apfix = "到达";

				// Vertically centres the single arrival line inside the bar.
				int baseline = bounds.height() - bottomBarHeight / 2
						+ LayoutUtils.distanceOfBaselineAndCenterY(arrivalPaint);
				canvas.drawText(prefix+arrivalTime+apfix, textStartX, baseline,
						arrivalPaint);
			} else {
				// 左侧剩余文字
				String lable = "剩余";
				// The label row hangs timeTopMargin below the bar top, and the time row rests
				// timeBottomMargin above the bottom edge.
				int baseline = bounds.height() - bottomBarHeight + timeTopMargin
						+ LayoutUtils.distanceOfBaselineAndTop(remainLabelPaint);
				canvas.drawText(lable, textStartX, baseline, remainLabelPaint);
				// 剩余距离.
				int nextLeft = textStartX + labelGap
						+ measureTextWidth(remainLabelPaint, lable);
				canvas.drawText(remainDistanceText, nextLeft, baseline,
						remainValuePaint);
				// 剩余时间
				baseline = bounds.height() - timeBottomMargin
						- LayoutUtils.distanceOfBaselineAndBottom(arrivalPaint);
				canvas.drawText(remainTimeText, nextLeft, baseline, arrivalPaint);
			}
			if (touchRect == null) {
				// The tap area runs from textStartX to the right edge and from the label row's top
				// to the bottom edge.
				touchRect = new Rect(textStartX, bounds.height()
						- bottomBarHeight + timeTopMargin, bounds.width(),
						bounds.height());
			}
		}

		/**
		 * 画走走停停模式下的导航信息
		 * 
		 * @param canvas
		 */
		private void drawWalkInfo(Canvas canvas) {
			// Walk layout reuses the small turn icon, whose size comes from the portrait branch of
			// initDimens. The distance and action come from the guide text, while the road name
			// line draws the hint text's name.
			updateWalkTextSizes();
			drawTurnIconSmall(canvas);
			GuidanceTextInfo hintinfo = NaviController.InstanceHolder.INSTANCE.getHintText();
			GuidanceTextInfo info = NaviController.InstanceHolder.INSTANCE.getGuideText();
			String action = info.action;
			String roadName = info.roadName;
			String distanceTmp = GISUtils.formatDistance(info.distance,
					GISUtils.DistanceUnit.CN);
			Matcher m = distancePattern.matcher(distanceTmp);
			int start = 0, end = 0;
			if (m.find()) {
				start = m.start();
				end = m.end();
			}
			String distance = distanceTmp.substring(start, end);

			// The action is appended when the unit is drawn, directly after the distance with no
			// spacing.
			String unit = distanceTmp.substring(end, distanceTmp.length());

			int distanceWidth = measureTextWidth(distancePaint, distance);
			int distanceHeight = LayoutUtils.textHeight(distancePaint);

			// The empty check uses the guide text's road name; with no name, the distance row
			// alone is centred vertically beside the icon.
			if (StringUtil.isEmpty(roadName)) {
				// 没有道路名整体在图片中间
				int distanceTop = (bounds.height() - distanceHeight) / 2;
				int distanceLeft = (smallTurnRight + contentMarginLeft);
				int distanceBaseline = distanceTop
						+ LayoutUtils.distanceOfBaselineAndTop(distancePaint);

				canvas.drawText(distance, distanceLeft, distanceBaseline,
						distancePaint);
				// 绘制单位
				canvas.drawText(unit + action, distanceWidth + distanceLeft,
						distanceBaseline, distanceUnitPaint);

			} else {
				// 有道路名
				int roadHeight = LayoutUtils.textHeight(roadNamePaint);
				// 绘制距离
				int distanceTop = (bounds.height() - roadHeight - distanceHeight) / 2;
				int distanceLeft = (smallTurnRight + contentMarginLeft);
				int distanceBaseline = distanceTop
						+ LayoutUtils.distanceOfBaselineAndTop(distancePaint);

				canvas.drawText(distance, distanceLeft, distanceBaseline,
						distancePaint);
				canvas.drawText(unit + action, distanceWidth + distanceLeft,
						distanceBaseline, distanceUnitPaint);
				// 绘制道路名称
				int roadBaseline = distanceTop + distanceHeight
						+ LayoutUtils.distanceOfBaselineAndTop(roadNamePaint);
				canvas.drawText(hintinfo.roadName, distanceLeft, roadBaseline,
						roadNamePaint);
			}
		}

		/**
		 * 获取文字宽度
		 * 
		 * @param paint
		 *            画笔
		 * @param text
		 *            文字
		 * @return 文字宽度
		 */
		private int measureTextWidth(Paint paint, String text) {
			// Truncates the fractional width toward zero.
			return (int) paint.measureText(text);
		}

		/**
		 * 初始化尺寸.
		 */
		private void initDimens() {
			// 底部bar的高度。
			bottomBarHeight = LayoutUtils.dp2px(60f);
			// 底部剩余距离和时间文字与左侧的距离
			textStartX = LayoutUtils.dp2px(50f);
			// Bottom bar metrics apply to every layout; only the orientation branch below
			// refreshes its own fields, and the other branch's fields keep their last values.
			timeTopMargin = LayoutUtils.dp2px(7f);
			labelGap = LayoutUtils.dp2px(10f);
			timeBottomMargin = LayoutUtils.dp2px(8f);
			if (isLandscape || isSquare) {
				turnIconWidthLand = LayoutUtils
						.getPxByDimens(R.dimen.navigate_title_turn_width_land);
				turnIconHeightLand = LayoutUtils
						.getPxByDimens(R.dimen.navigate_title_turn_height_land);
				turnIconTopLand = LayoutUtils
						.getPxByDimens(R.dimen.navigate_title_turn_top_margin_land);
				roadTopMarginLand = LayoutUtils
						.getPxByDimens(R.dimen.space_30);
				sideMargin = LayoutUtils.getPxByDimens(R.dimen.space_15);
			} else {
				turnIconWidth = LayoutUtils
						.getPxByDimens(R.dimen.navigate_title_turn_width_portrait);
				turnIconHeight = LayoutUtils
						.getPxByDimens(R.dimen.navigate_title_turn_height_portrait);
				smallTurnWidth = LayoutUtils
						.getPxByDimens(R.dimen.navigate_title_turn_small_width_portrait);
				smallTurnHeight = LayoutUtils
						.getPxByDimens(R.dimen.navigate_title_turn_small_height_portrait);
				turnIconMarginLeft = LayoutUtils
						.getPxByDimens(R.dimen.space_20);
				contentMarginLeft = LayoutUtils
						.getPxByDimens(R.dimen.space_10);
				portraitTextTop = LayoutUtils.getPxByDimens(R.dimen.space_9);
				topMargin = LayoutUtils.getPxByDimens(R.dimen.space_15);
			}
		}

		/**
		 * 距离画笔初始化
		 */
		private void initDistancePaint() {

			// Created once with fixed colour and bold; the update methods set its text size on
			// each draw.
			if (distancePaint == null) {
				distancePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
				distancePaint.setColor(Color.WHITE);
				distancePaint.setFakeBoldText(true);
			}
		}

		/**
		 * 距离单位画笔初始化
		 */
		private void initTimePaint() {
			// Despite its name, this sets up distanceUnitPaint, which is created once and given
			// its size on each draw.
			if (distanceUnitPaint == null) {
				distanceUnitPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
				distanceUnitPaint.setColor(LayoutUtils
						.getColorById(R.color.FC31));
				distanceUnitPaint.setFakeBoldText(true);
			}
		}

		/**
		 * 背景画笔初始化
		 */
		private void initBackgroundPaint() {
			// Colour and style are applied in drawBackground on each draw.
			if (bgPaint == null) {
				bgPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			}
		}

		/**
		 * 分割线画笔初始化
		 */
		private void initDividerPaint() {
			if (dividerPaint == null) {
				dividerPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
				dividerPaint.setColor(LayoutUtils
						.getColorById(R.color.navigate_title_divider));
				// dividerWidth is set only together with the paint, and drawBottomBar uses it to
				// offset the line.
				dividerWidth = LayoutUtils.dp2px(1f);
				dividerPaint.setStrokeWidth(dividerWidth);
			}
		}

		/**
		 * 初始化gps状态尺寸和文字
		 */
		private void initGpsText() {
			// Portrait places the icon and title as a row with a small weak icon at the top right;
			// other layouts stack them using walkLeft and walkTop.
			if (!isLandscape && !isSquare) {
				gpsIconWidth = LayoutUtils.getPxByDimens(R.dimen.space_80);
				gpsIconHeight = LayoutUtils.getPxByDimens(R.dimen.space_80);
				gpsPaddingX = LayoutUtils.getPxByDimens(R.dimen.space_16);
				gpsPaddingY = LayoutUtils.getPxByDimens(R.dimen.space_16);
				weakIconTop = LayoutUtils.getPxByDimens(R.dimen.space_10);
				weakIconGap = LayoutUtils.getPxByDimens(R.dimen.space_10);
				gpsTextGap = LayoutUtils.getPxByDimens(R.dimen.space_5);
			} else {
				gpsIconWidth = LayoutUtils.getPxByDimens(R.dimen.space_80);
				gpsIconHeight = LayoutUtils.getPxByDimens(R.dimen.space_80);
				gpsPaddingX = gpsPaddingY = LayoutUtils.getPxByDimens(R.dimen.space_20);
				walkLeft = gpsPaddingY = LayoutUtils.getPxByDimens(R.dimen.space_100);
				walkTop = gpsPaddingY = LayoutUtils.getPxByDimens(R.dimen.space_15);
			}
			// Cleared first so that a switch to GPS disabled removes the weak label; the title
			// string also follows the GPS state.
			weakText = "";
			if (DeviceInfoUtil3.isGpsEnabled()) {
				gpsText = getResources().getString(R.string.gps_locationing);
				weakText = "弱";
			} else {
				gpsText = getResources().getString(R.string.ongps_locationing);
			}
		}

		/**
		 * 初始化标题和弱GPS画笔
		 */
		private void initTitlePaint() {
			// The paints are created once, while the title size, colour and alignment are
			// reapplied on every call.
			if (titlePaint == null) {
				titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			}
			if (timePaint == null) {
				timePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
				timePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
				timePaint
						.setColor(LayoutUtils.getColorById(R.color.BC31));
			}
			if (isLandscape || isSquare) {
				titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F20);
				titleColor = LayoutUtils.getColorById(R.color.white);
			} else {
				titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F20);
				titleColor = LayoutUtils.getColorById(R.color.white);
			}
			titlePaint.setTextAlign(Paint.Align.LEFT);
			titlePaint.setTextSize(titleTextSize);
			titlePaint.setColor(titleColor);
		}

		/**
		 * 初始化画笔
		 */
		private void initPaints() {
			initBackgroundPaint();
			initDividerPaint();
			initDistancePaint();
			initTimePaint();
			initRoadPaint();
			// 剩余文字画笔.
			if (remainLabelPaint == null) {
				remainLabelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
				remainLabelPaint.setColor(LayoutUtils
						.getColorById(R.color.FC7));
				remainLabelPaint
						.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
				remainLabelPaint.setFakeBoldText(true);
			}
			// 底部剩余距离画笔
			if (remainValuePaint == null) {
				remainValuePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
				remainValuePaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F3));
				remainValuePaint.setColor(Color.WHITE);
				remainValuePaint.setFakeBoldText(true);
			}
			// 几点到达画笔.
			if (arrivalPaint == null) {
				arrivalPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
				arrivalPaint.setColor(Color.WHITE);
				arrivalPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
				arrivalPaint.setFakeBoldText(true);
			}
		}

		/**
		 * 道路名画笔初始化
		 */
		private void initRoadPaint() {
			if (roadNamePaint == null) {
				roadNamePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
				roadNamePaint.setFakeBoldText(true);
				roadNamePaint.setColor(Color.WHITE);
			}
			// Alignment is reset on every call because StaticLayout and drawText both rely on
			// left-aligned drawing here.
			roadNamePaint.setTextAlign(Paint.Align.LEFT);
		}

		/**
		 * 设置各个字体的字号大小
		 */
		private void updateTextSizesLandscape() {
			// Landscape with expand uses the smaller F11, F4 and F13 sizes; square layouts and
			// non-expanded landscape use F44, F13 and F20.
			if (isLandscape && expandMode) {
				distancePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F11));

				distanceUnitPaint
						.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F4));
				roadNamePaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F13));
			} else {
				distancePaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F44));
				distanceUnitPaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F13));
				roadNamePaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F20));
			}
		}

		/**
		 * 设置各个字体的字号大小
		 */
		private void updateTextSizesPortrait() {
			// Expanded portrait uses the compact F20, F2 and F4 sizes; otherwise it uses F44, F13
			// and F13.
			if (expandMode) {
				distanceUnitPaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F2));
				distancePaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F20));
				roadNamePaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F4));
			} else {

				distanceUnitPaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F13));
				distancePaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F44));
				roadNamePaint.setTextSize(LayoutUtils
						.getPxByDimens(R.dimen.F13));
			}

		}

		/**
		 * 设置各个字体的字号大小
		 */
		private void updateTextSizes() {
			if (isLandscape || isSquare) {
				updateTextSizesLandscape();
			} else {
				updateTextSizesPortrait();
			}
		}

		/**
		 * 更新走走停停模式下字体
		 */
		private void updateWalkTextSizes() {
			// Walk mode always uses the same sizes, whatever the orientation.
			distanceUnitPaint.setTextSize(LayoutUtils
					.getPxByDimens(R.dimen.F13));
			distancePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F44));
			roadNamePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		/**
		 * Alpha and colour filter requests are ignored, so colours come only from the paints.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// Kept for draw, which falls back to getBounds when this was never set.
			this.bounds = bounds;
		}
	}

	@PageTrigger({ R.id.event_navi_data_change,
			R.id.event_navi_guide_text_change, R.id.event_navi_track_change,
			R.id.event_navi_real_status })
	public void onNaviDataEvent() {
		// The timer is scheduled only while track navigation is active, the handler exists and
		// nothing is pending, so repeated events do not stack timers.
		if (NaviStatus.TRACK_NAVI.isActive() && handler != null && !handler.hasMessages(MSG_TRACK_REFRESH)) {// 电子狗，5s刷新一次
			handler.sendEmptyMessageDelayed(MSG_TRACK_REFRESH, DELAY_MILLIS);
		}
		// The first data change ends the GPS-searching state and its animation.
		if (EventManager.getInstance().isContains(R.id.event_navi_data_change)) {
			dataChanged = true;
			stopGpsAnimation();
		}
		// The guide text change is checked first; when both events are present, the track change
		// branch is skipped.
		if (EventManager.getInstance().isContains(
				R.id.event_navi_guide_text_change)) {
			updateNaviInfo();
			invalidateContent();
		} else if (EventManager.getInstance().isContains(
				R.id.event_navi_track_change)) {
			trackStopped = !NaviStatus.TRACK_NAVI.isActive();
			invalidateContent();
		}
	}

	@PageTrigger(value = { R.id.event_landscape, R.id.event_mode_changed },
			receiveFlag = 2)
	public void updateLayoutParams() {
		// Recomputes expandMode together with the mode, applies the params and repaints.
		ViewGroup.LayoutParams layoutParams = createLayoutParams();
		getContentView().setLayoutParams(layoutParams);
		invalidateContent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending toggles so that no message reaches the view after destroy.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		stopGpsAnimation();
	}

	@Override
	public void appear() {
		// The layout flags are set first because the handler, the touch listener and the drawing
		// all depend on them.
		String layoutName = getLayoutName();
		isLandscape = "layout_landscape".equals(layoutName);
		isSquare = "layout_square".equals(layoutName);
		// The drawable and icons are built when isInitViewer reports true; the handler,
		// background, shadow and touch listener are built when isInitLayout reports true.
		if (isInitViewer()) {
			titleDrawable = new TitleDrawable();
			loadGpsDrawables();
		}
		if (isInitLayout()) {
			if (isLandscape || isSquare) {
				handler = new ViewerHandler(this);
			}
			updateNaviInfo();
			DeviceUtil.setBackground(getContentView(), titleDrawable);
			ShadowDrawable.attachShadow(getContentView(), isNotPortrait() ? 3 : 4);
			if (isLandscape || isSquare) {
				getContentView().setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// touchRect exists only after the bottom bar has been drawn, so earlier
						// events are not consumed.
						if (touchRect == null) {
							return false;
						}
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							int x = (int) event.getX();
							int y = (int) event.getY();
							// A tap inside the bar flips the view and restarts the 5-second timer,
							// so the next automatic flip comes a full period after the tap.
							if (touchRect.contains(x, y)) {
								blinkVisible = !blinkVisible;
								getContentView().invalidate();
								handler.removeMessages(MSG_TRACK_REFRESH);
								handler.sendEmptyMessageDelayed(
										MSG_TRACK_REFRESH, DELAY_MILLIS);
							}
							break;
						}
						// Once touchRect exists, every event is consumed, including those outside
						// it.
						return true;
					}
				});
			}
		}
		// Each view change refreshes the data, rebuilds the layout params and tries to start the
		// GPS animation, which is skipped once data has arrived.
		if (isViewChange()) {
			updateNaviInfo();
			updateLayoutParams();
			startGpsAnimation();
		}
	}

	private static class ViewerHandler extends Handler {
		/**
		 * A weak reference keeps pending delayed messages from holding the viewer; messages that
		 * arrive after it is collected are dropped.
		 */
		private WeakReference<NaviTitleViewer> viewerRef;

		public ViewerHandler(NaviTitleViewer viewer) {
			viewerRef = new WeakReference<NaviTitleViewer>(viewer);
		}

		@Override
		public void dispatchMessage(Message msg) {
			NaviTitleViewer viewer = viewerRef.get();
			if (viewer == null) {
				return;
			}
			switch (msg.what) {
			case MSG_TRACK_REFRESH:
				// Each message flips the bar, and a new message is queued only while track
				// navigation is active, so the cycle ends when it ends.
				viewer.blinkVisible = !viewer.blinkVisible;
				viewer.getContentView().invalidate();
				if (NaviStatus.TRACK_NAVI.isActive()) {
					// 5秒刷新一次.
					removeMessages(MSG_TRACK_REFRESH);
					sendEmptyMessageDelayed(MSG_TRACK_REFRESH, DELAY_MILLIS);
				}
				break;
			default:
				break;
			}
		}
	}

	/** 停止GPS状态动画 */
	public void stopGpsAnimation() {
		// Does nothing when no animator exists, so calls after the first have no effect.
		if (gpsAnimator != null) {
			if (gpsAnimator.isRunning()) {
				gpsAnimator.cancel();
			}
			gpsAnimator = null;
		}
	}

	// Matches the first integer or decimal in the formatted distance, for example "12.5" in
	// "12.5公里".
	private Pattern distancePattern = Pattern.compile("\\d+(\\.\\d+)?");

	// Suffix appended by createLimitedLayout when a road name is cut short.
	private String ellipsis = "...";

}
