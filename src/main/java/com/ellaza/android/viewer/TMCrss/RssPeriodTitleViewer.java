/*
 * Draws a one-row header of period titles as the background drawable of the viewer's content view.
 * Callers fill or clear the title list. The inner drawable splits the screen width evenly among
 * the titles and draws each label, a vertical divider between columns and a bottom line. Sizes and
 * colours are loaded on first appearance, and the width is re-read when the orientation changes.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.viewer.ViewerBase;

import java.util.ArrayList;

public class RssPeriodTitleViewer extends ViewerBase {

	private View contentView;
	private Resources resources;
	private TitleDrawable titleDrawable = new TitleDrawable();

	/**
	 * 绘制时间段 
	 * 这样每个文字间隔都是一样的
	 * 屏幕宽度除以titles.size()，分成titles.size()块
	 */
	private ArrayList<String> titles;

	private int textSize;
	private int textColor;
	private int backgroundColor;
	private int lineColor;
	private int itemHeight;
	private int leftMargin;
	private int screenWidth;
	private Context context;

	/**
	 * Fills the size and colour fields the drawable reads; until this runs they stay zero.
	 */
	private void loadResources() {
		context = getContext();
		resources = context.getResources();
		textSize = (int) resources.getDimension(R.dimen.F2);
		textColor = resources.getColor(R.color.BC10);
		backgroundColor = resources.getColor(R.color.FC9);
		lineColor = resources.getColor(R.color.LC1);
		itemHeight = (int) resources.getDimension(R.dimen.ITEM_H1);
		leftMargin = (int) resources.getDimension(R.dimen.OM1);
		updateScreenWidth();
	}

	private void updateScreenWidth() {
		screenWidth = GlobalUtil.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void appear() {
		// On first appearance the resources are loaded before the drawable is attached, so its
		// first draw sees filled fields.
		if (isInitViewer()) {
			loadResources();
			contentView = getContentView();
			contentView.setBackgroundDrawable(titleDrawable);
		}

		// After rotation the width changes and the content view may be a different instance, so
		// the drawable is detached from the old view and attached to the current one.
		if (isOrientationChange()) {
			updateScreenWidth();
			contentView.setBackgroundDrawable(null);
			contentView = getContentView();
			contentView.setBackgroundDrawable(titleDrawable);
		}
	}

	public void clearTitles() {
		if (titles != null) {
			titles.clear();
		}
	}

	public void addTitle(String title) {
		if (titles == null) {
			titles = new ArrayList<String>();
		}
		titles.add(title);
	}

	private class TitleDrawable extends SimpleDrawable {

		private Paint paint = new Paint();
		private Paint.FontMetrics fontMetrics;

		public TitleDrawable() {
			paint.setAntiAlias(true);
		}

		@Override
		public void draw(Canvas canvas) {
			// A never-filled or empty list draws nothing, which also keeps the width division
			// below from dividing by zero.
			if (titles == null || titles.size() == 0) {
				return;
			}
			// 绘制背景
			paint.setColor(backgroundColor);
			canvas.drawRect(0, 0, screenWidth, itemHeight, paint);

			// Integer division: 1080 px across 3 titles gives 360 px columns, and any remainder is
			// left at the right end.
			int itemWidth = screenWidth / titles.size();
			paint.setTextSize(textSize);
			fontMetrics = paint.getFontMetrics();
			for (int i = 0, length = titles.size(); i < length; ++i) {
				paint.setColor(textColor);
				String string = titles.get(i);

				float x = leftMargin + itemWidth * i;
				// Ascent is negative, so this centres the text vertically: with height 96, ascent
				// -30 and descent 8, the baseline is (96 - 8 + 30) / 2 = 59.
				float y = (itemHeight - fontMetrics.descent - fontMetrics.ascent) / 2;
				canvas.drawText(string, x, y, paint);

				if (i != length - 1) {
					// 不绘制最后一条分割线
					paint.setColor(lineColor);
					// Each divider sits one pixel inside its column's right edge, at 359 and 719
					// for 360 px columns.
					float startX = itemWidth * (i + 1) - 1;
					canvas.drawLine(startX, 0, startX, itemHeight, paint);
				}
			}

			// 绘制底部分割线
			paint.setColor(lineColor);
			canvas.drawLine(0, itemHeight, screenWidth, itemHeight, paint);
		}

	}
}
