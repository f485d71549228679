/*
 * Draws download progress as a thin line along the bottom edge of its bounds: first a full-width
 * background line, then a progress line whose length is the percentage held in progress. draw
 * reads the bounds on each call, so the bar follows any resize.
 */
package com.ellaza.android.viewer.datastore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.OrientationUtils;

public class DownloadProgressDrawable extends SimpleDrawable {
	private Context context;
	private Resources resources;

	private int progress;
	private EnumDownloadState state;
	private TextPaint textPaint;
	private int textSize;
	private int textColor;
	private int backgroundColor;
	private int progressColor;
	private int lineWidth;
	/**
	 * Refreshed from getBounds at the start of each draw.
	 */
	private Rect bounds;
	/**
	 * Compact mode changes only the line thickness; both modes use a transparent background.
	 */
	private boolean isCompact;

	public DownloadProgressDrawable(Context context) {
		this.context = context;
		resources = context.getResources();
		isCompact = OrientationUtils.isCompact();
		initSizes();
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setDownloadState(EnumDownloadState state, int progress) {
		this.state = state;
		this.progress = progress;
	}

	private void drawProgress(Canvas canvas) {
		// Multiplies before dividing so integer math keeps precision: a bar 240 px wide at 45
		// gives 240*45/100 = 108 px, and at 100 the line spans the full width.
		int progressWidth = bounds.width() * progress / 100;
		textPaint.setColor(progressColor);

		canvas.drawRect(bounds.left, bounds.bottom - lineWidth,
				bounds.left + progressWidth, bounds.bottom, textPaint);
	}

	private void drawBackground(Canvas canvas) {
		// One paint serves both lines, so its color is set before each rect; the background is
		// drawn first so the progress line lies on top.
		textPaint.setColor(backgroundColor);
		canvas.drawRect(bounds.left, bounds.bottom - lineWidth, bounds.right,
				bounds.bottom, textPaint);
	}

	private void initSizes() {
		if (isCompact) {
			backgroundColor = resources.getColor(R.color.transparent);
			lineWidth = LayoutUtils.getPxByDimens(R.dimen.OM11);
		} else {
			backgroundColor = resources.getColor(R.color.transparent);
			lineWidth = LayoutUtils
					.getPxByDimens(R.dimen.arlane_line_viewer_item_line_width);
		}
		textSize = LayoutUtils
				.getPxByDimens(R.dimen.datastore_progress_text);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		initColors();
	}

	private void initColors() {
		textColor = resources.getColor(R.color.FC5);
		progressColor = resources.getColor(R.color.FC5);
	}

	@Override
	public void draw(Canvas canvas) {
		bounds = getBounds();

		drawBackground(canvas);
		drawProgress(canvas);

	}

}
