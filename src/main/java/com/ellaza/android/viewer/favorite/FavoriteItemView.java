/*
 * Renders one favorites list row by installing a custom background Drawable on a caller-supplied
 * View instead of inflating child views. bind stores the context, orientation and view, creates
 * the drawable and hands it the row's ViewData; later setViewData calls swap the data and
 * invalidate. On each draw the drawable paints the press selector, then an icon and a title chosen
 * by the viewer mode read from the FavoritesController singleton, then an address line outside
 * return mode. All text goes through one shared TextPaint and one reusable TextSettings that each
 * text step fills, draws and clears.
 */
package com.ellaza.android.viewer.favorite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.AutoSizeTextLayout;

/**
 * Not a View itself: it holds drawing state for a row and must be bound to a View through bind
 * before anything is painted.
 */
public class FavoriteItemView {
	private int backgroundColor = LayoutUtils
			.getColorById(R.color.transparent);
	private FavoriteItemDrawable backgroundDrawable;
	private AutoSizeTextLayout textLayout;
	private Resources resources;
	private ViewData viewData;
	private AutoSizeTextLayout.TextSettings textStyle;
	/**
	 * Shared by every text step of the drawable; each step sets size and colour before drawing, so
	 * no step relies on values left by another.
	 */
	TextPaint textPaint = new TextPaint();
	private boolean landscape;
	/**
	 * Selector painted under the row content; its state mirrors the background drawable's state so
	 * a pressed row shows the selector's pressed image. Replaceable via setPressDrawable.
	 */
	private Drawable pressDrawable = GlobalUtil.getContext().getResources()
			.getDrawable(R.drawable.favorite_item_press_selector_port);
	private Context context;
	private View view;

	/**
	 * Can be called again to rebind a recycled row: each call creates a fresh background drawable
	 * while textStyle is kept. The landscape flag picks between landscape and portrait dimensions,
	 * colours and icons on every later draw, since the inner drawable reads these outer fields
	 * directly.
	 */
	public void bind(final Context context, View view, ViewData data,
			boolean landscape) {
		textPaint.setAntiAlias(true);
		this.context = context;
		this.resources = context.getResources();
		this.landscape = landscape;
		this.view = view;
		// Created once and reused across binds and draws; the text steps call clear after drawing
		// so appended text does not pile up between steps.
		if (textStyle == null) {
			this.textStyle = new AutoSizeTextLayout.TextSettings(textPaint);
		}
		FavoriteItemDrawable drawable = new FavoriteItemDrawable();
		this.backgroundDrawable = drawable;
		// Runs after backgroundDrawable is assigned so the new drawable receives the data before
		// it is installed on the view.
		setViewData(data);
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * 背景Drawable
	 * 
	 */
	private class FavoriteItemDrawable extends Drawable {
		Paint paint;
		int leftIconId = -1;
		int number = -1;
		float titleTextSize;
		float addressTextSize;
		ViewData viewData;
		int titleColor;
		int addressColor;
		int titleX = LayoutUtils
				.getPxByDimens(R.dimen.favorites_title_x);
		int titleHeight = LayoutUtils
				.getPxByDimens(R.dimen.favorites_title_height);
		int addressMarginTop = LayoutUtils
				.getPxByDimens(R.dimen.annotation_address_margin_top);
		int addressHeight = LayoutUtils
				.getPxByDimens(R.dimen.annotation_address_height);

		public FavoriteItemDrawable() {
			super();
			this.paint = new Paint();
			paint.setAntiAlias(true);
		}

		/**
		 * Layer order matters: the press selector is painted first so the icon and text stay on
		 * top of it. Nothing but save and restore happens until setViewData has supplied data.
		 */
		@Override
		public void draw(Canvas canvas) {
			canvas.save();
			if (viewData != null) {
				drawPressState(canvas);
				drawIconByMode(canvas);
				drawTitleByMode(canvas);
				drawAddress(canvas);
			}
			canvas.restore();
		}

		/**
		 * Returning true after invalidateSelf makes the view redraw on each state change, which is
		 * how drawPressState picks up pressed and released states.
		 */
		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		private void drawAddress(Canvas canvas) {
			// In return mode the row shows only the return title, so the address line is
			// suppressed.
			if (FavoritesController.InstanceHolder.INSTANCE.getViewerMode() == FavoritesController.favoritesViewerMode.RETURN_MODE) {
				return;
			}
			String address = viewData.getAddressDescription();
			String secondaryDescription = viewData.getSecondaryDescription();
			
			// Fallback: with address "" and secondary "Gate B" the line shows "Gate B"; when
			// address is set, secondary is ignored; when both are empty nothing is drawn.
			if (StringUtil.isEmpty(address)
					&& StringUtil.isEmpty(secondaryDescription)) {
				return;
			} else if (StringUtil.isEmpty(address)
					|| StringUtil.isEmpty(secondaryDescription)) {
				// only one of the two is set: show that one
				if (StringUtil.isEmpty(address)
						&& !StringUtil.isEmpty(secondaryDescription)) {
					address = secondaryDescription;
				}
			}

			// Landscape reuses the return-mode title size for the address; portrait uses its own
			// address size.
			addressTextSize = LayoutUtils
					.getPxByDimens(landscape ? R.dimen.favorites_title_returnmode_size
							: R.dimen.favorites_title_address_size);
			textPaint.setTextSize(addressTextSize);
			addressColor = resources.getColor(landscape ? R.color.FC31 : R.color.FC23);
			textPaint.setColor(addressColor);

			int alignRefPointX = LayoutUtils
					.getPxByDimens(landscape ? R.dimen.favorites_title_normalmode_marginleft_h
							: R.dimen.favorites_title_normalmode_marginleft);

			int yOffset = LayoutUtils
					.getPxByDimens(landscape ? R.dimen.favorites_title_address_margintop_h
							: R.dimen.favorites_title_address_margintop);
			Point position = new Point(alignRefPointX, yOffset);

			textStyle.setMaxLineCount(1);
			textStyle.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
			textStyle.setSpacingMult(1.0f);
			// Text may use the width from the left anchor to the item's right edge; e.g. bounds
			// 720 px wide with an anchor at 40 px leaves 680 px for one auto-sized line.
			int maxLineWidth = this.getBounds().width() - alignRefPointX;
			textStyle.setOuterWidth(maxLineWidth);
			textStyle.setTextPaint(textPaint);
			textStyle.appendText(address);
			textLayout = new AutoSizeTextLayout(textStyle);
			textLayout.setAlignReferencePoint(position);
			textLayout.drawLayout(canvas);
			// Clearing resets the appended text so the next step that reuses textStyle starts
			// empty; textLayout is dropped after each draw.
			textStyle.clear();
			textLayout = null;
		}

		private void drawPressState(Canvas canvas) {
			// Drawn across the full item bounds with the same state set, so the selector follows
			// the view's pressed and other drawable states.
			pressDrawable.setBounds(getBounds());
			pressDrawable.setState(getState());
			pressDrawable.draw(canvas);
		}

		/**
		 * Edit mode. When leftIconId is at most 0 and number is non-negative, or when the address
		 * description is non-empty, a selected or unselected marker is drawn according to
		 * isSelected. Otherwise a row without address falls back to the home icon for type 2 or
		 * the company icon for type 3; other types get no icon, since drawIcon ignores null.
		 */
		private void drawEditMode(Canvas canvas) {
			leftIconId = viewData.getLeftIconId();
			number = viewData.getNumber();
			if (leftIconId <= 0 && number >= 0) {
				if (leftIconId < 0 && number < 0) {
					return;
				}
				Drawable drawable;
				if (landscape) {
					drawable = viewData.isSelected() ? resources
							.getDrawable(R.drawable.fav_icon_select_land)
							: resources
									.getDrawable(R.drawable.icon_unselect_land);
				} else {
					drawable = viewData.isSelected() ? resources
							.getDrawable(R.drawable.fav_icon_select)
							: resources
									.getDrawable(R.drawable.icon_unselect);
				}
				drawIcon(canvas, drawable);
			} else {
				Drawable drawable = null;
				if (viewData.addressDescription != null
						&& !"".equals(viewData.addressDescription)
						&& viewData.addressDescription.length() != 0) {
					if (landscape) {
						drawable = viewData.isSelected() ? resources
								.getDrawable(R.drawable.fav_icon_select_land)
								: resources
										.getDrawable(R.drawable.icon_unselect_land);
					} else {
						drawable = viewData.isSelected() ? resources
								.getDrawable(R.drawable.fav_icon_select)
								: resources
										.getDrawable(R.drawable.icon_unselect);
					}
				} else {
					if (viewData.getType() == 2) {
						// 家
						if (landscape) {
							drawable = resources
									.getDrawable(R.drawable.fav_home_h);
						} else {
							drawable = resources
									.getDrawable(R.drawable.fav_home);
						}
					} else if (viewData.getType() == 3) {
						if (landscape) {
							drawable = resources
									.getDrawable(R.drawable.fav_company_h);
						} else {
							drawable = resources
									.getDrawable(R.drawable.fav_company);
						}
					}
					drawIcon(canvas, drawable);
				}
				drawIcon(canvas, drawable);
			}
		}

		/**
		 * Null drawables are skipped, so callers can pass a lookup that matched nothing straight
		 * through.
		 */
		private void drawIcon(Canvas canvas, Drawable drawable) {
			if (drawable == null) {
				return;
			}
			Rect bounds = this.getBounds();
			Rect drawableBounds = new Rect();
			// vertically centered within the item
			int iconMarginTop = bounds.top
					+ (bounds.height() - drawable.getMinimumHeight()) / 2;
			int iconMarginLeft = LayoutUtils
					.getPxByDimens(R.dimen.favorites_left_icon_marginleft);
			drawableBounds.set(iconMarginLeft, iconMarginTop, iconMarginLeft
					+ drawable.getMinimumWidth(),
					iconMarginTop + drawable.getMinimumHeight());
			drawable.setBounds(drawableBounds);
			drawable.draw(canvas);

		}

		private void drawIconByMode(Canvas canvas) {
			// The mode is read from the controller singleton on every draw, so a mode change shows
			// on the next redraw without rebinding.
			switch (FavoritesController.InstanceHolder.INSTANCE.getViewerMode()) {
			case NORMAL_MODE:
				drawNormalIcon(canvas);
				break;
			case EDIT_MODE:
				drawEditMode(canvas);
				break;
			case RETURN_MODE:
				drawReturnIcon(canvas);
				break;
			default:
				break;
			}
		}

		/**
		 * Normal mode: type 2 gets the home icon, 3 the company icon, 4 the location icon, each in
		 * an orientation-specific variant; any other type, including the default -1, draws no
		 * icon. leftIconId and number are copied but do not affect the choice.
		 */
		private void drawNormalIcon(Canvas canvas1) {
			this.leftIconId = viewData.getLeftIconId();
			this.number = viewData.getNumber();
			Drawable drawable = null;
			if (viewData.getType() == 2) {
				// 家
				if (landscape) {
					drawable = resources.getDrawable(R.drawable.fav_home_h);
				} else {
					drawable = resources.getDrawable(R.drawable.fav_home);
				}
			} else if (viewData.getType() == 3) {
				if (landscape) {
					drawable = resources.getDrawable(R.drawable.fav_company_h);
				} else {
					drawable = resources.getDrawable(R.drawable.fav_company);
				}
			} else if (viewData.getType() == 4) {
				if (landscape) {
					drawable = resources.getDrawable(R.drawable.ic_location_land);
				} else {
					drawable = resources.getDrawable(R.drawable.ic_location);
				}
			}
			drawIcon(canvas1, drawable);
		}

		/**
		 * Used for normal and edit modes; anchors a single top-left auto-sized line at the
		 * normal-mode margins, skipping empty titles.
		 */
		private void drawTitle(Canvas canvas) {
			String des = viewData.getTitleDescription();
			if (StringUtil.isEmpty(des)) {
				return;
			}
			titleTextSize = LayoutUtils
					.getPxByDimens(landscape ? R.dimen.favorites_title_narmalmode_size_h
							: R.dimen.favorites_title_nor_size_h);
			textPaint.setTextSize(titleTextSize);
			titleColor = resources.getColor(landscape ? R.color.white : R.color.FC29);
			textPaint.setColor(titleColor);
			int alignRefPointX;
			int yOffset;
			alignRefPointX = LayoutUtils
					.getPxByDimens(landscape ? R.dimen.favorites_title_normalmode_marginleft_h
							: R.dimen.favorites_title_normalmode_marginleft);
			yOffset = LayoutUtils
					.getPxByDimens(landscape ? R.dimen.favorites_title_normalmode_margintop_h
							: R.dimen.favorites_title_normalmode_margintop);

			Point position = new Point(alignRefPointX, yOffset);

			textStyle.setMaxLineCount(1);
			textStyle.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
			textStyle.setSpacingMult(1.0f);
			int maxLineWidth = this.getBounds().width() - alignRefPointX;
			textStyle.setOuterWidth(maxLineWidth);
			textStyle.setTextPaint(textPaint);
			textStyle.appendText(des);
			textLayout = new AutoSizeTextLayout(textStyle);
			textLayout.setAlignReferencePoint(position);
			textLayout.drawLayout(canvas);
			textStyle.clear();
			textLayout = null;
		}

		private void drawTitleByMode(Canvas canvas) {
			switch (FavoritesController.InstanceHolder.INSTANCE.getViewerMode()) {
			case NORMAL_MODE:
				drawTitle(canvas);
				break;
			case EDIT_MODE:
				drawTitle(canvas);
				break;
			case RETURN_MODE:
				drawReturnTitle(canvas);
				break;
			default:
				break;
			}
		}

		/**
		 * Skipped when both leftIconId and number are negative, as with fresh ViewData where both
		 * default to -1; otherwise the location icon is drawn.
		 */
		private void drawReturnIcon(Canvas canvas) {
			this.leftIconId = viewData.getLeftIconId();
			this.number = viewData.getNumber();
			if (leftIconId < 0 && number < 0) {
				return;
			}
			Drawable drawable = null;
			if (landscape) {
				drawable = resources.getDrawable(R.drawable.ic_location_land);
			} else {
				drawable = resources.getDrawable(R.drawable.ic_location);
			}
			drawIcon(canvas, drawable);
		}

		/**
		 * Return mode anchors the title by its bottom-left corner at the return-mode point instead
		 * of top-left, with portrait using the F16 size.
		 */
		private void drawReturnTitle(Canvas canvas) {
			String des = viewData.getTitleDescription();
			if (StringUtil.isEmpty(des)) {
				return;
			}
			titleTextSize = LayoutUtils
					.getPxByDimens(landscape ? R.dimen.favorites_title_narmalmode_size_h
							: R.dimen.F16);
			textPaint.setTextSize(titleTextSize);
			titleColor = resources.getColor(landscape ? R.color.white : R.color.FC29);
			textPaint.setColor(titleColor);
			int alignRefPointX = landscape ? LayoutUtils
					.getPxByDimens(R.dimen.favorites_title_returnmode_width_h)
					: LayoutUtils
							.getPxByDimens(R.dimen.favorites_title_returnmode_width);

			int alignRefPointY = landscape ? LayoutUtils
					.getPxByDimens(R.dimen.favorites_title_returnmode_height_h)
					: LayoutUtils
							.getPxByDimens(R.dimen.favorites_title_returnmode_height);
			Point position = new Point(alignRefPointX, alignRefPointY);

			textStyle.setMaxLineCount(1);
			textStyle.setAlign(AutoSizeTextLayout.ALIGN_LEFT_BOTTOM);
			textStyle.setSpacingMult(1.0f);
			int maxLineWidth = this.getBounds().width() - alignRefPointX;
			textStyle.setOuterWidth(maxLineWidth);
			textStyle.setTextPaint(textPaint);
			textStyle.appendText(des);
			textLayout = new AutoSizeTextLayout(textStyle);
			textLayout.setAlignReferencePoint(position);
			textLayout.drawLayout(canvas);
			textStyle.clear();
			textLayout = null;
		}

		public void setViewData(ViewData viewData) {
			this.viewData = viewData;
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		/**
		 * Alpha and colour filters have no effect on this drawable.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

	}

	public interface ItemClickListener {
		void onClick();
	}

	/**
	 * Holder for one row's content, read by the drawable on each draw; setter changes show only
	 * after a redraw, which the outer setViewData triggers. Defaults: leftIconId, number and type
	 * -1, selected true.
	 */
	public static class ViewData {
		public int getType() {
			return type;
		}

		private String addressDescription;
		private String secondaryDescription;

		public String getAddressDescription() {
			return addressDescription;
		}

		public String getSecondaryDescription() {
			return secondaryDescription;
		}

		/** 侧边按钮id */
		private int leftIconId = -1;

		/** 左边序号 */
		private int number = -1;

		/** 标题 */
		private String titleDescription;
		private int type = -1;
		private boolean selected = true;

		public int getLeftIconId() {
			return leftIconId;
		}

		public int getNumber() {
			return number;
		}

		public String getTitleDescription() {
			return titleDescription;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setAddressDescription(String addressDescription) {
			this.addressDescription = addressDescription;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setSecondaryDescription(String secondaryDescription) {
			this.secondaryDescription = secondaryDescription;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setLeftIconId(int leftIconId) {
			this.leftIconId = leftIconId;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public void setTitleDescription(String titleDescription) {
			this.titleDescription = titleDescription;
		}

		@Override
		public String toString() {
			return "ViewData{" + "leftIconId=" + leftIconId + ", number="
					+ number + ", titleDescription='" + titleDescription + '\''
					+ ", addressDescription='" + addressDescription + '\'' + '}';
		}
	}

	public ViewData getViewData() {
		return viewData;
	}

	/**
	 * Ids of 0 or less are ignored and keep the current selector; a new one is used from the next
	 * draw.
	 */
	public void setPressDrawable(int drawableId) {
		if (drawableId <= 0) {
			return;
		}
		this.pressDrawable = GlobalUtil.getContext().getResources()
				.getDrawable(drawableId);
	}

	/**
	 * Before bind the data is only stored; after bind it also reaches the current drawable, whose
	 * invalidateSelf schedules a redraw.
	 */
	public void setViewData(ViewData viewData) {
		this.viewData = viewData;
		if (backgroundDrawable != null) {
			backgroundDrawable.setViewData(viewData);
			backgroundDrawable.invalidateSelf();
		}
	}
}
