/*
 * Paints one row of a point-of-interest search result list as the background of a view. In
 * portrait, ItemDrawable paints the row: a photo, a numbered circle, the name, a right-aligned
 * distance text, and an info line chosen by category. That info line is stars, price and type
 * name; fuel prices or parking spaces plus a brand; charger modes and count plus a brand; or just
 * the address. An optional recommendation row follows. In other orientations SubtitleDrawable
 * paints two single-line texts, index with name and center string with address. appear() must run
 * first to create both drawables; setPoi and setCategory supply data, refreshDrawable recomputes
 * state, and updateBackground installs the drawable that matches the orientation.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings.SpanEditor;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Map;

/**
 * This class is used to draw the data as a background of the view for searchItemViewer.
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class SearchItemViewer extends ViewerBase implements AnnotationReader {

	// Vertical positions shared by every instance. They are set once, by the first ItemDrawable
	// constructor, from that instance's dimensions.
	private static float circleCenterY;
	private static float titleBaseY;
	private static float addressBaseY;
	private static float bottomBaseY;

	// Created together in the ItemDrawable constructor while addressPaint is still null. drawIndex
	// temporarily switches numberPaint's color, so it is shared mutable state.
	private static TextPaint titlePaint;
	private static TextPaint addressPaint;
	private static TextPaint numberPaint;
	// Distance from a text's vertical center to its baseline. Adding it to a center y gives the
	// baseline that drawText needs.
	private static float titleBaselineOffset;
	private static float addressBaselineOffset;
	// Taken from BitmapLoader.getInstance() in appear(). loadPhoto uses it, so setPoi must not run
	// before appear.
	private static BitmapLoader bitmapLoader;

	/************************* 绘图相关 ************************/
	/**
	 * 距左边的初始间距
	 */
	private float itemMarginLeft;

	/**
	 * 列表框距离右边的缩进
	 */
	private float itemMarginRight;

	/**
	 * 地址文字字号
	 */
	private float addressSize;

	/************************* 美食 ************************/
	private float starHeight;

	// Left edge of the icon drawn at the start of the recommendation row.
	private float recommendMarginLeft;

	/* 有推荐内容时的高度 */
	private float foodItemHeight;

	/* 无推荐内容时的高度 */
	private float foodItemHeight2;

	// Gap between the photo's right edge and the index circle. initData makes it equal to
	// titleStartX.
	private float textStartX;

	/************************* POI title item ************************/
	private float circleRadius;

	private float titleSize;

	private float normalItemHeight;

	/************************* Land mode ************************/
	private float landscapeItemHeight;

	private int titleColor;

	private int addressColor;

	// Added to circleRadius in the ItemDrawable constructor to place circleCenterY.
	private float circleMarginTop;

	/** title指数字颜色 */
	private int numberColor;

	/** title指圆圈色 */
	private int circleColor;

	/** 块之间的间隔 */
	private float textSpaceHeight;

	/** 换行间隔 */
	private float recommendSpaceHeight;

	/**
	 * 绘制num的string
	 */
	private String indexText;

	// Gap after the index circle before the name, and after the recommendation icon before its
	// text.
	private float titleStartX;

	/**
	 * 美食图宽度
	 */
	private float foodPicWidth;

	// Side of the square photo in every mode except star-price mode.
	private float normalPicWidth;

	/**
	 * 传入的宽度值
	 */
	private int widthPx;

	// When false, ItemDrawable.draw skips the state-dependent background image and paints only
	// content.
	private boolean showBackground;

	private Context context;

	private Resources resources;

	// View whose background updateBackground replaces.
	private View contentView;

	// Used in portrait; subtitleDrawable is used in every other orientation.
	private ItemDrawable itemDrawable;

	private SubtitleDrawable subtitleDrawable;

	private Poi poi;

	// URL of the photo most recently requested. The load callback compares its URL with this one,
	// so a bitmap arriving for an earlier poi is ignored.
	private String photoUrl;

	// Compared with fixed strings in updateState and drawInfo to choose the info-line layout.
	private String category;

	// Built lazily on the first getAnnotation call and reused afterwards.
	private AnnotationReader annotationProxy;

	/**
	 * 获取指定id的color值
	 * 
	 * @param id
	 * @return
	 */
	private int getColor(int id) {
		return resources.getColor(id);
	}

	/**
	 * 根据id到dimen中取像素值
	 * 
	 * @param id
	 * @return px
	 */
	private float getPxByDimen(int id) {
		return LayoutUtils.getPxByDimens(resources, id);
	}

	// Uses getTextBounds, so the result is the tight ink width in whole pixels, not the advance
	// width.
	private float measureText(String txt, Paint paint) {
		Rect rect = new Rect();
		paint.getTextBounds(txt, 0, txt.length(), rect);
		return rect.width();
	}

	// Holds the bounds width from the latest ItemDrawable.draw, so every layout helper called
	// during a draw sees that draw's width; before the first draw it is 0.
	private int getWidth() {
		return widthPx;
	}

	// Converts the dimension resources to pixels and reads the colors. It must run before
	// ItemDrawable is constructed, because that constructor builds the static paints and positions
	// from these fields.
	private void initData() {
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, "  -->> drawable initData()");
		}
		context = getContext();
		resources = context.getResources();
		foodPicWidth = getPxByDimen(R.dimen.search_pic_food_width);
		normalPicWidth = getPxByDimen(R.dimen.search_pic_normal_width);
		itemMarginLeft = getPxByDimen(R.dimen.search_item_margin_left);
		itemMarginRight = getPxByDimen(R.dimen.search_item_margin_right);
		recommendMarginLeft = getPxByDimen(R.dimen.search_recommd_margin_left);
		starHeight = getPxByDimen(R.dimen.search_star_height);
		normalItemHeight = getPxByDimen(R.dimen.search_item_normal_height);
		// Same dimension that SubtitleDrawable.getMinimumHeight returns.
		landscapeItemHeight = getPxByDimen(R.dimen.ITEM_H11);
		foodItemHeight = getPxByDimen(R.dimen.search_item_food_height);
		foodItemHeight2 = getPxByDimen(R.dimen.search_item_food_height2);
		// 文字 -------------------------
		titleSize = getPxByDimen(R.dimen.search_title_size);
		addressSize = getPxByDimen(R.dimen.search_addr_size);
		// 圆圈 -------------------------
		circleRadius = getPxByDimen(R.dimen.search_circle_radius);
		// 颜色--------------------------
		titleColor = getColor(R.color.title_color);
		addressColor = getColor(R.color.address_color);
		circleColor = getColor(R.color.circle_color);
		numberColor = getColor(R.color.num_color);
		// 偏移定值-------------------------
		circleMarginTop = getPxByDimen(R.dimen.search_circle_margintop);
		titleStartX = getPxByDimen(R.dimen.search_title_margin_left);
		textSpaceHeight = getPxByDimen(R.dimen.search_text_space_height);
		recommendSpaceHeight = getPxByDimen(R.dimen.search_recommd_space_height);
		textStartX = titleStartX;
	}

	@Override
	public void appear() {
		// Only the first initialization loads values and creates drawables; later appear calls
		// keep the existing ones.
		if (isInitViewer()) {
			contentView = getContentView();

			// initData must precede the ItemDrawable constructor, which reads the sizes and colors
			// it sets.
			initData();
			itemDrawable = new ItemDrawable();
			subtitleDrawable = new SubtitleDrawable();
			bitmapLoader = BitmapLoader.getInstance();
		}
	}

	// In portrait, updateState recomputes the mode flags and minimum height from the current
	// category and poi, so setCategory and setPoi should come first. Other orientations only
	// redraw.
	public void refreshDrawable() {
		if (isNotPortrait()) {
			subtitleDrawable.invalidateSelf();
		} else {
			itemDrawable.updateState();
			itemDrawable.invalidateSelf();
		}
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (this.annotationProxy == null) {
			SearchItemViewerAspect aspect = SearchItemViewerAspect.aspectOf();
			this.annotationProxy = aspect.createAnnotationHolder(this);
		}
		return this.annotationProxy.getAnnotation(annotationType);
	}

	// Forwards to SubtitleDrawable, so appear must already have run.
	public void setBackgroundImage(Drawable drawable) {
		subtitleDrawable.setBackgroundDrawable(drawable);
	}

	public void setShowBackground(boolean b) {
		this.showBackground = b;
	}

	// Starts the photo load, which also sets hasPhoto, turns the index into a 1 to 10 label, and
	// rebuilds the subtitle texts.
	public void setPoi(Poi poi, int index) {
		this.poi = poi;
		itemDrawable.loadPhoto();
		// Keeps only the last digit and shows 10 in place of 0. For example, index 13 gives 3,
		// while 20 and 0 both give 10.
		int num = index % 10;
		if (num == 0) {
			num = 10;
		}
		indexText = num + "";
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " -->> , poi = " + this.poi);
		}

		// Must follow the indexText assignment, because the title text embeds it.
		subtitleDrawable.updateText();
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void updateBackground() {
		if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
			String msg = " -->> contentView = " + this.contentView;
			Log.d(LogTag.QUERY_VIEWER, msg);
			LogUtil.printConsole(msg);
		}
	
		// Clearing first makes the view take the drawable again even when it is the same instance,
		// which setBackgroundDrawable would otherwise skip.
		contentView.setBackgroundDrawable(null);
		contentView.setBackgroundDrawable(isNotPortrait() ? subtitleDrawable
				: itemDrawable);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> searchItemViewer,isLand = " + isNotPortrait());
		}
	}

	// Portrait row painter. The drawing steps pass layout through textX, which starts at the
	// content's left and moves right, and rightEdgeX, the right limit set by the distance text.
	// The call order in draw therefore matters.
	class ItemDrawable extends BackgroundDrawable {
		/**
		 * 文字的开始X坐标
		 */
		private int textX = 0;

		/**
		 * 地址栏最多向右延伸的x坐标
		 */
		private float rightEdgeX;

		/**
		 * Returned by getMinimumHeight; updateState sets it from the mode and orientation.
		 */
		private int minHeight;

		/**
		 * 背景图片
		 */
		private Drawable backgroundDrawable;

		/**
		 * 已绘制地址文字的宽度
		 */
		private float typeNameWidth;

		/**
		 * 需要绘制poi左侧搜索项的图片
		 */
		private Drawable photoDrawable = null;

		/**
		 * Set by loadPhoto. While true, drawPhoto runs and the index circle moves right of the
		 * photo.
		 */
		private boolean hasPhoto;

		/**
		 * Set by updateState in star-price mode. While true, draw adds the recommendation row.
		 */
		private boolean hasRecommend;

		/**
		 * The star drawables are fetched again from resources each time drawStars runs.
		 */
		private Drawable starFullDrawable = null;

		private Drawable starHalfDrawable = null;

		private Drawable starEmptyDrawable = null;

		/**
		 * Fetched again on each drawGoodAndText call.
		 */
		private Drawable goodDrawable = null;

		/**
		 * updateState sets at most one of starPriceMode, gasMode and chargerMode. When all are
		 * false, drawInfo shows only the address.
		 */
		private boolean starPriceMode;

		private boolean gasMode;

		/**
		 * 右侧品牌文字的起始x坐标
		 */
		private float addressStartX;

		/**
		 * Set for the charge-station category. drawInfo then shows charger types, the charger
		 * count and the brand.
		 */
		private boolean chargerMode;

		/**
		 * The static setup is guarded by addressPaint being null, so it runs once per process.
		 * Later instances reuse the first instance's sizes and colors.
		 */
		public ItemDrawable() {
			if (addressPaint == null) {
				addressPaint = new TextPaint();
				addressPaint.setAntiAlias(true);
				addressPaint.setTextSize(addressSize);
				addressPaint.setColor(addressColor);

				titlePaint = new TextPaint();
				titlePaint.setAntiAlias(true);
				titlePaint.setTextSize(titleSize);
				titlePaint.setColor(titleColor);

				numberPaint = new TextPaint();
				numberPaint.setAntiAlias(true);
				numberPaint.setTextSize(addressSize);
				numberPaint.setColor(numberColor);

				addressBaselineOffset = LayoutUtils
						.distanceOfBaselineAndCenterY(addressPaint);
				titleBaselineOffset = LayoutUtils
						.distanceOfBaselineAndCenterY(titlePaint);
				// Rows stack downward: circleCenterY = circleMarginTop + circleRadius; titleBaseY
				// one baseline offset plus textSpaceHeight lower; addressBaseY one star height
				// plus textSpaceHeight below that; bottomBaseY one address size plus
				// recommendSpaceHeight further.
				circleCenterY = circleMarginTop + circleRadius;
				titleBaseY = circleCenterY + titleBaselineOffset
						+ textSpaceHeight;
				addressBaseY = titleBaseY + starHeight + textSpaceHeight;
				bottomBaseY = addressBaseY + addressSize + recommendSpaceHeight;
			}
		}

		/**
		 * Adds up per-character advance widths. At the first character that pushes the sum past
		 * width, it drops the last kept character to make room for "…". Example: four characters
		 * 10 wide each with width 35 keep "ab" and return "ab…". A null text returns "", and a
		 * first character that alone is too wide returns only "…".
		 */
		private String clipText(String text, Paint paint, float width) {
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log
						.d(LogTag.DRAW, " ItemDrawable.countStr-->> text = "
								+ text);
			}

			if (text == null) {
				text = "";
			}

			char[] characters = text.toCharArray();

			float[] widths = new float[text.length()];

			int count = paint.getTextWidths(text, widths);

			float sum = 0;

			StringBuilder sb = new StringBuilder();
			boolean findToolong = false;
			for (int i = 0; i < count; i++) {
				sum += widths[i];
				if (sum > width) {
					findToolong = true;
					if (i > 0) {
						sb.deleteCharAt(i - 1);
					}
					if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
						Log.d(LogTag.DRAW, "-->>后 sb: " + sb.toString());
					}
					break;
				}
				sb.append(characters[i]);
			}
			if (findToolong) {
				sb.append("…");
			}
			return sb.toString();
		}

		/**
		 * backgroundDrawable is loaded lazily in draw before this runs.
		 */
		private void drawBackground(Canvas canvas, Rect bounds) {
			backgroundDrawable.setBounds(bounds);
			backgroundDrawable.draw(canvas);
		}

		/**
		 * Draws the icon as a starHeight square at (recommendMarginLeft, bottomBaseY). The text
		 * starts titleStartX right of the icon, with its baseline at the icon's bottom. The text
		 * is clipped to width minus itemMarginRight minus x; for example, width 480, margin 20 and
		 * x 60 leave 400.
		 */
		private void drawGoodAndText(Canvas canvas, String text) {
			Rect mBounds = new Rect();
			goodDrawable = resources
					.getDrawable(R.drawable.ico_poi_result_good);

			mBounds.left = (int) recommendMarginLeft;
			mBounds.top = (int) bottomBaseY;
			mBounds.right = (int) (mBounds.left + starHeight);
			mBounds.bottom = (int) (mBounds.top + starHeight);
			goodDrawable.setBounds(mBounds);
			goodDrawable.draw(canvas);
			float x = mBounds.right + titleStartX;
			float y = mBounds.top + starHeight;

			int width = getWidth();
			float marginRight = itemMarginRight;
			float range = width - marginRight - x;
			if (isNotPortrait()) {
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> , width = " + width
							+ ", marginRight = " + marginRight + ", range = "
							+ range);
				}
			}
			text = clipText(text, addressPaint, range);
			canvas.drawText(text, x, y, addressPaint);
		}

		/**
		 * The circle's center is one radius right of textX when a photo was drawn, otherwise right
		 * of itemMarginLeft. The digit is centered on it using its text bounds. textX then moves
		 * past the circle plus titleStartX, so the name starts there.
		 */
		private void drawIndex(Canvas canvas) {
			float x = 0;
			if (hasPhoto) {
				x = this.textX + circleRadius;
			} else {
				x = itemMarginLeft + circleRadius;
			}
			// The shared paint draws the circle in circleColor and is set back to numberColor
			// before the digit is drawn.
			numberPaint.setColor(circleColor);
			canvas.drawCircle(x, circleCenterY, circleRadius, numberPaint);
			numberPaint.setColor(numberColor);
			Rect rect = new Rect();
			numberPaint.getTextBounds(indexText, 0, indexText.length(), rect);
			float indexLeft = x - rect.centerX();
			float indexTop = circleCenterY + addressBaselineOffset;
			canvas.drawText(indexText, indexLeft, indexTop, numberPaint);
			this.textX = (int) (x + circleRadius + titleStartX);
		}

		/**
		 * Changes the given settings to left-bottom alignment at full width. It anchors them at
		 * textX and the bottom of the address row, addressBaseY + addressSize.
		 */
		private void drawSpannable(Canvas canvas, TextSettings settings) {
			settings.setAlign(AutoSizeTextLayout.ALIGN_LEFT_BOTTOM);
			settings.setOuterWidth(getWidth());
			AutoSizeTextLayout textLayout = new AutoSizeTextLayout(settings);
			int y = (int) (addressBaseY + addressSize);
			Point alignReferencePoint = new Point(textX, y);
			textLayout.setAlignReferencePoint(alignReferencePoint);
			textLayout.drawLayout(canvas);
		}

		/**
		 * Right-aligns the brand at width - itemMarginRight and stores its left x in
		 * addressStartX, so drawAddress can stop before it.
		 */
		private void drawBrand(Canvas canvas, String brand) {
			int width = getWidth();
			float textWidth = measureText(brand, addressPaint);
			float marginRight = itemMarginRight;
			addressStartX = width - marginRight - textWidth;
			float x = addressStartX;
			float y = addressBaseY + addressSize / 2
					+ LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
			canvas.drawText(brand, x, y, addressPaint);
		}

		/**
		 * addressStartX is reset so only a brand drawn in this pass limits the address. Brand and
		 * spans are drawn before the address for that reason.
		 */
		private void drawInfo(Canvas canvas) {
			String info = null;
			addressStartX = 0;
			if (starPriceMode) {
				String rankStr = poi.getRank();
				int rank = 0;
				rankStr = rankStr.trim();
				try {
					// The rank is parsed as a decimal and truncated. A non-numeric rank leaves 0,
					// which draws five empty stars.
					rank = (int) Double.parseDouble(rankStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				drawStars(canvas, rank);
				double price = poi.getPrice();
				// The price text is used only when the price is positive. Otherwise info stays
				// null, and no address line is drawn in this mode.
				if (price > 0) {
					info = poi.getPriceText();
				}
			} else if (gasMode) {
				info = poi.getAddress();
				String brand;
				// Gas stations: sorted fuel prices become one line of "key#: price" spans
				// separated by three spaces, with prices in the oil price color. The first key
				// creates the settings, so an empty map draws nothing.
				if ("gasstation".equals(category)) {// 加油
					brand = poi.getBrand();
					Map<String, String> priceMap = poi.getOilPriceMap();
					priceMap = Poi.mapSort(priceMap);
					if (priceMap != null && priceMap.size() != 0) {
						TextSettings st = null;
						for (String key : priceMap.keySet()) {
							if (st == null) {
								st = new TextSettings(addressPaint);
								st.setMaxLineCount(1);
							} else {
								SpanEditor spanEditor = st.appendText("   ");
								st.setEditorColor(spanEditor, addressPaint
										.getColor());
							}
							SpanEditor spanEditor = st.appendText(key + "#: ");
							st.setEditorColor(spanEditor, addressPaint
									.getColor());
							int color = getContext().getResources().getColor(
									R.color.nearby_oil_price);
							spanEditor = st.appendText(priceMap.get(key));
							st.setEditorColor(spanEditor, color);
						}
						drawSpannable(canvas, st);
					}
	
				} else {
					// Parking, which also uses gasMode: the type name acts as the brand. The space
					// line appears only when the total is positive and shows free spaces only when
					// cpid is present.
					brand = poi.getTypeName();
					if (poi.getSpaceTotal() > 0) {
						TextSettings st = new TextSettings(addressPaint);
						st.setMaxLineCount(1);
						if (!StringUtil.isEmpty(poi.getCpid())) {
							SpanEditor spanEditor = st.appendText("车位：空位 ");
							st.setEditorColor(spanEditor, addressPaint.getColor());
							int freeCount = poi.getSpaceFree();
							spanEditor = st.appendText(freeCount + "");
							Resources res = getContext().getResources();
							int noneColor = res
									.getColor(R.color.nearby_free_space_none);
							// A free count of 0 uses the "none" color; any positive count uses the
							// free-space color.
							int color = freeCount > 0 ? res
									.getColor(R.color.nearby_free_space)
									: noneColor;
							st.setEditorColor(spanEditor, color);

							spanEditor = st.appendText(String.format(" 个，总共%d个", poi
									.getSpaceTotal()));
							st.setEditorColor(spanEditor, addressPaint
									.getColor());
						} else {
							SpanEditor spanEditor = st.appendText(String.format(
									"车位：总共%d个", poi.getSpaceTotal()));
							st.setEditorColor(spanEditor, addressPaint
									.getColor());
						}
	
						drawSpannable(canvas, st);
	
					}
				}
				if (!StringUtil.isNull(brand)) {
					drawBrand(canvas, brand);
				}
			} else if (chargerMode) {
				// Chargers: the address is the info line. A span line appears only when the
				// charger count is positive.
				info = poi.getAddress();
				int chargerNum = poi.getChargerNum();
				if (chargerNum > 0) {
					TextSettings st = new TextSettings(addressPaint);
					st.setMaxLineCount(1);
					if (!StringUtil.isEmpty(poi.getMode())) {
						SpanEditor spanEditor = st.appendText("类型：");
						st
								.setEditorColor(spanEditor, addressPaint
										.getColor());
						StringBuilder sb = new StringBuilder();
						// Each digit 1, 2 or 3 found in the mode adds its label. Spaces then
						// become commas plus one trailing space; for example, "13" gives the first
						// and third labels as "a,b ".
						if (poi.getMode().contains("1")) {
							sb.append("标准 ");
						}
						if (poi.getMode().contains("2")) {
							sb.append("中速 ");
						}
						if (poi.getMode().contains("3")) {
							sb.append("快速 ");
						}
						String modeStr = sb.toString().trim();
						modeStr = modeStr.replace(" ", ",") + " ";
						spanEditor = st.appendText(modeStr);
						Resources res = getContext().getResources();
						int color = res
								.getColor(R.color.nearby_charger_mode_num);
						st.setEditorColor(spanEditor, color);
					}
					SpanEditor spanEditor = st.appendText("共");
					st.setEditorColor(spanEditor, addressPaint.getColor());

					spanEditor = st.appendText(chargerNum + "");
					int color = getContext().getResources().getColor(
							R.color.nearby_charger_mode_num);
					st.setEditorColor(spanEditor, color);

					spanEditor = st.appendText("个充电桩");

					drawSpannable(canvas, st);
				}
				String brand = poi.getBrand();
				if (!StringUtil.isNull(brand)) {
					drawBrand(canvas, brand);
				}
			} else {
				info = poi.getAddress();
			}

			// Drawn after any brand, so drawAddress sees the addressStartX set in this pass.
			if (!StringUtil.isNull(info)) {
				drawAddress(canvas, info);
			}
			// The type name comes after the address because drawTypeName places itself using
			// typeNameWidth, measured by drawAddress.
			if (starPriceMode) {
				info = poi.getTypeName();
				if (!StringUtil.isNull(info)) {
					drawTypeName(canvas, info);
				}
			}

		}

		/**
		 * Draws a square photo at (itemMarginLeft, itemMarginLeft), sized foodPicWidth in
		 * star-price mode and normalPicWidth otherwise. It then sets textX to its right edge plus
		 * textStartX for drawIndex.
		 */
		private void drawPhoto(Canvas canvas, Drawable drawable) {
			Rect mRect = new Rect();

			float photoSize = 0;
			if (starPriceMode) {
				photoSize = foodPicWidth;
			} else {
				photoSize = normalPicWidth;
			}
			int left = (int) itemMarginLeft;
			int top = (int) itemMarginLeft;
			int right = (int) (left + photoSize);
			int bottom = (int) (top + photoSize);

			mRect.left = left;
			mRect.top = top;
			mRect.right = right;
			mRect.bottom = bottom;
			drawable.setBounds(mRect);
			drawable.draw(canvas);
			this.textX = (int) (mRect.right + textStartX);
		}

		/**
		 * 画Center区
		 * 
		 * @param canvas
		 * @param poiCenter
		 */
		private void drawCenterText(Canvas canvas, String poiCenter) {
			// Right-aligns the text at width - itemMarginRight, centered on the circle's line. Its
			// left x becomes rightEdgeX, the right limit for the name and the address.
			float textwidth = measureText(poiCenter, addressPaint);

			float x = getWidth() - itemMarginRight - textwidth;
			// 文字
			canvas.drawText(poiCenter, x, circleCenterY
					+ addressBaselineOffset, addressPaint);
			rightEdgeX = x;
		}

		/**
		 * Each 5 rank points make half a star, drawn as starHeight squares 2 px apart from textX
		 * on the titleBaseY row. Example: rank 37 gives halfRank 7, so 3 full, 1 half and 1 empty.
		 * A rank of 0 or less draws five empty stars.
		 */
		private void drawStars(Canvas canvas, int rank) {
			// 一共5颗星
			Rect mRect = new Rect();
			float left = this.textX;
			float right = left + starHeight;
			int fullStarsCount = 0;
			int halfStarsCount = 0;
			int emptyStarsCount = 0;
			if (rank > 0) {
				// 每5分为半颗星
				int halfRank = rank / 5;
				fullStarsCount = halfRank / 2;
				halfStarsCount = halfRank % 2;
				emptyStarsCount = 5 - fullStarsCount
						- ((halfStarsCount > 0) ? 1 : 0);
				starFullDrawable = resources
						.getDrawable(R.drawable.ico_poi_start_all);
				for (int i = 0; i < fullStarsCount; i++) {
					mRect.left = (int) left;
					mRect.top = (int) titleBaseY;
					mRect.right = (int) right;
					mRect.bottom = (int) (titleBaseY + starHeight);
					starFullDrawable.setBounds(mRect);
					starFullDrawable.draw(canvas);
					left = right + 2;
					right = left + starHeight;
				}
				if (halfStarsCount > 0) {
				
					starHalfDrawable = resources
							.getDrawable(R.drawable.ico_poi_start_half);
					mRect.left = (int) left;
					mRect.top = (int) titleBaseY;
					mRect.right = (int) right;
					mRect.bottom = (int) (titleBaseY + starHeight);
					starHalfDrawable.setBounds(mRect);
					starHalfDrawable.draw(canvas);
					left = right + 2;
					right = left + starHeight;
				}
				starEmptyDrawable = resources
						.getDrawable(R.drawable.ico_poi_start_none);
				for (int i = 0; i < emptyStarsCount; i++) {
					mRect.left = (int) left;
					mRect.top = (int) titleBaseY;
					mRect.right = (int) right;
					mRect.bottom = (int) (titleBaseY + starHeight);
					starEmptyDrawable.setBounds(mRect);
					starEmptyDrawable.draw(canvas);
					left = right + 2;
					right = left + starHeight;
				}
			} else {
				starEmptyDrawable = resources
						.getDrawable(R.drawable.ico_poi_start_none);
				for (int i = 0; i < 5; i++) {
					mRect.left = (int) left;
					mRect.top = (int) titleBaseY;
					mRect.right = (int) right;
					mRect.bottom = (int) (titleBaseY + starHeight);
					starEmptyDrawable.setBounds(mRect);
					starEmptyDrawable.draw(canvas);
					left = right + 2;
					right = left + starHeight;
				}
			}
		}

		/**
		 * The right limit is rightEdgeX unless a brand was drawn further left; for example,
		 * rightEdgeX 400 and a brand at 350 give 350. The clipped width goes to typeNameWidth.
		 * Outside star-price mode, the address takes the row the stars would use.
		 */
		private void drawAddress(Canvas canvas, String address) {
			float rx = 0;
			if (addressStartX == 0 || addressStartX > this.rightEdgeX) {
				rx = this.rightEdgeX;
			} else {
				rx = this.addressStartX;
			}
			float fullRange = rx - this.textX;
			float restRange = fullRange;
			address = clipText(address, addressPaint, restRange);
			typeNameWidth = measureText(address, addressPaint);
			float y = 0;
			int leacding = 0;
			if (!starPriceMode) {// 没有星个价格
				y = titleBaseY + addressSize / 2;
				leacding = LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
			} else {
				y = addressBaseY + addressSize / 2;
				leacding = LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
			}
			y += leacding;
			canvas.drawText(address, this.textX, y, addressPaint);
		}

		/**
		 * The limit is rightEdgeX - itemMarginRight, or width - itemMarginRight while no distance
		 * text has set rightEdgeX. When the range is not positive, the name is drawn unclipped.
		 */
		private void drawFitName(Canvas canvas, String text) {
			int width = getWidth();
			float maxRange = 0;
			if (rightEdgeX == 0) {
				maxRange = width - itemMarginRight;
			} else {
				maxRange = rightEdgeX - itemMarginRight;
			}

			float range = maxRange - this.textX;
			if (range > 0) {
				text = clipText(text, titlePaint, range);
			}
			canvas.drawText(text, this.textX, circleCenterY
					+ titleBaselineOffset, titlePaint);
		}

		/**
		 * 画左侧item上的图片、序号、距离和名称
		 * 
		 * @param canvas
		 */
		private void drawTexts(Canvas canvas) {
			// Photo, then index, then distance, then name: each step reads the textX or rightEdgeX
			// that the previous step set.
			if (hasPhoto) {
				drawPhoto(canvas, photoDrawable);
			}
			if (!StringUtil.isNull(indexText)) {
				drawIndex(canvas);
			}

			String centerStr = poi.getCenterStr(GISUtils.DistanceUnit.EN);
			if (!StringUtil.isNull(centerStr)) {
				String direct = poi.getDirect();
				if (direct == null) {
					direct = "";
				}
				// The literal "附近" is drawn alone; any other distance is prefixed with the
				// direction, or with nothing when the direction is null.
				if ("附近".equals(centerStr)) {
					drawCenterText(canvas, centerStr);
				} else {
					drawCenterText(canvas, direct + centerStr);
				}
			}
			
			String fitName = poi.getFitName();
			if (!StringUtil.isNull(fitName)) {
				drawFitName(canvas, fitName);
			}
		}

		/**
		 * remainingSpace is the room left after the address and two margins. Example: width 480,
		 * textX 100, typeNameWidth 200 and margin 20 leave 140. A name 100 wide is right-aligned
		 * at x 360. A name 160 wide starts at 320 and is clipped to 140.
		 */
		private void drawTypeName(Canvas canvas, String text) {
			float width = getWidth();
			float remainingSpace = width - (textX + typeNameWidth + itemMarginRight) - itemMarginRight;
			float textWidth = measureText(text, addressPaint);
			float x;
			if (remainingSpace <= textWidth) {
				x = textX + typeNameWidth + itemMarginRight;
				text = clipText(text, addressPaint, remainingSpace);
			} else {
				x = width - itemMarginRight - textWidth;
			}
			float y = addressBaseY + addressSize / 2
					+ LayoutUtils.distanceOfBaselineAndCenterY(addressPaint);
			canvas.drawText(text, x, y, addressPaint);
		}

		/**
		 * Shows a placeholder and requests the first photo. hasPhoto is set at once, so the
		 * placeholder is drawn until the bitmap arrives. The bitmap is used only if its URL still
		 * matches photoUrl, and the redraw is posted through the global handler.
		 */
		private void loadPhoto() {
			ArrayList<String> photoList = poi.getPhotoList();
			if (photoList != null && photoList.size() > 0) {
				photoDrawable = resources.getDrawable(R.drawable.result_cater_img);
				photoUrl = photoList.get(0);
				bitmapLoader.loadBitmap(photoUrl, new BitmapLoader.BitmapCallback() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, String url, boolean immediately) {
						boolean update = bitmap != null && StringUtil.isEquals(url, photoUrl);
						if (update) {
							photoDrawable = new BitmapDrawable(resources, bitmap);
							GlobalUtil.getHandler().post(new Runnable() {
								@Override
								public void run() {
									ItemDrawable.this.invalidateSelf();
								}
							});
						}
					}
				});
				hasPhoto = true;
			} else {
				hasPhoto = false;
			}
		}

		/**
		 * Each draw takes widthPx from the bounds and passes the current state to the background,
		 * so pressed or selected looks follow the view. It then draws the texts, the info line and
		 * the recommendation row, in that order.
		 */
		@Override
		public void draw(Canvas canvas) {
			// 接收状态
			int[] state = getState();

			Rect bounds = getBounds();
			widthPx = bounds.width();

			if (backgroundDrawable == null) {
				backgroundDrawable = context.getResources().getDrawable(
						R.drawable.map_index_bottom_back);
			}

			if (showBackground) {
				backgroundDrawable.setState(state);
				drawBackground(canvas, getBounds());
			}

			drawTexts(canvas);

			drawInfo(canvas);

			// 推荐
			if (hasRecommend) {
				String recommendStr = poi.getRecommend();
				drawGoodAndText(canvas, recommendStr);
			}
		}

		@Override
		public int getMinimumHeight() {
			return minHeight;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		/**
		 * isStateful returns true, so state changes reach this method. It redraws so the
		 * background reflects the new state.
		 */
		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		/**
		 * Maps the category to the mode flags and minimum height. In star-price mode the height
		 * depends on whether a recommendation is present. The gas station and park categories
		 * share gasMode. In any orientation other than portrait, the landscape height replaces the
		 * one chosen.
		 */
		public void updateState() {
			String category = SearchItemViewer.this.category;
			if ("pic_star_price".equals(category)) {
				starPriceMode = true;
				gasMode = false;
				chargerMode = false;
				String recommendStr = poi.getRecommend();
				if (StringUtil.isEmpty(recommendStr)
						&& StringUtil.isNull(recommendStr)) {
					hasRecommend = false;
					minHeight = (int) foodItemHeight2;
				} else {
					hasRecommend = true;
					minHeight = (int) foodItemHeight;
				}
			} else {
				starPriceMode = false;
				if ("gasstation".equals(category)
						|| "park".equals(category)) {
					gasMode = true;
					chargerMode = false;
				} else {
					if ("chargestation".equals(category)) {
						gasMode = false;
						chargerMode = true;
					} else {
						gasMode = false;
						chargerMode = false;
					}

				}
				minHeight = (int) normalItemHeight;
			}
			if (isNotPortrait()) {
				minHeight = (int) landscapeItemHeight;
			}
		}
	}

	// Two single-line text layouts, rebuilt lazily whenever the text or the bounds change. The
	// title is bottom-aligned just above the vertical center and the address top-aligned just
	// below it.
	class SubtitleDrawable extends BackgroundDrawable {

		/**
		 * 副标题第一行字的起始点
		 */
		private int startX;

		/**
		 * 主标题字号
		 */
		private int titleFontSize;

		/**
		 * 主标题字体颜色
		 */
		private int titleFontColor;

		/**
		 * 副标题字号
		 */
		private int addressFontSize;

		/**
		 * 副标题字体颜色
		 */
		private int addressFontColor;

		/**
		 * Text layout for the title. It is rebuilt by layoutTexts whenever it is null.
		 */
		private AutoSizeTextLayout titleTextBuilder;

		private TextSettings titleTextBuilderState;

		private TextSettings addressTextBuilder;

		/**
		 * Copy of the bounds the layouts were built for. When the bounds differ, draw discards
		 * both layouts.
		 */
		private Rect cachedBounds;

		/**
		 * Title shows the index and name; addressFormat below shows the center string and address.
		 */
		private String titleFormat = "%s、%s";

		private String addressFormat = "%s | %s";

		private AutoSizeTextLayout addressTextLayout;

		public SubtitleDrawable() {
			initResources();
		}

		/**
		 * 设置文字的layout位置
		 */
		private void layoutTexts(Rect bounds) {

			// Title anchor sits margin/2 above the center and the address anchor margin/2 below,
			// leaving a gap of margin. Example: height 100 and margin 10 put the title bottom at
			// top + 45 and the address top at top + 55.
			int cy = bounds.height() / 2;

			int margin = LayoutUtils.getPxByDimens(R.dimen.OM3);

			if (titleTextBuilder == null) {
				titleTextBuilderState.setOuterWidth(bounds.width() - startX);
				titleTextBuilder = new AutoSizeTextLayout(titleTextBuilderState);
				Point referencePoint = new Point(bounds.left + startX, bounds.top + cy - margin / 2);
				titleTextBuilder.setAlignReferencePoint(referencePoint);
			}

			if (addressTextLayout == null) {
				addressTextBuilder.setOuterWidth(bounds.width() - startX);
				addressTextLayout = new AutoSizeTextLayout(addressTextBuilder);
				Point referencePoint = new Point(bounds.left + startX, bounds.top + cy + margin / 2);
				addressTextLayout.setAlignReferencePoint(referencePoint);
			}
		}

		/**
		 * 创建需要使用的Paint对象
		 */
		private void createPaints() {
			// Uses its own paints, separate from the static ones ItemDrawable uses.
			TextPaint t = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			t.setColor(titleFontColor);
			t.setTextSize(titleFontSize);

			titleTextBuilderState = new TextSettings(t);
			TextPaint addressPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			addressPaint.setColor(addressFontColor);
			addressPaint.setTextSize(addressFontSize);
			addressTextBuilder = new TextSettings(addressPaint);
			titleTextBuilderState.setAlign(AutoSizeTextLayout.ALIGN_LEFT_BOTTOM);
			addressTextBuilder.setAlign(AutoSizeTextLayout.ALIGN_TOP_LEFT);
			titleTextBuilderState.setMaxLineCount(1);
			addressTextBuilder.setMaxLineCount(1);
		}

		/**
		 * 初始化需要使用的数据
		 */
		private void initResources() {
			// Runs in the constructor, reading sizes and colors through LayoutUtils rather than
			// the viewer's resources.
			startX = LayoutUtils.getPxByDimens(R.dimen.IS3);
			titleFontSize = LayoutUtils.getPxByDimens(R.dimen.F8);
			titleFontColor = LayoutUtils.getColorById(R.color.FC1);

			addressFontSize = LayoutUtils.getPxByDimens(R.dimen.F3);
			addressFontColor = LayoutUtils.getColorById(R.color.FC18);

			createPaints();
		}

		/**
		 * 设置副标题的文本
		 */
		private void setAddressText(String text) {
			// Nulling the layout forces layoutTexts to rebuild it with the new text on the next
			// draw.
			addressTextLayout = null;
			addressTextBuilder.clear();
			addressTextBuilder.appendText(text);
		}

		/**
		 * 设置标题文本
		 */
		private void setTitleText(String text) {
			titleTextBuilder = null;
			titleTextBuilderState.clear();
			titleTextBuilderState.appendText(text);
		}

		/**
		 * Needs poi and indexText to be set already; setPoi calls it last.
		 */
		public void updateText() {
			setTitleText(String.format(titleFormat, indexText, poi.getFitName()));
			setAddressText(String.format(addressFormat, poi.getCenterStr(), poi.getAddress()));
		}

		@Override
		public void draw(Canvas canvas) {
			// The base drawing runs first so the texts appear on top.
			super.draw(canvas);
			Rect bounds = getBounds();
			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				String msg = " -->> cacheBounds = " + bounds;
				Log.d(LogTag.QUERY_VIEWER, msg);
				LogUtil.printConsole(msg);
			}
			// The bounds are copied because getBounds can return the drawable's own Rect, which
			// later setBounds calls would change under the comparison.
			if (cachedBounds == null || !cachedBounds.equals(bounds)) {
				titleTextBuilder = null;
				addressTextLayout = null;
				cachedBounds = new Rect(bounds);
			}

			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				String msg = " -->> myBounds = " + cachedBounds;
				Log.d(LogTag.QUERY_VIEWER, msg);
				LogUtil.printConsole(msg);
			}

			// Rebuilds only the layouts that are null, so repeated draws with unchanged bounds and
			// text reuse them.
			layoutTexts(cachedBounds);
			addressTextLayout.drawLayout(canvas);
			titleTextBuilder.drawLayout(canvas);
		}

		@Override
		public int getMinimumHeight() {
			// Same dimension ItemDrawable uses for its landscape height.
			return LayoutUtils.getPxByDimens(R.dimen.ITEM_H11);
		}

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
		 * Redraws on every call, even when the state is unchanged, then lets the base class store
		 * the state.
		 */
		@Override
		public boolean setState(int[] stateSet) {
			invalidateSelf();
			return super.setState(stateSet);
		}

	}
}
