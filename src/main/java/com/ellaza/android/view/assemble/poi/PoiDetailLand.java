/*
 * Draws one landscape POI detail card on a canvas: a name row with an optional favorite icon, then
 * one of six bodies chosen by layoutType 0 to 5, and an optional phone row. Callers fill the text
 * fields through setters and set the layout type, then onLayoutChanged loads the icon bitmaps,
 * reads the favorite state for the current viewer's POI, and runs buildLayouts followed by
 * measureLayouts. buildLayouts turns the fields into AutoSizeTextLayout rows, and measureLayouts
 * sums their heights with the margins into setSize. drawContent then stacks the same rows top to
 * bottom with matching gaps and records the favorite and phone hit rectangles. onTap uses those
 * rectangles to toggle the favorite in the database or to dial or list the phone numbers.
 */
package com.ellaza.android.view.assemble.poi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.dialog.PhoneListDialog;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.MapLocationViewer;
import com.ellaza.android.viewer.PanelSwitchViewer;
import com.ellaza.android.viewer.navicenter.NaviCenterViewer;
import com.ellaza.android.viewer.routebrowse.RouteBrowseViewer;
import com.ellaza.feature_webview_lib.util.IntentLauncher;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POI详情面板item
 */
public class PoiDetailLand extends AssembleItem {

	/** 横屏面板宽度 */
	private static final int LAND_PANEL_SPACE = LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE);

	/**
	 * Starts as an empty array so joinPhones and PhoneAdapter can read its length before
	 * loadPhones has run; loadPhones replaces it on every call.
	 */
	private String[] phoneNumbers = new String[0];

	/**
	 * Zero hides the per-person price text in createRatingBuilder; any other value is shown
	 * truncated to an int.
	 */
	private float averagePrice;

	private AutoSizeTextLayout phoneLayout;

	private AutoSizeTextLayout nameLayout;

	private TextPaint textPaint;

	private AutoSizeTextLayout distanceLayout;

	/**
	 * Last known device location set by loadCurrentPoi; buildLayouts measures the distance from it
	 * to poi unless poi carries the LOCATION tag.
	 */
	private Poi currentPoi;

	/**
	 * Created by loadPhones only when there are two or more numbers, and left untouched otherwise,
	 * so it can still hold the list from an earlier load.
	 */
	private PhoneListDialog phoneDialog;

	private AutoSizeTextLayout zoneLayout;

	private String tipText;

	private String address;

	private String accuracy;

	private String subtitle;

	private String rating;

	/**
	 * When false, the favorite icon is neither drawn nor given width in the name row, and
	 * favoriteHitRect stays as it was.
	 */
	private boolean showIcon = true;

	private Poi poi;

	// 停车场车位数
	private int parkingSpaces;

	private String features;
	private String parkingInfo;

	private AutoSizeTextLayout parkingLayout;

	/**
	 * Set only by drawFavoriteIcon; until then it is an empty Rect, whose contains() is false, so
	 * taps before the first draw never toggle.
	 */
	private Rect favoriteHitRect = new Rect();

	private String extraInfo;

	/**
	 * Set to true after a tap toggles the favorite; nothing in this class sets it back, so every
	 * later onReset skips rebuilding and only notifies.
	 */
	private boolean favoriteToggled;

	/**
	 * Set only by drawPhoneRow, so it stays empty (and untappable) while note is empty and the
	 * phone row is not drawn.
	 */
	private Rect phoneHitRect = new Rect();

	private int nameTextSize = LayoutUtils.getPxByDimens(R.dimen.unit_land_name_size_h);
	private int headTextSize = LayoutUtils.getPxByDimens(R.dimen.unit_land_head_size_h);
	private int infoTextSize = LayoutUtils.getPxByDimens(R.dimen.unit_land_inner_size_h);
	private int phoneMarginRight = LayoutUtils.getPxByDimens(R.dimen.unit_land_phone_margint_right);
	// 水平边距
	private int marginLeftRight = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
	// 图标
	private int iconMargin = LayoutUtils.getPxByDimens(R.dimen.CT43);
	// 电话
	private int rowSpacing = LayoutUtils.getPxByDimens(R.dimen.IS4H);
	/** 间距. */
	private int favoriteIconMarginTop = LayoutUtils.getPxByDimens(R.dimen.OM2);
	/** 内边距. */
	private int innerMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_inner);
	// 分割线的宽度
	private int dividerHeight = LayoutUtils.getPxByDimens(R.dimen.unit_divider_level_height);
	private int landMargin = LayoutUtils.getPxByDimens(R.dimen.LM1);

	/**
	 * Java runs field initializers in text order, so these derived values need the fields above
	 * them to be declared first. For example, marginLeftRight 16 and dividerHeight 1 give
	 * indentOne 17 and indentTwo 18.
	 */
	private int dividerMargin = landMargin - dividerHeight;
	private int indentOne = marginLeftRight + dividerHeight;
	private int indentTwo = marginLeftRight + dividerHeight * 2;
	private int indentText = indentOne + innerMargin * 2;
	private int ratingStarSize = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);

	/* loaded bitmap. */
	private Bitmap phoneIcon;
	private Bitmap arrowIcon;
	private Bitmap favoriteIcon;
	private Bitmap unfavoriteIcon;
	private Rect phoneIconSrc;
	private Rect phoneIconDst;
	private int phoneIconWidth;
	private int phoneIconHeight;
	private Rect spareRect;
	private Rect arrowIconSrc;
	private Rect arrowIconDst;
	private int arrowIconWidth;
	private int arrowIconHeight;
	private Rect bitmapSrcRect;
	private Rect bitmapDstRect;
	private int favoriteIconWidth;
	private int favoriteIconHeight;

	// 加油/充电信息标题的高度
	private int chargeInfoHeight;

	private Point namePoint;
	private Point addressPoint;
	private Point parkingPoint;
	private Point chargePoint;
	private Point distancePoint;
	private Point titlePoint;
	private Point ratingPoint;
	private Point zonePoint;

	private String name;
	private String note;
	private Context context;
	/**
	 * 各布局测量出的高度
	 */
	private int nameHeight;
	private int tagHeight;
	private int tagsHeight;
	private int titleHeight;
	private int distanceHeight;
	private int ratingHeight;

	/**
	 * Sum of innerMargin plus row height for every feature row, rebuilt from zero in
	 * measureLayouts for layout types 2 and 4.
	 */
	private int listHeight;
	/**
	 * Shared scratch width: each create…Builder method overwrites it, so it only holds the width
	 * of the last builder made.
	 */
	private int textWidth;
	private TextPaint infoPaint;

	private int addressHeight;

	/** 内容区域宽度 */
	private int innerWidth;
	/** size of the whole panel, passed to setSize */
	private int width;
	private int height;
	private AutoSizeTextLayout addressLayout;
	private TextSettings addressBuilder;
	private AutoSizeTextLayout chargeLayout;
	private AutoSizeTextLayout titleLayout;
	private AutoSizeTextLayout ratingLayout;

	private int parkingHeight;

	private List<AutoSizeTextLayout> featureLayouts = new ArrayList<AutoSizeTextLayout>();

	/** 用于绘制设施名称项节点. */
	private List<Point> featurePoints = new ArrayList<Point>();

	private List<String> featureTexts = new ArrayList<String>();

	private Map<String, String> extraInfoMap = new HashMap<String, String>();

	/**
	 * Chooses which rows buildLayouts creates, measureLayouts counts and drawContent draws; the
	 * same value must be in place for all three calls.
	 */
	private int layoutType;

	/**
	 * Uses the default landscape panel width; innerWidth takes off one horizontal margin from it.
	 */
	public PoiDetailLand(Poi poi) {
		this.poi = poi;

		this.width = LAND_PANEL_SPACE;
		this.innerWidth = width - marginLeftRight;
		this.poi = poi;
		this.context = GlobalUtil.getMainActivity();
	}

	public PoiDetailLand() {
		this.width = LAND_PANEL_SPACE;
		this.innerWidth = width - marginLeftRight;
		this.context = GlobalUtil.getMainActivity();
	}

	/**
	 * Same as the default constructor but with a caller-chosen panel width, which also narrows or
	 * widens innerWidth and every builder width derived from it.
	 */
	public PoiDetailLand(int width, Poi poi) {
		this.width = width;
		this.innerWidth = width - marginLeftRight;
		this.poi = poi;
		this.context = GlobalUtil.getMainActivity();
	}

	/** 加载电话号码. */
	private void loadPhones() {
		// 数据完整性校验
		if (poi == null) {
			return;
		}
		// 获取号码
		String data = poi.getPhone();
		// Falls back to the sale phone when the main phone is empty.
		if (StringUtil.isEmpty(data)) {
			data = poi.getSalePhone();
		}
		if (!StringUtil.isNull(data)) {
			// Commas are checked before pipes, so "1,2|3" splits only on commas into "1" and
			// "2|3".
			if (data.contains(",")) {
				phoneNumbers = data.split(",");
			} else if (data.contains("|")) {
				phoneNumbers = data.split("\\|");
			} else {
				phoneNumbers = new String[] { data };
			}
		} else {
			phoneNumbers = new String[0];
		}
		// A single number is dialled directly by onPhoneClicked, so the dialog is only needed for
		// two or more.
		if (phoneNumbers.length > 1) {
			List<String> phones = new ArrayList<String>();
			phones.addAll(Arrays.asList(phoneNumbers));
			phoneDialog = new PhoneListDialog(phones);
		}
	}

	private int ratingValue;

	/** 解析等级 */
	private int parseRating(String rating) {
		// Parses as a double then truncates toward zero, so "4.7" gives 4; a non-numeric value
		// gives 0. The result is also stored in the ratingValue field.
		String ratingR = rating.trim();
		try {
			ratingValue = (int) Double.parseDouble(ratingR);
		} catch (NumberFormatException e) {
			ratingValue = 0;
			e.printStackTrace();
		}
		return ratingValue;
	}

	/**
	 * Needs textPaint, poi, currentPoi and the icon widths in place, which onLayoutChanged
	 * provides by calling initData and loading bitmaps first. Name, phone and title rows are built
	 * for every type; each layoutType branch then adds its own rows and the points they are drawn
	 * at.
	 */
	private void buildLayouts() {
		distancePoint = new Point();
		TextSettings builder = createNameBuilder(textPaint);
		nameLayout = new AutoSizeTextLayout(builder);

		builder = createPhoneBuilder(textPaint);
		phoneLayout = new AutoSizeTextLayout(builder);
		namePoint = new Point();

		builder = createTextBuilder(textPaint, address);
		titleLayout = new AutoSizeTextLayout(builder);
		titlePoint = new Point();

		// For the LOCATION tag the right-hand text is the accuracy in metres; otherwise it is the
		// described distance from the current location to poi.
		String rightStr = "";
		if (poi.getPOITags().contains(POIType.LOCATION)) {
			rightStr = String.format("精确到 %s 米", accuracy);
		} else {
			rightStr = GISUtils.describeDistance(currentPoi.getPoint(),
					poi.getPoint(), 10, GISUtils.DistanceUnit.CN);
		}

		// Type 0 and type 5 build the same rows: a distance line and a tip line, both in the white
		// head style.
		if (layoutType == 0) {
			builder = createDistanceBuilder(textPaint, rightStr);
			distanceLayout = new AutoSizeTextLayout(builder);
			builder = createDistanceBuilder(textPaint, tipText);
			zoneLayout = new AutoSizeTextLayout(builder);
			zonePoint = new Point();
		}
		// Type 1 adds the distance-and-subtitle line plus a one-line star rating and price row.
		if (layoutType == 1) {
			builder = addressBuilder = createAddressBuilder(rightStr, subtitle,
					textPaint);
			addressLayout = new AutoSizeTextLayout(builder);
			ratingPoint = new Point();
			builder = createRatingBuilder(textPaint);
			ratingLayout = new AutoSizeTextLayout(builder);
		}
		// Type 2 adds the distance-and-subtitle line, an "油价" header and one row per fuel price.
		if (layoutType == 2) {
			builder = addressBuilder = createAddressBuilder(rightStr, subtitle,
					textPaint);
			addressLayout = new AutoSizeTextLayout(builder);

			builder = createDistanceBuilder(textPaint, "油价");
			chargeLayout = new AutoSizeTextLayout(builder);

			// 油价列表，按排序后的附加信息生成
			Map<String, String> sortedMap = Poi.mapSort(getExtraInfoMap());
			// featureTexts is cleared only when the sorted map has entries; an empty or null map
			// leaves earlier texts in place.
			if (sortedMap != null && sortedMap.size() != 0) {
				StringBuilder sb = new StringBuilder();
				featureTexts.clear();
				for (String key : sortedMap.keySet()) {
					sb.append(key);
					sb.append("#");
					sb.append(sortedMap.get(key));
					// Each entry becomes "key#value元/升", except that the unit is dropped when the
					// value contains "暂无".
					if (!sortedMap.get(key).contains("暂无")) {
						sb.append("元/升");
					}
					featureTexts.add(sb.toString());
					sb.delete(0, sb.length());
				}
				// A closing note string is added after the prices, so a map with n entries yields
				// n + 1 rows.
				featureTexts.add(GlobalUtil.getContext().getString(R.string.poi_oil_note));
			}

			// Each text gets its own layout and a matching Point, so featureLayouts and
			// featurePoints are read in parallel by index when drawing.
			if (featureTexts != null && featureTexts.size() > 0) {

				this.featureLayouts.clear();

				for (String featureText : featureTexts) {
					builder = createTextBuilder(textPaint, featureText);
					AutoSizeTextLayout mFeatureLayout = new AutoSizeTextLayout(builder);
					featureLayouts.add(mFeatureLayout);

					Point point = new Point();
					featurePoints.add(point);
				}
			}

		}
		if (layoutType == 3) {
			builder = addressBuilder = createAddressBuilder(rightStr, subtitle,
					textPaint);
			addressLayout = new AutoSizeTextLayout(builder);
		}
		// Type 4 adds the distance-and-subtitle line, a parking line, a charge-info header and one
		// row per facility.
		if (layoutType == 4) {
			parkingPoint = new Point();
			builder = addressBuilder = createAddressBuilder(rightStr, subtitle,
					textPaint);
			addressLayout = new AutoSizeTextLayout(builder);

			builder = createParkingBuilder(String.valueOf(parkingSpaces),parkingInfo, textPaint);
			parkingLayout = new AutoSizeTextLayout(builder);

			builder = createDistanceBuilder(textPaint, GlobalUtil.getContext()
					.getString(R.string.poi_charge_info));
			chargeLayout = new AutoSizeTextLayout(builder);

			featureTexts = new ArrayList<String>();

			String[] strings = null;
			if (!TextUtils.isEmpty(features)) {
				// Splits on either ';' or '|', so "A;B|C" yields three rows; text with neither
				// becomes a single row.
				if (features.contains(";") || features.contains("|")) {
					strings = features.split("[;|]");
					featureTexts = Arrays.asList(strings);
				} else {
					featureTexts.add(features);
				}

			}
			if (featureTexts != null && featureTexts.size() > 0) {

				this.featureLayouts.clear();

				for (String featureText : featureTexts) {
					builder = createTextBuilder(textPaint, featureText);
					AutoSizeTextLayout mFeatureLayout = new AutoSizeTextLayout(builder);
					featureLayouts.add(mFeatureLayout);

					Point point = new Point();
					featurePoints.add(point);
				}
			}
		}
		// Builds the same rows as type 0; the difference is in drawing and measuring, where type 5
		// also includes the phone row.
		if (layoutType == 5) {
			builder = createDistanceBuilder(textPaint, rightStr);
			distanceLayout = new AutoSizeTextLayout(builder);
			builder = createDistanceBuilder(textPaint, tipText);
			zoneLayout = new AutoSizeTextLayout(builder);
			zonePoint = new Point();
		}
	}

	/** 收藏/取消收藏. */
	private void toggleFavorite() {
		// Decides from the database, not from the cached favorite flag, then updates the flag, the
		// database and shows a toast so the three agree.
		if (FavoriteProviderUtil.isFavorite(context, poi)) {
			// 取消收藏
			setFavorite(false);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY,
						"SearchDetailViewer.onClick -->>poi: 取消收藏");
			}
			// 从数据库删除
			FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context,
					poi, 1);
			DebugToast.showDebugToastNow(GlobalUtil.getContext().getString(R.string.cancel_favorite_str));
		} else {
			// 添加收藏
			setFavorite(true);

			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "SearchDetailViewer.onClick -->>poi:收藏");
			}
			// 添加到数据库
			FavoriteProviderUtil.addFavorite(context, poi);
			DebugToast.showDebugToastNow(GlobalUtil.getContext().getString(R.string.add_favorite_sucess_str));
		}
	}

	/** 向系统发送Intent,调用系统电话接口 */
	private void dialPhone(String number) {
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ number));
		IntentLauncher launcher = new IntentLauncher(context, intent);
		launcher.start();
	}

	// 地址
	private void drawAddressLayout(Canvas canvas, int startY, int startX) {
		// Body for layout type 3: distance-and-subtitle line, then the title, then the phone row
		// when note is set.
		startY = startY + marginLeftRight + nameHeight;

		addressPoint.set(startX, startY + addressHeight / 2);
		addressLayout.setAlignReferencePoint(addressPoint);
		addressLayout.drawLayout(canvas);

		// The gap of innerMargin here must match the innerMargin counted between addressHeight and
		// titleHeight in measureLayouts.
		int offset = addressHeight + innerMargin;

		startY += offset;
		titlePoint.set(startX, startY + titleHeight / 2);
		titleLayout.setAlignReferencePoint(titlePoint);
		titleLayout.drawLayout(canvas);

		startY += titleHeight;

		// The phone row is shown when note is non-empty, not when phone numbers exist;
		// measureLayouts counts tagHeight under the same test.
		if (!TextUtils.isEmpty(note)) {
			drawPhoneRow(canvas, startY, startX);
		}
	}

	/**
	 * 绘制距离和Tags layouts.
	 *
	 * @param canvas
	 *            the canvas
	 * @param startY
	 *            the start y
	 * @param startX
	 *            the start x
	 */
	private void drawDistanceLayout(Canvas canvas, int startY, int startX) {
		// Body for layout type 5; it reuses addressPoint as the reference point for the distance
		// line.
		startY = startY + marginLeftRight + nameHeight;

		addressPoint.set(startX, startY + distanceHeight / 2);
		distanceLayout.setAlignReferencePoint(addressPoint);
		distanceLayout.drawLayout(canvas);

		int offset = distanceHeight + innerMargin;

		startY += offset;
		zonePoint.set(startX, startY + tagsHeight / 2);
		zoneLayout.setAlignReferencePoint(zonePoint);
		zoneLayout.drawLayout(canvas);

		offset = tagsHeight + innerMargin;

		startY += offset;
		titlePoint.set(startX, startY + titleHeight / 2);
		titleLayout.setAlignReferencePoint(titlePoint);
		titleLayout.drawLayout(canvas);

		startY += titleHeight;

		if (!TextUtils.isEmpty(note)) {
			drawPhoneRow(canvas, startY, startX);
		}
	}

	// 等级+地址
	private void drawRatingLayout(Canvas canvas, int startY, int startX) {
		// Body for layout type 1; uses innerMargin above the rating and marginLeftRight below it,
		// the same order measureLayouts adds for this type.
		startY = startY + innerMargin + nameHeight;

		ratingPoint.set(startX, startY + ratingHeight / 2);
		ratingLayout.setAlignReferencePoint(ratingPoint);
		ratingLayout.drawLayout(canvas);

		int offset = ratingHeight + marginLeftRight;

		startY += offset;
		addressPoint.set(startX, startY + addressHeight / 2);
		addressLayout.setAlignReferencePoint(addressPoint);
		addressLayout.drawLayout(canvas);

		offset = addressHeight + innerMargin;

		startY += offset;
		titlePoint.set(startX, startY + titleHeight / 2);
		titleLayout.setAlignReferencePoint(titlePoint);
		titleLayout.drawLayout(canvas);

		startY += titleHeight;

		if (!TextUtils.isEmpty(note)) {
			drawPhoneRow(canvas, startY, startX);
		}
	}

	/** 拨打电话 */
	private void onPhoneClicked() {
		// Exactly one number dials at once. Two or more go to the dialog that loadPhones
		// creates.
		if (phoneNumbers != null && phoneNumbers.length == 1) {
			dialPhone(phoneNumbers[0]);
		} else if (phoneNumbers != null && phoneNumbers.length > 1 && phoneDialog != null) {
			phoneDialog.show();
		}
	}

	/**
	 * Body for layout type 0: same rows as drawDistanceLayout but never draws the phone row, which
	 * matches the type 0 height that leaves out tagHeight.
	 */
	private void drawNameLayout(Canvas canvas, int startY, int startX) {
		startY = startY + marginLeftRight + nameHeight;

		addressPoint.set(startX, startY + distanceHeight / 2);
		distanceLayout.setAlignReferencePoint(addressPoint);
		distanceLayout.drawLayout(canvas);

		int offset = distanceHeight + innerMargin;

		startY += offset;
		zonePoint.set(startX, startY + tagsHeight / 2);
		zoneLayout.setAlignReferencePoint(zonePoint);
		zoneLayout.drawLayout(canvas);

		offset = tagsHeight + innerMargin;

		startY += offset;
		titlePoint.set(startX, startY + titleHeight / 2);
		titleLayout.setAlignReferencePoint(titlePoint);
		titleLayout.drawLayout(canvas);
	}

	/**
	 * 测量布局尺寸.
	 */
	private void measureLayouts() {
		// tagHeight is updated only when note is non-empty, so with no note it keeps its earlier
		// value (zero on a fresh item).
		nameHeight = nameLayout.getHeight();
		if (!TextUtils.isEmpty(note)) {
			tagHeight = phoneLayout.getHeight();
		}
		titleHeight = titleLayout.getHeight();
		if (layoutType == 0) {
			distanceHeight = distanceLayout.getHeight();
			tagsHeight = zoneLayout.getHeight();

			// Type 0 height: top margin, name, margin, distance, gap, tip, gap, title, bottom
			// margin, with no phone row.
			height = marginLeftRight
					+ nameHeight
					+ marginLeftRight
					+ distanceHeight
					+ innerMargin
					+ tagsHeight
					+ innerMargin
					+ titleHeight
					+ marginLeftRight;

		}
		if (layoutType == 1) {
			ratingHeight = ratingLayout.getHeight();
			addressHeight = addressLayout.getHeight();

			height = marginLeftRight + nameHeight
					+ innerMargin + ratingHeight
					+ marginLeftRight + addressHeight
					+ innerMargin + titleHeight
					+ marginLeftRight + tagHeight
					+ marginLeftRight;

		}
		if (layoutType == 2) {
			addressHeight = addressLayout.getHeight();

			// chargeBlockHeight is only set inside the loop, so with no feature rows neither the
			// header nor its gap is counted. Two rows of 30 with innerMargin 8 give listHeight 76.
			listHeight = 0;
			// 有列表项时才计入标题高度
			int chargeBlockHeight = 0;
			for (int i = 0; i < featureLayouts.size(); i++) {
				chargeInfoHeight = chargeLayout.getHeight();
				chargeBlockHeight = chargeInfoHeight + marginLeftRight;
				AutoSizeTextLayout featureLayout = featureLayouts.get(i);
				listHeight += innerMargin;
				listHeight += featureLayout.getHeight();

			}
			// Type 2 height mirrors drawFeatureLayout: address, header block, list rows, title and
			// phone row between margins.
			height = marginLeftRight + nameHeight
					+ marginLeftRight + addressHeight + chargeBlockHeight
					+ listHeight
					+ innerMargin
					+ titleHeight
					+ marginLeftRight
					+ tagHeight
					+ marginLeftRight;

		}
		if (layoutType == 3) {
			addressHeight = addressLayout.getHeight();

			height = marginLeftRight + nameHeight
					+ marginLeftRight + addressHeight
					+ innerMargin + titleHeight
					+ marginLeftRight + tagHeight
					+ marginLeftRight;

		}
		if (layoutType == 4) {
			addressHeight = addressLayout.getHeight();
			parkingHeight = parkingLayout.getHeight();

			listHeight = 0;
			// 有列表项时才计入标题高度
			int chargeBlockHeight = 0;
			for (int i = 0; i < featureLayouts.size(); i++) {
				chargeInfoHeight = chargeLayout.getHeight();
				chargeBlockHeight = chargeInfoHeight + marginLeftRight;
				AutoSizeTextLayout featureLayout = featureLayouts.get(i);
				listHeight += innerMargin;
				listHeight += featureLayout.getHeight();

			}

			// Type 4 height adds the parking row and its innerMargin before the title, then the
			// header block and list.
			height = marginLeftRight + nameHeight
					+ marginLeftRight + addressHeight
					+ innerMargin + parkingHeight
					+ innerMargin + titleHeight
					+ chargeBlockHeight
					+ listHeight
					+ marginLeftRight
					+ tagHeight
					+ marginLeftRight;

		}
		if (layoutType == 5) {
			distanceHeight = distanceLayout.getHeight();
			tagsHeight = zoneLayout.getHeight();

			height = marginLeftRight + nameHeight
					+ marginLeftRight + distanceHeight
					+ innerMargin + tagsHeight
					+ innerMargin + titleHeight
					+ marginLeftRight + tagHeight
					+ marginLeftRight;

		}
		// Reports the computed size to the base class; width is the panel width fixed at
		// construction.
		setSize(width, height);
	}

	// 地址+油价列表
	private void drawFeatureLayout(Canvas canvas, int startY, int startX) {
		// Body for layout type 2: distance-and-subtitle line, title, then the fuel header and
		// price rows when any exist.
		startY = startY + marginLeftRight + nameHeight;

		addressPoint.set(startX, startY + addressHeight / 2);
		addressLayout.setAlignReferencePoint(addressPoint);
		addressLayout.drawLayout(canvas);

		int offset = addressHeight + innerMargin;

		startY += offset;
		titlePoint.set(startX, startY + titleHeight / 2);
		titleLayout.setAlignReferencePoint(titlePoint);
		titleLayout.drawLayout(canvas);

		// 拓展信息不为null

		if (featureLayouts != null && featureLayouts.size() > 0) {
			// The header sits marginLeftRight below the title, which is the gap measureLayouts
			// adds to chargeInfoHeight.
			offset = titleHeight + marginLeftRight;
			startY += offset;

			// chargeInfoHeight comes from measureLayouts, so this method must not run before it.
			chargePoint.set(startX, startY + chargeInfoHeight / 2);
			chargeLayout.setAlignReferencePoint(chargePoint);
			chargeLayout.drawLayout(canvas);
			offset = chargeInfoHeight;
			startY += offset;

			// Each row sits innerMargin below the previous one and is centered on its own height,
			// using the Point built for it in buildLayouts.
			for (int i = 0; i < featureLayouts.size(); i++) {
				AutoSizeTextLayout featureLayout = featureLayouts.get(i);
				Point point = featurePoints.get(i);
				startY += innerMargin;
				point.set(startX, startY + featureLayout.getHeight() / 2);
				featureLayout.setAlignReferencePoint(point);
				featureLayout.drawLayout(canvas);
				startY += featureLayout.getHeight();

			}

		} else {
			// With no price rows, startY only moves past the title before the optional phone row.
			startY += titleHeight;
		}

		if (!TextUtils.isEmpty(note)) {
			drawPhoneRow(canvas, startY, startX);
		}
	}

	// 地址+停车场+充电信息
	private void drawParkingLayout(Canvas canvas, int startY, int startX) {
		startY = startY + marginLeftRight + nameHeight;

		addressPoint.set(startX, startY + addressHeight / 2);
		addressLayout.setAlignReferencePoint(addressPoint);
		addressLayout.drawLayout(canvas);

		int offset = addressHeight + innerMargin;

		startY += offset;
		// Parking line sits innerMargin below the address, matching the innerMargin plus
		// parkingHeight added for type 4.
		parkingPoint.set(startX, startY + parkingHeight / 2);
		parkingLayout.setAlignReferencePoint(parkingPoint);
		parkingLayout.drawLayout(canvas);

		offset = parkingHeight + innerMargin;

		startY += offset;
		titlePoint.set(startX, startY + titleHeight / 2);
		titleLayout.setAlignReferencePoint(titlePoint);
		titleLayout.drawLayout(canvas);

		// 拓展信息不为null

		if (featureTexts != null && featureTexts.size() > 0) {
			// The charge header and facility rows start marginLeftRight below the title, matching
			// chargeBlockHeight in measureLayouts.
			offset = titleHeight + marginLeftRight;
			startY += offset;

			chargePoint.set(startX, startY + chargeInfoHeight / 2);
			chargeLayout.setAlignReferencePoint(chargePoint);
			chargeLayout.drawLayout(canvas);
			offset = chargeInfoHeight;
			startY += offset;

			for (int i = 0; i < featureLayouts.size(); i++) {
				AutoSizeTextLayout featureLayout = featureLayouts.get(i);
				Point point = featurePoints.get(i);
				startY += innerMargin;
				point.set(startX, startY + featureLayout.getHeight() / 2);
				featureLayout.setAlignReferencePoint(point);
				featureLayout.drawLayout(canvas);
				startY += featureLayout.getHeight();

			}

		} else {
			startY += titleHeight;
		}

		if (!TextUtils.isEmpty(note)) {
			drawPhoneRow(canvas, startY, startX);
		}

	}

	/**
	 * 绘制电话栏.
	 *
	 * @param startY
	 *            the start y
	 * @param startX
	 *            the start x
	 */
	private void drawPhoneRow(Canvas canvas, int startY, int startX) {
		// 内容区域的x起始点
		int conX = startX;
		// 内容区域的y起始点
		int conY = startY;

		// The row starts one margin below the last drawn row; the hit rectangle spans the full
		// inner width and rowSpacing plus iconMargin in height, so tapping the text or arrow also
		// counts.
		conY += marginLeftRight;

		// 可点击范围包含图标和文字两部分
		phoneHitRect.set(conX, conY, conX + innerWidth, conY + rowSpacing + iconMargin);

		// 图标垂直的起始点
		int phoneIconY = conY + (rowSpacing - phoneIconHeight) / 2;
		//-----
		// tel
		//-----
		// 绘制电话图标
		// 设置绘制的bitmap矩形
		phoneIconSrc.set(0, 0, phoneIconWidth, phoneIconHeight);

		// 设置需要绘制的矩形位置，并通过drawBitmap的参数进行缩放
		phoneIconDst.set(conX, phoneIconY, conX + phoneIconWidth, phoneIconY
				+ phoneIconHeight);
		// Source and destination are both the icon's own size, so the bitmap is drawn unscaled;
		// the icon is vertically centered in rowSpacing, e.g. rowSpacing 40 and icon height 24 put
		// it 8 below conY.
		canvas.drawBitmap(phoneIcon, phoneIconSrc, phoneIconDst, textPaint);
		//----------
		// tel num
		//----------
		// 绘制电话号码
		namePoint.set(conX + phoneIconWidth + iconMargin, conY + tagHeight / 2);
		// namePoint is reused here for the number text, placed iconMargin to the right of the
		// phone icon.
		phoneLayout.setAlignReferencePoint(namePoint);
		phoneLayout.drawLayout(canvas);
		//-------
		// arrow
		//-------
		// 绘制图标
		conX = width - 2 * marginLeftRight;
		conX -= arrowIconWidth;
		// 设置需要绘制的矩形位置，并通过drawBitmap的参数进行缩放
		arrowIconDst.set(conX, phoneIconY, conX + arrowIconWidth, phoneIconY
				+ arrowIconHeight);
		canvas.drawBitmap(arrowIcon, arrowIconSrc, arrowIconDst, textPaint);

	}

	/** 绘制收藏按钮. */
	private void drawFavoriteIcon(Canvas canvas, int startY, Bitmap icon) {
		if (icon == null) {
			return;
		}
		// The icon is right-aligned inside innerWidth with iconMargin spare and sits
		// favoriteIconMarginTop below startY.
		int iw = icon.getWidth();
		int ih = icon.getHeight();
		int iconX1 = innerWidth - iconMargin - iw;
		int iconY1 = startY + favoriteIconMarginTop;

		// 设置bitmap的绘制矩形
		bitmapSrcRect.set(0, 0, iw, ih);

		int iconX2 = iw + iconX1;
		int iconY2 = ih + iconY1;
		// 设置需要绘制的矩形位置，并通过drawBitmap的参数进行缩放
		bitmapDstRect.set(iconX1, iconY1, iconX2, iconY2);

		// The hit area is padded by one margin on the top, right and bottom and three margins on
		// the left, so the icon is easier to tap than its bitmap bounds.
		favoriteHitRect.set(
				iconX1 - 3 * marginLeftRight, iconY1
						- marginLeftRight, iconX2
						+ marginLeftRight, iconY2
						+ marginLeftRight);
		canvas.drawBitmap(icon, bitmapSrcRect, bitmapDstRect, textPaint);
	}

	/**
	 * tips和距离的Builder
	 *
	 * @param paint
	 *            the paint
	 * @param text
	 *            the text
	 * @return the text settings
	 */
	@NonNull
	private TextSettings createDistanceBuilder(TextPaint paint, String text) {
		// Rows built here are narrower than innerWidth by one margin and one divider width.
		final int widthLimit = innerWidth - marginLeftRight
				- dividerHeight;
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		// With empty text the builder has no text appended but still gets its width, so the layout
		// is created without content.
		if (!TextUtils.isEmpty(text)) {
			builder.appendText(text).setTextSize(headTextSize).setColor(Color.WHITE);
		}

		builder.setOuterWidth(widthLimit);

		return builder;
	}

	/** 标题等信息的Builder */
	@NonNull
	private TextSettings createTextBuilder(TextPaint paint, String text) {
		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		if (!TextUtils.isEmpty(text)) {
			builder.appendText(text)
					.setTextSize(infoTextSize)
					.setColor(LayoutUtils
							.getColorById(R.color.poi_land_text_info_color));
		}
		// Title and list rows leave iconMargin free at the right of innerWidth.
		builder.setOuterWidth(innerWidth - iconMargin);
		return builder;
	}

	@NonNull
	private TextSettings createParkingBuilder(String parkingSpaces,
											  String parkingInfo, TextPaint paint) {

		final int widthLimit = innerWidth;

		TextSettings builder = new TextSettings(paint);

		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);

		// Only parkingInfo is shown, as "总车位: " followed by its value; nothing is appended when it
		// is empty.
		if (!TextUtils.isEmpty(parkingInfo)) {
			builder.appendText(String.format("总车位: %s",parkingInfo))
					.setTextSize(headTextSize).setColor(Color.WHITE);
		}

		// One line only, so measureLayouts gets a single-line height for the parking row.
		builder.setMaxLineCount(1);
		builder.setOuterWidth(widthLimit);

		return builder;
	}

	/** 电话信息 */
	@NonNull
	private TextSettings createPhoneBuilder(TextPaint paint) {

		// The number text leaves room for the indent, arrow icon and margins, so it needs
		// arrowIconWidth to be loaded before this runs.
		textWidth = innerWidth - indentText - arrowIconWidth - iconMargin
				- innerMargin;

		TextSettings builder = new TextSettings(paint);

		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);

		// Numbers are joined with "、" and kept on one line within textWidth.
		if (!TextUtils.isEmpty(joinPhones())) {
			builder.appendText(joinPhones()).setTextSize(headTextSize).setColor(Color.WHITE);
		}

		builder.setMaxLineCount(1);
		builder.setOuterWidth(textWidth);
		return builder;
	}

	/** 拼接phoneNumber数组为一个字符串,用以显示 */
	private String joinPhones() {
		// Appends "、" after every number and then removes the last character, so {"110", "120"}
		// becomes "110、120"; an empty array gives "".
		if (phoneNumbers.length != 0) {
			StringBuilder sb = new StringBuilder();
			for (String num : phoneNumbers) {
				sb.append(num).append("、");
			}
			sb.delete(sb.length() - 1, sb.length());
			return sb.toString();
		} else {
			return "";
		}
	}

	/** 根据当前视图获取兴趣点 */
	private static Poi resolvePoi(Poi poi, @Nullable BaseViewer viewer) {
		// For panel-switch and map-location viewers the passed POI wins and the viewer's POI is
		// used only when it is null.
		if (viewer instanceof PanelSwitchViewer) {
			PanelSwitchViewer currentViewer = (PanelSwitchViewer) viewer;
			return poi == null ? currentViewer.getSelectedPoi() : poi;

		} else if (viewer instanceof MapLocationViewer) {
			MapLocationViewer currentViewer = (MapLocationViewer) viewer;

			return poi == null ? currentViewer.getPoi() : poi;

		} else if (viewer instanceof AnnotationPanelViewer) {
			AnnotationPanelViewer currentViewer = (AnnotationPanelViewer) viewer;
			return currentViewer.getCurrentPoi();

		} else if (viewer instanceof RouteBrowseViewer) {
			RouteBrowseViewer currentViewer = (RouteBrowseViewer) viewer;
			return currentViewer.getCurrentPoi();

		} else if (viewer instanceof NaviCenterViewer) {
			NaviCenterViewer currentViewer = (NaviCenterViewer) viewer;
			return currentViewer.getPoi();
		} else {

			return poi;
		}
	}

	/** 评分和均价信息 */
	@NonNull
	private TextSettings createRatingBuilder(TextPaint paint) {
		// The row holds up to five star images followed by an optional price, on one line within
		// innerWidth.
		final int widthLimit = innerWidth;

		TextSettings builder = new TextSettings(paint);

		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		if (!TextUtils.isEmpty(rating)) {
			// 评分转换
			ratingValue = parseRating(rating);
			// Tens are full stars and the units digit gives a half star from 5 up: "38" gives 3
			// full, 1 half and 1 empty star.
			int numFull = ratingValue / 10;
			int tens = ratingValue % 10;
			int half = (tens >= 5 ? 1 : 0);
			// 尚未处理评分非法的情况
			int numNone = 5 - numFull - half;

			// 显示星星的图片
			for (int i = 0; i < numFull; i++) {
				builder.appendScaledResourceImage(
						R.drawable.ico_poi_start_all, ratingStarSize,
						marginLeftRight);
			}
			if (half > 0) {
				builder.appendScaledResourceImage(R.drawable.ico_poi_half_star,
						ratingStarSize, marginLeftRight);
			}
			for (int i = 0; i < numNone; i++) {
				builder.appendScaledResourceImage(R.drawable.ico_poi_start_none,
						ratingStarSize, marginLeftRight);
			}
		}
		// The price is cast to int before formatting, so 45.8 shows as "¥45 /人".
		if (averagePrice != 0) {
			builder.appendText(
					String.format("    ¥%s /人 ", (int) averagePrice))
					.setTextSize(marginLeftRight)
					.setColor(LayoutUtils.getColorById(R.color.LC5));
		}
		builder.setMaxLineCount(1);
		builder.setOuterWidth(widthLimit);

		return builder;
	}

	/** 地址和停车场信息 */
	@NonNull
	private TextSettings createAddressBuilder(String left, String right,
											  TextPaint paint) {

		// Builds "left | right" on one line: the left text, a DividerDrawable span, then the right
		// text when it is not empty.
		textWidth = innerWidth - iconMargin;

		TextSettings builder = new TextSettings(paint);

		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		builder.appendText(left).setTextSize(headTextSize).setColor(Color.WHITE);

		builder.appendDrawableSpan(new DividerDrawable(dividerMargin,
				rowSpacing), null, dividerMargin, rowSpacing, 1, 0XFFFFFC00,
				headTextSize);

		if (!TextUtils.isEmpty(right)) {
			builder.appendText(right).setTextSize(headTextSize).setColor(Color.WHITE);
		}

		builder.setMaxLineCount(1);
		builder.setOuterWidth(textWidth);
		return builder;
	}

	/**
	 * Draws a thin vertical bar as a span between two texts: the bar is dividerWidth wide and half
	 * the given height, centered in the drawable's box.
	 */
	class DividerDrawable extends SimpleDrawable {
		Paint paint;
		int halfHeight;
		private Rect r;
		int dividerColor = LayoutUtils.getColorById(R.color.poi_info_divider_line_land);
		int dividerWidth = LayoutUtils
				.getPxByDimens(R.dimen.unit_divider_level_height);
		private int width;
		private int height;

		public DividerDrawable(int width, int height) {
			this.width = width;
			this.height = height;
			initPaint();
		}

		private void initPaint() {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(dividerColor);

			paint.setStrokeWidth(this.dividerWidth);

			r = new Rect();
			halfHeight = height / 2;
			// For width 20, dividerWidth 2 and height 40: halfHeight 20, left 9, top 10, so the
			// bar fills (9,10)–(11,30).
			int left = (width - dividerWidth) / 2;
			int top = (height - halfHeight) / 2;
			r.set(left, top, left + dividerWidth, top + halfHeight);

		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			// Only the precomputed rect is drawn, so width and height must be set before initPaint
			// runs, as the constructor does.
			canvas.drawRect(r, paint);
		}

	}

	/** 名字信息Builder */
	@NonNull
	private TextSettings createNameBuilder(TextPaint paint) {
		// When the favorite icon is shown the name loses the icon's width plus a margin, so it
		// cannot run under the icon; favoriteIconWidth must already be loaded.
		if (isShowIcon()) {
			textWidth = innerWidth - favoriteIconWidth - iconMargin
					- marginLeftRight;
		} else {
			textWidth = innerWidth - iconMargin;
		}

		TextSettings builder = new TextSettings(paint);
		builder.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		if (!TextUtils.isEmpty(name)) {
			builder.appendText(name).setTextSize(nameTextSize).setColor(Color.WHITE);
		}
		builder.setOuterWidth(textWidth);

		return builder;
	}

	/**
	 * Reads phoneNumbers on every call, so it always reflects the last loadPhones result.
	 */
	class PhoneAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		private PhoneAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return phoneNumbers.length;
		}

		@Override
		public Object getItem(int position) {
			return phoneNumbers[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhoneViewHolder holder;
			View view;
			// A new row is inflated and its TextView cached in a holder tag; a recycled row reuses
			// the holder and only has its text reset.
			if (convertView == null) {

				holder = new PhoneViewHolder();

				view = inflater.inflate(R.layout.single_list_item_phone, null);

				holder.phoneText = (TextView) view
						.findViewById(R.id.item_phone_text);

				view.setTag(holder);

			} else {
				holder = (PhoneViewHolder) convertView.getTag();
				view = convertView;
			}

			holder.phoneText.setText(phoneNumbers[position]);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	static class PhoneViewHolder {
		public TextView phoneText;
	}

	/**
	 * Location must be loaded before buildLayouts describes the distance, and phones before the
	 * phone builder joins them.
	 */
	private void initData() {
		loadCurrentPoi();// 获取当前地点
		loadPhones();// 加载拨打电话列表
	}

	/**
	 * Rebuilds and remeasures from the current fields unless a favorite tap has happened, then
	 * always notifies the base class.
	 */
	@Override
	public void onReset() {
		if (!favoriteToggled) {
			initData();
			buildLayouts();
			measureLayouts();
		}
		notifyDividerChanged();
	}

	/** 是否已收藏 */
	public boolean isFavorite() {
		// Returns the cached flag set by onLayoutChanged or a tap, not a fresh database read.
		return favorite;
	}

	/** 是否显示收藏按钮 */
	public boolean isShowIcon() {
		return showIcon;
	}

	/** 是否收藏. */
	private boolean favorite;

	public void setTipText(String tipText) {
		this.tipText = tipText;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public void setParkingSpaces(int parkingSpaces) {
		this.parkingSpaces = parkingSpaces;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setExtraInfoMap(Map<String, String> extraInfoMap) {
		this.extraInfoMap = extraInfoMap;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/** 设置是否收藏. */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setAveragePrice(float average_price) {
		this.averagePrice = average_price;
	}


	public void setRating(String rating) {
		this.rating = rating;
	}

	/** 是否显示收藏按钮 */
	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}



	public void setParkingInfo(String parkingInfo) {
		this.parkingInfo = parkingInfo;
	}

	public void setLayoutType(int type) {
		this.layoutType = type;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * The two rectangles are tested independently, so a point inside both would toggle the
	 * favorite and also handle the phone.
	 */
	@Override
	public void onTap(int x, int y) {
		if (favoriteHitRect.contains(x, y)) {
			UMengAnalysis.sendEvent("poi", "POI详情页_收藏");

			toggleFavorite();
			favoriteToggled = true;
			onReset();
		}
		if (phoneHitRect.contains(x, y)) {
			onPhoneClicked();
		}
	}

	public String getTipText() {
		return tipText;
	}

	public String getAddress() {
		return address;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public int getParkingSpaces() {
		return parkingSpaces;
	}

	public String getFeatures() {
		return features;
	}

	// 更新当前地点
	public void loadCurrentPoi() {
		// Replaces currentPoi each time; buildLayouts uses it for the distance text.
		currentPoi = LocationController.InstanceHolder.INSTANCE.getLastLocation();
	}

	public String getName() {
		return name;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Draws in coordinates shifted by one margin; every row is placed relative to the divider
	 * rect's top-left using the heights from measureLayouts, so measureLayouts must have run
	 * first.
	 */
	@Override
	public void drawContent(Canvas canvas) {
		// 以内容区域的左上角为原点再建立一个坐标系，再通过该坐标系计算基准点
		// contentarea平移
		canvas.translate(marginLeftRight, marginLeftRight);

		// 分割线盒子
		Rect divider = getDividerRect();
		// dividerX is the common left edge passed to every body drawing method.
		int dividerX = divider.left;
		int dividerY = divider.top;

		// 求nameLayout绘制点，不关心nameLayout的高度和绘制点y的关系，因为只绘制一行
		distancePoint.set(dividerX, dividerY + nameHeight / 2);
		nameLayout.setAlignReferencePoint(distancePoint);
		nameLayout.drawLayout(canvas);

		// The favorite icon is drawn after the name at the same top, using the filled or empty
		// bitmap based on the cached flag.
		if (showIcon) {
			if (favorite) {
				// 绘制收藏按钮
				drawFavoriteIcon(canvas, dividerY, favoriteIcon);
			} else {
				// 绘制未收藏按钮
				drawFavoriteIcon(canvas, dividerY, unfavoriteIcon);
			}
		}
		// Exactly one body is drawn for layoutType 0 to 5; any other value draws only the name and
		// favorite icon.
		if (layoutType == 0) {
			drawNameLayout(canvas, dividerY, dividerX);
		}
		if (layoutType == 1) {
			drawRatingLayout(canvas, dividerY, dividerX);
		}
		if (layoutType == 2) {
			drawFeatureLayout(canvas, dividerY, dividerX);
		}
		if (layoutType == 3) {
			drawAddressLayout(canvas, dividerY, dividerX);
		}
		if (layoutType == 4) {
			drawParkingLayout(canvas, dividerY, dividerX);
		}
		if (layoutType == 5) {
			drawDistanceLayout(canvas, dividerY, dividerX);
		}
	}

	public Map<String, String> getExtraInfoMap() {
		return extraInfoMap;
	}

	public String getNote() {
		return note;
	}

	public float getAveragePrice() {
		return averagePrice;
	}

	public String getRating() {
		return rating;
	}

	public String getParkingInfo() {
		return parkingInfo;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Does the full setup in order: data, paints, reference points, icon bitmaps and sizes,
	 * favorite state, then buildLayouts and measureLayouts, which rely on everything before them.
	 */
	@Override
	public void onLayoutChanged() {
		initData();
		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

		infoPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		infoPaint.setTextSize(LayoutUtils.dp2px(17.0F));

		chargePoint = new Point();
		addressPoint = new Point();

		// 电话图标
		phoneIcon = ((BitmapDrawable) GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.ico_poi_phone_land)).getBitmap();
		// The phone icon's size drives the phone row's icon rect and the name-to-number spacing.
		phoneIconSrc = new Rect(0, 0, phoneIcon.getWidth(), phoneIcon.getHeight());
		phoneIconWidth = phoneIcon.getWidth();
		phoneIconHeight = phoneIcon.getHeight();
		phoneIconDst = new Rect();

		// 跳转图标
		arrowIcon = ((BitmapDrawable) GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.ic_arrow)).getBitmap();
		arrowIconSrc = new Rect(0, 0, arrowIcon.getWidth(), arrowIcon.getHeight());

		arrowIconWidth = arrowIcon.getWidth();
		arrowIconHeight = arrowIcon.getHeight();
		arrowIconDst = new Rect();

		// 收藏按钮的bitmap
		favoriteIcon = ((BitmapDrawable) GlobalUtil.getContext()
				.getResources()
				.getDrawable(R.drawable.ico_poi_collected_land)).getBitmap();
		unfavoriteIcon = ((BitmapDrawable) GlobalUtil.getContext()
				.getResources()
				.getDrawable(R.drawable.ico_poi_cancel_collect_land))
				.getBitmap();

		// Sized from the phone icon here, but drawFavoriteIcon resets it to the favorite bitmap's
		// size before each draw.
		bitmapSrcRect = new Rect(0, 0, phoneIcon.getWidth(), phoneIcon.getHeight());
		favoriteIconWidth = favoriteIcon.getWidth();
		favoriteIconHeight = favoriteIcon.getHeight();
		bitmapDstRect = new Rect();


		// 判断是否收藏
		BaseViewer viewer = BackStackManager.getInstance().getCurrent()
				.getViewer();
		// Favorite state is checked for the POI that resolvePoi picks from the top viewer on the
		// back stack, which may differ from this.poi.
		if (FavoriteProviderUtil.isFavorite(
				GlobalUtil.getContext(), resolvePoi(this.poi, viewer))) {
			setFavorite(true);
		} else {
			setFavorite(false);

		}
		// Layouts are built only after the favorite icon width is known, since the name row width
		// depends on it.
		buildLayouts();
		measureLayouts();
	}

	@Override
	public boolean isClickable() {
		// Always reports clickable; whether a tap does anything is decided in onTap by the
		// recorded hit rectangles.
		return true;
	}
}
