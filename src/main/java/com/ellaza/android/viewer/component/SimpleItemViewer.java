/*
 * Draws one list row (icon, title, optional hint under the title, caption, badge, subtitle, and a
 * right-side arrow, switch or accessory image) onto a custom Drawable that is set as the
 * background of a plain View, instead of using child views. The first appear() stores the context
 * and builds two ItemDrawable instances, one per orientation. Setters keep row state in the viewer
 * and redraw whichever drawable getActiveDrawable picks for the current orientation.
 * ItemDrawable.draw() recomputes sizes and paints each part in a fixed order, adding to usedWidth
 * so that the subtitle does not overlap text on the left. The touch listener tests the switch
 * rectangle computed by the last draw. Setters that read resources or the active drawable depend
 * on appear() having run, since context and both drawables are assigned there.
 */
package com.ellaza.android.viewer.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * 
 * The list item instance: the state include checked and normal，there are 4 kinds
 * of layout mode：
 * 
 * <pre>
 * 1.Default mode         2.Compact mode        3.Only Title    4.without Icon
 * 
 * ------------------------------------------------------------------
 * |  [icon]  [title]                 [->]   |
 * ------------------------------------------------------------------
 * 
 * </pre>
 * 
 * 
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class SimpleItemViewer extends ViewerBase implements AnnotationReader {

	/** Flag: normal. */
	public static final int LAYOUT_NORMAL = 1;

	/** Flag: compact. */
	public static final int LAYOUT_COMPACT = 2;

	/**
	 * Flag: only title. <br>
	 * You should set text to {@link #setTitle(String)} and call
	 * {@link #setLayoutMode(int)} with {@link #LAYOUT_WIDE}.
	 */
	public static final int LAYOUT_WIDE = 3;

	// Assigned on the first appear(); ItemDrawable field initialisers read it, so appear sets it
	// before constructing either drawable.
	private Context context;

	/**
	 * The list item type.
	 */
	public enum ItemRightType {
		/**
		 * setRightType maps Arrow, Expand and Collapse to the arrow slot and Switch to the
		 * selector slot, while Empty clears both; under Empty, taps are routed to the data
		 * source's touch rectangles.
		 */
		Empty, Arrow, Switch, Collapse, Expand
	}

	/** The item click listener. */
	public interface ItemClickListener {
		/**
		 * Called with clicking an item.
		 */
		void onClick();
	}

	/** The item switch listener. */
	public interface ItemSwitchListener {

		/**
		 * Called with item's switch status is changed.
		 * 
		 * @param checked
		 *            The switch whether is checked, <code>true</code> is
		 *            checked, else is not.
		 */
		void onSwitchChanged(boolean checked);
	}

	// Supplies the accessory image drawn at the right edge and the touch handler used by
	// setSwitchListener; a non-null source must return a non-null drawable provider, because
	// setDataSource calls it directly.
	public interface ItemDataSource {

		public interface ItemDrawableProvider {
			/**
			 * The DrawableProvider Interface for the right-corner of the item
			 * image
			 * 
			 * @return The Drawable object of the right image.
			 */
			Drawable getDrawable();
		}

		/**
		 * getRects returns regions in content-view coordinates; on ACTION_DOWN the index of the
		 * first non-null rectangle containing the touch is passed to onItemClick.
		 */
		public interface ItemTouchHandler {
			void onTouchEvent(View v, MotionEvent event);

			void onItemClick(int index);

			ArrayList<Rect> getRects();
		}

		ItemDrawableProvider getDrawableProvider();

		ItemTouchHandler getTouchHandler();
	}

	// The title is laid out at the left through AutoSizeTextLayout; the subtitle is drawn
	// right-aligned just before the arrow slot. Setters store an empty string rather than null.
	private String title, subtitle;

	private String caption;

	/** The subtitle */
	private String hint;

	/** The field of Title text size. */
	private float titleTextSize;

	/** The field of Title text color. */
	private int titleColor;

	/** The field of Title' margin left. */
	private int titleMarginLeft;

	// Zero leaves titlePaint's current colour in place, so the subtitle reuses the title colour.
	private int subtitleColor;

	// Zero means the subtitle is drawn at titleTextSize.
	private float subtitleTextSize;

	/** The field of caption text size. */
	private float captionTextSize;

	/** The field of caption text color. */
	private int captionColor;

	private ItemRightType rightType = ItemRightType.Empty;

	/** The field of landscape's image resource id. */
	private int landscapeIconResId = 0;

	/** The field of portrait's image resource id. */
	private int portraitIconResId = 0;

	// Last resource passed to setIconResource; while it is zero, drawTitle removes the icon column
	// unless the mode is compact.
	private int iconResId;
	private ItemDataSource dataSource;

	/** The list item's layout mode. */
	private int layoutMode = LAYOUT_NORMAL;
	private ItemDrawable portraitDrawable;
	private ItemDrawable landscapeDrawable;
	// Selects the switch image state in drawSwitch; it is toggled by taps on the switch and set
	// directly by setChecked.
	private boolean checked;

	private boolean hasChanged;

	private ItemSwitchListener switchListener;

	private ItemClickListener clickListener;

	// Created on first use in getAnnotation and reused afterwards.
	private AnnotationReader annotationDelegate;

	private boolean enabled;

	private boolean showBadge;

	// Set by setTitle when the text changes, so drawTitle rebuilds titleLayout instead of reusing
	// the cached one.
	private boolean titleDirty;

	// Switch hit area, recomputed on every draw; it stays null until the first draw, so touches
	// arriving earlier are not consumed.
	private Rect touchRect;

	// Paints the whole row. Its field initialisers read the outer context, so instances can be
	// created only after appear has stored it; the constructor chooses the icon size for its
	// orientation.
	class ItemDrawable extends Drawable {
		private AutoSizeTextLayout titleLayout, subtitleLayout;

		/** The field of icon's left margin. */
		int iconMarginLeft = (int) context.getResources().getDimension(
				R.dimen.simple_icon_margin_left);

		/**
		 * Right inset shared by the arrow, subtitle end, title width and right drawable slot.
		 */
		int switchMarginRight = (int) context.getResources().getDimension(
				R.dimen.simple_switch_margin_right);

		/**
		 * Starts from a dimension but drawArrow overwrites it with the arrow image's minimum
		 * width, so later title and subtitle math uses whichever value was set last.
		 */
		int arrowWidth = (int) context.getResources().getDimension(
				R.dimen.OM1);

		/**
		 * Pixel width of the title text; drawTitle resets it to zero and then measures it, and
		 * drawCaption uses it to place the caption after the title.
		 */
		int textOffset;

		/**
		 * Intrinsic size of the switch image, used to size touchRect and so the drawn switch.
		 */
		int switchWidth = context.getResources().getDrawable(
				R.drawable.item_switch_select).getIntrinsicWidth(), switchHeight = context.getResources().getDrawable(
				R.drawable.item_switch_select).getIntrinsicHeight();

		/** Bounds of the icon and of the arrow. */
		private Rect iconBounds, switchBounds;

		/**
		 * Resolved again on every draw, either from customBackground or from an
		 * orientation-specific resource.
		 */
		private Drawable backgroundDrawable;

		private Drawable iconDrawable, arrowDrawable;

		/**
		 * selectorDrawable must be a StateListDrawable, because drawSwitch casts it to change its
		 * state.
		 */
		private Drawable selectorDrawable, overrideDrawable;

		private Drawable accessoryDrawable;

		/**
		 * Gap used before the caption and counted on both sides of the title when computing the
		 * title width.
		 */
		int midTitleMarginLeft = (int) getContext().getResources().getDimension(
				R.dimen.simple_midtitle_margin_left);

		/**
		 * Cached from the bounds at the start of draw(); every draw helper reads them.
		 */
		int height, width;

		int arrowHeight = (int) context.getResources().getDimension(
				R.dimen.IS1);

		/**
		 * Same dimension as switchMarginRight; used for the switch hit area.
		 */
		int rightMargin = (int) context.getResources().getDimension(
				R.dimen.simple_switch_margin_right);

		private int rightX;

		private int rightY;

		/**
		 * Width of the slot used by the override and accessory images.
		 */
		int rightRectWidth = context.getResources().getDimensionPixelOffset(
				R.dimen.simple_right_rect_width);

		/**
		 * Vertical gap between the title and the hint below it.
		 */
		int titlePadding = context.getResources().getDimensionPixelOffset(
				R.dimen.simple_title_padding);

		private Drawable customBackground;

		int iconWidth, iconHeight;

		/**
		 * Horizontal space used by the icon, title and caption during one draw; reset to zero in
		 * draw() and read by drawSubtitle to avoid overlap.
		 */
		private int usedWidth;

		private Paint textPaint = new Paint();

		/**
		 * titlePaint is shared by the title, the badge measurement and the subtitle; drawSubtitle
		 * overwrites its size and possibly its colour after the title is drawn.
		 */
		private TextPaint titlePaint = new TextPaint(), rightTextPaint = new TextPaint();

		private int rightTextColor, rightTextSize;

		/**
		 * Landscape icons use IS4H and portrait icons IS1. draw() resets iconWidth each time, but
		 * iconHeight keeps the value set here.
		 */
		public ItemDrawable(boolean isLandscape) {
			super();

			if (isLandscape) {
				iconWidth = LayoutUtils.getPxByDimens(R.dimen.IS4H);
				iconHeight = LayoutUtils.getPxByDimens(R.dimen.IS4H);
			} else {
				iconWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);
				iconHeight = LayoutUtils.getPxByDimens(R.dimen.IS1);
			}
		}

		/**
		 * Centres the arrow vertically with its right edge at width - switchMarginRight; for
		 * example, height 100 and arrow height 40 give top 30 and bottom 70.
		 */
		private void drawArrow(Canvas canvas) {
			if (arrowDrawable == null) {
				return;
			}
			arrowHeight = arrowDrawable.getMinimumHeight();
			arrowWidth = arrowDrawable.getMinimumWidth();

			int isw = (height - arrowHeight) / 2;
			switchBounds = new Rect(width - switchMarginRight - arrowWidth,
					isw, width - switchMarginRight,
					isw + arrowHeight);
			arrowDrawable.setBounds(switchBounds);
			arrowDrawable.draw(canvas);
		}

		private void drawBackground(Canvas canvas, Rect bounds) {
			backgroundDrawable.setBounds(bounds);
			backgroundDrawable.draw(canvas);
		}

		/**
		 * Places a square of iconHeight on each side at iconMarginLeft, centred vertically. For
		 * example, margin 20, height 96 and iconHeight 48 give the rect (20,24,68,72), and
		 * usedWidth grows by 68.
		 */
		private void drawIcon(Canvas canvas) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " iconDrawable-->> " + iconDrawable);
			}
			if (iconDrawable == null) {
				return;
			}
			int isw = (height - iconHeight) / 2;
			iconBounds = new Rect(iconMarginLeft, isw, iconMarginLeft
					+ iconHeight, isw + iconHeight);
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " iconRect-->> " + iconBounds);
			}

			iconDrawable.setBounds(iconBounds);
			iconDrawable.draw(canvas);
			usedWidth += (iconMarginLeft + iconBounds.width());
		}

		/**
		 * Unset size falls back to 40 px and unset colour to black. The x position follows the
		 * icon column, the title margin, the title text width and a gap; the baseline at height/2
		 * + textHeight/2 roughly centres the glyphs.
		 */
		private void drawCaption(Canvas canvas) {
			if (StringUtil.isEmpty(caption)) {
				return;
			}
			if (captionTextSize == 0) {
				captionTextSize = 40;
			}
			textPaint.setTextSize(captionTextSize);
			if (captionColor != 0) {
				textPaint.setColor(captionColor);
			} else {
				textPaint.setColor(Color.BLACK);
			}
			Rect bounds = new Rect();
			textPaint.getTextBounds(caption, 0,
					caption.length(), bounds);
			final int textHeight = (bounds.bottom - bounds.top);
			int drawTextByPos = iconMarginLeft + titleMarginLeft + iconWidth
					+ textOffset + midTitleMarginLeft;
			canvas.drawText(caption, drawTextByPos, height / 2
					+ textHeight / 2, textPaint);
			usedWidth += (midTitleMarginLeft + bounds.width());
		}

		/**
		 * Draws a red dot of radius 10 whose centre lies 20 px past the end of the title text and
		 * 10 px below the top of the vertically centred text box.
		 */
		private void drawBadge(Canvas canvas) {
			if (!showBadge) {
				return;
			}
			Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Rect bounds = new Rect();

			circlePaint.setColor(Color.RED);
			titlePaint.getTextBounds(title, 0,
					title.length(), bounds);

			float drawX = iconMarginLeft + iconWidth + titleMarginLeft + bounds.width() + 10;
			float drawY = ( height - bounds.height() ) / 2;

			canvas.drawCircle(drawX + 10, drawY + 10, 10, circlePaint);

		}

		/**
		 * An override image takes priority over the data source's accessory. Either one fills the
		 * full row height in a rightRectWidth slot ending at width - switchMarginRight, and it is
		 * painted last, over the arrow or switch.
		 */
		private void drawRightDrawable(Canvas canvas) {
			if (overrideDrawable != null) {
				final Rect bounds = new Rect(width - switchMarginRight - rightRectWidth,
						0, width - switchMarginRight, height);
				overrideDrawable.setBounds(bounds);
				overrideDrawable.draw(canvas);
			} else if (accessoryDrawable != null) {
				final Rect bounds = new Rect(width - switchMarginRight - rightRectWidth,
						0, width - switchMarginRight, height);
				accessoryDrawable.setBounds(bounds);
				accessoryDrawable.draw(canvas);
			}
		}

		/**
		 * Only null skips; the empty string stored by the setters passes this check and draws
		 * nothing visible.
		 */
		private void drawSubtitle(Canvas canvas) {
			if (subtitle == null) {
				return;
			}

			if (subtitleTextSize == 0) {
				titlePaint.setTextSize(titleTextSize);
			} else {
				// 当自定义sub title时
				titlePaint.setTextSize(subtitleTextSize);
			}
			// 字体颜色
			if (subtitleColor != 0) { // 当自定义sub style时
				titlePaint.setColor(subtitleColor);
			}
			final Rect bounds = new Rect();
			textPaint.getTextBounds(subtitle, 0,
					subtitle.length(), bounds);
			// 计算sub drawTxt宽度
			int subW = (int) (titlePaint.measureText(subtitle));
			// 计算sub drawTxt高度
			int subHeight = (int) (titlePaint.descent() + titlePaint.ascent());
			// Right-aligns the text 10 px before the arrow slot. For example, width 600, margin
			// 20, arrow 30 and text 200 give x 340; if usedWidth is 400, x becomes 410 and the
			// text is ellipsized to 600-20-30-10-410 = 130 px.
			int subX = width - switchMarginRight - arrowWidth - subW - 10;
			String subT = subtitle;
			if (subX < usedWidth) {
				subX = usedWidth + 10;
				int maxWidth = width - switchMarginRight - arrowWidth - 10 - subX;
				subT = TextUtils.ellipsize(subtitle, titlePaint, maxWidth,
						TextUtils.TruncateAt.END).toString();
			}
			canvas.drawText(subT, subX,
					height / 2 - subHeight / 2, titlePaint); // 画sub title
		}

		/**
		 * Anchors the hint at the title's x and at offsetY + titlePadding + titleTextSize, so it
		 * sits directly below the title; subtitleLayout must already have been built by
		 * measureRightText.
		 */
		private void drawSubtitleLayout(Canvas canvas, int offsetY) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " getHeight-->> "
						+ subtitleLayout.getHeight());
			}
			Point refer = new Point(iconMarginLeft + titleMarginLeft
					+ iconWidth, offsetY + titlePadding + (int) titleTextSize);
			subtitleLayout.setAlignReferencePoint(refer);
			subtitleLayout.drawLayout(canvas);
		}

		/**
		 * checked maps to state_selected and otherwise to state_empty. Drawing into touchRect
		 * keeps the visible switch identical to its tap area.
		 */
		private void drawSwitch(Canvas canvas) {
			if (selectorDrawable == null) {
				return;
			}
			int[] states = checked ? new int[] { android.R.attr.state_selected } : new int[] { android.R.attr.state_empty };
			StateListDrawable s = (StateListDrawable) selectorDrawable;
			s.setState(states);
			selectorDrawable.setBounds(touchRect);
			selectorDrawable.draw(canvas);

		}

		/**
		 * Inner method, draw title.
		 * 
		 * @param canvas
		 *            The canvas.
		 */
		private void drawTitle(Canvas canvas) {
			// Reset first so drawCaption does not offset by an old width when the title is empty.
			textOffset = 0;
			if (StringUtil.isEmpty(title)) {
				return;
			}
			// A zero margin is replaced by the default dimension once; later draws keep that
			// value.
			if (titleMarginLeft == 0) {
				titleMarginLeft = (int) getContext().getResources().getDimension(
						R.dimen.simple_title_margin_left);
			}

			/** if without icon or LAYOUT_WIDE, left is 0. */
			if (layoutMode == LAYOUT_WIDE || iconResId == 0) {
				// Compact mode keeps the icon column even without an icon; wide or icon-less rows
				// start the text at the left margin. draw() restores both values before every
				// pass.
				if (layoutMode != LAYOUT_COMPACT) {
					iconMarginLeft = 0;
					iconWidth = 0;
				}
			}

			// The layout is rebuilt on the first draw or after a title change; otherwise the
			// cached layout and its earlier reference point are drawn again.
			if (titleLayout == null || titleDirty) {
				if (titleTextSize == 0) {
					titleTextSize = context.getResources().getDimension(
							R.dimen.F16);
				}
				titlePaint.setTextSize(titleTextSize);

				if (titleColor == 0) {
					titleColor = context.getResources().getColor(
							R.color.simple_title_color);
				}
				titlePaint.setColor(titleColor);

				AutoSizeTextLayout.TextSettings settings = new AutoSizeTextLayout.TextSettings(titlePaint);
				settings.appendText(title);
				// Width left for the title after the left column (icon margin, icon, title margin,
				// gap) and the right column (right margin, arrow, two gaps). For example, 600 -
				// (20+48+16+10) - (20+30+10+10) = 436.
				int tmp = width - (iconMarginLeft + iconWidth + titleMarginLeft + midTitleMarginLeft) - (switchMarginRight + arrowWidth + midTitleMarginLeft + midTitleMarginLeft);
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW,
							" -->> , tmp = " + tmp
							+ ", width = " + width
							+ ", iconWidth = " + iconWidth
							+ ", arroWidth = " + arrowWidth);
				}
				settings.setOuterWidth(tmp);
				settings.setMaxLineCount(1);
				settings.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
				// With no hint, the title is aligned to its left-centre at half the row height.
				int offsetY = height / 2;
				// 先计算有标题时的高度设置模式,若有副标题设置为居中
				if (hint != null) {
					// With a hint, the title is top-aligned and the title-plus-hint block is
					// centred vertically. For example, height 120, title 32, padding 8 and hint 40
					// give a total of 80, so offsetY is 20 and the hint starts at 60.
					settings.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);

					// 设置字体大小
					if (isNotPortrait()) {
						rightTextSize = LayoutUtils.getPxByDimens(R.dimen.simple_small_text_size_h);
					} else {
						rightTextSize = LayoutUtils.getPxByDimens(R.dimen.simple_small_text_size);
					}
					int subHeightInt = measureRightText();
					int totalHeight = (int) (titleTextSize + titlePadding + subHeightInt);
					offsetY = (height - totalHeight) / 2;
					drawSubtitleLayout(canvas, offsetY);
				}
				titleLayout = new AutoSizeTextLayout(settings);
				Point refer = new Point(iconMarginLeft + titleMarginLeft
						+ iconWidth, offsetY);
				titleLayout.setAlignReferencePoint(refer);

			}
			titleLayout.drawLayout(canvas);
			// Measured width feeds drawCaption through textOffset and reserves space for
			// drawSubtitle through usedWidth.
			textOffset = (int) titlePaint.measureText(title);
			usedWidth += (titleMarginLeft + textOffset);
		}

		/**
		 * Builds the hint layout with up to two lines in an orientation-specific colour and
		 * returns its height; the layout it stores is what drawSubtitleLayout later draws.
		 */
		private int measureRightText() {
			if (isNotPortrait()) {
				rightTextColor = LayoutUtils.getColorById(R.color.FC18);
			} else {
				rightTextColor = LayoutUtils.getColorById(R.color.FC31);
			}

			rightTextPaint.setTextSize(rightTextSize);
			rightTextPaint.setColor(rightTextColor);
			rightTextPaint.setAntiAlias(true);
			AutoSizeTextLayout.TextSettings settings = new AutoSizeTextLayout.TextSettings(rightTextPaint);
			settings.appendText(hint);
			// Integer division comes first, so a width of 700 gives 233 * 2 = 466 px.
			settings.setOuterWidth(this.getBounds().width() / 3 * 2);
			settings.setMaxLineCount(2);
			settings.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
			subtitleLayout = new AutoSizeTextLayout(settings);
			return subtitleLayout.getHeight();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		/**
		 * Reporting stateful lets the content view push pressed and other states here, and
		 * onStateChange redraws so the background follows them.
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

		public void setArrowDrawable(Drawable arrowDrawable) {
			this.arrowDrawable = arrowDrawable;
		}

		public void setCustomBackgroundDrawable(Drawable drawable) {
			customBackground = drawable;
		}

		/**
		 * Private, but the outer class calls it through setOverrideRightDrawable.
		 */
		private void setOverrideDrawable(Drawable overrideDrawable) {
			this.overrideDrawable = overrideDrawable;
		}

		public void setIconDrawable(Drawable drawable) {
			iconDrawable = drawable;
		}

		public void setAccessoryDrawable(Drawable drawable) {
			this.accessoryDrawable = drawable;
		}

		public void setSelectorDrawable(Drawable drawable) {
			selectorDrawable = drawable;
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		/**
		 * The order matters: the background goes first, touchRect is computed before drawSwitch
		 * uses it, the icon margin and width are restored because drawTitle may zero them, and the
		 * icon, title and caption fill usedWidth before the subtitle reads it.
		 */
		@Override
		public void draw(Canvas canvas) {
			final Rect bounds = getBounds();
			height = bounds.height();
			width = bounds.width();
			final int[] states = getState();

			// A custom background wins; otherwise the orientation's default image is loaded, and
			// the view's state is copied so pressed styling shows.
			if (customBackground == null) {
				if (isNotPortrait()) {
					backgroundDrawable = context.getResources().getDrawable(
							R.drawable.favorite_item_press_selector_land);
				} else {
					backgroundDrawable = context.getResources().getDrawable(
							R.drawable.map_index_bottom_back);
				}
			} else {
				backgroundDrawable = customBackground;
			}
			backgroundDrawable.setState(states);
			drawBackground(canvas, bounds);
			rightX = width - rightMargin;
			rightY = (height - switchHeight) / 2;
			// The switch is right-aligned and vertically centred; for example, width 600,
			// rightMargin 20, switch 80x40 and height 100 give (500,30,580,70).
			touchRect = new Rect(rightX - switchWidth, rightY, rightX, rightY
					+ switchHeight);

			textPaint.setAntiAlias(true);
			titlePaint.setAntiAlias(true);
			usedWidth = 0;
			iconMarginLeft = (int) context.getResources().getDimension(
					R.dimen.simple_icon_margin_left);
			// The icon size is chosen by which of the two instances this is, matching the
			// constructor.
			iconWidth = LayoutUtils.getPxByDimens(this == landscapeDrawable ? R.dimen.IS4H : R.dimen.IS1);

			// draw icon
			drawIcon(canvas);
			// draw title
			drawTitle(canvas);
			// draw badge
			drawBadge(canvas);
			// draw caption
			drawCaption(canvas);
			drawArrow(canvas);
			// draw subTitle
			drawSubtitle(canvas);
			drawSwitch(canvas);
			drawRightDrawable(canvas);
		}
	}

	// Prefers the drawable for the current orientation and falls back to the other; it returns
	// null before the first appear().
	private ItemDrawable getActiveDrawable() {
		if (isNotPortrait()) {
			if (landscapeDrawable != null) {
				return landscapeDrawable;
			}
			return portraitDrawable;
		} else {
			if (portraitDrawable != null) {
				return portraitDrawable;
			}
			return landscapeDrawable;
		}
	}

	// Does nothing unless both orientation icons are set; otherwise it loads the one matching the
	// current orientation into the active drawable.
	private void updateIcon() {
		if (landscapeIconResId == 0 || portraitIconResId == 0) {
			return;
		}
		if (isNotPortrait()) {
			setIconResource(landscapeIconResId);
		} else {
			setIconResource(portraitIconResId);
		}
	}

	public Drawable getItemDrawable() {
		return getActiveDrawable();
	}

	/** Set Item Click Listener. */
	public SimpleItemViewer setClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SimpleItemViewer.this.clickListener != null) {
					SimpleItemViewer.this.clickListener.onClick();
				}
			}
		});
		return this;
	}


	/**
	 * Set customize background .
	 * 
	 * @param drawable
	 *            The Drawable object.
	 */
	public SimpleItemViewer setCustomBackground(Drawable drawable) {
		// Null is ignored. The background is applied to the active orientation's drawable, so the
		// other orientation keeps its default.
		if (drawable == null) {
			return this;
		}
		getActiveDrawable().setCustomBackgroundDrawable(drawable);
		return this;
	}

	public void setOverrideRightDrawable(Drawable drawable) {
		// Stored on the active orientation's drawable; drawRightDrawable prefers it over the data
		// source image.
		getActiveDrawable().setOverrideDrawable(drawable);
	}

	/**
	 * Set resource image.
	 * 
	 * @param id
	 *            The icon's resource id.
	 */
	public SimpleItemViewer setIconResource(int id) {
		// Zero leaves the current icon unchanged.
		if (id == 0) {
			return this;
		}
		Drawable drawable = null;
		if (id != 0) {
			drawable = context.getResources().getDrawable(id);
		}
		getActiveDrawable().setIconDrawable(drawable);
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " Drawable-->> " + getActiveDrawable());
		}
		// Recorded after the drawable is set, so drawTitle sees a non-zero id and keeps the icon
		// column.
		this.iconResId = id;
		getActiveDrawable().invalidateSelf();
		return this;
	}

	/**
	 * Set resource images for landscape and portrait.
	 * 
	 * @param landscapeIconResId
	 *            The landscape icon's resource id.
	 * @param portraitIconResId
	 *            The portrait icon's resource id.
	 */
	public SimpleItemViewer setIconResources(@DrawableRes int landscapeIconResId, @DrawableRes int portraitIconResId) {
		// Both ids must be non-zero for updateIcon to act; they are kept so appear can reload the
		// right icon after an orientation change.
		this.landscapeIconResId = landscapeIconResId;
		this.portraitIconResId = portraitIconResId;
		updateIcon();
		return this;
	}

	/**
	 * Set item layout mode.
	 * 
	 * @param layoutMode
	 *            Must be one of:
	 * @see SimpleItemViewer#LAYOUT_NORMAL
	 * @see SimpleItemViewer#LAYOUT_COMPACT
	 * @see SimpleItemViewer#LAYOUT_WIDE
	 */
	public SimpleItemViewer setLayoutMode(int layoutMode) {
		// drawTitle reads the stored mode to decide whether the icon column is kept.
		if (this.layoutMode == layoutMode) {
			return this;
		}

		this.layoutMode = layoutMode;

		return this;
	}

	/**
	 * Set item type.
	 * 
	 * @param rightType
	 *            The right type: Empty/Arrow/Switch/Collapse/Expand.
	 */
	public SimpleItemViewer setRightType(ItemRightType rightType) {
		// A null type keeps the stored type and matches no branch. Each branch sets one right-side
		// slot and clears the other, so the arrow and switch are never drawn together; changes
		// apply to the active drawable.
		if (rightType != null) {
			this.rightType = rightType;
		}
		if (rightType == ItemRightType.Arrow) {
			Drawable drawable = null;
			if (isNotPortrait()) {
				drawable = context.getResources().getDrawable(
						R.drawable.ic_simpleitem_right_h);
			} else {
				drawable = context.getResources().getDrawable(
						R.drawable.ic_simpleitem_right);
			}
			getActiveDrawable().setArrowDrawable(drawable);
			getActiveDrawable().setSelectorDrawable(null);
		} else if (rightType == ItemRightType.Switch) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.simpleitem_switch_selector);
			getActiveDrawable().setSelectorDrawable(drawable);
			getActiveDrawable().setArrowDrawable(null);
		} else if (rightType == ItemRightType.Empty) {
			getActiveDrawable().setSelectorDrawable(null);
			getActiveDrawable().setArrowDrawable(null);
		} else if (rightType == ItemRightType.Expand) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.ic_datastore_close);
			getActiveDrawable().setArrowDrawable(drawable);
			getActiveDrawable().setSelectorDrawable(null);
		} else if (rightType == ItemRightType.Collapse) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.ic_datastore_open);
			getActiveDrawable().setArrowDrawable(drawable);
			getActiveDrawable().setSelectorDrawable(null);
		}

		return this;
	}

	/**
	 * Set caption resource.
	 * 
	 * @param resId
	 */
	public SimpleItemViewer setCaptionResource(int resId) {
		// Zero clears the caption so drawCaption skips it; an unchanged string returns without a
		// redraw.
		if (resId == 0) {
			caption = "";
		} else {
			String newCaption = context.getResources().getString(resId);
			if (newCaption.equals(this.caption)) {
				return this;
			}
			caption = newCaption;
		}
		getActiveDrawable().invalidateSelf();
		return this;
	}

	/**
	 * Set style color.
	 */
	public SimpleItemViewer setCaptionColorResource(int resId) {
		int newColor = context.getResources().getColor(resId);
		if (newColor == resId) {
			return this;
		} else {
			// drawCaption uses this colour; zero falls back to black.
			this.captionColor = newColor;
			getActiveDrawable().invalidateSelf();
			return this;
		}
	}

	/**
	 * Set style size.
	 */
	public SimpleItemViewer setCaptionSizeResource(int resId) {
		float size = context.getResources().getDimension(resId);
		if (size == resId) {
			return this;
		} else {
			// drawCaption falls back to 40 px when this is zero.
			this.captionTextSize = size;
			getActiveDrawable().invalidateSelf();
			return this;
		}
	}

	public SimpleItemViewer setDataSource(ItemDataSource dataSource) {
		this.dataSource = dataSource;
		// The provider's image is read once here, so later changes in the provider are not seen
		// until this is called again; null clears the accessory.
		if (dataSource == null) {
			getActiveDrawable().setAccessoryDrawable(null);
			return this;
		}
		getActiveDrawable().setAccessoryDrawable(dataSource.getDrawableProvider().getDrawable());

		return this;
	}

	/**
	 * Set subtitle's resource id.
	 * 
	 * @param resId
	 *            The subtitle's resource id.
	 */
	public SimpleItemViewer setSubtitleResource(int resId) {
		// Zero clears the subtitle through setSubtitle.
		if (resId == 0) {
			return setSubtitle("");
		} else {
			return setSubtitle(context.getResources().getString(resId));
		}
	}

	/**
	 * Set subtitle String
	 * 
	 * @param subtitle The string.
	 */
	public SimpleItemViewer setSubtitle(String subtitle) {
		// Null or empty input is stored as "" and redrawn; identical text returns early without a
		// redraw.
		if (StringUtil.isEmpty(subtitle)) {
			this.subtitle = "";
			getActiveDrawable().invalidateSelf();
			return this;
		}
		if (subtitle.equals(this.subtitle)) {
			return this;
		}
		this.subtitle = subtitle;
		getActiveDrawable().invalidateSelf();
		return this;
	}

	/**
	 * Set style color.
	 */
	public SimpleItemViewer setSubtitleColorResource(int resId) {
		int newColor = context.getResources().getColor(resId);
		if (newColor == resId) {
			return this;
		} else {
			// drawSubtitle applies a non-zero colour to titlePaint.
			this.subtitleColor = newColor;
			getActiveDrawable().invalidateSelf();
			return this;
		}
	}

	/**
	 * Set style size.
	 */
	public SimpleItemViewer setSubtitleSizeResource(int resId) {
		float size = context.getResources().getDimension(resId);
		if (size == resId) {
			return this;
		} else {
			// A non-zero size replaces the title size for the subtitle in drawSubtitle.
			this.subtitleTextSize = size;
			getActiveDrawable().invalidateSelf();
			return this;
		}
	}

	public SimpleItemViewer setHintResource(int resId) {

		// Zero clears the hint through setHint.
		if (resId == 0) {
			return setHint("");
		} else {
			return setHint(context.getResources().getString(resId));
		}
	}

	/**
	 * Set hint String
	 * 
	 * @param hint The string.
	 */
	public SimpleItemViewer setHint(String hint) {
		// drawTitle tests hint != null, so even the "" stored here selects the top-aligned
		// title-plus-hint layout.
		if (StringUtil.isEmpty(hint)) {
			this.hint = "";
			getActiveDrawable().invalidateSelf();
			return this;
		}
		if (hint.equals(this.hint)) {
			return this;
		}
		this.hint = hint;
		getActiveDrawable().invalidateSelf();
		return this;
	}

	/**
	 * Set the switch listener; touches outside the switch go to the data
	 * source's touch handler.
	 */
	public SimpleItemViewer setSwitchListener(final ItemSwitchListener listener) {
		// Replaces the content view's touch listener and reacts only to ACTION_DOWN. It returns
		// true when the switch toggles or a data-source rectangle is hit, and false otherwise, so
		// other handling such as clicks can still run.
		getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					final int x = ( int ) event.getX();
					final int y = ( int ) event.getY();
					if (touchRect == null) {
						return false;
					}
					// A switch tap flips checked, notifies the listener and redraws; the hit test
					// uses the rectangle from the last draw.
					if (touchRect.contains(x, y) && rightType == ItemRightType.Switch) {
						checked = !checked;
						if (listener != null) {
							listener.onSwitchChanged(checked);
						}
						getActiveDrawable().invalidateSelf();
						return true;
					} else if (rightType == ItemRightType.Empty) {
						if (dataSource != null) {
							ArrayList<Rect> rects = dataSource.getTouchHandler().getRects();
							if (rects == null) {
								return false;
							}
							for (int i = 0; i < rects.size(); i++) {
								Rect rect = rects.get(i);
								if (rect != null && rect.contains(x, y)) {
									dataSource.getTouchHandler().onItemClick(i);
									return true;
								}
							}
						}
					}
				}
				return false;
			}
		});
		return this;
	}

	@Override
	public void appear() {
		// On first initialisation the context must be stored before the drawables, whose field
		// initialisers read it.
		if (isInitViewer()) {
			context = getContext();
			landscapeDrawable = new ItemDrawable(true);
			portraitDrawable = new ItemDrawable(false);
		}
		// After an orientation change the icon for the new orientation is reloaded and the
		// matching drawable becomes the view background.
		if (isOrientationChange()) {
			View contentView = getContentView();
			if (contentView == null) {
				return;
			}
			updateIcon();
			contentView.setBackgroundDrawable(getActiveDrawable());
		}
	}

	/**
	 * set checked.
	 */
	public SimpleItemViewer setChecked(boolean checked) {
		// Changes the switch state without calling the switch listener.
		this.checked = checked;
		getActiveDrawable().invalidateSelf();
		return this;
	}

	/**
	 * Set item's title resource id.
	 * 
	 * @param resId
	 *            Title's resource id.
	 */
	public SimpleItemViewer setTitleResource(int resId) {
		// Zero clears the title through setTitle.
		if (resId == 0) {
			return setTitle("");
		} else {
			return setTitle(context.getResources().getString(resId));
		}
	}

	/**
	 * Set item's title string.
	 * 
	 * @param title
	 *            Title's string.
	 */
	public SimpleItemViewer setTitle(String title) {
		// Empty or null is stored as "", which drawTitle skips; new non-empty text marks the
		// layout dirty so it is rebuilt.
		if (StringUtil.isEmpty(title)) {
			this.title = "";
			getActiveDrawable().invalidateSelf();
			return this;
		}
		if (title.equals(this.title)) {
			return this;
		}
		this.titleDirty = true;
		this.title = title;
		getActiveDrawable().invalidateSelf();
		return this;
	}

	/**
	 * Set style color.
	 */
	public SimpleItemViewer setTitleColorResource(int resId) {
		int newColor = context.getResources().getColor(resId);
		// The colour is applied to titlePaint when drawTitle rebuilds the layout.
		if (newColor == this.titleColor) {
			return this;
		} else {
			this.titleColor = newColor;
			getActiveDrawable().invalidateSelf();
			return this;
		}
	}

	public SimpleItemViewer setTitleMarginLeft(int marginLeft) {
		// The argument is in dp and is converted to pixels; zero makes drawTitle fall back to the
		// default dimension.
		int newMarginLeft = LayoutUtils.dp2px(marginLeft);
		if (newMarginLeft == this.titleMarginLeft) {
			return this;
		} else {
			this.titleMarginLeft = newMarginLeft;
			getActiveDrawable().invalidateSelf();
			return this;
		}
	}

	/**
	 * Set style size.
	 */
	public SimpleItemViewer setTitleSizeResource(int resId) {
		// The size is resolved in pixels; zero makes drawTitle fall back to the F16 dimension.
		float size = LayoutUtils.getPxByDimens(resId);
		if (size == this.titleTextSize) {
			return this;
		} else {
			this.titleTextSize = size;
			getActiveDrawable().invalidateSelf();
			return this;
		}
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The holder is created once for this viewer, and every annotation lookup is delegated to
		// it.
		if (annotationDelegate == null) {
			annotationDelegate = SimpleItemViewerAspect.getAspect().createAnnotationHolder(
					SimpleItemViewer.this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	public SimpleItemViewer setShowBadge(boolean isShow) {
		showBadge = isShow;
		// The null check lets this be called before appear() has built the drawables.
		if (getActiveDrawable() != null) {
			getActiveDrawable().invalidateSelf();
		}
		return this;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
		// A bare View, since all visuals come from the ItemDrawable installed as its background in
		// appear.
		return new View(inflater.getContext());
	}
}
