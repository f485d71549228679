/*
 * Draws one route option of a bottom list entirely on a Drawable that is set as the content view's
 * background, instead of with child views. When appear sees a layout change, the viewer creates or
 * reuses a landscape or portrait-slot drawable, installs it and passes it the current ItemData.
 * setItemData stores new data and hands it to the drawable for the current layout, which redraws
 * itself. ItemData splits the duration into hours and minutes and the distance into number and
 * unit once, in its constructor. ItemDrawable lays the text out with AutoSizeTextLayout:
 * left-aligned with selection dots and a divider in landscape, and centered in every other mode.
 */
package com.ellaza.android.viewer.routebrowse;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.viewer.ViewerBase;
import cn.com.mirarex.android.navidog.R;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declares two BaseView layout classes, the same pair the aspect's viewerSetting returns.
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class RouteBrowseBottomItemViewer extends ViewerBase implements AnnotationReader {

	private ItemDrawable portraitDrawable;

	private ItemDrawable landscapeDrawable;
	
	private ItemData itemData;

	private AnnotationReader annotationDelegate;

	@Override
	public Annotation getAnnotation(Class annoClass) {
		// The delegate is created on the first lookup and then reused; getInstance throws
		// NoAspectBoundException if the aspect failed to initialize.
		if (annotationDelegate == null)
			annotationDelegate = RouteBrowseBottomItemViewerAspect.getInstance().createAnnotationProvider(this);
		return annotationDelegate.getAnnotation(annoClass);
	}
	
	private void initDrawables() {
		// Each drawable is created at most once and kept across layout changes. When neither named
		// layout is current, a MODE_DEFAULT drawable fills the portrait slot, unless that slot
		// already holds one.
		if (isTargetLayout("layout_landscape")) {
			if (landscapeDrawable == null) {
				landscapeDrawable = new ItemDrawable(ItemDrawable.MODE_LANDSCAPE);
			}
		} else if (isTargetLayout("layout_portrait")) {
			if (portraitDrawable == null) {
				portraitDrawable = new ItemDrawable(ItemDrawable.MODE_PORTRAIT);
			}
		} else if (portraitDrawable == null) {
			portraitDrawable = new ItemDrawable(ItemDrawable.MODE_DEFAULT);
		}
	}
	
	private void setContentBackground() {
		if (isTargetLayout("layout_landscape")) {
			DeviceUtil.setBackground(getContentView(), landscapeDrawable);
		} else {
			// Every layout other than landscape uses portraitDrawable, which initDrawables fills
			// for both the portrait and the default case.
			DeviceUtil.setBackground(getContentView(), portraitDrawable);
		}
	}
	
	private void applyItemData() {
		// The drawable for the current layout must already exist, which appear ensures; before the
		// first layout change that field is still null.
		if (isTargetLayout("layout_landscape")) {
			//横屏 item 
			landscapeDrawable.setItemData(itemData);
		} else {
			//竖屏 item 
			portraitDrawable.setItemData(itemData);
		}
	}

	@Override
	public void appear() {
		// Nothing happens unless the layout changed; on a change the background is rebuilt and the
		// last itemData is reapplied to the new drawable.
		if (isLayoutChange()) {
			initDrawables();
			setContentBackground();
			applyItemData();
		}
	}
	
	public void setItemData(ItemData itemData) {
		this.itemData = itemData;
		applyItemData();
	}
	
	// Keeps its own size from onBoundsChange, redraws itself when given data, and draws nothing
	// until itemData is set.
	private static class ItemDrawable extends SimpleDrawable {

		@Retention(RetentionPolicy.SOURCE)
		public @interface ItemDrawableMarker {

		}

		public final static int MODE_PORTRAIT = 0;

		/**
		 * 横屏 2 ，竖屏 0 ，其他布局 3
		 */
		public final static int MODE_LANDSCAPE = 2;

		public final static int MODE_DEFAULT = 3;

		/**
		 * This paint is shared by the text settings, the dots and the divider, so the color is set
		 * again before each non-text use.
		 */
		private TextPaint textPaint;

		/**
		 * Reused on every draw; it is cleared at the start of each draw method and again right
		 * after a layout is built from it.
		 */
		private AutoSizeTextLayout.TextSettings textBuilder;

		/**
		 * These stay 0 until onBoundsChange; each draw passes the current width to textBuilder.
		 */
		private int viewWidth;

		private int viewHeight;

		private int highlightColor = LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2);

		/**
		 * Only MODE_LANDSCAPE changes the drawing path; MODE_PORTRAIT and MODE_DEFAULT both draw
		 * as portrait.
		 */
		@ItemDrawableMarker
		private int layoutMode;
		
		private ItemData itemData;


		public ItemDrawable(@ItemDrawableMarker int mode) {
			layoutMode = mode;

			// 用于绘制 item 的画笔设置
			initPaint();
		}

		/**
		 * 绘制横屏下的 item
		 */
		private void drawLandscape(Canvas canvas) {

			boolean isFocusOrSelected = itemData.getSelected();
			// 选中时使用高亮背景色，否则透明
			canvas.drawColor(isFocusOrSelected ? highlightColor : Color.TRANSPARENT);

			textBuilder.clear();
			textBuilder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
			textBuilder.setOuterWidth(viewWidth);
			// A hidden item drops only its title line; duration, distance and traffic info are
			// still drawn.
			if(!itemData.hidden){
				textBuilder.appendText(itemData.getTitle() + "\n").setTextSize(LayoutUtils.getPxByDimens(R.dimen.F9)).setTextColor(Color.WHITE);
			}
			// 解析到的小时以及分钟
			String duration = "";
			String hours = TextUtils.isEmpty(itemData.getHours()) ? "" : itemData.getHours() + "小时";
			String minutes = TextUtils.isEmpty(itemData.getMinutes()) ? "" : itemData.getMinutes() + "分钟";
			// Empty parts are left out, e.g. hours "1" and minutes "25" give "1小时25分钟", while
			// hours "" and minutes "40" give "40分钟".
			duration = hours + minutes;
			textBuilder.appendStyledText(duration + "\n", true).setTextSize(LayoutUtils.getPxByDimens(R.dimen.F12)).setTextColor(Color.WHITE);

			// 距离
			String distance = itemData.getDistanceText() + "    ";
			textBuilder.appendText(distance).setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15)).setTextColor(Color.WHITE);

			// 计算费用 ¢
			int fee = itemData.getFee();

			// 路况数量
			int trafficCount = itemData.getTrafficCount();
			String trafficText = "";
			// The icon is placed before the count, e.g. trafficCount 3 and fee 15 with hasFee set
			// give the icon followed by " 3    ¥ 15".
			if (trafficCount > 0) {
				textBuilder.appendScaledResourceImage(R.drawable.traffic_icon_land, LayoutUtils.getPxByDimens(R.dimen.F15), LayoutUtils.getPxByDimens(R.dimen.F15));
				trafficText += " " + trafficCount;
			}

			if (itemData.getHasFee() && fee > 0) {
				trafficText += ("    ¥ " + fee);
			}

			textBuilder.appendText(trafficText).setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15)).setTextColor(Color.WHITE);

			AutoSizeTextLayout textLayout = new AutoSizeTextLayout(textBuilder);
			textBuilder.clear();

			// Anchored 15dp from the left edge at half the height, to match ALIGN_LEFT_CENTER.
			textLayout.setAlignReferencePoint(new Point(LayoutUtils.dp2px(15.0F), viewHeight / 2));
			textLayout.drawLayout(canvas);

			// 绘制选中时的三个小圆点
			textPaint.setColor(Color.WHITE);
					
			if (itemData.getSelected()) {
				// 圆点之间的间距
				int cyMaring = LayoutUtils.getPxByDimens(R.dimen.OM11);
				// 圆点的半径
				int blackPointSize = LayoutUtils.getPxByDimens(R.dimen.OM11);
				// center-x
				float cx = viewWidth - LayoutUtils.getPxByDimens(R.dimen.simple_switch_margin_right);

				// Integer arithmetic, e.g. viewHeight 100 with both dimensions 4 gives cy (100 -
				// 32) / 2 = 34, and the loop below places the three centers at 34, 46 and 58.
				float cy = ((viewHeight - (blackPointSize * 6 + cyMaring * 2)) / 2);
				for (int index = 0; index < 3; index++) {
					canvas.drawCircle(cx, index * cyMaring + cy + blackPointSize * index * 2, blackPointSize, textPaint);
				}
			}
						
			// 底部分隔线
			textPaint.setColor(LayoutUtils.getColorById(R.color.LC6));
			textPaint.setStrokeWidth(LayoutUtils.getPxByDimens(R.dimen.land_title_item_divider));
			// Drawn along y = viewHeight, the bottom edge of the bounds, using the paint color and
			// stroke set just above.
			canvas.drawLine(0, viewHeight, viewWidth, viewHeight, textPaint);
		}

		/**
		 * 绘制竖屏下的 item
		 */
		private void drawPortrait(Canvas canvas) {
			textBuilder.clear();
			textBuilder.setAlign(AutoSizeTextLayout.ALIGN_CENTER);
			textBuilder.setOuterWidth(viewWidth);

			// In portrait, selection recolors every text run with highlightColor instead of
			// filling the background.
			boolean isFocusOrSelected = itemData.getSelected();
			
			if(!itemData.hidden){
				textBuilder.appendText(itemData.getTitle() + "\n").setTextSize(LayoutUtils.getPxByDimens(R.dimen.F9)).
				setTextColor(isFocusOrSelected?highlightColor:LayoutUtils.getColorById(R.color.FC4));
			}
			// 解析到的小时以及分钟
			String duration = "";
			String hours = TextUtils.isEmpty(itemData.getHours()) ? "" : itemData.getHours() + "小时";
			String minutes = TextUtils.isEmpty(itemData.getMinutes()) ? "" : itemData.getMinutes() + "分钟";
			duration = hours + minutes;
			textBuilder.appendStyledText(duration + "\n", true).setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16)).
			setTextColor(isFocusOrSelected?highlightColor:LayoutUtils.getColorById(R.color.FC29));;

			// 距离
			String distance = itemData.getDistanceText() + "   ";
			textBuilder.appendText(distance).setTextSize(LayoutUtils.getPxByDimens(R.dimen.F9))
			.setTextColor(isFocusOrSelected?highlightColor:LayoutUtils.getColorById(R.color.FC29));;

			// 计算费用 ¢
			int fee = itemData.getFee();
			String costMessage = "";
			if (itemData.getHasFee() && fee > 0) {
				costMessage += ("   ¥ " + fee);
			}

			// 路况数量
			int trafficCount = itemData.getTrafficCount();
			// The count text is prepared even when it might be hidden, so isTextTooWide can
			// measure it.
			String trafficCountText = trafficCount > 0 ? " " + trafficCount : "";
			String trafficText = "";
			// 如果行程最后的一行文字过长，那么将路况信息隐藏。
			if (trafficCount > 0) {
				// Only the icon and count are dropped when the line would not fit; the fee is
				// still appended below.
				if (!isTextTooWide(distance, trafficCountText, itemData.getSelected(), costMessage)) {
					textBuilder.appendScaledResourceImage(isFocusOrSelected?R.drawable.traffic_icon_select:R.drawable.traffic_icon_nomal,
							LayoutUtils.getPxByDimens(R.dimen.F9), LayoutUtils.getPxByDimens(R.dimen.F9));
					trafficText += trafficCountText;
				}
			}

			// This is the same condition that filled costMessage, so it adds either the fee text
			// or an empty string.
			if (itemData.getHasFee() && fee > 0) {
				trafficText += costMessage;
			}

			textBuilder.appendText(trafficText).setTextSize(LayoutUtils.getPxByDimens(R.dimen.F9))
			.setTextColor(isFocusOrSelected?highlightColor:LayoutUtils.getColorById(R.color.FC29));

			AutoSizeTextLayout textLayout = new AutoSizeTextLayout(textBuilder);
			textBuilder.clear();

			// Centered on the middle of the bounds, to match ALIGN_CENTER.
			textLayout.setAlignReferencePoint(new Point(viewWidth / 2, viewHeight / 2));
			textLayout.drawLayout(canvas);
		}
		
		private void initPaint() {
			// 构造画笔，并初始化文字 builder。
			textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			// viewWidth is still 0 at construction because bounds arrive later.
			textBuilder = new AutoSizeTextLayout.TextSettings(textPaint, AutoSizeTextLayout.ALIGN_CENTER, 3, 1.4f, viewWidth);
		}

		/**
		 * 判断最后一行的行程信息文本长度是否超过宽度。
		 */
		private boolean isTextTooWide(String distanceText, String trafficText, boolean isfocusOrSelected, String costText) {
			// Estimates the width of the last portrait line and returns true when it reaches
			// viewWidth. The text is measured with a fresh Paint at size F9, then the icon's
			// intrinsic width and 3px are added. For example, 180px of text plus a 20px icon gives
			// 203, which is too wide for viewWidth 200.
			StringBuilder infoBuilder = new StringBuilder();
			infoBuilder.append(distanceText);
			int trafficImageWidth = 0;

			// The icon width is counted only when there is count text, matching the case in which
			// the icon would be drawn.
			if (!TextUtils.isEmpty(trafficText)) {
				Drawable trafficImage = ContextCompat.getDrawable(GlobalUtil.getContext(), isfocusOrSelected ? R.drawable.traffic_icon_select : R.drawable.traffic_icon_nomal);
				trafficImageWidth = trafficImage.getIntrinsicWidth();
				infoBuilder.append(trafficText);
			}

			if (!TextUtils.isEmpty(costText)) {
				infoBuilder.append(costText);
			}

			Paint paint = new Paint();
			paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F9));
			// 路况图标大小+文本长度 即为预计的行程信息文本所占用的宽度
			float contentWidth = paint.measureText(infoBuilder.toString());
			int estimationWidth = trafficImageWidth + (int) contentWidth + 3;
			return estimationWidth >= viewWidth;
		}

		@Override
		public void draw(Canvas canvas) {
			if (itemData == null) {
				return;
			}
			
			// Only MODE_LANDSCAPE takes the landscape path; all other modes share drawPortrait.
			if (layoutMode == MODE_LANDSCAPE) {
				this.drawLandscape(canvas);
			} else {
				this.drawPortrait(canvas);
			}
		}

		public void setItemData(ItemData itemData) {
			this.itemData = itemData;
			// Requests a redraw from the view that hosts this drawable, so new data shows without
			// an explicit invalidate of that view.
			invalidateSelf();
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// The size is cached here because both draw paths and isTextTooWide read it.
			viewWidth = bounds.width();
			viewHeight = bounds.height();
		}
	}
	
	// Built once per route, with duration and distance parsed in the constructor; title, selected,
	// hidden and expanded are set afterwards through setters.
	public static class ItemData{
		private String durationText;
		
		private String distanceText;
		
		private int fee;
		
		private String numericValue;
		
		private String unit;
		
		private int trafficCount;
		
		private boolean hasFee;
		
		private String minutes;
		
		private String hours;
		
		private boolean expanded;//用于指定是否展开
		
		private String title;
		
		private boolean selected;
		
		private boolean hidden;
		
		/**
		 * 匹配整数
		 */
		private static final Pattern DISTANCE_INTEGER_PATTERN = Pattern.compile("\\d+");
		
		/**
		 * 匹配整数或小数
		 */
		private static final Pattern DISTANCE_DECIMAL_PATTERN = Pattern.compile("\\d+(\\.\\d+)?");
		
		/**
		 * duration and distance must be non-null, because both are passed straight to Matcher.
		 */
		public ItemData(String duration, String distance, int trafficCount, int fee, boolean hasFee) {
			this.durationText = duration;
			this.distanceText = distance;
			this.trafficCount = trafficCount;
			this.fee = fee;
			this.hasFee = hasFee;
			
			parseDuration();
			parseDistance();
		}
		
		/**
		 * Keeps the last number found and everything after it: "12.5公里" gives numericValue "12.5"
		 * and unit "公里"; with no digits, numericValue stays "" and unit is the whole string.
		 */
		private void parseDistance() {
			this.numericValue = "";
			Matcher matcher = DISTANCE_DECIMAL_PATTERN.matcher(distanceText);
			int index = 0;
			while (matcher.find()) {
				numericValue = matcher.group();
				index = matcher.end();
			}
			this.unit = distanceText.substring(index);
		}

		private void parseDuration() {
			hours = "";
			minutes ="";
			// Collects every digit run: exactly two runs mean hours then minutes ("1小时25分钟" gives
			// "1" and "25"). Any other count takes the first run as minutes, so a string without
			// digits throws IndexOutOfBoundsException.
			Matcher matcher = DISTANCE_INTEGER_PATTERN.matcher(durationText);
			List<String> matchResult = new ArrayList<String>();
			while (matcher.find()) {
				matchResult.add(matcher.group());
			}
			if (matchResult.size() == 2) {
				hours = matchResult.get(0);
				minutes = matchResult.get(1);
			} else {
				minutes = matchResult.get(0);
			}

		}
		
		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		
		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}
		
		public String getDistanceText() {
			return distanceText;
		}
		
		public String getUnit() {
			return unit;
		}
		
		public String getHours() {
			return hours;
		}
		
		public String getMinutes() {
			return minutes;
		}
		
		public String getNumericValue() {
			return numericValue;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getDurationText() {
			return durationText;
		}

		public int getFee() {
			return fee;
		}
		
		public int getTrafficCount() {
			return trafficCount;
		}
		
		public boolean getHasFee() {
			return hasFee;
		}
		
		public boolean getExpanded() {
			return expanded;
		}
		
		public boolean getSelected() {
			return selected;
		}
		
		public boolean getHidden() {
			return hidden;
		}
		
	}
}
