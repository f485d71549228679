/*
 * Draws a fuel price table: a title row with a right-aligned note, a gray horizontal line, then
 * one row per fuel grade with a "name#" label on the left and its price on the right.
 * onLayoutChanged and onReset sort the prices map through Poi.mapSort and fill the parallel lists
 * labelCards and valueCards with one pair per entry, then layout() sums the row heights into the
 * item height. drawContent walks both lists by the same index, so they must keep the same length
 * and order. setPrices only stores the map, so the table changes only on the next onReset or
 * layout change.
 */
package com.ellaza.android.view.assemble.poi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.view.assemble.AssembleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiOilPriceView extends AssembleItem {

	private Point titlePoint;
	private Point labelPoint;
	private Point valuePoint;
	private Point notePoint;

	private TextPaint textPaint;
	Paint linePaint;
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F2);

	/**
	 * Maps each fuel grade name to its price text. The map is empty until setPrices replaces it.
	 */
	private Map<String, String> prices = new HashMap<String, String>();
	private List<String> labelNames = new ArrayList<String>();
	private List<String> valueNames = new ArrayList<String>();
	/**
	 * Index i of labelCards and valueCards always belongs to the same sorted map entry, because
	 * both are filled in the same loop.
	 */
	private List<AutoSizeTextLayout> labelCards = new ArrayList<AutoSizeTextLayout>();
	private List<AutoSizeTextLayout> valueCards = new ArrayList<AutoSizeTextLayout>();

	private AutoSizeTextLayout titleCard;
	private AutoSizeTextLayout noteCard;

	private String title;

	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);

	private int marginHorizontal = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);

	private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);

	private int itemMarginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);

	private int titleMarginOuter = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);

	/** 内部减掉边距的宽 */
	private int innerWidth;

	public PoiOilPriceView(int contentWidth) {
		this.contentWidth = contentWidth;
		innerWidth = contentWidth - marginHorizontal;
	}

	@NonNull
	private TextSettings buildNoteCard(TextPaint paint) {
		TextSettings settings = new TextSettings(paint);
		// Right-center alignment makes the reference point the right edge of the text, at its
		// vertical middle.
		settings.setAlign(AutoSizeTextLayout.ALIGN_RIGHT_CENTER);

		settings.appendText(GlobalUtil.getContext().getString(R.string.poi_oil_note)).setTextSize(textSize)
				.setTextColor(LayoutUtils.getColorById(R.color.system_gray));

		settings.setMaxLineCount(1);
		settings.setOuterWidth(innerWidth);
		return settings;
	}

	@NonNull
	private TextSettings buildValueCard(TextPaint paint, String value) {
		TextSettings settings = new TextSettings(paint);
		settings.setAlign(AutoSizeTextLayout.ALIGN_RIGHT_CENTER);

		// Like the note, each value is right-aligned against its reference point, so prices of
		// different lengths end at the same x.
		settings.appendText(value).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.FC23));

		settings.setMaxLineCount(1);
		settings.setOuterWidth(innerWidth);
		return settings;
	}

	@NonNull
	private TextSettings buildTitleCard(TextPaint paint) {
		TextSettings settings = new TextSettings(paint);
		settings.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);

		settings.appendText(GlobalUtil.getContext().getString(R.string.poi_oil_title)).setTextSize(textSize)
				.setTextColor(LayoutUtils.getColorById(R.color.FC29));

		settings.setMaxLineCount(1);
		settings.setOuterWidth(innerWidth);
		return settings;
	}

	@NonNull
	private TextSettings buildLabelCard(TextPaint paint, String value) {
		TextSettings settings = new TextSettings(paint);
		settings.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);

		settings.appendText(value).setTextSize(textSize).setTextColor(LayoutUtils.getColorById(R.color.FC23));

		settings.setMaxLineCount(1);
		settings.setOuterWidth(innerWidth);
		return settings;
	}

	private void layout() {
		// contentOffset is recomputed only when at least one value row exists. With an empty map
		// it keeps its earlier value, and that value is passed to setSize.
		if (valueCards != null && valueCards.size() > 0) {
			int height = 0;
			for (int i = 0; i < valueCards.size(); i++) {
				height += valueCards.get(i).getHeight() + itemMarginTop;
			}
			// Each row adds its height plus itemMarginTop, and one extra itemMarginTop sits below
			// the title band. For example, three rows of 30 with a gap of 10 give itemHeight + 10
			// + 120 + titleMarginOuter.
			this.contentOffset = itemHeight + itemMarginTop + height + titleMarginOuter;
		}
		setSize(contentWidth, contentOffset);
	}

	@Override
	public void onReset() {
		TextSettings settings = buildTitleCard(textPaint);
		titleCard = new AutoSizeTextLayout(settings);

		TextSettings noteSettings = buildNoteCard(textPaint);
		noteCard = new AutoSizeTextLayout(noteSettings);

		// The lists are cleared before rebuilding, so repeated resets don't stack duplicate rows.
		labelCards.clear();
		valueCards.clear();
		Map<String, String> map = Poi.mapSort(getPrices());
		if (map != null && map.size() != 0) {
			for (String name : map.keySet()) {
				// The label is the key followed by "#", so a key of "92" is shown as "92#".
				TextSettings labelSettings = buildLabelCard(textPaint, name + "#");
				AutoSizeTextLayout labelCard = new AutoSizeTextLayout(labelSettings);
				labelCards.add(labelCard);
				TextSettings valueSettings = buildValueCard(textPaint, map.get(name) + "元/升");
				AutoSizeTextLayout valueCard = new AutoSizeTextLayout(valueSettings);
				valueCards.add(valueCard);
			}
		}
		layout();
		notifyDividerChanged();
	}

	public String getTitle() {
		return title;
	}

	public Map<String, String> getPrices() {
		return prices;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrices(Map<String, String> prices) {
		this.prices = prices;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Everything below is shifted right by marginHorizontal, which is why right-hand items use
		// innerWidth - marginHorizontal.
		canvas.translate(marginHorizontal, 0);

		int left = getDividerRect().left;
		int top = getDividerRect().top;

		// 标题布局
		titlePoint.set(left, itemHeight / 2 + top);
		// The title is vertically centered in the first itemHeight band, at the left edge after
		// the translation.
		titleCard.setAlignReferencePoint(titlePoint);
		titleCard.drawLayout(canvas);

		// 提示信息
		notePoint.set((innerWidth - marginHorizontal), itemHeight / 2 + top);
		// With contentWidth 720 and a margin of 24, the reference x is 672, which the translation
		// moves to 696 on screen, one margin in from the right edge.
		noteCard.setAlignReferencePoint(notePoint);
		noteCard.drawLayout(canvas);

		// 画水平线
		int l1 = left;
		int r1 = innerWidth;
		int t1 = top + itemHeight;
		// The line marks the bottom of the title band. After the translation its right end falls
		// at innerWidth + marginHorizontal, which is contentWidth.
		canvas.drawLine(l1, t1, r1, t1, linePaint);

		// t is the running top of the current row and starts one gap below the title line.
		int t = top + itemHeight + itemMarginTop;
		for (int i = 0; i < labelCards.size(); i++) {
			AutoSizeTextLayout labelCard = labelCards.get(i);
			// A row's vertical center is one gap below t plus half the label height. The value
			// uses its own height for its center but is placed at the same t.
			int yCenter = t + itemMarginTop + labelCard.getHeight() / 2;
			labelPoint.set(left, yCenter);
			labelCard.setAlignReferencePoint(labelPoint);
			labelCard.drawLayout(canvas);
			AutoSizeTextLayout valueCard = valueCards.get(i);
			valuePoint.set((innerWidth - marginHorizontal), t + itemMarginTop + valueCard.getHeight() / 2);
			valueCard.setAlignReferencePoint(valuePoint);
			valueCard.drawLayout(canvas);
			// Only the label height advances t. For example, t = 110, a gap of 10 and a label
			// height of 30 give a center of 135 and a next t of 150.
			t = t + itemMarginTop + labelCard.getHeight();
		}
	}

	@Override
	protected void onLayoutChanged() {
		// drawContent and onReset depend on the paints, points and cards created here.
		linePaint = new Paint();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		titlePoint = new Point();
		labelPoint = new Point();
		valuePoint = new Point();
		notePoint = new Point();

		TextSettings settings = buildTitleCard(textPaint);
		titleCard = new AutoSizeTextLayout(settings);

		TextSettings noteSettings = buildNoteCard(textPaint);
		noteCard = new AutoSizeTextLayout(noteSettings);

		labelCards.clear();
		valueCards.clear();
		Map<String, String> map = Poi.mapSort(getPrices());
		if (map != null && map.size() != 0) {
			for (String name : map.keySet()) {
				TextSettings labelSettings = buildLabelCard(textPaint, name + "#");
				AutoSizeTextLayout labelCard = new AutoSizeTextLayout(labelSettings);
				labelCards.add(labelCard);
				TextSettings valueSettings;
				// A price containing "暂无" is shown as it stands. Any other price gets "元/升"
				// appended, e.g. "7.5" becomes "7.5元/升".
				if (map.get(name).contains("暂无")) {
					valueSettings = buildValueCard(textPaint, map.get(name));
				} else {
					valueSettings = buildValueCard(textPaint, map.get(name) + "元/升");
				}
				AutoSizeTextLayout valueCard = new AutoSizeTextLayout(valueSettings);
				valueCards.add(valueCard);
			}
		}

		linePaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
		// The line stroke uses dividerLevelHeight from the base item, so it matches that height.
		linePaint.setStrokeWidth(dividerLevelHeight);
		layout();
	}
}
