/*
 * Keeps the map crosshair cursor and its distance readout in step with MapCursorHelper, whose
 * cursor events all lead to updateCursorUI. Each update first picks the cursor icon from
 * orientation, lock mode and the current page, then, only in landscape while the map is unlocked,
 * draws a polyline between the helper's two points and a distance label. Icons come as asset
 * paths, shown by one IconCursorOverlay, or as digit codes, shown by a second one, and the other
 * of the two is hidden. The label is drawn by a Drawable set as the background of the view passed
 * to attachView, which must happen before text can be stored. Clicks on either cursor mark are
 * forwarded to listeners added through addCursorListener.
 */
package com.ellaza.android.manager.overlay.cursor;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.LockMapModeManager;
import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.manager.overlay.PoiOverlayManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.mapbarmap.util.reducer.ContinuousFrequencyReducer;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.util.OrientationUtils;
import com.ellaza.map.Annotation;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

/**
 * <b>功能描述：</b>准心管理器
 */
public class CursorOverlayManager {
	/**
	 * Values are either an asset path or an all-digit icon code. updateCursorIcon and
	 * IconCursorOverlay.createOverlay tell them apart with TextUtils.isDigitsOnly, so new codes
	 * must stay digits-only and new paths must contain a non-digit.
	 */
	private static final String DEFAULT_CURSOR_ICON = "res/loc/cursor0.png";
	/**
	 * Digit codes are turned into ints with Integer.parseInt before they reach the annotation, so
	 * each must fit in an int.
	 */
	private static final String HOME_ICON_CODE = "4009";
	private static final String COMPANY_ICON_CODE = "4010";
	private static final String ORIGIN_ICON_CODE = "2016";
	private static final String TERMINAL_ICON_CODE = "2017";
	private static final String VIA_ICON_CODE = "2006";
	private static final String ELECTRON_EYE_ICON_CODE = "2012";
	
	/**
	 * Created eagerly at class load, so the constructor's registration with MapCursorHelper runs
	 * once, on first use of the class.
	 */
	private static CursorOverlayManager instance = new CursorOverlayManager();

	private final CursorEventListener cursorEventListener = new CursorEventListener();
	/** 准心Overlay, 显示默认、自定义的准心 */
	private IconCursorOverlay iconCursor;
	/** 准心Overlay, 显示起点、终点、途经点、家、公司、电子眼图标 */
	private IconCursorOverlay annotationCursor;
	/** 准心和地图中心点之间的距离线 */
	private DistanceLineOverlay distanceLine;
	/**
	 * Stays null until attachView; until then setDistanceText ignores its argument and no distance
	 * text is kept.
	 */
	private View cursorView;
	private CursorDrawable cursorDrawable = new CursorDrawable();
	private String distanceText;
	/**
	 * Every text change calls highFrequency(), and the redraw happens only when this reducer,
	 * built with 250, calls back into lowFrequency.
	 */
	private final ContinuousFrequencyReducer frequencyReducer = new ContinuousFrequencyReducer(250) {
		@Override
		public void lowFrequency() {
			refreshCursorDrawable();
		}
	};

	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	/**
	 * Set on both cursor marks; CLICK leads to a redraw and a notice to outside listeners, and
	 * every other event is ignored.
	 */
	private Listener.GenericListener<ManagedMarkEventInfo> cursorListener = new Listener.GenericListener<ManagedMarkEventInfo>() {
		@Override
		public void onEvent(ManagedMarkEventInfo eventInfo) {
			if (Log.isLoggable(LogTag.CURSOR, Log.VERBOSE)) {
				Log.d(LogTag.CURSOR, " -->> , this = " + this + ", eventInfo = " + eventInfo + ", cursorListenter = " + cursorListener);
			}
			switch (eventInfo.getEvent()) {
			case CLICK:
				conveyLocationEvent();
				break;
			default:
				break;
			}
		}
	};

	private CursorOverlayManager() {
		MapCursorHelper.InstanceHolder.INSTANCE.addListener(cursorEventListener);
	}

	/**
	 * The icon is updated before the distance line, and both read their points from
	 * MapCursorHelper at call time.
	 */
	private void updateCursorUI() {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.is(LogTag.CURSOR, "updateCursorUI");
		}
		updateCursor();
		updateDistanceLine();
		
	}
	/**更新末尾距离显示信息*/
	private void updateDistanceLine() {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "调用 updateDistanceLine 方法");
		}
		// Only landscape with an unlocked map gets the line and text; in every other state both
		// are removed, so a line never outlives a rotation or a lock.
		if (isLandscapeUnlocked()) {
			updateDistanceText();
			showDistanceLine();
			if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
				Log.i(LogTag.CURSOR, "属于 横屏&&解锁 的情况,故而显示距离线");
			}
			
		} else {
			clearDistanceText(); // 清空距离文本，画布上不再绘制文字
			removeDistanceLine(); // 移除中心点和准心的线段
			if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
				Log.i(LogTag.CURSOR, "不属于 横屏&&解锁 的情况,故而不显示距离线 ");
			}
			
		}
	}

	/**
	 * distanceText is read when the Runnable runs, not when it is posted, so several quick changes
	 * end in the latest value being drawn.
	 */
	private void refreshCursorDrawable() {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				cursorDrawable.setText(distanceText);
				cursorView.invalidateDrawable(cursorDrawable);
			}
		});
	}
	
	@NonNull
	private String askForCursorIcon() {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "调用 askForCursorIcon 方法");
		}
		if (OrientationUtils.isLandscape()) {// 横屏模式下，则使用默认准心图标
			return DEFAULT_CURSOR_ICON;
		}
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current instanceof ElectronEyeAddPage) {
			if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
				Log.i(LogTag.CURSOR, "是添加电子狗页面,故而返回:2012");
			}
			
			return ELECTRON_EYE_ICON_CODE;
		}
		if (current instanceof MapLocationPage) { // 地图选点页面
			// The cast assumes a MapLocationPage always carries MapLocationPageData.
			SpecifyPoiPurpose poiPurpose = ((MapLocationPage.MapLocationPageData) current.getPageData()).getSpecifyPoiPurpose();
			switch (poiPurpose) {
			case ORIGIN: // 返回起点图标
				return ORIGIN_ICON_CODE;
			case TERMINAL: // 返回终点图标
				return TERMINAL_ICON_CODE;
			case VIA1: // 返回经由点图标
			case VIA2:
			case VIA3:
				return VIA_ICON_CODE;
			case HOME:
				return HOME_ICON_CODE;
			case COMPANY:
				return COMPANY_ICON_CODE;
			}
		}
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "返回准星图标:" + DEFAULT_CURSOR_ICON);
		}
		return DEFAULT_CURSOR_ICON;
	}

	private void conveyLocationEvent() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyLocationEvent:");
		}
		refreshCursorDrawable();
		listeners.conveyEvent();
	}

	public static CursorOverlayManager getInstance() {
		return instance;
	}

	/**
	 * The class does not implement Cloneable, so Object.clone throws CloneNotSupportedException
	 * and the singleton cannot be copied this way.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	private void hideCursors() {
		hideOverlay(annotationCursor);
		hideOverlay(iconCursor);
	}

	private void clearDistanceText() {
		setDistanceText(null);
	}

	/**
	 * Nulling the field lets showDistanceLine always start from an empty state, and a second call
	 * does nothing.
	 */
	private void removeDistanceLine() {
		if (distanceLine != null) {
			PoiOverlayManager.getInstance().removeMarkFromMap(distanceLine);
			distanceLine = null;
		}
	}

	private void hideOverlay(CommonMark overlay) {
		if (overlay != null) {
			overlay.setHidden(true);
		}
	}

	private static boolean isUnlocked() {
		return LockMapModeManager.getInstance().getLockMapMode() == LockMapMode.UNLOCK;
	}
	
	/** 是否属于 横屏&&解锁 的情况*/
	private boolean isLandscapeUnlocked() {
		boolean landscape = OrientationUtils.isLandscape();
		boolean unlocked = isUnlocked();
		return landscape && unlocked;
	}

	private void updateCursorIcon() {
		String icon = askForCursorIcon();
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "要显示的游标 ICON 为:" + icon);
		}
		
		// Exactly one mark stays visible: a digit code hides the path-based mark and shows the
		// annotation mark, and a path does the reverse.
		if (TextUtils.isDigitsOnly(icon)) {
			hideOverlay(iconCursor);
			showCursorAnnotation(icon);
			
		} else {
			hideOverlay(annotationCursor);
			showCursorOverlay(icon);
		}
	}
	
	/**
	 * The mark is built and added to PoiOverlayManager on first use only; later calls just swap
	 * its icon. Either way it is unhidden and moved to the helper's current map point.
	 */
	private void showCursorAnnotation(@NonNull String icon) {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "showCursorAnnotation 要显示的游标 ICON 为:" + icon);
		}
		if (annotationCursor == null) {
			annotationCursor = new IconCursorOverlay(icon);
			annotationCursor.setListener(cursorListener);
			PoiOverlayManager.getInstance().addMark(annotationCursor);
		} else {
			annotationCursor.setIcon(Integer.parseInt(icon), CommonMark.ANCHOR_BOTTOM);
		}
		annotationCursor.setHidden(false);
		annotationCursor.setNdsPosition(MapCursorHelper.InstanceHolder.INSTANCE.getMapPoint());
	}
	
	
	private void updateDistanceText() {
		// 两点均取自 MapCursorHelper
		NdsPoint cursorPoint = MapCursorHelper.InstanceHolder.INSTANCE.getMapPoint();
		// Distance is taken between the helper's map point and cursor point; a result of 0, as
		// when the two coincide, gives null text, so nothing is drawn.
		int distance = GISUtils.calculateDistance(cursorPoint.toPoint(),
				MapCursorHelper.InstanceHolder.INSTANCE.getCursorPoint().toPoint());
		// 画布上的文字内容由 文案的成员变量赋值
		setDistanceText(distance > 0 ? GISUtils.formatDistance(distance, GISUtils.DistanceUnit.EN) : null);
	}

	private void setDistanceText(String text) {
		if (cursorView == null) {
			return;
		}
		distanceText = text;
		frequencyReducer.highFrequency();
	}
	
	/**
	 * The line is rebuilt on each update instead of moved: the old mark is removed, then a new one
	 * with the points cursor point and map point is added.
	 */
	private void showDistanceLine() {
		removeDistanceLine();
		DistanceLinePoints distanceLinePoints = new DistanceLinePoints();
		MapCursorHelper mapCursorHelper = MapCursorHelper.InstanceHolder.INSTANCE;
		distanceLinePoints.setPoints(new NdsPoint[] { mapCursorHelper.getCursorPoint(), mapCursorHelper.getMapPoint() });
		distanceLine = new DistanceLineOverlay(distanceLinePoints);
		PoiOverlayManager.getInstance().addMark(distanceLine);
	}
	
	private void showCursorOverlay(@NonNull String icon) {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "showCursorOverlay 要显示的游标 ICON 为:" + icon);
		}
		if (iconCursor == null) {
			iconCursor = new IconCursorOverlay(icon);
			iconCursor.setListener(cursorListener);
			PoiOverlayManager.getInstance().addMark(iconCursor);
		} else {
			iconCursor.setIconPath(icon);
		}
		iconCursor.setHidden(false);
		iconCursor.setNdsPosition(MapCursorHelper.InstanceHolder.INSTANCE.getMapPoint());
	}
	
	/**
	 * A cursor is shown in three cases: landscape and unlocked, a MapLocationPage on top, or an
	 * ElectronEyeAddPage on top; otherwise both marks are hidden but kept for reuse.
	 */
	private void updateCursor() {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "调用 updateCursor 方法");
		}
		boolean landscape = OrientationUtils.isLandscape();
		boolean unlocked = isUnlocked();
		if (landscape && unlocked) {
			updateCursorIcon();
			if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
				Log.i(LogTag.CURSOR, "属于 横屏&&解锁 的情况,故而显示游标");
			}
			
			return;
		}
		BasePage current = BackStackManager.getInstance().getCurrent();
		if (current instanceof MapLocationPage) {
			updateCursorIcon();
			if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
				Log.i(LogTag.CURSOR, "属于 地图选点 的情况,故而显示游标");
			}
			
			return;
		}
		if (current instanceof ElectronEyeAddPage) {
			updateCursorIcon();
			if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
				Log.i(LogTag.CURSOR, "属于 电子狗 的情况,故而显示游标");
			}
			
			return;
		}
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "不属于显示游标的情况,故而不显示游标");
		}
		hideCursors();
	}

	public void addCursorListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	/**
	 * The drawable becomes the view's background, and cursorView is later used to invalidate it
	 * when text changes.
	 */
	public void attachView(View view) {
		cursorView = view;
		view.setBackgroundDrawable(cursorDrawable);
	}

	/**
	 * Returns true only when at least one mark exists and every existing mark is hidden. Example:
	 * iconCursor visible and annotationCursor hidden gives false; both hidden gives true.
	 */
	public boolean hasCursor() {
		if (annotationCursor == null && iconCursor == null) {
			return false;
		} else if (iconCursor != null) {
			return annotationCursor == null ? iconCursor.isHidden() : iconCursor.isHidden() && annotationCursor.isHidden();
		} else {
			return annotationCursor.isHidden();
		}
	}

	/**
	 * Four helper events cause a full cursor and line update; any other event is ignored.
	 */
	private final class CursorEventListener implements Listener.SimpleListener<MapCursorHelper.MapCursorEvent> {
		@Override
		public void onEvent(MapCursorHelper.MapCursorEvent event) {
			switch (event) {
			case UPDATE_CURSOR_POINT:
			case UPDATE_MY_POINT:
			case UPDATE_OPERATION:
			case UPDATA_FORCE:
				updateCursorUI();
				break;
			default:
				break;
			}
		}
	}

	private class DistanceLinePoints {
		private NdsPoint[] points;

		NdsPoint[] getPoints() {
			return points;
		}

		void setPoints(NdsPoint[] points) {
			this.points = points;
		}
	}

	private class DistanceLineOverlay extends CommonMark<DistanceLinePoints> {

		private DistanceLineOverlay(DistanceLinePoints points) {
			super(points);
		}

		@Override
		public void createOverlay() {
			// Points come from the DistanceLinePoints given at construction; stroke style is 5
			// when the string resource equals "163" and 2 otherwise, and width is the integer
			// resource times scale.
			PolylineOverlay polylineOverlay = new PolylineOverlay(getOrigin().getPoints(), false);
			Resources resources = GlobalUtil.getResources();
			polylineOverlay.setStrokeStyle("163".equals(resources.getString(R.string.line_cursor_style)) ? 5 : 2);
			polylineOverlay.setColor(resources.getColor(R.color.line_cursor_color));
			polylineOverlay.setWidth(resources.getInteger(R.integer.line_cursor_width) * scale);
			polylineOverlay.setLayer(3);
			bindPolylineOverlay(polylineOverlay);
		}

		@Override
		public int getZLevel() {
			// One hundred below the cursor marks' level of 27800.
			return 27700;
		}
	}

	/**
	 * <b>功能描述：</b>在准心右侧绘制距离文字 <br/>
	 */
	private static final class CursorDrawable extends Drawable {

		/**
		 * Sizes are converted from dp to pixels once, when the drawable is built.
		 */
		private final int textSize = LayoutUtils.dp2px(20);
		private final int strokeWidth = LayoutUtils.dp2px(1);
		private final int textOffsetX = LayoutUtils.dp2px(26);
		private String text = null;
		private TextPaint textPaint = new TextPaint();

		private CursorDrawable() {
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTextSize(textSize);
			textPaint.setTextScaleX(1.2f);
		}

		public String getText() {
			return text;
		}

		public void setText(@Nullable String text) {
			this.text = text;
		}

		@Override
		public void draw(Canvas canvas) {
			if (getText() != null) {
				Rect viewport = MapCameraController.getInstance().getViewport();
				Vector2DF viewShift = MapCameraController.getInstance().getViewShift();
				// The view shift runs from -1 to 1 across the viewport and is mapped onto pixels.
				// Example: left 0, width 1000 and shift x 0 give x = 0 + 1000 * 1 / 2 = 500; shift
				// x -1 gives 0.
				int x = viewport.left + (int) (viewport.width() * (viewShift.getX() + 1f) / 2f);
				int y = viewport.top + (int) (viewport.height() * (viewShift.getY() + 1f) / 2f);

				// Text starts 26dp right of the cursor point, and its baseline is offset so the
				// text is centred on y.
				int textDrawX = x + textOffsetX;
				int textDrawY = y + LayoutUtils.distanceOfBaselineAndCenterY(textPaint);
				// Drawn twice in this order: a white fill-and-stroke pass 2dp wide forms an
				// outline, then a plain fill in the second colour covers its centre; swapping the
				// passes would hide the coloured text.
				textPaint.setColor(Color.parseColor("#FFFFFFFF"));
				textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				textPaint.setStrokeWidth(LayoutUtils.dp2px(2));
				canvas.drawText(getText(), textDrawX, textDrawY, textPaint);
				textPaint.setColor(Color.parseColor("#FF42A596"));
				textPaint.setStyle(Paint.Style.FILL);
				canvas.drawText(getText(), textDrawX, textDrawY, textPaint);
			}
		}

		/**
		 * Alpha and colour filters are ignored; the two colours in draw are fixed.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}
	}
	
	/**
	 * The origin string, fixed at construction, decides whether this mark binds an Annotation or
	 * an IconOverlay.
	 */
	private class IconCursorOverlay extends CommonMark<String> {
		Annotation annotation;
		IconOverlay iconOverlay;
		static final int ANNOTATION_TYPE = 0;
		IconCursorOverlay(@NonNull String icon) {
			super(icon);
		}

		@Override
		public void createOverlay() {
			NdsPoint position = MapCursorHelper.InstanceHolder.INSTANCE.getMapPoint();
			String data = getOrigin();
			// Both objects are cached and reused on later calls, only moved to the current map
			// point; the annotation is not clickable, while the icon overlay is.
			if (TextUtils.isDigitsOnly(data)) {
				Integer icon = Integer.parseInt(data);
				if (annotation == null) {
					annotation = new Annotation(ANNOTATION_TYPE, position, icon, ANCHOR_BOTTOM);
					annotation.setClickable(false);
				} else {
					annotation.setPositionNds(position);
					annotation.setIcon(icon, ANCHOR_BOTTOM);
				}
				bindAnnotation(annotation);
			} else {
				if (iconOverlay == null) {
					iconOverlay = new IconOverlay(data, true);
					// Drawn at half the mark's scale, on layer 3 like the distance line.
					iconOverlay.setScaleFactor(scale * 0.5f);
					iconOverlay.setHidden(false);
					iconOverlay.setLayer(3);
					iconOverlay.setClickable(true);
				}
				iconOverlay.setPositionNds(position);
				bindIconOverlay(iconOverlay);
			}
		}

		@Override
		public void onReset() {
			super.onReset();
			setNdsPosition(MapCursorHelper.InstanceHolder.INSTANCE.getMapPoint());
		}

		@Override
		public int getZLevel() {
			return 27800;
		}
	}
}
