/*
 * Builds a bottom toolbar of tappable items painted into a DividedStackDrawable, keeping separate
 * item lists and guides for portrait and landscape and choosing between them by the current
 * orientation. Each ViewData holds one item's icon, text, badge number, colors and click callback,
 * and owns a BottomGuideDrawable that reads those fields back and lays them out on every draw.
 * appear() must run first, because it creates the gesture detectors and both guides that setItem,
 * clearItems and the touch handlers use. Touches reach a shared GestureListener through the
 * content view's listener. It hit-tests the guide's item bounds, sets pressed or selected states
 * according to touchMode, and fires the item's callback on tap-up.
 */
package com.ellaza.android.viewer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.ArrayUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.OrientationUtils;
import com.ellaza.android.view.BottomBubbleDrawable;
import com.ellaza.android.viewer.component.DividedStackDrawable;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class BottomGuideViewer extends ViewerBase implements AnnotationReader {
	// MODE_SELECT_ON_DOWN marks the touched item pressed in onDown and clears it again on up,
	// cancel or scroll. MODE_SELECT_ON_UP marks the tapped item selected in onSingleTapUp and
	// keeps that state after the finger lifts.
	public static final int MODE_SELECT_ON_DOWN = 3;
	public static final int MODE_SELECT_ON_UP = 4;
	// Holds one of the MODE_ constants. The constructor sets select-on-down, and setTouchMode
	// changes it.
	public int touchMode;
	// clipMode values read by BottomGuideDrawable.draw. LINE_ALIGN_REST clips and sizes the
	// background to the full item bounds, and LINE_ALIGN_FIRST uses those bounds inset by 30 px on
	// every side. With any other value, draw leaves the background's bounds unchanged.
	public static final int LINE_ALIGN_REST = 1;
	public static final int LINE_ALIGN_FIRST = 2;
	// Static, so a value set through any viewer applies to every item drawable of every viewer on
	// its next draw.
	public static 	int clipMode=1;


	// Both detectors are built in appear around the same gestureListener. The touch listener picks
	// one by orientation.
	private GestureDetectorCompat portraitDetector;
	GestureListener gestureListener;
	private GestureDetectorCompat landscapeDetector;
	// Each guide's item bounds are indexed in the same order as the matching items list, and the
	// hit tests rely on that.
	private DividedStackDrawable landscapeGuide;
	private DividedStackDrawable portraitGuide;
	private AnnotationReader annotationHolder;

	// The list filled for the orientation active when setItem or setItems runs; currentItems falls
	// back to the other list when this one is empty.
	private ArrayList<ViewData> portraitItems;
	private ArrayList<ViewData> landscapeItems;


	// Vertical stacks the icon above the text; Horizontal places the icon to the left of the text.
	public static enum DrawType {
		Vertical, Horizontal
	};

	public static interface ClickCallback {
		void onClick();
	}

	/**
	 * 底部工具条上面Item视图数据
	 *
	 */
	public static class ViewData {
		private int iconId;
		private int iconSize;
		private boolean visible = true;
		private boolean clickable = true;
		private String text;
		private int smallIconId;
		private DrawType drawType;
		/**
		 * -1 means no badge. Any value of 0 or more draws a red circle with the digits and
		 * suppresses the small icon.
		 */
		private int number = -1;
		
		private BottomGuideDrawable drawable;
		private ClickCallback clickCallback;
		/**
		 * A value of 0 means the drawable uses its defaultTextSize.
		 */
		private int textSize;
		private int backgroundResId;
		private Drawable customDrawable;
		private Drawable selectedDrawable;
		private boolean hasSelectedDrawable;
		/**
		 * normalColor and selectedColor are treated as unset while 0.
		 */
		private int normalColor;
		private int selectedColor;

		/**
		 * The drawable is created here, so getBottomGuideDrawable never returns null, and it reads
		 * this object's fields back each time it draws.
		 */
		public ViewData(DrawType type, int iconId, String text,
				ClickCallback callback) {
			this.iconId = iconId;
			this.text = text;
			this.drawType = type;
			this.clickCallback = callback;
			this.drawable = new BottomGuideDrawable(this);
		}

		public void setIconId(int iconId) {
			this.iconId = iconId;
			this.drawable.invalidateSelf();
		}

		/**
		 * Does not invalidate, unlike setIconId. The new size appears only on the next redraw
		 * triggered elsewhere; the same holds for setVisible, setTextSize, setColors and
		 * setClickable.
		 */
		public void setIconSize(int iconSize) {
			this.iconSize = iconSize;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public void setNumber(int number) {
			this.number = number;
			this.drawable.invalidateSelf();

		}

		public void setSmallIconId(int smallIconId) {
			this.smallIconId = smallIconId;
			this.drawable.invalidateSelf();

		}

		/**
		 * The string is resolved once at call time through the global context and stored as plain
		 * text.
		 */
		public void setTextFromResource(int Text) {
			this.text = GlobalUtil.getContext().getResources().getString(Text);
			this.drawable.invalidateSelf();
		}

		public void setText(String text) {
			this.text = text;
			this.drawable.invalidateSelf();
		}

		public void setOffset(int offset) {
			getBottomGuideDrawable().setOffset(offset);
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}

		/**
		 * 获取item背景图片
		 */
		public Drawable getBackground() {
			// Loads a new Drawable on every call. An id of 0 falls back to map_index_bottom_back.
			return backgroundResId != 0 ?GlobalUtil.getContext().getResources()
					.getDrawable(backgroundResId) : GlobalUtil.getContext().getResources().getDrawable(
							R.drawable.map_index_bottom_back);
		}

		public boolean hasSelectedDrawableSet() {
			return hasSelectedDrawable;
		}

		public Drawable getSelectedDrawable() {
			return selectedDrawable;
		}

		public int getBackgroundResId() {
			return backgroundResId;
		}

		public DrawType getDrawType() {
			return drawType;
		}

		public BottomGuideDrawable getBottomGuideDrawable() {
			return drawable;
		}

		public Drawable getCustomDrawable() {
			return customDrawable;
		}

		public int getIconId() {
			return iconId;
		}

		public int getIconSize() {
			return iconSize;
		}

		public int getNumber() {
			return number;
		}

		public int getSmallIconId() {
			return smallIconId;
		}

		public String getText() {
			return text;
		}

		public ClickCallback getClickCallback() {
			return clickCallback;
		}

		public boolean isClickable() {
			return clickable;
		}

		public boolean isVisible() {
			return visible;
		}

		@Override
		public String toString() {
			return "ViewData [iconId=" + iconId + ", textDescription=" + text
					+ ", smallIconId=" + smallIconId + ", drawType="
					+ drawType + ", number=" + number
					+ ", mBottomGuideDrawable=" + drawable
					+ ", mBottomClickCallBack=" + clickCallback + "]";
		}

		/**
		 * The flag mirrors whether the drawable is non-null, so draw can paint it as an overlay
		 * after the background.
		 */
		public void setSelectedDrawable(Drawable selectedDrawable) {
			this.selectedDrawable = selectedDrawable;
			if (selectedDrawable != null) {
				hasSelectedDrawable = true;
			} else {
				hasSelectedDrawable = false;
			}
		}

		public void setBackgroundResId(int backgroundResId) {
			// Returns early when the same non-zero id is set again; otherwise it only stores the
			// id, without invalidating.
			if (this.backgroundResId != 0
					&& this.backgroundResId == backgroundResId) {
				return;
			}
			this.backgroundResId = backgroundResId;
		}

		public void setClickable(boolean clickable) {
			this.clickable = clickable;
		}

		public void setColors(int normalColor, int selectedColor) {
			this.normalColor = normalColor;
			this.selectedColor = selectedColor;
		}

		public void setDrawType(DrawType drawType) {
			this.drawType = drawType;
			this.drawable.invalidateSelf();
		}

		public void setCustomDrawable(Drawable customDrawable) {
			// iconId is zeroed because draw uses the custom drawable only when iconId is 0. A
			// later setIconId with a non-zero id switches back to the resource icon.
			this.iconId = 0;
			this.customDrawable = customDrawable;
			drawable.invalidateSelf();
		}

	}

	
	/**
	 * 绘制Item的背景、图标、文字、小图标和数字
	 */
	private static class BottomGuideDrawable extends Drawable {
		private int index;
		Paint paint = new Paint();
		/**
		 * Fallback text size in pixels, used while the item's textSize is 0.
		 */
		private int defaultTextSize = LayoutUtils.getPxByDimens(GlobalUtil
				.getContext().getResources(), R.dimen.F1);
		private ViewData viewData;
		private Drawable iconDrawable;
		private Drawable smallIconDrawable;
		private int smallMargin;
		private int largeMargin;
		private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private Drawable backgroundDrawable;
		private Paint fillPaint=new Paint();
		private int offset=0;

		/**
		 * largeMargin and smallMargin serve as line margins for dash-split text in landscape: the
		 * first line gets the large margin and the later lines the small one.
		 */
		public BottomGuideDrawable(ViewData viewData) {
			this.viewData = viewData;
			this.largeMargin = LayoutUtils.getPxByDimens(R.dimen.F3);
			this.smallMargin = LayoutUtils.getPxByDimens(R.dimen.F1);
			fillPaint.setColor( GlobalUtil.getResources().getColor(R.color.LC3));
		}

		public void setIndex(int index) {
			this.index = index;
		}
		public void setOffset(int offset) {
			this.offset = offset;
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		/**
		 * Reporting stateful lets the setState calls from updateItemStates reach onStateChange.
		 * That invalidates the drawable so the state-dependent colors and drawables repaint.
		 */
		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		/**
		 * Paints in a fixed order: background, optional selected overlay, icon, text, then either
		 * the small icon or the number badge. All positions are computed from getBounds(), so they
		 * follow wherever the guide places this item.
		 */
		@Override
		public void draw(Canvas canvas) {
			Resources res = GlobalUtil.getContext().getResources();
			int iconId = viewData.getIconId();
			int[] state = getState();
			// A non-zero resource id wins, and its drawable gets the current state. Otherwise the
			// custom drawable is used as it is, with no state applied.
			if (iconId != 0) {
				this.iconDrawable = GlobalUtil.getContext().getResources()
						.getDrawable(viewData.getIconId());
				this.iconDrawable.setState(state);
			}else{
				this.iconDrawable = viewData.getCustomDrawable();
			}
			int smallIconResId = viewData.getSmallIconId();
			int number = viewData.getNumber();
			// Loaded only for a positive id. Otherwise the field keeps its earlier value, but it
			// is drawn only when the id is positive.
			if (smallIconResId > 0) {
				this.smallIconDrawable = GlobalUtil.getContext().getResources()
						.getDrawable(smallIconResId);
			}
			if (smallIconResId > 0) {
				this.smallIconDrawable.setState(state);
			}
			Rect bounds = getBounds();
			int width = bounds.width();
			int height = bounds.height();
			int startX = bounds.left;
			int startY = bounds.top;
			// save/restore confines the clipRect calls to background painting, so the icon, text
			// and badge below are not clipped to the inset rectangle.
			canvas.save();
			// When the item is not visible, the field keeps whatever background it held from an
			// earlier draw, which is null on the first one.
			if (viewData.visible) {
				this.backgroundDrawable = viewData.getBackground();
			}
			if (backgroundDrawable != null) {
				this.backgroundDrawable.setState(this.getState());
				if(clipMode==BottomGuideViewer.LINE_ALIGN_REST){
					canvas.clipRect(bounds);
					this.backgroundDrawable.setBounds(bounds);
				}else if(clipMode==BottomGuideViewer.LINE_ALIGN_FIRST){
					Rect rect = new Rect(bounds.left+30,bounds.top+30,bounds.right-30,bounds.bottom-30);
					canvas.clipRect(rect);
					this.backgroundDrawable.setBounds(rect);
				}
				this.backgroundDrawable.draw(canvas);
			}
			// The overlay always uses the full bounds, whatever clipMode is. It also replaces the
			// backgroundDrawable field.
			if (viewData.hasSelectedDrawableSet()) {
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.d(LogTag.UI, " Bottombounds-->> " + bounds);
				}
				this.backgroundDrawable = viewData.getSelectedDrawable();
				this.backgroundDrawable.setState(this.getState());
				canvas.clipRect(bounds);
				this.backgroundDrawable.setBounds(bounds);
				this.backgroundDrawable.draw(canvas);
			}
			canvas.restore();
			int iconWidth, iconHeight;
			// An icon size of 0 means a square icon of the IS1 dimension; otherwise it is iconSize
			// by iconSize.
			if (viewData.getIconSize() == 0) {
				iconWidth = LayoutUtils.getPxByDimens(res, R.dimen.IS1);
				iconHeight = LayoutUtils.getPxByDimens(res, R.dimen.IS1);
			} else {
				iconWidth = viewData.getIconSize();
				iconHeight = viewData.getIconSize();
			}
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> ,iconWidth=" + iconWidth
						+ ",iconHeight=" + iconHeight);
			}
			paint.setTextSize(defaultTextSize);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			if (viewData.textSize != 0) {
				paint.setTextSize(viewData.textSize);
			}
			Rect textBounds = new Rect();
			String text = viewData.getText();
			// The text must not be null, because its length is read here.
			paint.getTextBounds(text, 0, text.length(), textBounds);

			int textHeight = textBounds.height();
			int textWidth = 0;
			// Capping the width at the item width keeps the centering arithmetic below from
			// producing a negative left offset.
			if (textBounds.width() > width) {
				textWidth = width;
			} else {
				textWidth = textBounds.width();
			}
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI,
						" -->> ,Arrays.toString(state)="
								+ Arrays.toString(state)
								+ ",ArrayUtil.contains(state, android.R.attr.state_pressed)="
								+ ArrayUtil.contains(state,
										android.R.attr.state_selected));
			}
			// Pressed and selected share selectedColor. When that is 0, paint keeps the color it
			// last had. The normal branch instead falls back to bottom_guide_viewer_ui_text for
			// paint only.
			if (ArrayUtil.contains(state, android.R.attr.state_selected)
					|| ArrayUtil.contains(state, android.R.attr.state_pressed)) {
				if (viewData.selectedColor != 0) {
					paint.setColor(viewData.selectedColor);
					textPaint.setColor(viewData.selectedColor);
				}
			} else {
				if (viewData.normalColor != 0) {
					paint.setColor(viewData.normalColor);
					textPaint.setColor(viewData.normalColor);

				} else {
					paint.setColor(GlobalUtil.getContext().getResources()
							.getColor(R.color.bottom_guide_viewer_ui_text));
				}
			}
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> ,textHeight=" + textHeight
						+ ",textWidth=" + textWidth);
			}

			int smallIconHeight = LayoutUtils.getPxByDimens(res,
					R.dimen.bottom_guide_viewer_smallicon_width);
			int smallIconWidth = LayoutUtils.getPxByDimens(res,
					R.dimen.bottom_guide_viewer_smallicon_width);
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> ,smallIconWidth=" + smallIconWidth
						+ ",smallIconHeight=" + smallIconHeight);
			}

			int distance = 0;
			int marginLeft = 0;
			// distance is the gap between icon and text plus the item's offset; marginLeft shifts
			// the small icon or badge right of the icon.
			if (viewData.getDrawType() == DrawType.Vertical) {
				distance = LayoutUtils.getPxByDimens(R.dimen.OM6)+offset;
			} else if (viewData.getDrawType() == DrawType.Horizontal) {
				distance = LayoutUtils.getPxByDimens(
						R.dimen.bottom_guide_viewer_horizontal_distance)+offset;
			}
 			if (viewData.getDrawType() == DrawType.Vertical) {
				marginLeft = LayoutUtils.getPxByDimens(R.dimen.bottom_guide_viewer_vertical_margin_left);
			} else if (viewData.getDrawType() == DrawType.Horizontal) {
				marginLeft = LayoutUtils.getPxByDimens(R.dimen.bottom_guide_viewer_horizontal_margin_left);
			}

			int imageLPosit = 0;
			int imageTPosit = 0;
			int textLPosit = 0;
			int textTPosit = 0;
			int smallIconXPosit = 0;
			int smallIconYPosit = 0;
			
			// The icon plus gap plus text is centered as one block. Example, Vertical: width 200,
			// height 120, icon 48, distance 10, textHeight 22 gives left (200-48)/2 = 76 and top
			// (120-48-10-22)/2 = 20.
			if (viewData.getDrawType() == DrawType.Vertical) {
				imageLPosit = (width - iconWidth) / 2;
				imageTPosit = (height - iconHeight - distance - textHeight) / 2;
			} else if (viewData.getDrawType() == DrawType.Horizontal) {
				// Horizontal example: width 300, icon 48, distance 10, textWidth 100 gives left
				// (300-48-10-100)/2 = 71, so the text starts at startX+71+48+10 = startX+129.
				imageLPosit = (width - iconWidth - distance - textWidth) / 2;
				imageTPosit = (height - iconHeight) / 2;
			}
			Rect iconRect = new Rect(imageLPosit + startX, imageTPosit + startY,
					iconWidth + imageLPosit + startX, iconHeight + imageTPosit
							+ startY);
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> ,imageLPosit=" + imageLPosit
						+ ",imageTPosit=" + imageTPosit);
			}

			if (viewData.getDrawType() == DrawType.Vertical) {
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				textLPosit = (width - textWidth) / 2 + startX;
				// The baseline sits below the icon's bottom by distance plus half the font's
				// ascent-to-descent height.
				textTPosit = (int) (iconRect.bottom + distance + (fontMetrics.descent - fontMetrics.ascent) / 2);
			} else if (viewData.getDrawType() == DrawType.Horizontal) {
				// Only a resource icon pushes the text right of it. With iconId 0 the text is
				// centered on its own.
				if (viewData.getIconId() != 0) {
					textLPosit = iconRect.right + distance;
				} else {
					textLPosit = (width - textWidth) / 2 + startX;
				}
				// Centers the text bounds vertically. For example, height 120 and textHeight 22
				// give a baseline at startY+71.
				textTPosit = (height + textHeight) / 2 + startY;
			}
			// Both the small icon and the badge sit just right of the icon's top edge. Without
			// either, the rectangle stays at 0,0 and is not drawn.
			if (smallIconResId > 0 || number >= 0) {
				if (viewData.getDrawType() == DrawType.Vertical) {
					// Example: width 200, icon 48, marginLeft 4 gives x = (200+48)/2+4 = 128 past
					// startX.
					smallIconXPosit = (width + iconWidth) / 2 + marginLeft
							+ startX;
					smallIconYPosit = (height - distance - iconHeight
							- textHeight - smallIconHeight) / 2 + startY;
				} else if (viewData.getDrawType() == DrawType.Horizontal) {
					smallIconXPosit = (width + iconWidth + distance + textWidth)
							/ 2 + marginLeft + startX;
					smallIconYPosit = (height - textHeight - smallIconWidth)
							/ 2 + startY;
				}
			}
			Rect smallIconRect = new Rect(smallIconXPosit, smallIconYPosit,
					smallIconXPosit + smallIconWidth, smallIconYPosit
							+ smallIconHeight);
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> ,smallIconXPosit="
						+ smallIconXPosit + ",smallIconYPosit="
						+ smallIconYPosit);
			}
			if (iconDrawable != null) {
				iconDrawable.setBounds(iconRect);
				iconDrawable.draw(canvas);
			}
			// Text containing a dash is split at each dash into lines, for example "A-B" becomes
			// "A\nB". The lines are drawn through AutoSizeTextLayout centered on the item's
			// middle, at most 3 lines, so the textLPosit and textTPosit computed above go unused
			// here.
			if (text.indexOf("-") != -1) {
				textPaint.setTextSize(viewData.textSize == 0 ? defaultTextSize
						: viewData.textSize);
				textPaint.setAntiAlias(true);
				textPaint.setFilterBitmap(true);
				AutoSizeTextLayout.TextSettings textSetting = new AutoSizeTextLayout.TextSettings(textPaint);
				String[] str = text.split("-");
				textSetting.setAlign(AutoSizeTextLayout.ALIGN_CENTER);
				// In portrait the lines get no margins; in landscape the first line gets
				// largeMargin and the following lines smallMargin.
				if (OrientationUtils.isPortrait()) {
					for (int i = 0; i < str.length; i++) {
						if (i != str.length - 1) {
							textSetting.appendText(str[i] + "\n");
						} else {
							textSetting.appendText(str[i]);
						}
					}
				} else {
					for (int i = 0; i < str.length; i++) {
						if (i == 0) {
							textSetting.appendText(str[i] + "\n")
									.setLineMargin(largeMargin);
						} else if (i != str.length - 1) {
							textSetting.appendText(str[i] + "\n")
									.setLineMargin(smallMargin);

						} else {
							textSetting.appendText(str[i]).setLineMargin(
									smallMargin);

						}
					}
				}

				textSetting.setMaxLineCount(3);
				textSetting.setOuterWidth(width);
				AutoSizeTextLayout layout = new AutoSizeTextLayout(textSetting);
				layout.setAlignReferencePoint(new Point(width / 2 + startX,
						height / 2 + startY));
				layout.drawLayout(canvas);
			} else {
				// Single-line text wider than the item loses one trailing character at a time
				// until it fits with "..." appended. If nothing fits, only "..." is drawn.
				if (paint.measureText(text) > width) {
					// 文字过长时逐字截断并加省略号
					while (text.length() > 0 && paint.measureText(text + "...") > width) {
						text = text.substring(0, text.length() - 1);
					}
					text = text + "...";
				}
				canvas.drawText(text, textLPosit, textTPosit, paint);
			}
			// A badge number of 0 or more takes precedence over the small icon.
			if (smallIconResId > 0 && number < 0) {
				smallIconDrawable.setBounds(smallIconRect);
				smallIconDrawable.draw(canvas);
			}
			// The circle radius is the larger of the digits' bounds width and height. For example,
			// "7" measuring 8 by 12 gives radius 12, drawn as 11 around (x+4,
			// y+smallIconHeight-6). The white digits then sit on the small-icon rectangle's bottom
			// edge.
			if (number >= 0) {
				String lineNum = String.valueOf(number);
				int textSize = LayoutUtils.getPxByDimens(res,
						R.dimen.bottom_guide_viewer_top_text_size);
				paint.setTextSize(textSize);

				Rect bounds2 = new Rect();
				paint.getTextBounds(lineNum, 0, lineNum.length(), bounds2);
				int circleWidth = bounds2.width();
				int circleHeight = bounds2.height();

				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.d(LogTag.UI, " -->> ,circleWidth=" + circleWidth
							+ ",circleHeight=" + circleHeight);
				}
				float radius = circleWidth > circleHeight ? circleWidth
						: circleHeight;
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.d(LogTag.UI, "radius -->> " + radius);
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth((float) 1);
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(circleWidth / 2 + smallIconXPosit,
						smallIconYPosit + smallIconHeight - circleHeight / 2,
						radius - 1, paint);
				paint.setColor(Color.WHITE);
				canvas.drawText(lineNum, smallIconXPosit, smallIconYPosit
						+ smallIconHeight, paint);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

	}

	// Starts in select-on-down mode with empty lists. Guides and detectors are not created until
	// appear().
	public BottomGuideViewer() {
		touchMode = MODE_SELECT_ON_DOWN;
		portraitItems = new ArrayList<ViewData>();
		landscapeItems = new ArrayList<ViewData>();
		// Runs the initialization advice of BottomGuideViewerAspect.
		BottomGuideViewerAspect.getInstance().registerEvents(Factory.makeJP(null, this, this));
	}

	// Called on every setItem, replacing the previous listener. Returning true consumes every
	// event, so the view's own click handling never sees them.
	private void initTouchListener() {
		final View contentView = getContentView();
		contentView.setClickable(true);
		contentView.setLongClickable(false);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isNotPortrait()) {
					landscapeDetector.onTouchEvent(event);
				} else {
					portraitDetector.onTouchEvent(event);
				}
				// The raw action is compared without masking, so only the plain up and cancel
				// codes reset the states.
				int action = event.getAction();
				if (action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_UP) {
					resetItemStates();
				}

				return true;
			}
		});
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public void onShowPress(MotionEvent e) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onShowPress ");
			}
			super.onShowPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onFling ");
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		/**
		 * Hit-tests currentGuide's bounds and uses the found index in currentItems, so both must
		 * come from the same orientation and keep the same order. The first rectangle containing
		 * the point wins, and its callback fires only while the item is clickable.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onSingleTapUp ");
			}
			ArrayList<ViewData> items = currentItems();
			DividedStackDrawable guide = currentGuide();
			ArrayList<Rect> list = guide.getItemBounds();
			int x = (int) e.getX();
			int y = (int) e.getY();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).contains(x, y)) {
					if (touchMode == MODE_SELECT_ON_UP) {
						updateItemStates(i);
					}
					if (items.get(i).clickable) {
						ClickCallback onClickCallback = items.get(i)
								.getClickCallback();
						if (onClickCallback != null) {
							onClickCallback.onClick();
						}
					}
					break;
				}
			}
			guide.invalidateSelf();
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onLongPress ");
			}
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onScroll ");
			}
			// Dragging clears any pressed highlight, so moving off an item does not leave it
			// looking pressed.
			resetItemStates();
			currentGuide().invalidateSelf();
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		/**
		 * Unlike onSingleTapUp, this uses the orientation's own guide with no fallback to the
		 * other one.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			DividedStackDrawable guide;
			if (isNotPortrait()) {
				guide = landscapeGuide;
			} else {
				guide = portraitGuide;
			}
			ArrayList<Rect> list = guide.getItemBounds();
			if (Log.isLoggable(LogTag.TOUCH, Log.VERBOSE)) {
				Log.d(LogTag.TOUCH, " -->> onDown ");
			}
			if (Log.isLoggable(LogTag.TOUCH, Log.DEBUG)) {
				Log.i(LogTag.TOUCH, " -->> ,BottomGuideGestureListener onDown, list = " +  String.valueOf(list));
			}
			int x = (int) e.getX();
			int y = (int) e.getY();

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).contains(x, y)) {
					if (touchMode == MODE_SELECT_ON_DOWN) {
						updateItemStates(i);
					}
					break;
				}
			}
			guide.invalidateSelf();
			return true;
		}
	}

	// States are cleared only in select-on-down mode, so a selection made in select-on-up mode
	// survives the finger lifting. The content view is invalidated in both modes.
	private void resetItemStates() {
		for (int i = 0; i < currentItems().size(); i++) {
			if (touchMode == MODE_SELECT_ON_DOWN) {
				currentItems().get(i).getBottomGuideDrawable().setState(
						new int[] {});
			}
		}
		getContentView().invalidate();
	}

	// Falls back to the other orientation's guide when the current one has no item bounds, so
	// items set in only one orientation still respond in the other.
	private DividedStackDrawable currentGuide() {
		if (isNotPortrait()) {
			if (landscapeGuide.getItemBounds().size() != 0) {
				return landscapeGuide;
			} else {
				return portraitGuide;
			}
		} else {
			if (portraitGuide.getItemBounds().size() != 0) {
				return portraitGuide;
			} else {
				return landscapeGuide;
			}
		}
	}

	// Same fallback as currentGuide, applied to the item lists.
	private ArrayList<ViewData> currentItems() {
		if (isNotPortrait()) {
			if (landscapeItems.size() != 0) {
				return landscapeItems;
			} else {
				return portraitItems;
			}
		} else {
			if (portraitItems.size() != 0) {
				return portraitItems;
			} else {
				return landscapeItems;
			}
		}
	}

	// Example: three items in select-on-up mode with thisIndex 1. Item 1 gets {enabled, selected}
	// and index 0, while items 0 and 2 get empty states and index 1. An index outside the list
	// clears every item.
	private void updateItemStates(int thisIndex) {
		for (int j = 0; j < currentItems().size(); j++) {
			BottomGuideDrawable bottomGuideDrawable = currentItems().get(j)
					.getBottomGuideDrawable();
			if (thisIndex == j) {
				if (touchMode == MODE_SELECT_ON_UP) {
					bottomGuideDrawable
							.setState(new int[] {
									android.R.attr.state_enabled,
									android.R.attr.state_selected });
					bottomGuideDrawable.setIndex(0);
					for (int k = 0; k < currentItems().size(); k++) {
						if (k != thisIndex) {
							currentItems().get(k).getBottomGuideDrawable()
									.setIndex(1);
						}
					}
				} else {
					bottomGuideDrawable.setState(new int[] {
							android.R.attr.state_enabled,
							android.R.attr.state_pressed });
				}

			} else {
				bottomGuideDrawable.setState(new int[] {});
			}
		}

	}

	// Affects only the guide for the current orientation; the other guide keeps its setting.
	public void setBackgroundEnabled(boolean enabled) {
		DividedStackDrawable guide;
		if (isNotPortrait()) {
			guide = landscapeGuide;
		} else {
			guide = portraitGuide;
		}
		guide.setFullLengthDividers(enabled);
	}

	public void setBackgroundVisible(boolean visible) {
		DividedStackDrawable guide;
		if (isNotPortrait()) {
			guide = landscapeGuide;
		} else {
			guide = portraitGuide;
		}
		guide.setShowDividers(visible);
	}

	/**
	 * 设置下方点中的模式，还是点击抬起后的模式
	 *
	 * @param mode
	 */
	public void setTouchMode(int mode) {
		// Resets every current item's index to 1 but leaves their drawable states unchanged.
		touchMode = mode;
		for (int i = 0; i < currentItems().size(); i++) {
			currentItems().get(i).getBottomGuideDrawable().setIndex(1);
		}
	}

	/**
	 * 批量设置底部条
	 *
	 */
	public void setItems(List<ViewData> list) {
		// A null list is ignored. Only the current orientation's list is cleared, then each entry
		// goes through setItem, which rebuilds the guide once per entry.
		if (list == null) {
			return;
		}
		if (isNotPortrait()) {
			this.landscapeItems.clear();
		} else {
			this.portraitItems.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			setItem(i, list.get(i));
		}
	}

	/**
	 * 逐个设置底部条
	 *
	 * @param position
	 * @param data
	 */
	public void setItem(int position, ViewData data) {
		// A null entry removes the item at that position from both the list and the guide, and the
		// position must already exist. A position at or past the end appends, so position 10 on a
		// 3-item list lands at index 3.
		ArrayList<ViewData> items;
		DividedStackDrawable guide;
		if (isNotPortrait()) {
			items = landscapeItems;
			guide = landscapeGuide;
		} else {
			items = portraitItems;
			guide = portraitGuide;
		}
		if (data == null) {
			items.remove(position);
			guide.removeItem(position);
			return;
		}

		if (position >= items.size()) {
			items.add(data);
		} else {
			items.set(position, data);
		}
		// The guide always receives the complete drawable list in item order, keeping its bounds
		// indices aligned with the items.
		ArrayList<Drawable> draws = new ArrayList<Drawable>();
		for (int i = 0; i < items.size(); i++) {
			draws.add(items.get(i).getBottomGuideDrawable());
		}
		guide.setItems(draws);
		guide.invalidateSelf();
		initTouchListener();

	}

	/**
	 * 选中事件
	 *
	 * @param index
	 */
	public void selectItem(int index) {
		// Goes through the same state logic as a touch, so the result depends on touchMode.
		updateItemStates(index);
		currentGuide().invalidateSelf();
	}

	/**
	 * 设置横屏条目数据，并使用气泡背景
	 *
	 */
	public void setLandscapeItems(ArrayList<ViewData> landscapeItems) {
		// Stores the caller's list itself rather than a copy, and sizes the content view's height
		// to the bubble background. landscapeGuide is left untouched.
		this.landscapeItems = landscapeItems;
	
		BottomBubbleDrawable backgroundDrawable = new BottomBubbleDrawable(
				GlobalUtil.getContext(), landscapeItems,this);
		View contentView = getContentView();
		contentView.getLayoutParams().height = backgroundDrawable
				.getIntrinsicHeight();
		contentView.setBackgroundDrawable(backgroundDrawable);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void appear() {
		// The detectors and guides are created only on the first initialization; the background is
		// swapped only when isInitOrientation reports true.
		if (isInitViewer()) {
			this.gestureListener = new GestureListener();
			this.portraitDetector = new GestureDetectorCompat(GlobalUtil
					.getContext(), gestureListener);
			this.landscapeDetector = new GestureDetectorCompat(GlobalUtil
					.getContext(), gestureListener);
			portraitDetector.setIsLongpressEnabled(false);
			landscapeDetector.setIsLongpressEnabled(false);
			landscapeGuide = new DividedStackDrawable(getContext());
			landscapeGuide.setHighlighted(true);
			portraitGuide = new DividedStackDrawable(getContext());
			portraitGuide.setHighlighted(false);
		}
		View contentView = getContentView();
		if (contentView == null) {
			return;
		}
		if (isInitOrientation()) {
			contentView.setBackgroundDrawable(isNotPortrait() ? landscapeGuide
					: portraitGuide);
		}
		isOrientationChange();
	}

	@Override
	public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class clazz) {
		// The provider is created on first use and reused afterwards.
		if (annotationHolder == null) {
			annotationHolder = BottomGuideViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		return annotationHolder.getAnnotation(clazz);
	}

	
	/**添加视图数据,添加到集合最后**/
	public void addItem(ViewData data) {
		// Appends to the current orientation's list by passing its size as the position.
		this.setItem((isNotPortrait() ? landscapeItems : portraitItems).size(),
				data);
	}

	/**清除所有数据**/
	public void clearItems() {
		// Empties both orientations' items, guide drawables and bounds, so currentGuide returns
		// landscapeGuide in any orientation afterwards.
		this.portraitItems.clear();
		this.landscapeItems.clear();
		portraitGuide.setItems(new ArrayList<Drawable>());
		landscapeGuide.setItems(new ArrayList<Drawable>());
		portraitGuide.getItemBounds().clear();
		landscapeGuide.getItemBounds().clear();
		currentGuide().invalidateSelf();
	}

	/**根据条目索引获取视图数据**/
	public ViewData getItem(int position) {
		// Unlike currentItems there is no fallback to the other orientation, so an index past the
		// current list throws.
		return isNotPortrait() ? landscapeItems.get(position) : portraitItems
				.get(position);
	}

	// Reports the isVertical flag of the current orientation's guide.
	public boolean isGuideShowing() {
		return (isNotPortrait() ? landscapeGuide : portraitGuide).isVertical();
	}

	/**页面退出时调用禁止栏目条Item条目点击事件**/
	@PageTrigger(R.id.qs_mapbar_page_exit)
	public void disableItemClicks() {
		// Acts only while the current page in BackStackManager is a MapLocationPage, and uses
		// currentItems, including its fallback.
		if (BackStackManager.getInstance().getCurrent() instanceof MapLocationPage) {
			for (ViewData item : currentItems()) {
				item.setClickable(false);
			}
		}
	}

	/**页面重新获取焦点时调用,恢复栏目条Item条目点击事件**/
	@PageTrigger(R.id.qs_mapbar_page_refocus)
	public void enableItemClicks() {
		if (BackStackManager.getInstance().getCurrent() instanceof MapLocationPage) {
			for (ViewData item : currentItems()) {
				item.setClickable(true);
			}
		}
	}

	/**设置Item背景的裁剪模式**/
	public void setClipMode(int clipMode) {
		// Writes the static field shared by every viewer without invalidating; the change shows on
		// each item's next draw.
		BottomGuideViewer.clipMode = clipMode;
	}

	// The scrollable flag is passed straight to the current orientation's guide as its vertical
	// setting.
	public void setGuideScrollable(boolean scrollable) {
		(isNotPortrait() ? landscapeGuide : portraitGuide)
				.setVertical(scrollable);
	}
}
