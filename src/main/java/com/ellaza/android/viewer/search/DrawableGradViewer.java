package com.ellaza.android.viewer.search;

import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.ImageTextDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A GradViewer whose first cell is a header with an icon and a title. Tapping the header calls
 * the tap listener; the other cells report their index in the item list, without the header.
 */
public class DrawableGradViewer extends GradViewer {

	public interface OnTapListener {
		void onTap();
	}

	private OnTapListener tapListener;
	private List<String> items = new ArrayList<String>();
	private int iconRes;
	private String title;
	private int titleSize;
	private int highlightColor;
	private int iconWidth;
	private int iconHeight;
	private int margin;
	private int spacing;
	private int leftWidth;
	private boolean landscape;

	public void setItems(List<String> items) {
		this.items = items;
		refreshCells();
	}

	public void setIconAndText(int iconRes, String title) {
		this.iconRes = iconRes;
		this.title = title;
		refreshCells();
	}

	private void refreshCells() {
		ArrayList<String> cells = new ArrayList<String>();
		cells.add(title == null ? "" : title);
		cells.addAll(items);
		setContents(cells);
	}

	public void setTapListener(OnTapListener tapListener) {
		this.tapListener = tapListener;
	}

	@Override
	public void setItemClickListener(final OnItemClickListener listener) {
		super.setItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position, String text) {
				listener.onItemClick(position - 1, text);
			}
		});
	}

	@Override
	protected boolean performItemClick(int position) {
		if (position == 0) {
			if (tapListener != null) {
				tapListener.onTap();
			}
			return true;
		}
		return super.performItemClick(position);
	}

	@Override
	protected Drawable createItemDrawable(int position) {
		if (position != 0) {
			return super.createItemDrawable(position);
		}
		ImageTextDrawable header = new ImageTextDrawable(getContext());
		if (iconRes != 0) {
			header.setIcon(iconRes);
		}
		header.setText(title);
		if (titleSize > 0) {
			header.setTextSize(titleSize);
		}
		// The title takes the highlight (font) colour; the default white is lost on the light portrait background.
		if (highlightColor != 0) {
			header.setTextColor(highlightColor);
		}
		return header;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
		refreshCells();
	}

	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public void setSize(int width, int height) {
		this.iconWidth = width;
		this.iconHeight = height;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		// spacing is in px; setTextPadding takes dp.
		setTextPadding(Math.round(LayoutUtils.px2dp(spacing)));
	}

	public void setLeftWidth(int leftWidth) {
		this.leftWidth = leftWidth;
	}
}
