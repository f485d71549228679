/*
 * Renders the highway guide as one custom background drawable inside a scroll view that lists each
 * guide entry, and turns taps and flings on it into expand, collapse and temporary-close requests
 * on the guide controller. refreshGuide reads visibility, mode and the entry list from the
 * controller singleton. The list drawable then measures and paints one cached item drawable per
 * entry, keyed by entry name. Measuring also assigns each item's background level and divider, so
 * a height query must come before painting. Gesture handling reuses the last measured height to
 * tell when the list is scrolled to its bottom.
 */
package com.ellaza.android.viewer.navicenter;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.view.GestureDetectorCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.HighWayGuideController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.manager.bean.HighwayGuideInfo;
import com.ellaza.android.manager.bean.HighwayRoadText;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.InteractionUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.ViewerBase;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 高速路牌界面
 */
@ViewerSetting(layoutIds = R.layout.lay_highway_guide)
public class HighWayGuideViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	@FieldId(R.id.sv_highway_guide_content)
	ScrollView contentScrollView;
	/**
	 * Replaced from the controller on each refresh while the guide is open; list measuring and
	 * drawing both iterate it, and measuring returns 0 while it is still null.
	 */
	private ArrayList<HighwayGuideInfo> guideInfos;

	@FieldId(R.id.v_highway_guide)
	View guideView;
	@FieldId(R.id.v_highway_guide_expand)
	BaseView expandView;

	private GuideListDrawable contentDrawable;
	/**
	 * Height last measured from contentDrawable. The constructor sets it to -1, so the first open
	 * refresh always requests a layout; onDown also uses it as the total scrollable content
	 * height.
	 */
	private int lastContentDrawableHeight;

	/**
	 * Rerun when either listed page element triggers, and sets visibility from scratch each time:
	 * the whole view hides when the 3D view is available or the guide is not visible, and the list
	 * hides when the mode is not open.
	 */
	@PageTrigger(value = { R.id.view_quick_route_overview, R.id.nsv_bottom })
	public void refreshGuide() {
		if (Real3dController.getInstance().isAvailable()) {
			getContentView().setVisibility(View.GONE);
			return;
		}
		if (HighWayGuideController.SingletonHolder.INSTANCE.isVisible()) {
			HighWayGuideManager.Mode mode = HighWayGuideController.SingletonHolder.INSTANCE.getMode();
			if (Log.isLoggable(LogTag.HIGHWAY, Log.VERBOSE)) {
				String msg = " -->> mode = " + mode;
				Log.d(LogTag.HIGHWAY, msg);
				LogUtil.printConsole(msg);
			}
			if (mode.isOpen()) {
				guideInfos = HighWayGuideController.SingletonHolder.INSTANCE.getGuides();
				// The drawable is created once and kept as the guide view's background, so later
				// refreshes only remeasure and repaint it.
				if (contentDrawable == null) {
					contentDrawable = new GuideListDrawable(getContext().getResources());
					guideView.setBackgroundDrawable(contentDrawable);
				}
				if (Log.isLoggable(LogTag.HIGHWAY, Log.DEBUG)) {
					Log.i(LogTag.HIGHWAY, " -->> , guideInfos.size() = " + guideInfos.size() + ", guideInfos = "
							+ guideInfos + ", getMinimumHeight() = " + contentDrawable.getMinimumHeight()
							+ ", lastContentDrawableHeight = " + lastContentDrawableHeight);
				}

				// The background's minimum height takes part in measuring the view, so a changed
				// height needs a new layout pass; an unchanged height only needs a repaint.
				if (contentDrawable.getMinimumHeight() != lastContentDrawableHeight) {
					guideView.requestLayout();
					lastContentDrawableHeight = contentDrawable.getMinimumHeight();
				} else {
					guideView.invalidate();
				}
				// The expand toggle shows only while the controller is active, and its selected
				// state mirrors whether the mode is expanded.
				if (!HighWayGuideController.SingletonHolder.INSTANCE.isActive()) {
					expandView.setVisibility(View.GONE);
				} else {
					expandView.setVisibility(View.VISIBLE);
					if (mode.isExpand()) {
						expandView.setSelected(true);
					} else {
						expandView.setSelected(false);
					}
				}
				contentScrollView.setVisibility(View.VISIBLE);
			} else {
				contentScrollView.setVisibility(View.GONE);
			}
			getContentView().setVisibility(View.VISIBLE);
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	@Override
	public void appear() {
		// The touch listener is attached only once the viewer's views have been initialised.
		if (isInitViewer()) {
			contentScrollView.setOnTouchListener(new View.OnTouchListener() {

				private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(),
						new GestureHandler());

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false while inactive leaves the touch entirely to the scroll view;
					// otherwise each touch postpones the automatic collapse before gesture
					// detection.
					if (!HighWayGuideController.SingletonHolder.INSTANCE.isActive()) {
						return false;
					}
					HighWayGuideController.SingletonHolder.INSTANCE.deferAutoCollapse();
					return gestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	/**
	 * 手势处理器
	 */
	private class GestureHandler implements GestureDetector.OnGestureListener {

		/**
		 * Recorded on each down event so that a later upward fling only collapses the list when
		 * the gesture began at the bottom.
		 */
		private boolean atBottom = false;

		/**
		 * Flips between expanded and collapsed based on the controller's current mode and reports
		 * which direction was taken.
		 */
		private void toggleExpand() {
			if (HighWayGuideController.SingletonHolder.INSTANCE.getMode().isExpand()) {
				UMengAnalysis.sendEvent("navi", "导航_高速路牌：点击向上收起");
				HighWayGuideController.SingletonHolder.INSTANCE.expand(false);
			} else {
				UMengAnalysis.sendEvent("navi", "导航_高速路牌：点击向下展开");
				HighWayGuideController.SingletonHolder.INSTANCE.expand(true);
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// The scrollable range is the content height minus the visible height. With content
			// 600 and a view of 400, a scrollY of 200 counts as the bottom. Content shorter than
			// the view gives a negative threshold, so it always counts as the bottom.
			atBottom = contentScrollView.getScrollY() >= lastContentDrawableHeight - contentScrollView.getHeight();
			// Not consuming the down event keeps the scroll view scrolling normally.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Any single tap toggles, whatever the current scroll position.
			toggleExpand();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		/**
		 * 处理滑动事件,横向滑动临时关闭,竖向滑动展开/收起页面
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// Only the dominant axis is checked. For example, velocities of 1500 horizontal and
			// 300 vertical are treated as a horizontal fling, and vertical speed is ignored.
			boolean consumed = false;

			float absX = Math.abs(velocityX);
			float absY = Math.abs(velocityY);

			// A fast rightward fling temporarily closes an open guide. Vertically, a fast downward
			// fling expands from the collapsed mode.
			if (absX > absY) {
				// 横向滑动
				if (HighWayGuideController.SingletonHolder.INSTANCE.getMode().isOpen() && velocityX > 0
						&& InteractionUtils.isHighVelocity(velocityX)) {
					HighWayGuideController.SingletonHolder.INSTANCE.temporaryClose(true);
					UMengAnalysis.sendEvent("navi", "导航_高速路牌：滑动向右收起");
					consumed = true;
				}
			} else {
				// 竖向滑动
				if (HighWayGuideController.SingletonHolder.INSTANCE.getMode() == HighWayGuideManager.Mode.COLLAPSE && velocityY > 0
						&& InteractionUtils.isHighVelocity(velocityY)) {
					HighWayGuideController.SingletonHolder.INSTANCE.expand(true);
					UMengAnalysis.sendEvent("navi", "导航_高速路牌：滑动向下展开");
					consumed = true;
				} else if (atBottom && velocityY < 0 && InteractionUtils.isHighVelocity(velocityY)) {
					HighWayGuideController.SingletonHolder.INSTANCE.expand(false);
					UMengAnalysis.sendEvent("navi", "导航_高速路牌：滑动向上收起");
					consumed = true;
				}
			}

			return consumed;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}
	}

	/**
	 * <p>
	 * 高速路牌条目列表
	 * </p>
	 */
	private class GuideListDrawable extends SimpleDrawable {

		/**
		 * All sizes are read from dimension resources once, when the drawable is created.
		 */
		private int padding = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_padding);

		private int drmPadding = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_drm_padding);

		private int iconSize = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_icon_size);

		private int iconMargin = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_icon_margin);

		private int itemSpacing = LayoutUtils.getPxByDimens(R.dimen.OM9);

		private int dividerHeight = LayoutUtils.getPxByDimens(R.dimen.CT13);

		private int typeHeight = LayoutUtils.getPxByDimens(R.dimen.high_way_bg_type_height);

		private int typeLineHeight = LayoutUtils.getPxByDimens(R.dimen.high_way_type_line_height);

		private TextPaint distancePaint = new TextPaint();

		private TextPaint infoPaint = new TextPaint();
		
		private TextPaint typePaint = new TextPaint();

		private int itemWidth = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_item_width);

		/**
		 * Item drawables reused across frames, keyed by entry name; entries that share a name
		 * share one item.
		 */
		private HashMap<String, GuideItemDrawable> itemCache = new HashMap<String, GuideItemDrawable>(20);

		/**
		 * Height of the top row of an item, whichever is taller of an icon and the distance text.
		 */
		private int contentHeight = Math.max(iconSize, LayoutUtils.textHeight(distancePaint));

		/**
		 * A single settings object shared by every item; each new item clears it and appends its
		 * own text before building its layout.
		 */
		private AutoSizeTextLayout.TextSettings textLayout;

		private Drawable parkIcon;

		private Drawable chargeIcon;

		private Drawable wcIcon;

		private Drawable foodIcon;

		private Drawable shopIcon;

		private Drawable hotelIcon;

		private Drawable repairIcon;

		private Drawable atmIcon;

		private Drawable exitIcon;

		private Drawable brandIcon;

		private Drawable serviceIcon;

		private Drawable blueBackground;

		private Drawable greenBackground;
		
		private Drawable gBackground;
		
		private Drawable sBackground;
		

		private Drawable ggBackground;
		private Drawable gsBackground;

		public GuideListDrawable(Resources res) {
			// All three paints share the colour from R.color.white. The distance is right-aligned
			// so it can be anchored to an item's right edge, and tag text is centred on its badge.
			int fgColor = LayoutUtils.getColorById(R.color.white);
			distancePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.high_way_guide_dis_size));
			distancePaint.setColor(fgColor);
			distancePaint.setTextAlign(Paint.Align.RIGHT);
			distancePaint.setAntiAlias(true);
			distancePaint.setDither(true);
			
			typePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
			typePaint.setColor(fgColor);
			typePaint.setTextAlign(Paint.Align.CENTER);
			typePaint.setAntiAlias(true);
			typePaint.setDither(true);
			
			infoPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.high_way_guide_info_size));
			infoPaint.setColor(fgColor);
			infoPaint.setAntiAlias(true);
			infoPaint.setDither(true);

			// Text wraps within the item width minus the left padding and the right padding.
			textLayout = new AutoSizeTextLayout.TextSettings(infoPaint, AutoSizeTextLayout.ALIGN_TOP_LEFT, 1, 1.0F, itemWidth - padding - drmPadding);

			parkIcon = res.getDrawable(R.drawable.ic_high_way_guide_park);
			chargeIcon = res.getDrawable(R.drawable.ic_high_way_guide_charge_station);
			wcIcon = res.getDrawable(R.drawable.ic_high_way_guide_public_wc);
			foodIcon = res.getDrawable(R.drawable.ic_high_way_guide_food);
			shopIcon = res.getDrawable(R.drawable.ic_high_way_guide_shop);
			hotelIcon = res.getDrawable(R.drawable.ic_high_way_guide_hotel);
			repairIcon = res.getDrawable(R.drawable.ic_high_way_guide_repair);
			atmIcon = res.getDrawable(R.drawable.ic_high_way_guide_atm);
			exitIcon = res.getDrawable(R.drawable.ic_high_way_guide_out);
			serviceIcon = res.getDrawable(R.drawable.ic_high_way_guide_station);

			blueBackground = res.getDrawable(R.drawable.high_way_background_blue);
			greenBackground = res.getDrawable(R.drawable.high_way_background_green);

			gBackground = res.getDrawable(R.drawable.high_way_bg_type_g);

			sBackground = res.getDrawable(R.drawable.high_way_bg_type_s);

			ggBackground = res.getDrawable(R.drawable.high_way_bg_type_gg);

			gsBackground = res.getDrawable(R.drawable.high_way_bg_type_gs);
		}

		@Override
		public void draw(Canvas canvas) {

			// Items are stacked from the top of the bounds, each taking exactly its own minimum
			// height. The background level of each item is the one left by the latest
			// getMinimumHeight call.
			Rect bounds = getBounds();
			int sumHeight = bounds.top;

			// Starts as every cached name; names still present this frame are removed from it, and
			// the remainder is evicted after the loop.
			ArrayList<String> outdatedQuery = new ArrayList<String>(itemCache.keySet());

			GuideItemDrawable item;
			HashMap<String, GuideItemDrawable> cache = itemCache;

			HighwayGuideInfo info = null;
			int count = guideInfos.size();
			String name = null;
			
			for (int i = 0; i < count; ++i) {
				info = guideInfos.get(i);
				name = info.getName();
				// A cached item only refreshes its distance text here; its type, facilities, tags
				// and extra text stay as they were when first built.
				item = cache.get(name);
				if (item == null) {
					item = new GuideItemDrawable(info);
					cache.put(name, item);
				} else {
					outdatedQuery.remove(name);
					item.bindInfo(info);
				}

				// 设置分割线
				boolean lastOne = i + 1 == count;
				// Non-last items get a plain divider. The last item gets the end divider while the
				// controller is active and no divider otherwise.
				if (HighWayGuideController.SingletonHolder.INSTANCE.isActive()) {
					item.setDividerType(lastOne ? 1 : 0);
				} else {
					item.setDividerType(lastOne ? 2 : 0);
				}

				int l = bounds.left;
				int t = sumHeight;
				int r = bounds.right;
				int b = sumHeight + item.getMinimumHeight();

				item.setBounds(l, t, r, b);
				item.draw(canvas);

				sumHeight = b;
			}

			// Evicting after the loop keeps the key list separate from the map while it is being
			// iterated.
			for (String s : outdatedQuery) {
				cache.remove(s);
			}
		}

		@Override
		public int getMinimumHeight() {
			// Sums the item heights in the same way as draw, and also refreshes the cache,
			// background levels and dividers, so a refresh leaves items ready to paint.
			int height = 0;
			if (guideInfos == null) {
				return height;
			}
			ArrayList<String> outdatedQuery = new ArrayList<String>(itemCache.keySet());

			GuideItemDrawable item;
			HashMap<String, GuideItemDrawable> cache = itemCache;

			HighwayGuideInfo info = null;
			int count = guideInfos.size();
			String name = null;

			for (int i = 0; i < count; ++i) {
				int level = 0;
				info = guideInfos.get(i);
				name = info.getName();
				item = cache.get(name);
				if (item == null) {
					item = new GuideItemDrawable(info);
					cache.put(name, item);
				} else {
					outdatedQuery.remove(name);
					item.bindInfo(info);
				}

				// 按条目位置设置背景样式
				if (count == 1) {
					// The level reflects position. One entry gets modeSingle; with three entries,
					// the levels are modeFirst, modeMiddle and modeLast.
					level = GuideItemDrawable.modeSingle;
				} else if (i == 0) {
					level = GuideItemDrawable.modeFirst;
				} else if (i == count - 1) {
					level = GuideItemDrawable.modeLast;
				} else {
					level = GuideItemDrawable.modeMiddle;
				}
				item.setIconLevel(level);

				// 设置分割线
				boolean lastOne = i + 1 == count;
				if (HighWayGuideController.SingletonHolder.INSTANCE.isActive()) {
					item.setDividerType(lastOne ? 1 : 0);
				} else {
					item.setDividerType(lastOne ? 2 : 0);
				}

				height += item.getMinimumHeight();
			}

			for (String s : outdatedQuery) {
				cache.remove(s);
			}

			return height;
		}

		@Override
		public int getMinimumWidth() {
			return itemWidth;
		}

		/**
		 * <p>
		 * 高速路牌条目
		 * </p>
		 */
		private class GuideItemDrawable extends SimpleDrawable {

			/**
			 * These constants are not referenced. The divider code switches on the plain values 0,
			 * 1 and 2 set by setDividerType.
			 */
			public static final int stateNone = 0; // 普通分割线

			public static final int stateLast = 1; // 末尾分割线

			public static final int stateNotLast = 2; // 无分割线

			/** 服务区设施图标 */
			private int[] facilityIconResources;
			
			/** 服务区设施图标 */
			private Drawable[] facilityDrawables;

			/** 品牌及其对应的图标 */
			private int[] brandMasks;
			/**
			 * Parallel to brandMasks: the icon at index i belongs to the brand bit at the same
			 * index, and the last entry is the common icon.
			 */
			private int[] brandIconResources;

			/** 服务区设施码及其图片码 */
			private int[] facilityMasks;

			/**
			 * Background drawable level, set from the item's position in the list.
			 */
			private int level = 0;

			/**
			 * 0 draws a thin divider, 1 draws the end divider drawable, and any other value draws
			 * none and adds no height.
			 */
			private int dividerType = 0;

			private int dividerEndHeight = LayoutUtils.getPxByDimens(R.dimen.OM17);

			private Drawable dividerEndDrawable = GlobalUtil.getResources().getDrawable(
					R.drawable.high_way_divider_end);
			private int serviceFacilities;
			private int brand;
			private final HighwayGuideInfo.HighWayGuideType type;
			private final AutoSizeTextLayout layout;
			HighwayRoadText[] tags;
			boolean hasExtraText;
			private String name;

			/**
			 * Facility and brand data are read only for the two service-area types checked below;
			 * other types leave the mask arrays null.
			 */
			public GuideItemDrawable(HighwayGuideInfo from) {
				bindInfo(from);
				this.type = from.getType();
				if (type == HighwayGuideInfo.HighWayGuideType.SA || type == HighwayGuideInfo.HighWayGuideType.PA) {
					serviceFacilities = from.getServiceAreaEstablishment();
					brand = from.getServiceAreaGasBrand();

					// 加上加油站品牌
					brandIconResources = new int[] { R.drawable.gas_station_cnpc,
							R.drawable.gas_station_sinopec, R.drawable.gas_station_shell,
							R.drawable.gas_station_mobil, R.drawable.gas_station_bp,
							R.drawable.gas_station_common };

					// One bit per brand, in the same order as brandIconResources.
					brandMasks = new int[] { 1, 2, 4, 8, 16, 32 };

					// 获取品牌图标
					int brandIconRes = getBrandIcon();
					// The result is stored in the enclosing list drawable's field, so each new
					// service-area item overwrites it before capturing it below.
					brandIcon = brandIconRes == 0 ? null : GlobalUtil.getResources().getDrawable(
							brandIconRes);

					// 设施掩码
					facilityMasks = new int[] { 0, 16, 32, 8, 1, 2, 4, 64, 128 };

					// Parallel to facilityMasks. Index 0 (parking) is always shown. Index 1 has no
					// resource id, because its slot holds the brand icon captured in
					// facilityDrawables.
					facilityIconResources = new int[] { R.drawable.ic_high_way_guide_park, 0,
							R.drawable.ic_high_way_guide_charge_station,
							R.drawable.ic_high_way_guide_public_wc, R.drawable.ic_high_way_guide_food,
							R.drawable.ic_high_way_guide_shop, R.drawable.ic_high_way_guide_hotel,
							R.drawable.ic_high_way_guide_repair, R.drawable.ic_high_way_guide_atm };
					
					// Lazily filled icon slots. Only the parking and brand slots are set up front,
					// and the rest load on first draw.
					facilityDrawables = new Drawable[9];
					facilityDrawables[0] = parkIcon;
					facilityDrawables[1] = brandIcon;
				}

				// Must run before the layout is built, so that this item's text replaces the
				// previous item's text in the shared settings.
				textLayout.clear(); // 文字部局
				if (TextUtils.isEmpty(from.getText())) {
					hasExtraText = false;
				} else {
					hasExtraText = true;
					textLayout.appendText(from.getText());
				}

				layout = new AutoSizeTextLayout(textLayout);
				
				tags = from.getRoadTexts();
			}

			/**
			 * Sub-type 1 uses the green background and all others use blue. Setting the level lets
			 * a level-aware drawable vary its shape by list position.
			 */
			private void drawBackground(Canvas canvas) {
				Drawable d;
				if (type.isSubType(1)) {
					d = greenBackground;
				} else {
					d = blueBackground;
				}

				d.setLevel(level);
				d.setBounds(getBounds());
				d.draw(canvas);
			}

			/**
			 * Draws the formatted distance right-aligned at the padded right edge, vertically
			 * centred on the icon row.
			 */
			private void drawName(Canvas canvas) {
				Rect rect = copyBounds();
				rect.inset(padding, padding);
				canvas.drawText(name, rect.right, rect.top + iconSize / 2
						+ LayoutUtils.distanceOfBaselineAndCenterY(distancePaint), distancePaint);
			}

			/**
			 * Reuses the inherited paint, setting it to opaque white before drawing.
			 */
			private void drawDivider(Canvas canvas) {
				Rect bounds = getBounds();
				paint.setColor(0xffffffff);
				switch (dividerType) {
				case 0:
					canvas.drawRect(bounds.left, bounds.bottom - dividerHeight, bounds.right,
							bounds.bottom, paint);
					break;
				case 1:
					dividerEndDrawable.setBounds(bounds.left, bounds.bottom - dividerEndHeight,
							bounds.right, bounds.bottom);
					dividerEndDrawable.draw(canvas);
					break;
				}
			}

			/**
			 * Draws a single icon for sub-types 2 and 3. For sub-type 1 it draws a horizontal row
			 * of facility icons starting with parking, each offset by the icon size plus margin.
			 */
			private void drawIcons(Canvas canvas) {

				Rect rect = copyBounds();
				rect.inset(padding, padding);
				rect.right = rect.left + iconSize;
				rect.bottom = rect.top + iconSize;

				if (type.isSubType(2)) {
					exitIcon.setBounds(rect);
					exitIcon.draw(canvas);
				} else if (type.isSubType(1)) {
					Drawable icon;
					int length = facilityMasks.length;
					int mask;
					
					ArrayList<Drawable> icons = new ArrayList<Drawable>();
					icons.add(parkIcon);
					
					// Parking counts as the first icon, and the loop stops once the count passes
					// 3, so at most four icons are drawn.
					int validCnt = 1; // parkIcon 一定有
					if (Log.isLoggable(LogTag.HIGHWAY, Log.VERBOSE)) {
						String msg = " -->> 服务区设施 = " + serviceFacilities + " 加油站品牌：" + brand;
						Log.d(LogTag.HIGHWAY, msg);
						LogUtil.printConsole(msg);
					}
					// Index 0 is skipped because parking was already added, and only facilities
					// whose bit is set in serviceFacilities are considered.
					for (int i = 1; i < length; ++i) {
						mask = facilityMasks[i];
						if (HighWayGuideController.SingletonHolder.INSTANCE.hasFlag(serviceFacilities, mask)) {
							icon = facilityDrawables[i];
							if (icon == null) {
								// A slot with no resource id and no drawable is skipped. This
								// happens to the brand slot when no brand bit matched.
								if (facilityIconResources[i] == 0) {
									continue;
								}
								icon = GlobalUtil.getResources().getDrawable(facilityIconResources[i]);
								facilityDrawables[i] = icon;
							}
							icons.add(icon);
							++validCnt;
							if(validCnt > 3) {
								break;
							}
						}
					}

					int realCount = icons.size();
					// The first icon stays at the padded top-left corner; each later icon shifts
					// one icon width plus margin to the right.
					for (int i = 0; i < realCount; ++i) {
						
						icon = icons.get(i);
						if (i != 0) {
							rect.offset(iconSize + iconMargin, 0);
						}
						icon.setBounds(rect);
						icon.draw(canvas);
					}
				} else if (type.isSubType(3)) {
					serviceIcon.setBounds(rect);
					serviceIcon.draw(canvas);
				}
			}

			/**
			 * Text starts below the icon row, the item spacing and the tag row, matching the order
			 * in which getMinimumHeight adds them.
			 */
			private void drawInfo(Canvas canvas) {
				if (!hasExtraText) {
					return;
				}
				Rect rect = copyBounds();
				rect.inset(padding, padding);
				rect.offset(0, iconSize + itemSpacing + getTagsHeight());
				layout.setAlignReferencePoint(new Point(rect.left, rect.top));
				layout.drawLayout(canvas);
			}
			
			/**
			 * Lays the tags out left to right as badges sized to their text, each 5dp wider than
			 * the rounded text width and separated by 5dp.
			 */
			private void drawTags(Canvas canvas) {
				if(tags == null || tags.length <= 0) return;
				
				Rect rect = copyBounds();
				rect.inset(padding, padding);
				// The tag row begins one icon size plus one padding below the padded top and is
				// one icon size tall.
				rect.top += (iconSize + padding);
				rect.bottom = rect.top + iconSize;
				
				for(int i=0;i<tags.length;i++){
					float textWidth = typePaint.measureText(tags[i].text);
					int w;
					w = (int) (textWidth + 0.5);// 四舍五入为正好合适的宽度;
					w += LayoutUtils.dp2px(5.0f);
					if (i == 0) {
						rect.right = rect.left + w;
					} else {
						rect.left = rect.right + LayoutUtils.dp2px(5.0f);
						rect.right = rect.left + w;
					}
					
					// The first tag whose right edge passes the item width minus padding stops the
					// row, so it and all later tags are dropped.
					if(rect.right > itemWidth - padding){//超出边界
						break;
					}
					
					// The baseline starts centred within typeHeight; badge types 1 and 2 push it
					// down a full typeLineHeight, types 3 and 4 push it down half of that, and
					// other types get no badge or shift.
					int textBasline = rect.top + typeHeight / 2
							+ LayoutUtils.distanceOfBaselineAndCenterY(typePaint);
					switch(tags[i].roadNumberType){
					case 1:
						ggBackground.setBounds(rect);
						ggBackground.draw(canvas);
						textBasline += typeLineHeight;
						break;
					case 2:
						gsBackground.setBounds(rect);
						gsBackground.draw(canvas);
						textBasline += typeLineHeight;
						break;
					case 3:
						gBackground.setBounds(rect);
						gBackground.draw(canvas);
						textBasline += typeLineHeight / 2;
						break;
					case 4:
						sBackground.setBounds(rect);
						sBackground.draw(canvas);
						textBasline += typeLineHeight / 2;
						break;
					}
					

					canvas.drawText(tags[i].text, rect.left+w/2, textBasline, typePaint);
				}
				
				
			}

			/**
			 * Must match drawDivider: the thin divider height for type 0, the end-divider height
			 * for type 1, and nothing otherwise.
			 */
			private int getDividerHeight() {
				switch (dividerType) {
				case 0:
					return dividerHeight;
				case 1:
					return dividerEndHeight;
				default:
					return 0;
				}
			}
			
			/**
			 * Tags reserve one badge height plus item spacing, but only when there is at least one
			 * tag.
			 */
			private int getTagsHeight() {
				if(tags != null && tags.length > 0){
					return typeHeight + itemSpacing;
				}
				return 0;
			}

			/**
			 * Returns the icon for a single matching brand bit, or 0 when none match. For example,
			 * brand 2 gives the second icon, while brand 3 matches two bits and gives the common
			 * icon.
			 */
			private int getBrandIcon() {
				int count = 0;
				int mask;
				int icon = 0;
				int length = brandMasks.length;
				HighWayGuideController ctrl = HighWayGuideController.SingletonHolder.INSTANCE;

				for (int i = 0; i < length; ++i) {
					mask = brandMasks[i];
					if (ctrl.hasFlag(brand, mask)) {
						icon = brandIconResources[i];
						if (++count > 1) {
							// 多个品牌时使用通用图标
							return brandIconResources[brandIconResources.length - 1];
						}
					}
				}

				return icon;
			}

			/**
			 * Painting order gives layering: the background first, the divider last over the
			 * item's bottom edge.
			 */
			@Override
			public void draw(Canvas canvas) {

				drawBackground(canvas);
				drawIcons(canvas);
				drawName(canvas);
				drawTags(canvas);
				drawInfo(canvas);
				drawDivider(canvas);
			}

			/**
			 * With padding 10, a top row of 40, spacing 8, divider 2 and one tag row of 24 + 8,
			 * the height is 92; extra text 30 tall adds 40, for 132.
			 */
			@Override
			public int getMinimumHeight() {
				int height = padding + contentHeight + itemSpacing + getDividerHeight()
						+ getTagsHeight();

				if (hasExtraText) {
					height += (layout.getHeight() + padding);
				}

				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					String msg = " -->> 高速路牌 item高度：" + height;
					Log.d(LogTag.DRAW, msg);
					LogUtil.printConsole(msg);
				}
				return height;
			}

			@Override
			public int getMinimumWidth() {
				return itemWidth;
			}

			public void setDividerType(int type) {
				this.dividerType = type;
			}

			/**
			 * Invalidating lets any host repaint with the new background level.
			 */
			public void setIconLevel(int level) {
				this.level = level;
				invalidateSelf();
			}

			/**
			 * Only the distance text is rebound, which is why cached items can be updated without
			 * rebuilding.
			 */
			public void bindInfo(HighwayGuideInfo from) {
				this.name = from.getFormattedDistance();
			}

			/**
			 * Background levels by list position, assigned in the list's getMinimumHeight.
			 */
			public static final int modeMiddle = 0, modeLast = 1, modeFirst = 2, modeSingle = 3;

		}
	}
	
	/**
	 * Created lazily by the aspect on first annotation lookup.
	 */
	private AnnotationReader annotationReader;
	
	private InjectViewListener injectViewListener;
	
	/**
	 * Static join-point descriptor, filled by the static initialiser before any instance is built.
	 */
	private static JoinPoint.StaticPart initJoinPoint = null;
	
	
		/**
		 * Builds the constructor-initialisation join point with the AspectJ runtime Factory for
		 * use by every constructor call.
		 */
		private static void initJoinPoints(){
			Factory factory = new Factory("HighWayGuideViewer.java", HighWayGuideViewer.class);
			initJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.navi.HighWayGuideViewer", "", "", ""), 85);}
		public HighWayGuideViewer()
		{
			// A join point is made per instance and handed to the aspect in finally, so
			// onInitialization runs even if field setup throws.
			JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
			try
			{
				// -1 can never equal a measured height, so it forces the first layout request in
				// refreshGuide.
				this.lastContentDrawableHeight = -1;
				
				return;
			}
			finally
			{
				HighWayGuideViewerAspect.aspectOf().onInitialization(joinPoint);
			}
		}
	static  {
		// Must run before the first constructor call, which reads initJoinPoint.
		initJoinPoints();
	};
	
	@Override
	public void injectView()
	{
		// Both injection methods share one lazily created listener from the aspect and forward to
		// it.
		if (this.injectViewListener == null) {
			this.injectViewListener = HighWayGuideViewerAspect.aspectOf().createInjectViewListener(this);
		}
		this.injectViewListener.injectView();
	}
	
	@Override
	public void injectViewToSubViewer()
	{
		if (this.injectViewListener == null) {
			this.injectViewListener = HighWayGuideViewerAspect.aspectOf().createInjectViewListener(this);
		}
		this.injectViewListener.injectViewToSubViewer();
	}
	
	@Override
	public Annotation getAnnotation(Class type)
	{
		// The annotation provider is created on first use and then reused for every lookup.
		if (this.annotationReader == null) {
			this.annotationReader = HighWayGuideViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return this.annotationReader.getAnnotation(type);
	}
}
