/*
 * Draws one search-result row. The background is a bubble built from a PoiInfo. On it sit either a
 * grid of clickable child-name cells with an expand/collapse button, or a single row of tag
 * labels, plus an optional hotel thumbnail and a go-here button. Callers fill the row through
 * bindData and switch orientation and the go-here option through setLayoutState. Both rebuild
 * child views in place, reusing earlier ones. onMeasure sums the heights of the shown sections and
 * onLayout places them by the same flags. Landscape is also pushed to drawables as a custom
 * drawable state, from which they pick colours and icons.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.bitmap.ResourceBitmapCache;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.viewer.search.bubble.PoiBubbleDrawable;
import com.ellaza.android.viewer.search.info.PoiInfo;

import java.util.ArrayList;

public class PoiItemView extends ViewGroup {

	/**
	 * Upper bound on grid cells shown while expanded. Collapsed, the grid shows at most
	 * columnCount cells, one row.
	 */
	private static final int MAX_COLLAPSED_COUNT = 12;
	
	/**
	 * Extra drawable state merged in by this view and by ChildItemView while in landscape; the
	 * stateful drawables below scan for it in setState.
	 */
	private static final int[] LANDSCAPE_STATE_SET = new int[] { R.attr.state_landscape };

	/**
	 * Grid cells for childNames, grown on demand and never removed. Entries past visibleCount are
	 * set GONE so a later bind can reuse them. A cell's list index is also the index its click
	 * reports.
	 */
	private ArrayList<ChildItemView> childViews = new ArrayList<ChildItemView>();

	/**
	 * Label views for childTags, reused like childViews. Each view keeps its LabelDrawable in its
	 * tag so a rebind can change the text.
	 */
	private ArrayList<ChildItemView> tagViews = new ArrayList<ChildItemView>();

	/**
	 * Created on the first bindItemBackground. onMeasure and onLayout call into it, so bindData
	 * must run before the first measure pass.
	 */
	private PoiBubbleDrawable itemBackground;

	/**
	 * Stays false until the first setLayoutState, so that first call applies its state even when
	 * the values equal the defaults.
	 */
	private boolean layoutDirty = false;

	private boolean landscape = false;

	private boolean expanded = false;

	/**
	 * 3 in portrait and 2 in landscape, set by updateDimensions. It drives grid positions, the
	 * collapsed cell count and the threshold for showing the expand button.
	 */
	private int columnCount = 3;

	/**
	 * Scratch rect reused by onLayout. left/top mark where content starts, and right/bottom grow
	 * through union as children are placed. The landscape expand button is placed below its
	 * bottom.
	 */
	private Rect contentBounds = new Rect();

	private View.OnClickListener goHereClickListener;

	private boolean goHereEnabled = false;

	private ChildItemView goHereView;

	private ChildItemView expandView;

	private View.OnClickListener itemClickListener;

	private OnChildClickListener childClickListener;

	private OnExpandClickListener expandClickListener;

	private String[] childNames;

	/**
	 * When non-empty in portrait these tags replace the grid of childNames entirely.
	 */
	private String[] childTags;

	private String imageUrl;

	private ImageView hotelImage;

	/**
	 * Requested by bindData, but it only takes effect in portrait, as checked in
	 * isHotelImageShown.
	 */
	private boolean hotelImageShown;

	/**
	 * The four specs stay null until the matching isXShown or useTagLabels check first finds that
	 * part shown and creates them. Layout code must call those checks before reading a spec.
	 */
	private LayoutSpec childrenSpec;

	private LayoutSpec hotelImageSpec;

	private LayoutSpec goHereSpec;

	private LayoutSpec expandSpec;

	private int startPadding;

	private int topPadding;

	private int endPadding;

	private int bottomPadding;

	private int itemSpacingX;

	private int itemSpacingY;

	private int itemHeight;

	/**
	 * Number of grid cells to show, computed by updateChildren from childNames, expanded and
	 * columnCount.
	 */
	private int visibleCount;

	
	/**
	 * Forwards the index fixed at creation, which matches the cell's position in childViews and in
	 * childNames.
	 */
	private class ChildClickListener implements OnClickListener {
		private final int index;

		public ChildClickListener(int index) {
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			childClickListener.onChildClick(index);
		}
		
	}
	
	private static class LayoutSpec {
		public Rect bounds;
		public int minWidth;
		public int leftGap;
		public int topGap;
		public int rightGap;
		public int bottomGap;
		public int spanGap;
		public int topOffset;
		public int bottomOffset;
	}
	
	private static class ChildItemView extends BaseView {
		private boolean landscape = false;

		public ChildItemView(Context context) {
			super(context);
		}

		public void setLandscape(boolean value) {
			if (landscape != value) {
				landscape = value;
				refreshDrawableState();
			}
		}

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			if (landscape) {
				// mergeDrawableStates writes into the spare slots of the array it is given, so one
				// extra slot is reserved for the single landscape entry.
				int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
				return mergeDrawableStates(drawableState, LANDSCAPE_STATE_SET);
			} else {
				return super.onCreateDrawableState(extraSpace);
			}
		}

	}

	public static interface OnChildClickListener {
		void onChildClick(int index);
	}

	public static interface OnExpandClickListener {
		void onExpandChanged(boolean expanded);
	}

	/**
	 * Draws a cell caption centred in its bounds. updateChildren sets text directly through the
	 * field. setState treats the landscape state as selected and switches the paint colour
	 * accordingly.
	 */
	private static class ChildTextDrawable extends Drawable {
		private String text;
		private TextPaint textPaint;
		private boolean selected = false;
		
		public ChildTextDrawable() {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(LayoutUtils.sp2px(12));
			textPaint.setTextAlign(Paint.Align.CENTER);
			// Sets the initial paint colour before any state set has been applied.
			onStateChange(new int[0]);
		}
		
		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect r = getBounds();
			// The baseline is offset from centerY by a distance computed from the paint, so the
			// glyphs sit vertically centred rather than resting on the centre line.
			canvas.drawText(
					text, 
					r.centerX(), 
					r.centerY() + LayoutUtils.distanceOfBaselineAndCenterY(textPaint), 
					textPaint);
		}
		
		@Override
		protected boolean onStateChange(int[] state) {
			if (selected) {
				textPaint.setColor(LayoutUtils.getColorById(R.color.white));
				textPaint.setTextSize(LayoutUtils.sp2px(12));
			} else {
				textPaint.setColor(LayoutUtils.getColorById(R.color.FC32));
				textPaint.setTextSize(LayoutUtils.sp2px(12));
			}
			return true;
		}
		
		@Override
		public boolean setState(@NonNull int[] stateSet) {
			boolean value = false;
			for (int state : stateSet) {
				if (state == R.attr.state_landscape) {
					value = true;
				}
			}
			
			// Reports a change only when the flag flips, so the view redraws only then.
			if (selected != value) {
				selected = value;
				return onStateChange(stateSet);
			} else {
				return false;
			}
		}
		
		@Override 
		public int getOpacity() { 
			return PixelFormat.OPAQUE; 
		}
		
		@Override
		public boolean isStateful() {
			return true;
		}
		
		@Override 
		public void setAlpha(int alpha) {}
		@Override
		public void setColorFilter(@Nullable ColorFilter cf) {} 
	}

	/**
	 * Fills its bounds in two halves split at centerX. The left half's colour follows the
	 * landscape state and the right half's colour follows the activated state.
	 */
	private static class HalfColorDrawable extends Drawable {

		private boolean landscape = false;

		private boolean activated = false;

		private Paint leftPaint;

		private Paint rightPaint;

		private Rect leftBounds;
		private Rect rightBounds;

		public HalfColorDrawable() {
			leftPaint = new Paint();
			rightPaint = new Paint();
			leftBounds = new Rect();
			rightBounds = new Rect();
			onStateChange(new int[0]);
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect bounds = getBounds();
			leftBounds.set(bounds);
			leftBounds.right = bounds.centerX();
			canvas.drawRect(leftBounds, leftPaint);

			rightBounds.set(bounds);
			rightBounds.left = bounds.centerX();
			canvas.drawRect(rightBounds, rightPaint);
		}

		@Override
		protected boolean onStateChange(int[] state) {
			if (landscape) {
				leftPaint.setColor(LayoutUtils.getColorById(R.color.red));
			} else {
				leftPaint.setColor(LayoutUtils.getColorById(R.color.abc_search_url_text_normal));
			}
			if (activated) {
				rightPaint.setColor(LayoutUtils.getColorById(R.color.red));
			} else {
				rightPaint.setColor(LayoutUtils.getColorById(R.color.abc_search_url_text_normal));
			}
			return true;
		}

		@Override
		public boolean setState(@NonNull int[] stateSet) {
			boolean land = false;
			boolean active = false;
			for (int state : stateSet) {
				if (state == R.attr.state_landscape) {
					land = true;
				}
				if (state == android.R.attr.state_activated) {
					active = true;
				}
			}
			if (landscape == land && activated == active) {
				return false;
			}
			landscape = land;
			activated = active;
			return onStateChange(stateSet);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		public void setAlpha(int a) {

		}

		@Override
		public void setColorFilter(@Nullable ColorFilter cf) {

		}
	}

	/**
	 * Draws an icon centred at the top of its bounds with a one-line caption below it. The gap is
	 * margin. In portrait the icon bitmap is swapped when the pressed state changes.
	 */
	private static class GoHereDrawable extends Drawable {

		private AutoSizeTextLayout textLayout;

		private String text;

		private boolean landscape = false;

		private boolean pressed = false;

		private Bitmap icon;

		private int margin;

		public GoHereDrawable() {
			text = "到这去";
			icon = null;
			initTextLayout();
			onStateChange(new int[0]);
		}

		/**
		 * Builds a single-line layout centred horizontally, whose outer width equals the text's
		 * measured width at the portrait font size. It also reads the icon-to-text margin. setText
		 * rebuilds it through here.
		 */
		private void initTextLayout() {
			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(LayoutUtils.getColorById(R.color.GO_HERE_FONT_COLOR_PORTRAIT));
			textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.GO_HERE_FONT_SIZE_PORTRAIT));
			AutoSizeTextLayout.TextSettings settings = new AutoSizeTextLayout.TextSettings(textPaint);
			settings.appendText(text);
			settings.setMaxLineCount(1);
			settings.setAlign(Gravity.CENTER_HORIZONTAL);
			settings.setOuterWidth((int) textPaint.measureText(text));
			textLayout = new AutoSizeTextLayout(settings);
			margin = LayoutUtils.getPxByDimens(R.dimen.MARGIN_GO_HERE);
		}

		public void setText(String text) {
			this.text = text;
			initTextLayout();
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect bounds = getBounds();
			int drawableWidth = bounds.width();
			int drawableHeight = bounds.height();
			int iconHeight = icon.getHeight();
			int iconWidth = icon.getWidth();
			Rect iconBounds = new Rect();
			// The icon is centred across the width. For example, a width of 100 and an icon 40
			// wide give left = 30.
			iconBounds.left = (drawableWidth - iconWidth) / 2;
			iconBounds.top = bounds.top;
			iconBounds.right = iconBounds.left + iconWidth;
			iconBounds.bottom = bounds.top + iconHeight;
			canvas.drawBitmap(icon, iconBounds.left, iconBounds.top, null);

			int x = (drawableWidth - textLayout.getWidth()) / 2;
			int y = iconBounds.bottom + margin;
			Point point = new Point(x, y);
			textLayout.setAlignReferencePoint(point);
			textLayout.drawLayout(canvas);
		}

		@Override
		protected boolean onStateChange(int[] state) {
			// The icon is only reloaded in portrait.
			if (!landscape) {
				if (pressed) {
					icon = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(), R.drawable.icon_go_here_p);
				} else {
					icon = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(), R.drawable.icon_go_here);
				}
			}
			return true;
		}

		@Override
		public boolean setState(@NonNull int[] stateSet) {
			boolean land = false;
			boolean press = false;
			for (int state : stateSet) {
				if (state == R.attr.state_landscape) {
					land = true;
				}
				if (state == android.R.attr.state_pressed) {
					press = true;
				}
			}
			// The icon check forces a decode whenever no bitmap is held yet, even if the state
			// flags are unchanged.
			if (landscape == land && pressed == press && icon != null) {
				return false;
			}
			landscape = land;
			pressed = press;
			return onStateChange(stateSet);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		public void setAlpha(int a) {

		}

		@Override
		public void setColorFilter(@Nullable ColorFilter cf) {

		}
	}

	/**
	 * Shows one of four icons chosen by landscape and activated, centred in its bounds. The expand
	 * view sets activated to mirror the expanded flag.
	 */
	private static class ExpandIconDrawable extends Drawable {

		private boolean landscape = false;

		private boolean activated = false;

		private Bitmap icon;

		public ExpandIconDrawable() {
			icon = null;
			onStateChange(new int[0]);
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect r = getBounds();
			int width = icon.getWidth();
			int height = icon.getHeight();
			// For example, bounds centred at (50, 20) with a 24x24 icon draw at (38, 8).
			int left = r.centerX() - width / 2;
			int top = r.centerY() - height / 2;
			canvas.drawBitmap(icon, left, top, null);
		}

		@Override
		protected boolean onStateChange(int[] state) {
			int id;
			if (landscape) {
				if (activated) {
					id = R.drawable.ico_search_subpoi_shrink_land;
				} else {
					id = R.drawable.ico_search_subpoi_expand_land;
				}
			} else {
				if (activated) {
					id = R.drawable.ico_search_subpoi_shrink;
				} else {
					id = R.drawable.ico_search_subpoi_expand;
				}
			}
			// The bitmap is decoded again on every state change that reaches here, not cached per
			// id.
			icon = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(), id);
			return true;
		}

		@Override
		public boolean setState(@NonNull int[] stateSet) {
			boolean land = false;
			boolean active = false;
			for (int state : stateSet) {
				if (state == R.attr.state_landscape) {
					land = true;
				}
				if (state == android.R.attr.state_activated) {
					active = true;
				}
			}
			if (landscape == land && activated == active && icon != null) {
				return false;
			}
			landscape = land;
			activated = active;
			return onStateChange(stateSet);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		public void setAlpha(int a) {

		}

		@Override
		public void setColorFilter(@Nullable ColorFilter cf) {

		}
	}

	/**
	 * A rounded-rectangle tag with centred text. Its intrinsic width, the text width plus both
	 * paddings, is what layoutTags uses to size each tag.
	 */
	public class LabelDrawable extends SimpleDrawable {

		private String text;

		private int leftPadding;

		private int rightPadding;

		private Paint bgPaint;

		private TextPaint textPaint;

		private Rect bounds;

		private int cornerRadius = 10;

		private int index;

		public LabelDrawable() {

			leftPadding = LayoutUtils.dp2px(5);
			rightPadding = LayoutUtils.dp2px(5);
			initBackground();
			initTextPaint();
		}

		private void initBackground() {
			bgPaint = new Paint();
			bgPaint.setAntiAlias(true);
			bgPaint.setColor(Color.parseColor("#f2f7ec"));
			bgPaint.setStyle(Paint.Style.FILL);
		}

		private void initTextPaint() {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.parseColor("#B0875B"));
			textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		}

		public void drawBackground(Canvas canvas) {
			RectF rectF = new RectF(bounds);
			canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bgPaint);
		}

		public void drawText(Canvas canvas) {
			// Baseline that centres the text vertically: (height - descent - ascent) / 2. With
			// height 24, ascent -9 and descent 3 this gives (24 - 3 + 9) / 2 = 15.
			float y = (bounds.bottom - bounds.top - textPaint.descent() - textPaint.ascent()) / 2;
			textPaint.setTextAlign(Paint.Align.CENTER);
			// As a view background its bounds start at 0,0, so half the width is the horizontal
			// centre.
			canvas.drawText(text, (bounds.right - bounds.left) / 2, y, textPaint);
		}

		public String getText() {
			return text;
		}

		public int getLeftPadding() {
			return leftPadding;
		}

		@Override
		public void draw(Canvas canvas) {
			// bounds must be captured before the helpers run, because drawBackground and drawText
			// both read it.
			this.bounds = getBounds();
			drawBackground(canvas);
			drawText(canvas);
			super.draw(canvas);
		}

		public int getRightPadding() {
			return rightPadding;
		}
		
		@Override
		public int getIntrinsicWidth() {
			Rect textBounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			int width = textBounds.width();
			return width + leftPadding + rightPadding;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setLeftPadding(int leftPadding) {
			this.leftPadding = leftPadding;
		}

		public void setRightPadding(int rightPadding) {
			this.rightPadding = rightPadding;
		}

	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		if (landscape) {
			int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
			return mergeDrawableStates(drawableState, LANDSCAPE_STATE_SET);
		} else {
			return super.onCreateDrawableState(extraSpace);
		}
	}

	/**
	 * Paddings are set here so the first measure has them. The row's own click listener delegates
	 * to itemClickListener, which may be set, replaced or null at any time.
	 */
	public PoiItemView(Context context) {
		super(context);
		updatePaddings();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * The go-here button exists only in portrait with the option enabled. It is built once from a
	 * background layer and a GoHereDrawable and afterwards only toggled between VISIBLE and GONE.
	 */
	private void updateGoHere() {
		if (goHereEnabled && !landscape) {
			if (goHereView == null) {
				goHereView = new ChildItemView(getContext());
				Drawable[] layers = new Drawable[2];
				layers[0] = GlobalUtil.getContext().getResources().getDrawable(R.drawable.poi_item_gohere_bg);
				layers[1] = new GoHereDrawable();
				LayerDrawable ld = new LayerDrawable(layers);
				goHereView.setBackgroundDrawable(ld);
				goHereView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (goHereClickListener != null) {
							goHereClickListener.onClick(v);
						}
					}
				});
				addView(goHereView);
			}
			goHereView.setVisibility(View.VISIBLE);
		} else {
			if (goHereView != null) {
				goHereView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The first call builds the layered background and installs it through super, because this
	 * class's own setter is not used for it. Later calls only hand the new PoiInfo to the existing
	 * bubble.
	 */
	private void bindItemBackground(PoiInfo info) {
		boolean isInit = false;
		if (itemBackground == null) {
			isInit = true;
		}
		if (isInit) {
			itemBackground = new PoiBubbleDrawable();
		}
		itemBackground.setInfo(info);
		
		if (isInit) {
			Drawable[] layers = new Drawable[2];
			layers[0] = GlobalUtil.getContext().getResources().getDrawable(R.drawable.poi_item_bg);
			layers[1] = itemBackground;
			LayerDrawable ld = new LayerDrawable(layers);
			super.setBackgroundDrawable(ld);
		}
	}

	/**
	 * Reconciles tagViews with childTags. With 2 views and 4 tags, indexes 0 and 1 are rebound and
	 * 2 and 3 are created. With 4 views and 2 tags, 0 and 1 are rebound and 2 and 3 are hidden. In
	 * landscape, or with no tags, every tag view is hidden.
	 */
	private void bindSubItems() {
		if (useTagLabels()) {
			int count = childTags == null ? 0 : childTags.length;
			int size = tagViews.size();
			int maxCount = Math.max(count, size);
			// Decides whether the loop runs past existing views, creating them, or past the tags,
			// hiding the surplus views.
			boolean addNeed = count > size ? true : false;
			
			for (int i = 0; i < maxCount; i++) {
				if (!addNeed) {
					if (i < count) {
						bindSubItem(i);
					} else {
						tagViews.get(i).setVisibility(View.GONE);
					}
				} else {
					if (i < size) {
						bindSubItem(i);
					} else {
						ChildItemView itemView = new ChildItemView(getContext());
						LabelDrawable ld = new LabelDrawable();
						ld.setText(childTags[i]);
						itemView.setTag(ld);
						itemView.setBackgroundDrawable(ld);
						addView(itemView);
						tagViews.add(itemView);						
					}
				}
			}
		} else {
			for (ChildItemView view : tagViews) {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	private void bindSubItem(int index) {
		ChildItemView itemView = tagViews.get(index);
		LabelDrawable ld = (LabelDrawable) itemView.getTag();
		ld.setText(childTags[index]);
		itemView.setVisibility(View.VISIBLE);
	}

	private boolean hasVisibleChildren() {
		return visibleCount > 0;
	}

	/**
	 * isShown is true only when the view and all its ancestors are visible and attached. The 24dp
	 * expand spec is created the first time the button is shown.
	 */
	private boolean isExpandShown() {
		boolean shown = expandView != null && expandView.isShown();
		if (shown && expandSpec == null) {
			expandSpec = new LayoutSpec();
			int wh = LayoutUtils.dp2px(24);
			expandSpec.bounds = new Rect(0, 0, wh, wh);
			expandSpec.minWidth = LayoutUtils.dp2px(20);
			expandSpec.topGap = LayoutUtils.dp2px(30);
		}
		return shown;
	}

	/**
	 * Spec height is 24 + 15 + 5 dp and width 35dp, created the first time the button is shown.
	 */
	private boolean isGoHereShown() {
		boolean shown = goHereView != null && goHereView.isShown();
		if (shown && goHereSpec == null) {
			goHereSpec = new LayoutSpec();
			int width = LayoutUtils.dp2px(35);
			int height = LayoutUtils.dp2px(24) + LayoutUtils.dp2px(15) + LayoutUtils.dp2px(5);
			goHereSpec.bounds = new Rect(0, 0, width, height);
			goHereSpec.minWidth = LayoutUtils.dp2px(5);
		}
		return shown;
	}

	/**
	 * Tags are used only in portrait with at least one tag. The 24dp-tall row spec is created on
	 * first use.
	 */
	private boolean useTagLabels() {
		boolean flag = !landscape && childTags != null && childTags.length > 0;
		if (flag && childrenSpec == null) {
			childrenSpec = new LayoutSpec();
			int kv = LayoutUtils.dp2px(24);
			childrenSpec.bounds = new Rect(0, 0, 0, kv);
			childrenSpec.leftGap = LayoutUtils.dp2px(10);
			childrenSpec.bottomGap = LayoutUtils.dp2px(5);
			childrenSpec.topOffset = childrenSpec.bottomGap;
		}
		return flag;
	}

	/**
	 * Reads the device's real orientation rather than the landscape field: 15dp on every side in
	 * landscape, 10dp otherwise.
	 */
	private void updatePaddings() {
		int value = LayoutUtils.dp2px(LayoutUtils.isRealLandscape() ? 15f : 10f);
		startPadding = value;
		topPadding = value;
		endPadding = value;
		bottomPadding = value;
	}

	/**
	 * Places cells row-major. Index 4 with 3 columns lands at column 1, row 1: left + 1 * (width +
	 * spacingX), top + 1 * (height + spacingY). Hidden cells are skipped and add nothing to
	 * contentBounds.
	 */
	private void layoutChild(int index, int itemWidth, int itemHeight, Rect contentBounds) {
		ChildItemView child = childViews.get(index);
		if (child.isShown()) {
			int childLeft = contentBounds.left + index % columnCount * (itemWidth + itemSpacingX);
			int childTop = contentBounds.top + index / columnCount * (itemHeight + itemSpacingY);
			int childRight = childLeft + itemWidth;
			int childBottom = childTop + itemHeight;
			child.layout(childLeft, childTop, childRight, childBottom);
			contentBounds.union(childRight, childBottom);
		}
	}

	/**
	 * Places shown tags left to right in one row, each at its intrinsic width. With widths 40 and
	 * 50 and spacing 8, the second tag starts at left + 40 + 8.
	 */
	private void layoutTags(int itemHeight, Rect contentBounds) {
		int count = tagViews.size();
		int pos = 0;
		for (int i = 0; i < count; i++) {
			ChildItemView child = tagViews.get(i);
			if (child.isShown()) {
				int childWidth = child.getBackground().getIntrinsicWidth();
				int childLeft = contentBounds.left + pos + i * itemSpacingX;
				int childTop = contentBounds.top;
				int childRight = childLeft + childWidth;
				int childBottom = childTop + itemHeight;
				pos += childWidth;
				child.layout(childLeft, childTop, childRight, childBottom);
				contentBounds.union(childRight, childBottom);
			}
		}
	}

	/**
	 * Hotel image is shown only in portrait when requested. Its spec, a 60dp square with a 10dp
	 * gap, is created on first use.
	 */
	private boolean isHotelImageShown() {
		boolean show = !landscape && hotelImageShown;
		if (show && hotelImageSpec == null) {
			hotelImageSpec = new LayoutSpec();
			int value = LayoutUtils.dp2px(60);
			hotelImageSpec.bounds = new Rect(0, 0, value, value);
			hotelImageSpec.topGap = LayoutUtils.dp2px(10);
		}
		return show;
	}

	/**
	 * Computes visibleCount, then creates, reuses or hides cells. With 7 names and 3 columns,
	 * collapsed shows 3 and expanded shows 7; 20 names expanded show 12. It always finishes by
	 * updating the expand button, since that depends on the same state.
	 */
	private void updateChildren() {
		int count = childNames == null ? 0 : childNames.length;
		if (expanded) {
			visibleCount = Math.min(count, MAX_COLLAPSED_COUNT);
		} else {
			visibleCount = Math.min(count, columnCount);
		}
		if (shouldShowChildren()) {
			int size = Math.max(visibleCount, childViews.size());
			for (int i = 0; i < size; i++) {
				ChildTextDrawable text;
				if (i < visibleCount) {
					ChildItemView child;
					if (i >= childViews.size()) {
						text = new ChildTextDrawable();
						child = new ChildItemView(getContext());
						child.setTag(text);
						Drawable[] layer = new Drawable[2];
						layer[0] = GlobalUtil.getResources().getDrawable(R.drawable.poi_item_child_bg);
						layer[1] = text;
						LayerDrawable ld = new LayerDrawable(layer);
						child.setBackgroundDrawable(ld);
						// The index stays valid because cells are never removed or reordered.
						child.setOnClickListener(new ChildClickListener(i));
						child.setLandscape(landscape);
						child.setSelected(isSelected());
						childViews.add(child);
						addView(child);
					} else {
						child = childViews.get(i);
						text = (ChildTextDrawable) child.getTag();
						child.setLandscape(landscape);
						child.setSelected(isSelected());
						child.setVisibility(View.VISIBLE);
					}
					// The caption is set on the drawable after the state updates so the next draw
					// shows it.
					text.text = childNames[i];
				} else {
					childViews.get(i).setVisibility(View.GONE);
				}
			}
		} else {
			for (View child : childViews) {
				if (child != null) {
					child.setVisibility(View.GONE);
				}
			}
		}
		updateExpandButton();
	}

	/**
	 * Reaching the length check means shouldShowChildren held, so visibleCount > 0 and childNames
	 * is non-null. The button appears only when there are more names than fit in one row.
	 */
	private void updateExpandButton() {
		if (!shouldShowChildren()) {
			if (expandView != null) {
				expandView.setVisibility(View.GONE);
			}
			return;
		}
		if (childNames.length > columnCount) {
			if (expandView == null) {
				expandView = new ChildItemView(getContext());
				Drawable[] layers = new Drawable[2];
				layers[0] = GlobalUtil.getContext().getResources().getDrawable(R.drawable.poi_item_expand_bg);
				layers[1] = new ExpandIconDrawable();
				LayerDrawable ld = new LayerDrawable(layers);
				expandView.setBackgroundDrawable(ld);
				// A click flips expanded, notifies the listener with the new value, then rebuilds
				// the grid and this button.
				expandView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						expanded = !expanded;
						if (expandClickListener != null) {
							expandClickListener.onExpandChanged(expanded);
						}
						updateChildren();
					}
				});
				addView(expandView);
			}
			expandView.setLandscape(landscape);
			// activated carries the expanded flag to ExpandIconDrawable's icon choice.
			expandView.setActivated(expanded);
			expandView.setVisibility(View.VISIBLE);
		} else {
			if (expandView != null) {
				expandView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must run before updateChildren, because columnCount feeds visibleCount and the expand
	 * threshold.
	 */
	private void updateDimensions() {
		updatePaddings();
		itemSpacingX = LayoutUtils.dp2px(landscape ? 15f : 8f);
		itemSpacingY = LayoutUtils.dp2px(landscape ? 5f : 10f);
		itemHeight = LayoutUtils.dp2px(landscape ? 25f : 24f);
		columnCount = landscape ? 2 : 3;
	}

	// The background is managed internally by bindItemBackground.
	@Override
	public void setBackgroundDrawable(Drawable d) {
		throw new RuntimeException("Stub!");
	}
	
	/**
	 * Only changes the URL a pending load is compared against; it does not start a load.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setOnChildClickListener(OnChildClickListener l) {
		this.childClickListener = l;
	}

	public void setOnExpandClickListener(OnExpandClickListener l) {
		this.expandClickListener = l;
	}

	public void setOnItemClickListener(View.OnClickListener l) {
		this.itemClickListener = l;
	}

	public void setOnNaviClickListener(View.OnClickListener l) {
		this.goHereClickListener = l;
	}

	/**
	 * The background is bound first because measuring relies on it. updateChildren also sets the
	 * expand button, and the tags come last.
	 */
	public void bindData(PoiInfo info, String[] childNames, String[] childTags, boolean expanded, boolean hotelImageShow, String imageUrl) {
		this.childNames = childNames;
		this.childTags = childTags;
		this.expanded = expanded;
		this.imageUrl = imageUrl;
		this.hotelImageShown = hotelImageShow;
		bindItemBackground(info);
		updateChildren();
		updateHotelImage();
		bindSubItems();
	}
	
	/**
	 * Collapses without notifying expandClickListener.
	 */
	public void collapse() {
		this.expanded = false;
		updateChildren();
	}
	
	/**
	 * Tags take precedence: the grid shows only when there are names and tags are not in use.
	 */
	public boolean shouldShowChildren() {
		return hasVisibleChildren() && !useTagLabels();
	}

	/**
	 * The first call applies both values because layoutDirty is still false. After that, the
	 * children are rebuilt only when landscape or goHereEnabled actually changes. A landscape
	 * change also updates dimensions and refreshes drawable state first, so the rebuild uses the
	 * new column count.
	 */
	public void setLayoutState(boolean landscape, boolean goHereEnabled) {
		boolean keepDirty = true;
		if (this.landscape != landscape || !layoutDirty) {
			keepDirty = false;
			layoutDirty = true;
			this.landscape = landscape;
			updateDimensions();
			refreshDrawableState();
		}
		if (this.goHereEnabled != goHereEnabled || !layoutDirty) {
			keepDirty = false;
			layoutDirty = true;
			this.goHereEnabled = goHereEnabled;
		}
		if (!keepDirty) {
			updateGoHere();
			updateChildren();
			bindSubItems();
			updateHotelImage();
		}
	}
	
	/**
	 * Creates the image view lazily and shows the default bitmap. When the image is shown it
	 * starts an asynchronous load of imageUrl. If the load matches but yields no bitmap, the
	 * default bitmap is restored.
	 */
	public void updateHotelImage() {
		boolean isShow = isHotelImageShown();
		if (hotelImage != null) {
			if (isShow) {
				hotelImage.setVisibility(View.VISIBLE);
				hotelImage.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.icon_hotel_derault));
			} else {
				hotelImage.setVisibility(View.GONE);
			}
		} else {
			if(isShow) {
				hotelImage = new ImageView(getContext());
				hotelImage.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.icon_hotel_derault));
				addView(hotelImage);
			}
		}
		if (isShow) {
			BitmapLoader.getInstance().loadBitmap(imageUrl, new BitmapLoader.BitmapCallback() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, String url, boolean isRawBitmap) {
					// The load is asynchronous. A result is shown only if its url still equals the
					// current imageUrl, so a late result for an earlier binding is ignored.
					if (!TextUtils.isEmpty(url) && 
							url.equals(imageUrl) && 
							bitmap != null) {
						hotelImage.setImageBitmap(bitmap);
					} else if (TextUtils.equals(url, imageUrl)) {
						hotelImage.setImageBitmap(ResourceBitmapCache.getBitmap(R.drawable.icon_hotel_derault));
					}
				}
			});
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Tag labels are laid out on every pass, not only when the bounds change, because their
		// widths come from their text via getIntrinsicWidth and can change while the view keeps
		// its size. A requested layout (children added, shown or hidden by a rebind) lays out too.
		if (changed || isLayoutRequested() || useTagLabels()) {
			// Example grid width: width 360, paddings 10 each, no image and no go-here gives 340,
			// then (340 - 2 * 8) / 3 = 108 per cell.
			boolean hotelImageShown = isHotelImageShown();
			int measuredWidth = r - l;
			int goHereOffset = 0;
			if (isGoHereShown()) {
				int left = measuredWidth - goHereSpec.bounds.width() - endPadding;
				int top = topPadding;
				goHereView.layout(left, top, left + goHereSpec.bounds.width(), top + goHereSpec.bounds.height());
				// The bubble gets the end padding plus the go-here width when the button is shown,
				// and the end padding alone otherwise.
				itemBackground.setBottomOffset(endPadding + goHereSpec.bounds.width());
				goHereOffset = goHereSpec.bounds.width() + goHereSpec.minWidth;
			} else {
				itemBackground.setBottomOffset(endPadding);
			}
			int hotelImageOffset = 0;
			if (hotelImageShown) {
				// Shifts content right by the 60dp image plus its 10dp gap; minWidth stays 0 here.
				hotelImageOffset = hotelImageSpec.bounds.width() + hotelImageSpec.minWidth + hotelImageSpec.topGap;
			}
			int childWidth = measuredWidth - startPadding - hotelImageOffset - goHereOffset - endPadding;
			childWidth = (childWidth - (columnCount - 1) * itemSpacingX) / columnCount;
			// Content starts below the background's suggested minimum height, matching the base
			// height onMeasure starts from.
			int top = topPadding + getSuggestedMinimumHeight();
			contentBounds.left = startPadding + hotelImageOffset;
			contentBounds.top = top;
			contentBounds.right = 0;
			contentBounds.bottom = 0;
			if (shouldShowChildren()) {
				contentBounds.top += LayoutUtils.dp2px(10);
				for (int i = 0; i < childViews.size(); i++) {
					layoutChild(i, childWidth, itemHeight, contentBounds);
				}
			}
			if (useTagLabels()) {
				contentBounds.top += childrenSpec.leftGap;
				layoutTags(childrenSpec.bounds.height(), contentBounds);
			}
			if (isExpandShown()) {
				if (landscape) {
					// In landscape the expand button spans the full width from just below the
					// content down to the measured bottom. In portrait it sits top-right beside
					// the content, 24dp plus 15dp square.
					expandView.layout(0, contentBounds.bottom + LayoutUtils.dp2px(5), measuredWidth, getMeasuredHeight());
				} else {
					int offset = LayoutUtils.dp2px(15);
					int left = measuredWidth - expandSpec.bounds.width() - offset - endPadding;
					expandView.layout(left, top, left + expandSpec.bounds.width() + offset, top + expandSpec.bounds.height() + offset);
				}
			}
			if (hotelImageShown) {
				// The bubble's left margin skips the image when shown.
				itemBackground.setLeftMargin(startPadding + hotelImageOffset);
				hotelImage.layout(
						startPadding, topPadding, 
						startPadding + hotelImageSpec.bounds.width(), topPadding + hotelImageSpec.bounds.height());
			} else {
				itemBackground.setLeftMargin(startPadding);
			}
		}
	}

	/**
	 * Height is the suggested minimum plus grid rows, tag row and the landscape expand strip, then
	 * at least the hotel image height, plus top and bottom padding. For example, 5 cells in 3
	 * columns give rowCount (5 - 1) / 3 = 1, so 10 + (24 + 10) + 24 = 68dp.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemBackground.setAnchorY(MeasureSpec.getSize(widthMeasureSpec));
		int height = getSuggestedMinimumHeight();
		boolean hotelImageShown = isHotelImageShown();
		boolean hasVisibleChildren = hasVisibleChildren();
		boolean useTagLabels = useTagLabels();
		boolean expandShown = isExpandShown();
		int neededChildHeight = 0;
		if (hasVisibleChildren && !useTagLabels) {
			neededChildHeight += LayoutUtils.dp2px(10);
			int rowCount = (visibleCount - 1) / columnCount;
			neededChildHeight += rowCount * (itemHeight + itemSpacingY) + itemHeight;
			height += neededChildHeight;
		}
		if (useTagLabels) {
			height += childrenSpec.leftGap + childrenSpec.bounds.height();
		}
		if (landscape && expandShown) {
			height += LayoutUtils.dp2px(27);
		}
		int neededHotelImageHeight = 0;
		if (hotelImageShown) {
			neededHotelImageHeight = hotelImageSpec.bounds.height();
		}
		if (hotelImageShown) {
			height = Math.max(neededHotelImageHeight, height);
		}
		height += bottomPadding + topPadding;
		// getDefaultSize with 0 takes the width from the spec's size when it is AT_MOST or
		// EXACTLY, and 0 when UNSPECIFIED.
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(height, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}
}
