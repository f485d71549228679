/*
 * Builds the nearby-search screen: a search bar with suggestions, a top grid of nearby categories,
 * and five category panels of keywords, each laid out differently in portrait and landscape.
 * appear() drives setup from lifecycle flags. On first init it loads page data, names and the
 * title button; on orientation init it binds listeners, collects the panels and, in landscape,
 * adds a custom grid layout; on orientation change it reloads names and reconfigures. Category,
 * keyword, suggestion and search-button taps all reach searchNearby, which needs a poi with a city
 * and otherwise starts a reverse geocode of the map center. At most one search request is kept,
 * and each new search or a detach cancels it.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.CityController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.query.inverse.InverseResult;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.FeatureSwitch;
import com.ellaza.android.util.UrlConfig;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.viewer.title.ViewClickCallback;
import com.ellaza.mapdal.PointD;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import org.aspectj.runtime.reflect.Factory;

/**
 * 周边搜索.
 */
@ViewerSetting(layoutIds= {R.layout.lay_search_nearby,R.layout.lay_land_search_nearby})
public class SearchNearbyViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	// Runs the initialization advice of SearchNearbyViewerAspect.
	public SearchNearbyViewer() {
		// Factory.makeJP(null, this, this) builds a join point with no static part, whose this and
		// target are both the new instance.
		SearchNearbyViewerAspect.getInstance().initSubViewers(Factory.makeJP(null, this, this));
	}

	// Holds the map center that reverseGeocodeCurrent most recently handed to the reverse-geocode
	// query.
	private Point currentPoint;

	// Both delegates stay null until the first call that needs them, then come from
	// SearchNearbyViewerAspect and are reused.
	private AnnotationReader annotationProvider;
	private InjectViewListener injectDelegate;

	// The sub-viewers below are filled by view injection from the view ids in their annotations;
	// the searchBar annotation gives no id.
	@OptionalFieldId(R.id.page_title)
	TitleViewer titleViewer;
	@OptionalFieldId
	TitleSearchViewer searchBar;
	@OptionalFieldId(R.id.view_nearby_grad)
	SearchResultGridViewer gridViewer;
	@OptionalFieldId(R.id.food_func)
    DrawableGradViewer foodFunc;
	@OptionalFieldId(R.id.hotel_func)
    DrawableGradViewer hotelFunc;
	@OptionalFieldId(R.id.funny_func)
    DrawableGradViewer funnyFunc;
	@OptionalFieldId(R.id.traffic_func)
    DrawableGradViewer trafficFunc;
	@OptionalFieldId(R.id.server_func)
    DrawableGradViewer serverFunc;
	@OptionalFieldId(R.id.v_sugget)
	SuggestListViewer suggestViewer;

	// Container into which addGridLayout places the landscape FuncGridLayout.
	@FieldId(R.id.grid_container) ScrollView gridContainer;

	private Resources resources;

	// Top-grid labels for the current orientation, reloaded by loadNames; index i pairs with icon
	// i and with grid item i in click handling.
	private String[] nearbyGridNames;

	// The five panels in fixed order food, hotel, funny, traffic, server; position i selects row i
	// of funcColors, funcIcons, funcTitles and funcNames.
	private ArrayList<DrawableGradViewer> funcViewers;

	// Row i holds the keywords of panel i. FuncGridLayout reads funcNames[row][col - 1] for col 1
	// to 3, so each row needs at least three entries in landscape.
	private String[][] funcNames;

	// Search center. It comes from page data or from a reverse-geocode result, and searchNearby
	// only runs a query when it is non-null and has a non-empty city.
	private Poi poi;

	// Format string with one placeholder, filled with the poi's fit name by
	// updateTitleWithFitName.
	private String hintText;

	private String[] funcTitles;

	// Appended to category titles in landscape, both on panels and on the first column of
	// FuncGridLayout.
	private final String titleSuffix = " 》";
	private final int funcColumns=4;
	private final int gridRows=5;
	private final int gridSpacing=3;
	private final int funcPerRow=3;


	// Taken from page data; when false, setupGrid hides the top grid and configures nothing else.
	private boolean gridVisible = true;

	// Color resource ids indexed by panel, resolved through getColorRes or
	// LayoutUtils.getColorById.
	private int[] funcColors = {
			R.color.nearby_food_func,
			R.color.nearby_hotel_func,
			R.color.nearby_funny_func,
			R.color.nearby_traffic_func,
			R.color.nearby_server_func };


	private int[] funcIcons = {
			R.drawable.ico_nearby_food,
			R.drawable.ico_nearby_hotel,
			R.drawable.ico_nearby_funny,
			R.drawable.ico_nearby_traffic,
			R.drawable.ico_nearby_server };

	// Four landscape icons. FuncGridLayout indexes this array with each landscape grid column, so
	// the landscape grid name array must not have more than four entries.
	private Integer[] landIcons = {
			R.drawable.icon_nearby_search_land_petrol,
			R.drawable.icon_nearby_search_land_bank,
			R.drawable.icon_nearby_search_land_service,
			R.drawable.icon_nearby_search_land_tolite
	};

	// Ten portrait icons, paired with the portrait grid names by index when setupGrid builds the
	// grid.
	private Integer[] portraitIcons = {
			R.drawable.icon_nearby_search_portrait_catering,
			R.drawable.icon_nearby_search_portrait_hotel,
			R.drawable.icon_nearby_search_portrait_leisure,
			R.drawable.icon_nearby_search_portrait_living,
			R.drawable.icon_nearby_search_portrait_4s,
			R.drawable.icon_nearby_search_portrait_petrol,
			R.drawable.icon_nearby_search_portrait_park,
			R.drawable.icon_nearby_search_portrait_atm,
			R.drawable.icon_nearby_search_portrait_toilet,
			R.drawable.icon_nearby_search_portrait_supermark
	};

	// Shared by the search button and the enter key (see bindTitle); it records an analytics event
	// and then runs the same search as the title button.
	TitleSearchViewer.SearchClickListener titleSearchListener = new TitleSearchViewer.SearchClickListener() {

		@Override
		public void onClick() {
			if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->>点击键盘的搜索");
			}
			UMengAnalysis.sendEvent("nearby", "周边搜索界面_输入框"); // 统计
			SearchNearbyViewer.this.onTitleSearchClick();
		}
	};

	// Right-title-area click; runs the same search as the keyboard action but sends no analytics
	// event.
	private TitleViewer.TitleClickListener titleRightListener= new TitleViewer.TitleClickListener() {

		@Override
		public void onClick() {
			SearchNearbyViewer.this.onTitleSearchClick();
		}
	};

	// Puts the search label in the right title area for all styles, and sizes its TextView each
	// time the callback runs. In landscape, width, height and text size come from fixed dimens; in
	// portrait the width wraps content and the height matches the parent. The search bar then
	// refreshes its divider.
	private void setupTitleRight() {
		titleViewer.setTitleResWithAction(R.string.search, TitleViewer.TitleArea.RIGHT,
				Type.ALL,//对所有的styles生效
				new ViewClickCallback() {
					public void onViewClick(View view) {
						if (!(view instanceof TextView)) {
							return;
						}
						int width;
						int height;
						TextView tvRight = (TextView) view;
						if (isNotPortrait()) {// 横屏
							width = LayoutUtils
									.getPxByDimens(R.dimen.CT42);
							height = LayoutUtils
									.getPxByDimens(R.dimen.stroke_btn_height_h);
							tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									LayoutUtils.getPxByDimens(R.dimen.F12));
						} else {// 竖屏
							height = ViewGroup.LayoutParams.MATCH_PARENT;
							width = ViewGroup.LayoutParams.WRAP_CONTENT;
							tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									LayoutUtils.getPxByDimens(R.dimen.F3));
						}
						// 直接修改该LayoutParams的值就可以了
						ViewGroup.LayoutParams param = tvRight.getLayoutParams();
						// A view without layout params gets a new object; otherwise the existing
						// one is changed in place. Either way it is set again so that a new layout
						// pass is requested.
						if (param == null) {
							param = new ViewGroup.LayoutParams(width, height);
						} else {
							param.width = width;
							param.height = height;
						}
						tvRight.setLayoutParams(param);
					}

				});
		searchBar.updateDividerVisibility();
	}

	// True while a reverse-geocode query is in flight. reverseGeocode sets it under the lock, and
	// the result callback clears it.
	private volatile boolean locating = false;
	// A click searches the suggestion text; a long click selects the item or, when selectItem
	// returns false, copies the text into the search bar. Both report the hit together with
	// lastKeyword, with true for a click and false for a long click. They do so only when the poi
	// has a city and a suggestion exists at that position.
	SuggestListViewer.SuggestListener suggestListener = new SuggestListViewer.SuggestListener() {

		@Override
		public void onSuggestClick(final String text, final int position) {
			searchNearby(text, "1031");
			if (poi != null && !StringUtil.isEmpty(poi.getCity())) {
				Suggest sug = suggestViewer.getSuggest(position);
				if (sug != null) {
					SearchController.InstanceHolder.INSTANCE.hitSuggest(poi.getCity(), sug,
							lastKeyword, true);
				}
			}
		}

		@Override
		public void onSuggestLongClick(final String text, final int position) {
			if (!suggestViewer.selectItem(position)) {
				searchBar.setText(text);
			}
			if (poi != null && !StringUtil.isEmpty(poi.getCity())) {
				Suggest sug = suggestViewer.getSuggest(position);
				if (sug != null) {
					SearchController.InstanceHolder.INSTANCE.hitSuggest(poi.getCity(), sug,
							lastKeyword, false);
				}
			}
		}

	};

	// The provider is fetched once and then reused for every annotation lookup.
	@Override
	public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class annotationType) {
		if (annotationProvider == null) {
			annotationProvider = SearchNearbyViewerAspect.getInstance()
					.provideAnnotationHolder(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	// injectView and injectViewToSubViewer share one delegate, and whichever runs first creates
	// it.
	@Override
	public void injectView() {
		if (injectDelegate == null) {
			injectDelegate = SearchNearbyViewerAspect.getInstance()
					.provideInjectViewListener(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectDelegate == null) {
			injectDelegate = SearchNearbyViewerAspect.getInstance()
					.provideInjectViewListener(this);
		}
		injectDelegate.injectViewToSubViewer();
	}



	// The order matters. initViewData caches resources, which loadNames and later steps read.
	// loadNames must run before addGridLayout, because FuncGridLayout reads funcTitles in its
	// constructor. initFuncViewers must run before the orientation-change loop walks funcViewers.
	@Override
	public void appear() {
		if (isInitViewer() || isLayoutChange()) {
			updateVisibleArea();
		}
		if (isInitViewer()) {
			initViewData();
			loadNames();
			setupTitleRight();
		}
		if (isInitOrientation()) {
			bindTitle();
			initFuncViewers();
			if (isNotPortrait()) {
				addGridLayout();
			}
		}
		if (isOrientationChange()) {
			loadNames();
			if (!isNotPortrait()) {
				setupGrid();
				for (int i = 0; i < funcViewers.size(); i++) {
					setupFuncViewer(i);
				}
				updateFuncLayout();
			}
			// Re-runs the suggestion query with the trimmed text so the list matches the new
			// layout; the keyboard is hidden only when that text is non-empty.
			String key = searchBar.getText().trim();
			if (!StringUtil.isEmpty(key)) {
				hideKeyboard();
			}
			onKeywordChanged(key);
		}
		// sSuggestEnabled is a static flag. When set, it triggers one keyword search with the
		// page's nearby text, then it and the pending text are cleared so the search does not
		// repeat on the next appear.
		if (SearchController.sSuggestEnabled) {
			String nearby = getPageData().getNearby();
			searchByKeyword(nearby);
			AppConstants.pendingText = null;
			SearchController.sSuggestEnabled = false;
		}
	}

	private void hideKeyboard() {
		GlobalUtil.hideKeyboard();
	}

	// Converts the on-screen rect of the map view into geo corners and stores them as the page's
	// search area. The RectF takes each corner's y for its horizontal edges and x for its vertical
	// edges.
	private void updateVisibleArea() {
		ViewGroup layout = MapManager.getInstance().getViewListener();
		Rect rect = new Rect();
		layout.getGlobalVisibleRect(rect);
		PointD leftTop = MapController.InstanceHolder.INSTANCE.toGeoPoint(new PointF(rect.left, rect.top));
		PointD rightBottom = MapController.InstanceHolder.INSTANCE.toGeoPoint(new PointF(rect.right, rect.bottom));
		RectF area = new RectF((float)leftTop.y, (float)leftTop.x, (float)rightBottom.y, (float)rightBottom.x);
		getPageData().setArea(area);
	}

	// One listener instance serves both the search button and the enter key.
	private void bindTitle() {
		titleViewer.setClickListener(titleRightListener, TitleViewer.TitleArea.RIGHT);
		suggestViewer.setListener(suggestListener);
		searchBar.setTextListener(titleTextListener);
		searchBar.setSearchListener(titleSearchListener);
		searchBar.setEnterListener(titleSearchListener);
	}

	/**
	 * Initializes the view data.
	 */
	private void initViewData() {
		// Caches resources here; getColorRes, getStringArray and getDimenPx all read them, so this
		// must run before they are used. poi and gridVisible are refreshed from page data only
		// when the data changed; otherwise the earlier values stay.
		hintText = (resources = getContext().getResources()).getString(R.string.search_nearby_hint);
		if (isDataChange()) {
			SearchNearbyPage.SearchNearbyPageData d = getPageData();
			poi = d.getCenterPoi();
			gridVisible = d.isShowTopGrid();
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , poi = " + poi);
		}
		suggestViewer.setSearchController(SearchController.InstanceHolder.INSTANCE);
		searchBar.setInputLocked(true);
		searchBar.useByCreate(titleViewer, null);
		// Three cases: a missing or unavailable poi geocodes the map center, a poi without a city
		// geocodes its own point, and a complete poi only updates the hint.
		if (poi == null || !poi.isAvailable()) {
			if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->>poi==null或者是在搜索主页逆地理没完成的情况进入的，需要重新逆地理");
			}
			reverseGeocodeCurrent();
		} else {
			if (StringUtil.isEmpty(poi.getCity())) {
				reverseGeocode(poi.getPoint());
			} else {
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, "else-->>poi.getFitName()："+poi.getFitName());
				}
				updateTitleWithFitName();
			}
		}
	}

	// Raw text most recently passed to onKeywordChanged, sent along with suggestion hits.
	private String lastKeyword = null;// 记录最后输入的关键字
	private TitleSearchViewer.SearchTextListener titleTextListener = new TitleSearchViewer.SearchTextListener() {

		@Override
		public void onTextChanged(String keyword) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE) && poi!=null) {
				String city = poi.getCity();
				Log.d(LogTag.QUERY, " -->> , text = " + keyword + ", poi.city = " + city);
			}
			onKeywordChanged(keyword);
		}

	};

	// Configures panel i from the arrays at the same index. Landscape has no borders, a
	// transparent background, 17sp text and the title suffix; portrait has borders, the BC1
	// background and 14sp text. The title form is chosen by the layout name rather than by
	// isNotPortrait. Tapping the icon searches the panel title, and tapping an item searches
	// funcNames[i][subIndex] and records an analytics event.
	private void setupFuncViewer(final int i) {
		DrawableGradViewer func = funcViewers.get(i);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->>  viewer = " + func + ", funcs = " + funcNames[i]+", index = "+i);
		}
		func.setItems(Arrays.asList(funcNames[i]));
		func.setLineColor(getColorRes(R.color.LC1));
		func.setBorderVisibility(!isNotPortrait(), !isNotPortrait());
		int px = isNotPortrait()?LayoutUtils.sp2px(17):LayoutUtils.sp2px(14);
		func.setTextSize(px);
		func.setTextColor(getColorRes(funcColors[i]));
		func.setBackgroundResource(isNotPortrait() ? R.color.transparent : R.color.BC1);
		px = isNotPortrait()?LayoutUtils.sp2px(17):LayoutUtils.sp2px(14);
        func.setTitleSize(px);
        func.setHighlightColor(getColorRes(isNotPortrait() ? R.color.FC9 : R.color.FC29));
		if(getLayoutName().equals("layout_portrait")){//竖屏时用
			func.setIconAndText(funcIcons[i],funcTitles[i]);
		}else{//横屏时
			func.setIconAndText(funcIcons[i],funcTitles[i]+titleSuffix);
		}
        func.setTapListener(new DrawableGradViewer.OnTapListener() {

            @Override
            public void onTap() {
                if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
					Log.d(LogTag.QUERY, "-->>点击图片了" + funcTitles[i]);
				}
                searchNearby(funcTitles[i], "1030");
            }
        });
		func.setItemClickListener(new GradViewer.OnItemClickListener() {

            @Override
            public void onItemClick(int subIndex, String text) {
                UMengAnalysis.sendEvent("nearby",
                        "周边搜索界面_" + funcNames[i][subIndex]);
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
					Log.d(LogTag.QUERY, "-->>"+ funcNames[i][subIndex]);
				}
                searchNearby(funcNames[i][subIndex],
                        "1030");
            }
        });

	}

	// The order added here defines the panel index used by every per-panel array.
	private void initFuncViewers() {
		funcViewers = new ArrayList<DrawableGradViewer>();
		funcViewers.add(foodFunc);
		funcViewers.add(hotelFunc);
		funcViewers.add(funnyFunc);
		funcViewers.add(trafficFunc);
		funcViewers.add(serverFunc);
	}

	// Landscape grid. A header row holds one icon-and-label cell per grid name, and below it each
	// category title gets a row of four cells: the title with suffix in the row's color, then
	// three keywords in white. Child views are created on the first changed layout and only
	// repositioned on later changed layouts.
	private class FuncGridLayout extends ViewGroup {
		private final int headerHeight;
		private final int rowHeight;
		private final Rect firstRowBounds;

		private ArrayList<BaseView> headerViews;

		private final Rect secondRowBounds;
		private ArrayList<BaseView> gridViews;
		private static final int COLUMNS = 4;

		public FuncGridLayout(Context context) {
			super(context);
			headerHeight = LayoutUtils.dp2px(91);
			rowHeight = LayoutUtils.dp2px(50);
			firstRowBounds = new Rect();
			secondRowBounds = new Rect();

			headerViews = new ArrayList<BaseView>(COLUMNS);
			gridViews = new ArrayList<BaseView>(COLUMNS * funcTitles.length);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			if (changed) {
				// Each column gets a quarter of the width, so a width of 1200 px gives 300 px
				// cells.
				final int columnWidth = (right - left) / COLUMNS;
				firstRowBounds.set(0, 0, columnWidth, headerHeight);
				final int columns = nearbyGridNames.length;
				for (int col = 0; col < columns; col++) {
					BaseView view;
					final String nearbyName;
					// On the first pass the list grows by one each iteration, so every column
					// creates its view; later passes reuse headerViews.get(col).
					if (headerViews.size() < columns) {
						view = new BaseView(getContext());
						nearbyName = nearbyGridNames[col];

						final LayerDrawable background = new LayerDrawable(
								new Drawable[] {
										GlobalUtil
										.getContext()
										.getResources()
										.getDrawable(
												R.drawable.search_nearby__item_land_bg),
												new BitmapTextDrawable(
														BitmapUtil.decodeResourceWithHP(getResources(), landIcons[col]),
														nearbyName) });
						view.setBackgroundDrawable(background);
						addView(view);
						headerViews.add(view);
						view.setOnClickListener(new NearbyClickListener(
								nearbyName));
					} else {
						view = headerViews.get(col);
					}
					// Moves the reusable bounds to column col; with 300 px columns, col 2 starts
					// at left 600.
					firstRowBounds.offsetTo(col * columnWidth, 0);
					view.layout(firstRowBounds.left, firstRowBounds.top,
							firstRowBounds.right, firstRowBounds.bottom);
				}
				secondRowBounds.set(0, 0, columnWidth, rowHeight);

				final int rows = funcTitles.length;
				// One cell per column per category row; five titles give 20 cells.
				final int size = COLUMNS * rows;
				for (int index = 0; index < size; index++) {
					BaseView view;
					final String name;
					if (gridViews.size() < size) {
						view = new BaseView(getContext());
						// Row-major position: index 6 gives col 2 and row 1, which shows
						// funcNames[1][1].
						final int col = index % COLUMNS;
						final int row = index / COLUMNS;
						final String gridKey;
						final int textColor;
						// 每行第一列是分类标题，其余列是该分类的关键字
						if (col == 0) {
							gridKey = funcTitles[row];
							textColor = LayoutUtils.getColorById(funcColors[row]);
						} else {
							gridKey = funcNames[row][col - 1];
							textColor = Color.WHITE;
						}
						name = gridKey;
						final LayerDrawable background = new LayerDrawable(
								new Drawable[] {
										GlobalUtil
										.getContext()
										.getResources()
										.getDrawable(
												R.drawable.search_nearby__item_land_bg),
												new TextDrawable(name + (col == 0 ? titleSuffix : ""),
														textColor) });

						view.setBackgroundDrawable(background);
						addView(view);
						gridViews.add(view);
						view.setOnClickListener(new KeywordClickListener(
								name));
					} else {
						view = gridViews.get(index);
					}
					// Cells start below the header, so index 6 gets top = headerHeight + 1 *
					// rowHeight.
					secondRowBounds.offsetTo(index % COLUMNS * columnWidth,
							firstRowBounds.bottom + index / COLUMNS
							* rowHeight);
					view.layout(secondRowBounds.left, secondRowBounds.top,
							secondRowBounds.right, secondRowBounds.bottom);
				}

			}
		}

		/**
		 * Takes the width from the spec and the height from the content: the header plus one
		 * rowHeight per title, so five titles give 91dp + 250dp in pixels.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					headerHeight + funcTitles.length * rowHeight);
		}

	}

	// Item 4 opens the service page instead of searching, or shows a toast when the trial switch
	// is on. Every other item records an analytics event and searches its grid name.
	private void setupGrid() {
		if (!gridVisible) {
			gridViewer.getContentView().setVisibility(View.GONE);
			return;
		}
		gridViewer.setTitlesAndIcons(Arrays.asList(nearbyGridNames), isNotPortrait() ? Arrays.asList(landIcons) : Arrays.asList(portraitIcons));
		gridViewer.setBorderVisibility(false, false);
		gridViewer.setTextSize(isNotPortrait() ? LayoutUtils.sp2px(17) : LayoutUtils.sp2px(12));
		gridViewer.setColumnCount(isNotPortrait() ? 5 : 5);
		int px = LayoutUtils.getPxByDimens(R.dimen.CT16);//设置图片的大小
		gridViewer.setIconSize(px);
		gridViewer.setBackgroundResource(isNotPortrait() ? R.color.transparent : R.color.BC1);
		gridViewer.setTextColor(getColorRes(isNotPortrait() ? R.color.white : R.color.FC29));
		gridViewer.setLineColor(getColorRes(R.color.navi_listview_bg));
		gridViewer.setBorderVisibility(false, false);
		gridViewer.setItemClickListener(new GradViewer.OnItemClickListener() {

			@Override
			public void onItemClick(int index, String text) {
				if (index == 4) {
					if (FeatureSwitch.isTrialEnabled()) {
						DebugToast.showDebugToastNow(getContext().getString(R.string.preview_no_support));
						return;
					}
					UMengAnalysis.sendEvent("map", "首页_服务");
					// The page description is passed as a Serializable under the "serviceView" key
					// merged into the new page's data before navigation.
					ActivityConfigurationContent viewDesc = new ActivityConfigurationContent();
					viewDesc.setActivityTitle("服务");
					viewDesc.setPageUrl(UrlConfig.NAVBAR_FRONTPAGES_URL);
					viewDesc.setMapAdCheckBoxShow(false);

					ServicePage servicePage = new ServicePage();
					Bundle args = new Bundle();
					args.putSerializable("serviceView", viewDesc);
					servicePage.getPageData().mergeBundle(args);
					PageManager.go(servicePage);
					return;
				}

                UMengAnalysis.sendEvent("nearby",
                        "周边搜索界面_" + nearbyGridNames[index]);
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
					Log.d(LogTag.QUERY, "-->>"+ nearbyGridNames[index]);
				}
				searchNearby(nearbyGridNames[index], "1030");
			}
		});
		gridViewer.setTextOffset(LayoutUtils.getPxByDimens(R.dimen.nearby_search_grid_icon_text_margin));
	}

	// Adds a new FuncGridLayout on each call; appear calls it on orientation init in landscape.
	private void addGridLayout() {
		gridContainer.addView(new FuncGridLayout(gridContainer.getContext()));
	}

	// Depends on resources having been cached by initViewData.
	private int getColorRes(int id) {
		return resources.getColor(id);
	}

	// Draws a 1dp divider along the top edge, then the text centered both ways, using the baseline
	// offset from LayoutUtils. LINE_PAINT and TMP_RECT are static and shared by all instances, and
	// each constructor sets the line color again.
	private static class TextDrawable extends Drawable {
		private static final Paint LINE_PAINT = new Paint();
		private static final int TEXT_SIZE = LayoutUtils.sp2px(17);
		private static final Rect TMP_RECT = new Rect();

		private static final int LINE_HEIGHT = LayoutUtils.dp2px(1);
		private final String text;
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		public TextDrawable(String text, int textColor) {
			this.text = text;
			LINE_PAINT.setColor(LayoutUtils.getColorById(R.color.divided_line_h));
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setColor(textColor);
			textPaint.setTextSize(TEXT_SIZE);
		}

		public void draw(@NonNull Canvas canvas) {
			final Rect bounds = getBounds();
			TMP_RECT.set(bounds);
			TMP_RECT.bottom = TMP_RECT.top + LINE_HEIGHT;
			canvas.drawRect(TMP_RECT, LINE_PAINT);
			final float dy = LayoutUtils.distanceOfBaselineAndCenterY(textPaint);
			final float y = bounds.centerY() + dy;
			canvas.drawText(text, bounds.centerX(), y, textPaint);
		}

		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		public void setAlpha(int alpha) {
		}

		public void setColorFilter(@Nullable ColorFilter cf) {
		}

	}

	// Draws a 32dp icon centered horizontally 14dp below the top edge, then the label centered 8dp
	// below the icon, with the baseline offset placing the text's top at that gap. TEXT_PAINT is
	// static, and each constructor sets the same alignment, color and size on it.
	private static class BitmapTextDrawable extends Drawable {
		private static final TextPaint TEXT_PAINT = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private static final int TEXT_SIZE = LayoutUtils.sp2px(17);
		private static final Rect TMP_RECT = new Rect();
		private static final int ICON_SIZE = LayoutUtils.dp2px(32);
		private static final int ICON_TOP_MARGIN = LayoutUtils.dp2px(14);
		private static final int TEXT_GAP = LayoutUtils.dp2px(8);
		private final Bitmap icon;
		private final String label;

		public void draw(@NonNull Canvas canvas) {
			Rect bounds = getBounds();
			TMP_RECT.left = bounds.centerX() - ICON_SIZE / 2;
			TMP_RECT.right = TMP_RECT.left + ICON_SIZE;
			TMP_RECT.top = bounds.top + ICON_TOP_MARGIN;
			TMP_RECT.bottom = TMP_RECT.top + ICON_SIZE;
			// A null source rect scales the whole bitmap into TMP_RECT.
			canvas.drawBitmap(icon, null, TMP_RECT, null);
			final float dy = LayoutUtils.distanceOfBaselineAndTop(TEXT_PAINT);
			canvas.drawText(label, bounds.centerX(), TMP_RECT.bottom + TEXT_GAP + dy, TEXT_PAINT);
		}

		/**
		 * Instantiates a new bitmap text drawable.
		 * 
		 * @param icon
		 *            the icon
		 * @param label
		 *            the label
		 */
		private BitmapTextDrawable(Bitmap icon, String label) {
			this.icon = icon;
			this.label = label;
			TEXT_PAINT.setTextAlign(Paint.Align.CENTER);
			TEXT_PAINT.setColor(Color.WHITE);
			TEXT_PAINT.setTextSize(TEXT_SIZE);
		}

		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		public void setAlpha(int alpha) {
		}

		public void setColorFilter(@Nullable ColorFilter cf) {
		}

	}

	// Header-cell click: records an analytics event with the label, then searches it.
	private class NearbyClickListener implements View.OnClickListener {
		private final String keyword;

		private NearbyClickListener(String keyword) {
			this.keyword = keyword;
		}

		public void onClick(View v) {
			UMengAnalysis.sendEvent("nearby", "周边搜索界面_" + keyword);
            searchNearby(keyword, "1030");
        }
	}

	// Grid-cell click: searches the cell text with no analytics event.
	private class KeywordClickListener implements View.OnClickListener {
		private final String keyword;

		private KeywordClickListener(String keyword) {
			this.keyword = keyword;
		}

		public void onClick(View v) {
			searchNearby(keyword, "1030");
		}
	}

	// Requires a non-null poi; the hint becomes hintText formatted with the poi's fit name.
	private void updateTitleWithFitName() {
		String fitName = poi.getFitName();
		final String tmpTitle = String.format(hintText, fitName);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->>  fitname = " + fitName + ", " + "tmpTitle = " + tmpTitle);
		}
		searchBar.setHint(tmpTitle);
	}

	private String[] getStringArray(int id) {
		return resources.getStringArray(id);
	}

	// Stores the raw key, then picks one of three cases. With no poi, it starts a reverse geocode
	// and queries no suggestions. A blank trimmed key clears the query with nulls. Otherwise it
	// queries the trimmed key in the poi's city. The key must be non-null because it is trimmed.
	private void onKeywordChanged(String key) {
		lastKeyword = key;
		if (poi == null) {
			reverseGeocodeCurrent();
		} else {
			String keyword = key.trim();
			if (TextUtils.isEmpty(keyword)) {
				suggestViewer.search(null, null, true);
			} else {
				suggestViewer.search(keyword, poi.getCity(), true);
			}
		}
	}

	private void setSuggestVisible(boolean visible) {
		suggestViewer.setListVisible(visible);
	}

	private void reverseGeocodeCurrent() {
		currentPoint = MapController.InstanceHolder.INSTANCE.getMapCenter();
		reverseGeocode(currentPoint);
	}

	// 进入页面，求逆地理编码
	private void reverseGeocode(Point point) {
		// The check and the claim of locating happen under one lock, so two callers cannot both
		// start a query. The flag stays set until onInverseResult runs, and an already available
		// poi with a city also skips the query.
		synchronized (this) {
			if (locating) {
				return;
			}
			if (poi != null && poi.isAvailable() && !StringUtil.isEmpty(poi.getCity())) {
				return;
			}
			locating = true;
		}
		if(Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)){
			Log.d(LogTag.INVERSE, " -->> 开始逆地理");
			LogUtil.printConsole(" -->> 开始逆地理");
		}
		// The callback replaces poi with the result and sets the result name; a poi that is not
		// navigable gets a fixed custom name. The flag is cleared last, after poi has been
		// replaced.
		InverseQuery.queryAsync(point, new InverseListener() {

			@Override
			public void onInverseResult(InverseResult result) {
				if (Log.isLoggable(LogTag.INVERSE, Log.DEBUG)) {
					Log.i(LogTag.INVERSE, " SearchNearbyViewer -->> result = " + result);
				}
				poi = result.toPoi();
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
					final String hint = " -->> inverseGeocode : poi = "+poi;
					Log.d(LogTag.QUERY,hint);
					LogUtil.printConsole(hint);
				}
				String name = result.getData().getName();
				poi.setName(name);
				if (!poi.isNaviAvailable()) {
					poi.setCustomName("地图中心点");
				}
				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
					}
				});

				locating = false;
			}

			@Override
			public void onPoi(Poi poi) {
			}

		});
	}

	// Cancels any in-flight search when the viewer is detached.
	@Override
	public void onDetached() {
		super.onDetached();
		cancelPendingRequest();
	}

	// Hides the suggestion list whenever the page disappears.
	@Override
	public void onDisappear() {
		super.onDisappear();
		setSuggestVisible(false);
	}

	private int getDimenPx(int id) {
		return LayoutUtils.getPxByDimens(resources, id);
	}

	// Request from the latest search; each new search cancels it first, so at most one is kept.
	private NormalQueryRequest pendingRequest;

	// 取消未决请求
	public void cancelPendingRequest() {
		// Clears the request's results and drops the reference; with no request it does nothing,
		// so repeated calls are harmless.
		if (pendingRequest != null) {
			pendingRequest.clearSearchResult();
			pendingRequest = null;
		}
	}

	// Unlike searchNearby, this needs no poi: it uses the city at the map center and the map
	// center as search point, with a 3000 m radius. The device location is dereferenced, so it
	// must be non-null. The lonlat string joins longitude then latitude, e.g. 116.39 and 39.9 give
	// "116.39,39.9".
	public void searchByKeyword(String keyword) {
		SearchInfoBean searchInfoBean = new SearchInfoBean();
		SearchNearbyPage.SearchNearbyPageData nearbyPageData = getPageData();
		searchInfoBean.setArea(nearbyPageData.getArea());
		searchInfoBean.setKeyWords(keyword);
		searchInfoBean.setVisitorSrc("1031");
		String city = CityController.CityControllerHolder.INSTANCE.getCityName(MapController.InstanceHolder.INSTANCE.getMapCenter());
		searchInfoBean.setCity(city);
		searchInfoBean.setUserNearby(true);
		searchInfoBean.setSearchPoint(MapController.InstanceHolder.INSTANCE.getMapCenter());
		searchInfoBean.setUseLocation(nearbyPageData.isUseLocation());
		searchInfoBean.setRadius(3000);//默认的搜索范围 3000米
		Location myLocation = MyLocationManager.getInstance().getLocation();
		String ll = myLocation.getLongitude() + "," + myLocation.getLatitude();
		searchInfoBean.setLonlat(ll);
		cancelPendingRequest();
		pendingRequest = SearchController.InstanceHolder.INSTANCE.search(searchInfoBean);
	}

	// Without a poi city it only starts a reverse geocode of the map center and shows a toast
	// asking for network or offline maps. Otherwise it searches around the poi's point in its
	// city, with the caller's source tag, exinfo 2 and a 3000 m radius.
	private void searchNearby(String keyword, String from) {
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , poi = " + poi);
		}
		if (poi == null || StringUtil.isEmpty(poi.getCity())) {
			reverseGeocodeCurrent();
			DebugToast.showDebugToastNow("请保持网络畅通，或下载离线地图后使用!");
			return;
		}
		SearchInfoBean searchInfoBean = new SearchInfoBean();
		SearchNearbyPage.SearchNearbyPageData nearbyPageData = getPageData();
		searchInfoBean.setArea(nearbyPageData.getArea());
		searchInfoBean.setKeyWords(keyword);
		searchInfoBean.setVisitorSrc(from);
		Location myLocation = MyLocationManager.getInstance().getLocation();

		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> poi.getCity = " + poi.getCity());
		}

		searchInfoBean.setCity(poi.getCity());
		searchInfoBean.setUserNearby(true);
		searchInfoBean.setSearchPoint(poi.getPoint());
		searchInfoBean.setUseLocation(nearbyPageData.isUseLocation());
		searchInfoBean.setExinfo(2);
		searchInfoBean.setRadius(3000);//默认的搜索范围 3000米
		String ll = myLocation.getLongitude() + "," + myLocation.getLatitude();
		searchInfoBean.setLonlat(ll);
		cancelPendingRequest();
		pendingRequest = SearchController.InstanceHolder.INSTANCE.search(searchInfoBean);
	}

	// Portrait and landscape use different grid and keyword arrays but the same title array, and
	// the five keyword rows follow panel order.
	private void loadNames() {
		if (isNotPortrait()) {// 横屏
			nearbyGridNames = getStringArray(R.array.nearby_nearby_grid_landscape);
			//标题栏
			funcTitles = getStringArray(R.array.nearby_funcs);
			funcNames = new String[][] {
					getStringArray(R.array.nearby_food_Funcs_land),
					getStringArray(R.array.nearby_hotel_Funcs_land),
					getStringArray(R.array.nearby_funny_Funcs_land),
					getStringArray(R.array.nearby_traffic_Funcs_land),
					getStringArray(R.array.nearby_server_Funcs_land), };
		} else {
			nearbyGridNames = getStringArray(R.array.nearby_nearby_grid);
			funcTitles = getStringArray(R.array.nearby_funcs);
			funcNames = new String[][] {
					getStringArray(R.array.nearby_food_Funcs),
					getStringArray(R.array.nearby_hotel_Funcs),
					getStringArray(R.array.nearby_funny_Funcs),
					getStringArray(R.array.nearby_traffic_Funcs),
					getStringArray(R.array.nearby_server_Funcs), };
		}
	}

	// The top grid gets 4 columns in landscape and 5 in portrait. Panels get zero size, OM8/OM7
	// spacing and 17sp text in landscape, and ITEM_H7 squares with OM10/OM9 spacing in portrait.
	// Both use 3 columns.
	private void updateFuncLayout() {
		if (isNotPortrait()) {
			gridViewer.setColumnCount(4);
		} else {
			gridViewer.setColumnCount(5);
		}
		for (int i = 0; i < funcViewers.size(); i++) {
			DrawableGradViewer item = funcViewers.get(i);
			if (isNotPortrait()) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, "-->>横屏");
				}
				item.setLandscape(true);
				item.setSize(0, 0);
				item.setMargin(getDimenPx(R.dimen.OM8));
				item.setSpacing(getDimenPx(R.dimen.OM7));
				item.setLeftWidth(-1);

				item.setTextSize(LayoutUtils.sp2px(17));
				item.setTitleSize(LayoutUtils.sp2px(17));
				item.setColumnCount(3);
			} else {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, "-->>竖屏");
				}
				item.setLandscape(false);
				item.setSize(getDimenPx(R.dimen.ITEM_H7), getDimenPx(R.dimen.ITEM_H7));
				item.setLeftWidth(-1);

				item.setMargin(getDimenPx(R.dimen.OM10));
				item.setSpacing(getDimenPx(R.dimen.OM9));
				item.setColumnCount(3);
			}
		}
	}

	// Links the search bar to the title viewer before sub-viewers are used.
	@Override
	public void preSubUse() {
		super.preSubUse();
		searchBar.setTitleViewer(titleViewer);
	}

	@Override
	public boolean onBackPressed() {
		// Back first closes an open suggestion list and consumes the press; otherwise false leaves
		// it to default handling.
		if (suggestViewer.isListVisible()) {
			setSuggestVisible(false);
			return true;
		} else {
			return false;
		}
	}

	private void onTitleSearchClick() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->>title监听: 点击搜索按钮");
		}
		String key = searchBar.getText();
		// Null or whitespace-only input shows a toast and stops; otherwise the untrimmed text is
		// searched.
		if (key == null || TextUtils.isEmpty(key.trim())) {
			DebugToast.showDebugToastOnUi("请输入要搜索的关键字");
			return;
		}
		searchNearby(key, "1031");

	}

	// The page data must be a SearchNearbyPageData, or this cast throws ClassCastException.
	@Override
	public SearchNearbyPage.SearchNearbyPageData getPageData() {
		return (SearchNearbyPage.SearchNearbyPageData) super.getPageData();
	}

}
