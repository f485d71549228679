/*
 * Formats a ranked result: the summary shows the distance, a row of five star icons or the "暂无评分"
 * text, and then a rank label from SearchPoiController. The details show space-separated tags, but
 * only in landscape. Orientation is read once, when the item is created, so an item built in
 * portrait never reports details.
 */
package com.ellaza.android.viewer.search.info;

import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

public class RankItem extends PoiInfo {
	boolean landscape = LayoutUtils.isRealLandscape();

	public RankItem(Poi poi, String[] tags) {
		super(poi);
		this.rank = poi.getRank();
		this.score = poi.getScore();
		this.tags = tags;
		this.recommend = poi.getRecommend();
	}

	private String rank;
	private String recommend;
	private float score;
	private String[] tags;

	/**
	 * The score is read on a 0–50 scale with ten points per star. The cast applies before the
	 * division. For example, 37 gives 3 full stars, a half star because 7 ≥ 5, and 1 empty star.
	 */
	private void drawStars(float score, TextSettings s) {
		int starFullCount = (int) score / 10;
		int starHalf = score % 10 >= 5 ? 1 : 0;
		int starEmptyCount = 5 - starFullCount - starHalf;
		int size = RatingPriceItem.getStarSize();
		for (int i = 0; i < starFullCount; i++) {
			s.appendScaledResourceImage(R.drawable.ico_poi_start_all, size, size);
			s.appendText(" ");
		}
		if (starHalf > 0) {
			s.appendScaledResourceImage(R.drawable.ico_poi_half_star, size, size);
			s.appendText(" ");
		}
		for (int i = 0; i < starEmptyCount; i++) {
			s.appendScaledResourceImage(R.drawable.ico_poi_start_none, size, size);
			s.appendText(" ");
		}
	}

	@Override
	public void fillSummary(TextSettings s) {
		s.appendText(distance);
		s.appendText("  ");
		// A score of 0 or less draws no stars and shows the no-rating text instead.
		if (score > 0) {
			drawStars(score, s);
		}else {
			s.appendText("暂无评分");
		}
		s.appendText("  ");
		if (!TextUtils.isEmpty(rank)) {
			// The rank is passed together with recommend, and the returned text is appended only
			// when rank is non-empty.
			s.appendText(SearchPoiController.getInstance().convertStarLevel(rank, recommend));
		}
	}

	@Override
	public boolean hasSummary() {
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(address);
	}

	@Override
	public boolean hasDetails() {
		return landscape && tags != null && tags.length > 0;
	}

	@Override
	public boolean hasTitle() {
		return !TextUtils.isEmpty(fitName);
	}

	@Override
	public boolean hasAction() {
		return false;
	}

	/**
	 * Called only when hasDetails returns true, which guarantees that tags is non-null and
	 * non-empty. A space is written between tags but not after the last one.
	 */
	@Override
	public void fillDetails(TextSettings s) {
		int l = tags.length;
		for (int y = 0; y < l; y++) {
			s.appendText(tags[y]);
			if (y < l - 1) s.appendText(" ");
		}
	}

	@Override
	public void fillFooter(TextSettings footer) {
	}

	@Override
	public void fillTitle(TextSettings s) {
		s.appendText(fitName);
	}
}
