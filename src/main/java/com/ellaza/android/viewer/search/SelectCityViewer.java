/*
 * Builds a city picker: an expandable list of group cities with their member cities, a header for
 * the city at the current location, and a search box whose text fills a second list of matching
 * cities. setupContent loads groups and cities according to pageType, then attaches the headers,
 * adapter and listeners and wires the title search bar. appear calls it whenever
 * isOrientationChange() holds and then restores which group is open. Every pick goes through
 * selectCity, which hands the city to the calling page as its result and navigates back. The
 * fields expandedGroup, savedGroup, scrollPending and hasFindResults are shared across the
 * callbacks to keep one group open and scroll it to the top.
 */
package com.ellaza.android.viewer.search;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.controller.CityController;
import com.ellaza.android.controller.TmcSurveyManager;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Annotation lookup and view injection are not done here: getAnnotation, injectView and
 * injectViewToSubViewer hand off to objects that SelectCityViewerAspect creates lazily.
 */
@ViewerSetting(layoutIds = { R.layout.lay_select_city, R.layout.lay_land_select_city })
public class SelectCityViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
	public static final String RESULT_KEY = "select_city_viewer_result_for_city";

	// Built once by the static block below and shared by every constructor call, so
	// prepareJoinPoints must run before any instance is created.
	private static JoinPoint.StaticPart initJoinPoint;

	static {
		prepareJoinPoints();
	}

	private com.valmetec.android.anno.AnnotationReader annotationDelegate;// 注解读取器
	private InjectViewListener injectViewDelegate;
	// Set from the page data in setupContent. 1000 picks survey cities and 1001 picks
	// search-centre cities; any other value loads no data, and selectCity then navigates back
	// without setting a result.
	private int pageType;

	/**
	 * 通用标题栏
	 */
	@OptionalFieldId(R.id.page_title)
	TitleViewer titleViewer;

	/** 通用搜索标题栏 */
	@OptionalFieldId
	TitleSearchViewer searchTitleBar;

	/**
	 * 城市列表 -- 所有城市列表分组
	 */
	@FieldId(R.id.lv_city_list)
	ExpandableListView cityListView;

	/** 搜索结果内容 — 列表 */
	@FieldId(R.id.lv_find_city)
	ListView findCityListView;

	/**
	 * 城市列表 -- 横屏，省会列表，九宫格
	 */
	@OptionalFieldId(R.id.lh_prov_list)
	GradViewer provGrid;

	/**
	 * 城市列表 -- 横屏，城市列表，九宫格
	 */
	@OptionalFieldId(R.id.lh_city_list)
	GradViewer cityGrid;

	/**
	 * 定位获取的当前城市
	 */
	@FieldId(R.id.lh_current_city)
	TextView currentCityView;

	/**
	 * 横屏 选城市对话框选择的省份名
	 */
	@FieldId(R.id.prov_name_land)
	TextView provNameLand;

	/**
	 * 搜索结果内容 — 表格
	 */
	@OptionalFieldId(R.id.lh_find_city)
	GradViewer findCityGrid;

	/**
	 * 搜索结果内容 — 表格 布局
	 */
	@FieldId(R.id.lh_find_city_layout)
	LinearLayout findCityLayout;

	/**
	 * 搜索结果内容 — 表格滚动 布局
	 */
	@FieldId(R.id.lh_find_city_view)
	ChangeListenerScrollView findCityScrollView;

	/**
	 * 选择城市对话框中的找城市框
	 */
	@OptionalFieldId(R.id.select_city_find_city_scroll_btn)
	ScrollButtonViewer<ScrollView> findCityScrollBtn;

	/**
	 * 搜索结果内容 — 横屏，省份选择 表格滚动 布局
	 */
	@FieldId(R.id.lh_find_prov_view)
	ChangeListenerScrollView provScrollView;

	/**
	 * 选择城市对话框中的省份选择框
	 */
	@OptionalFieldId(R.id.select_city_prov_scroll_btn)
	ScrollButtonViewer<ScrollView> provScrollBtn;

	/**
	 * 搜索结果内容 — 横屏，城市选择 表格滚动 布局
	 */
	@FieldId(R.id.lh_city_layout)
	LinearLayout cityLayout;

	/**
	 * 搜索结果内容 — 横屏，城市选择 表格滚动 布局
	 */
	@FieldId(R.id.city_list_land)
	ChangeListenerScrollView cityListLandView;

	/**
	 * 选择城市对话框中的城市选择框
	 */
	@OptionalFieldId(R.id.select_city_city_scroll_btn)
	ScrollButtonViewer<ScrollView> cityScrollBtn;

	// Created lazily by ensureTextPaint and then restyled by updateTextPaint for the current
	// orientation.
	private TextPaint textPaint;

	// Group rows of the expandable list, in display order; groupAdapter indexes it directly and
	// uses each element as a key into cityGroups.
	private List<PoiCity> cityList = null;

	// 所有城市， 按省会分组，【key=省会\value=城市列表】
	private Map<PoiCity, List<PoiCity>> cityGroups = null;

	private TextView spareView = new TextView(GlobalUtil.getContext());

	// Created once per viewer and re-added every time the headers are built, which is why both add
	// methods remove it from the list first.
	private TextView currentCityHeader = new TextView(GlobalUtil.getContext());

	private TextView allCityHeader = new TextView(GlobalUtil.getContext());

	// Converted to pixels once, when the field is initialised; updateTextPaint uses the 17dp size
	// in landscape and the 16dp size in portrait.
	private int bigTextSize = LayoutUtils.dp2px(17.0F);
	private int smallTextSize = LayoutUtils.dp2px(16.0F);

	// 横屏，省份容器
	private Map<String, String> provMap = new LinkedHashMap<String, String>();
	// 横屏，城市容器
	private Map<String, String> cityMap = new LinkedHashMap<String, String>();

	// 找城市搜索结果 容器
	private List<PoiCity> findResults = new ArrayList<PoiCity>();

	/** 选中的城市分组 */
	private int expandedGroup = -1;

	// Index into cityList of the province last picked through selectProvince, or -1 for none.
	// appear uses it to re-expand that group after a rotation.
	private int savedGroup = -1;

	/** 滚动到指定位置 */
	private boolean scrollPending;

	public SelectCityViewer() {
		// Each construction reports its initialization join point to SelectCityViewerAspect.
		JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
		SelectCityViewerAspect.aspectOf().onInitialization(joinPoint);
	}

	// Describes the constructor as an initialization join point; the constructor passes it to
	// SelectCityViewerAspect each time it runs.
	private static void prepareJoinPoints() {
		Factory factory = new Factory("SelectCityViewer.java", SelectCityViewer.class);
		initJoinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.search.SelectCityViewer", "", "", ""), 170);
	}

	// Both orientations bind the same adapter and click handling. searchAdapter stays null until
	// the first non-empty search text, so the list starts with no adapter. A click resolves the
	// row through the adapter and only passes PoiCity items to selectCity.
	private void bindFindCityList() {
		if (isNotPortrait()) {
			findCityListView.setAdapter(searchAdapter);
			findCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object child = parent.getAdapter().getItem(position);
					if (child instanceof PoiCity) {
						selectCity((PoiCity) child);
					} else {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> 城市对象类型不匹配");
						}
					}
				}
			});
		} else {
			findCityListView.setAdapter(searchAdapter);
			findCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object child = parent.getAdapter().getItem(position);
					if (child instanceof PoiCity) {
						selectCity((PoiCity) child);
					} else {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> 城市对象类型不匹配");
						}
					}
				}
			});
		}
	}

	// Links the search bar to the page title and places the bar's view in the title's middle slot
	// for all title types. appear must later call useByCreate on the bar before it is shown.
	private void setupTitleBar() {
		searchTitleBar.setTitleViewer(titleViewer);
		searchTitleBar.setHintRes(R.string.search_city_hint);
		titleViewer.addMidViewWithType(searchTitleBar.getContentView(), Type.ALL, null);

	}

	// Must run before the list is touched: groupAdapter, findCitiesMatching and the click
	// listeners all read cityList and cityGroups. Those stay null on the first call unless
	// pageType is 1000 or 1001.
	private void setupContent() {
		pageType = getPageData().getDefaultSearchInt();
		switch (pageType) {
			case 1000:// 路况调查选城市
				cityList = TmcSurveyManager.InstanceHolder.INSTANCE.getCities();
				cityGroups = TmcSurveyManager.InstanceHolder.INSTANCE.getCityMap();
				break;
			case 1001:// 搜索中心选城市
				// 省会
				cityList = CityManager.getInstance().sortCityList(CityManager.getInstance().getProvinces());
				// 城市
				cityGroups = CityManager.getInstance().sortCitiesByName(CityManager.getInstance().getCitiesByProvince());
				break;
			default:
				break;
		}


		// Both branches attach the same adapter and listeners; only the header styling differs.
		// The list then shows two header rows ahead of the groups, so group g sits at flat
		// position g + 2 while no earlier group is expanded.
		if (!isNotPortrait()) {
			addPortraitHeaders();
			// 第一组：当前城市
			// 第二组：全部城市列表
			cityListView.setAdapter(groupAdapter);
			cityListView.setOnGroupClickListener(groupClickListener);
			cityListView.setOnChildClickListener(childClickListener);
			cityListView.setOnScrollListener(scrollListener);
		} else {
			addLandHeaders();
			// 第一组：当前城市
			// 第二组：全部城市列表
			cityListView.setAdapter(groupAdapter);
			cityListView.setOnGroupClickListener(groupClickListener);
			cityListView.setOnChildClickListener(childClickListener);
			cityListView.setOnScrollListener(scrollListener);

		}
		setupTitleBar();
		bindFindCityList();
	}

	/**
	 * 给gradview里面的linearlayout设置高度，由搜索的结果数目决定
	 */
	private void adjustFindCityHeight() {
		// The height grows with the number of results at 70dp each. For example, 5 results give
		// 350dp, so the grid's scroll view can scroll the whole set.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findCityGrid.getContentView().getLayoutParams();
		lp.height = findCityGrid.getItemCount() * LayoutUtils.dp2px(70.0F);
		findCityGrid.getContentView().setLayoutParams(lp);
	}

	// A null city only logs and returns, and the page stays open. Otherwise the result object
	// depends on pageType: 1001 also makes the city current through CityController. For every
	// non-null city, including an unknown pageType, the page then goes back.
	private void selectCity(PoiCity city) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, new StringBuilder().append(" -->> 选中了城市：")
							.append(city == null ? "null" : city.getName()).toString());

		}
		if (null == city) {
			return;
		}
		switch (pageType) {
			case 1000:// 路况调查选城市
				TMCSurverPage.TMCSurverPageData data = new TMCSurverPage.TMCSurverPageData();
				data.setSelectedCity(city);
				getPage().setResult(Activity.RESULT_OK, data);
				break;
			case 1001:// 搜索中心选城市
				CityController.InstanceHolder.INSTANCE.setCurrentCity(city, true);
				SearchCenterPage.SearchCenterPageData data2 = new SearchCenterPage.SearchCenterPageData();
				data2.setSelectedCity(city);
				getPage().setResult(Activity.RESULT_OK, data2);
				break;
			default:
				break;
		}
		PageManager.back();
	}

	// Throws a RuntimeException instead of returning when poi is null, has no city name or fails
	// isAvailable(). The message names the first failing check, in that order. The header click
	// handlers call this directly, so such an exception reaches the click.
	private void selectPoi(Poi poi) {
		if (poi == null || StringUtil.isNull(poi.getCity()) || !poi.isAvailable()) {
			throw new RuntimeException("城市信息有误,错误的信息为:" + (poi == null ? "传入的poi为Null"
																				: StringUtil.isNull(poi.getCity())
																												? "poi点没有城市信息"
																												: "poi点坐标不合法，poi坐标为:"
																																			+ poi.getLat()
																																			+ ","
																																			+ poi.getLon()
 ));
		}
		PoiCity city = new PoiCity();

		city.setName(poi.getCity());
		// Point is built as (x = longitude, y = latitude), the same order in which the coordinates
		// are read back elsewhere as getPoint().
		city.setPoint(new Point(poi.getLon(), poi.getLat()));
		selectCity(city);

	}

	// Removing both headers first keeps exactly one copy of each. On an orientation change,
	// setupContent adds headers and appear then calls this method again right after.
	private void addLandHeaders() {
		if (cityListView != null) {
			if (currentCityHeader != null) {
				cityListView.removeHeaderView(currentCityHeader);
			}
			if (allCityHeader != null) {
				cityListView.removeHeaderView(allCityHeader);
			}
		}

		currentCityHeader.setHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H4));
		currentCityHeader.setPadding(LayoutUtils.dp2px(15.0F), 0, 0, 0);
		// A click only acts while a location fix exists; the header is also disabled below when
		// there is none.
		currentCityHeader.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// 回到上一页。 在上一页中加入返回结果
				if (MyLocationManager.getInstance().hasLocation()) {
					selectPoi(LocationController.InstanceHolder.INSTANCE.getMyPoint());
				}
			}
		});
		// With no location fix, the header shows the search_gps string and is disabled. Otherwise
		// it shows the name of the city that contains the current position.
		String cityName = "";
		if (!MyLocationManager.getInstance().hasLocation()) {
			cityName = GlobalUtil.getResources().getString(R.string.search_gps);
			currentCityHeader.setEnabled(false);
		} else {
			cityName = CityController.InstanceHolder.INSTANCE.getCityName(
																	LocationController.InstanceHolder.INSTANCE.getMyPoint()
																																.getPoint());
			currentCityHeader.setEnabled(true);
		}
		String str = GlobalUtil.getResources().getString(R.string.current_city);
		// The label comes first here, then three spaces, then the city name. For a 4-char label
		// and a 2-char name, headstr is 9 chars long: span [0,4) gets FC7 and size F15, and span
		// [4,9), which covers the spaces and the name, gets BC1 and size F12.
		String headstr = str + "   " + cityName;
		SpannableStringBuilder cityNameSp = new SpannableStringBuilder(headstr);
		cityNameSp
				.setSpan(
							new ForegroundColorSpan(GlobalUtil.getResources()
																							.getColor(
																										R.color.FC7)), 0,
							str.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cityNameSp.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F15)), 0,
											str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cityNameSp
				.setSpan(
							new ForegroundColorSpan(GlobalUtil.getResources()
																							.getColor(
																										R.color.BC1)),
							str.length(), headstr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cityNameSp.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F12)),
											str.length(), headstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		currentCityHeader.setText(cityNameSp);
		currentCityHeader.setGravity(Gravity.CENTER_VERTICAL);
		currentCityHeader.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.select_city_list_group_item_land));
		// Added as selectable, so its click listener fires. The "all cities" header below is added
		// as not selectable and acts only as a divider label.
		cityListView.addHeaderView(currentCityHeader, null, true);


		allCityHeader.setHeight(LayoutUtils.dp2px(30.0F));
		allCityHeader.setBackgroundColor(GlobalUtil.getResources().getColor(R.color.BC26));
		allCityHeader.setPadding(LayoutUtils.dp2px(15.0F), 0, 0, 0);
		allCityHeader.setText(GlobalUtil.getResources().getString(R.string.all_city));
		allCityHeader.setTextColor(GlobalUtil.getResources().getColor(R.color.FC7));
		allCityHeader.setTextSize(13);
		allCityHeader.setGravity(Gravity.CENTER_VERTICAL);
		cityListView.addHeaderView(allCityHeader, null, false);
	}

	private void addPortraitHeaders() {
		// 竖屏时防止addLandHeaders()已经添加过控件
		if (cityListView != null) {
			if (currentCityHeader != null) {
				cityListView.removeHeaderView(currentCityHeader);
			}
			if (allCityHeader != null) {
				cityListView.removeHeaderView(allCityHeader);
			}
		}

		// 第一组无分组标题，只有点击事件
		currentCityHeader.setHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H3));
		// Unlike the landscape version, this header is taller (ITEM_H3) and indented by 20dp
		// instead of 15dp.
		currentCityHeader.setPadding(LayoutUtils.dp2px(20.0F), 0, 0, 0);
		currentCityHeader.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// 回到上一页。 在上一页中加入返回结果
				if (MyLocationManager.getInstance().hasLocation()) {
					selectPoi(LocationController.InstanceHolder.INSTANCE.getMyPoint());
				}
			}
		});
		String cityName = "";
		if (!MyLocationManager.getInstance().hasLocation()) {
			cityName = GlobalUtil.getResources().getString(R.string.search_gps);
			currentCityHeader.setEnabled(false);
		} else {
			cityName = CityController.InstanceHolder.INSTANCE.getCityName(
																	LocationController.InstanceHolder.INSTANCE.getMyPoint()
																																.getPoint());
			currentCityHeader.setEnabled(true);
		}
		// The order is reversed from landscape: name, then three spaces, then label. For a 3-char
		// name and a 4-char label, headstr is 10 chars: [0,3) gets FC2 and size F3, and [3,10)
		// gets FC4 and size F1.
		String headstr = cityName + "   "
				+ GlobalUtil.getResources().getString(R.string.current_city);
		SpannableStringBuilder cityNameSp = new SpannableStringBuilder(headstr);
		cityNameSp
				.setSpan(
							new ForegroundColorSpan(GlobalUtil.getResources()
																							.getColor(
																										R.color.FC2)), 0,
							cityName.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cityNameSp.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F3)), 0,
											cityName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cityNameSp
				.setSpan(
							new ForegroundColorSpan(GlobalUtil.getResources()
																							.getColor(
																										R.color.FC4)),
							cityName.length(), headstr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cityNameSp.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F1)),
											cityName.length(), headstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		currentCityHeader.setText(cityNameSp);
		currentCityHeader.setGravity(Gravity.CENTER_VERTICAL);
		currentCityHeader.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.select_city_list_group_item));
		cityListView.addHeaderView(currentCityHeader, null, true);

		// 第二组无分组标题，只是列表一个item
		allCityHeader.setHeight(LayoutUtils.dp2px(25.0F));
		allCityHeader.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.ico_search_devider));
		allCityHeader.setPadding(LayoutUtils.dp2px(12.0F), 0, 0, 0);
		allCityHeader.setText(GlobalUtil.getResources().getString(R.string.all_city));
		allCityHeader.setTextColor(GlobalUtil.getResources().getColor(R.color.FC4));
		allCityHeader.setTextSize(12);
		allCityHeader.setGravity(Gravity.CENTER_VERTICAL);
		cityListView.addHeaderView(allCityHeader, null, false);
	}

	// Follows the same enabled/text rules as the list headers, but on the currentCityView field.
	// Its click goes through selectPoi in the same way.
	private void setupCurrentCityView() {
		String cityName;
		if (!MyLocationManager.getInstance().hasLocation()) {
			cityName = GlobalUtil.getResources().getString(R.string.search_gps);
			currentCityView.setEnabled(false);
		} else {
			cityName = CityController.InstanceHolder.INSTANCE.getCityName(
																	LocationController.InstanceHolder.INSTANCE.getMyPoint()
																																.getPoint());
			currentCityView.setEnabled(true);
		}
		currentCityView.setText(cityName);
		currentCityView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (MyLocationManager.getInstance().hasLocation()) {
					selectPoi(LocationController.InstanceHolder.INSTANCE.getMyPoint());
				}
			}
		});
	}

	// Fills the city grid for the province at position, then sizes the grid at three cities per
	// 70dp row. Up to 3 cities give one row, 4 to 6 give two, 7 to 9 give three, and an empty
	// province still gets one row.
	private void selectProvince(int position) {
		fillCityMap(position);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cityGrid.getContentView().getLayoutParams();
		if (cityMap.size() <= 3) {
			lp.height = LayoutUtils.dp2px(70.0F);
		} else if (cityMap.size() <= 6 && cityMap.size() > 3) {
			lp.height = LayoutUtils.dp2px(70.0F) * 2;
		} else if (cityMap.size() > 6 && cityMap.size() <= 9) {
			lp.height = LayoutUtils.dp2px(70.0F) * 3;
		} else {
			// Above 9 cities, the height is computed as px*size/3 with integer division. For
			// example, with 70dp = 210px and 10 cities, the height is 2100/3 = 700px.
			lp.height = LayoutUtils.dp2px(70.0F) * cityMap.size() / 3;
		}
		cityGrid.getContentView().setLayoutParams(lp);
		provNameLand.setText(cityList.get(position).getName());
		savedGroup = position;
	}

	/**
	 * 根据输入条件查找城市
	 *
	 * @param searchCityStr
	 *            按名称查找城市的条件
	 * @return 满足条件的城市列表
	 */
	private List<PoiCity> findCitiesMatching(String searchCityStr) {

		// Needs cityGroups to be loaded by setupContent. The matching names come from CityManager,
		// but only those that match a city stored in cityGroups are kept.
		List<PoiCity> results = new ArrayList<PoiCity>();
		Iterator<PoiCity> keys = cityGroups.keySet().iterator();
		// 根据名称从城市控制器查找
		List<PoiCity> searchList = CityManager.getInstance().searchCities(searchCityStr);
		if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
			Log.d(LogTag.TMCSURVEY, " -->> " + searchList);
		}
		while (keys.hasNext()) {
			PoiCity key = keys.next();
			List<PoiCity> values = cityGroups.get(key);
			for (int i = 0; i < values.size(); i++) {
				PoiCity value = values.get(i);
				// 查询到的城市与筛选出的存储城市列表比较，加入最后结果集合
				for (int j = 0; j < searchList.size(); j++) {
					String searchCityName = searchList.get(j).getName();
					// Matching is substring either way, so a search name "AB" matches a stored
					// "ABC" and the reverse. The search city, not the stored one, is added. It is
					// added once for each stored city it matches, so the same city can appear
					// several times.
					if (value.getName().contains(searchCityName) || searchCityName.contains(value.getName())) {
						results.add(searchList.get(j));
					}
				}
			}
		}
		return results;
	}

	// Holds the keyword and list by reference. The search listener passes the shared findResults
	// list, which is cleared and refilled in place on every search.
	private class SearchResultAdapter extends BaseAdapter {

		private String keyword;

		private List<PoiCity> cities;

		public SearchResultAdapter(String keyword, List<PoiCity> cities) {
			super();
			this.keyword = keyword;
			this.cities = cities;
		}

		public PoiCity getItem(int position) {
			return cities.get(position);
		}

		public void setData(String keyword, List<PoiCity> cities) {
			this.keyword = keyword;
			this.cities = cities;
		}

		public int getCount() {
			return cities.size();
		}

		public long getItemId(int position) {
			return getItem(position).getId();
		}

		/**
		 * Rows are recycled: a new SearchSuggestView is created only when convertView is null and
		 * is stored in the view's tag. Later calls read it back from the tag and rebind the
		 * keyword, name, position and click listener.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = null;
			SearchSuggestView suggestView;
			if (convertView == null) {
				suggestView = BasicManager.getInstance().getOrCreateViewer(SearchSuggestView.class);
				suggestView.refuseSafeguards(true);
				ret = suggestView.useByCreate(SelectCityViewer.this, null);
				ret.setTag(suggestView);
			} else {
				ret = convertView;
				suggestView = (SearchSuggestView) ret.getTag();
			}

			// Margins and row height are re-applied on every bind, because a recycled row may have
			// been laid out under the other orientation.
			suggestView.setLeftMargin(isNotPortrait() ? R.dimen.space_20 : R.dimen.space_10);
			suggestView.setIconSpacing(isNotPortrait() ? R.dimen.space_15 : R.dimen.space_10);
			suggestView.setRightMargin(R.dimen.space_20);

			suggestView.setKeyword(keyword);
			suggestView.setText(getItem(position).getName());
			suggestView.setPosition(position);
			suggestView.setListener(citySearchListener);
			if (!isNotPortrait()) {
				//不是横屏
				ret.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H3)));
			} else {
				ret.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H4)));
			}
			return ret;
		}

	}

	// The paint is created once with anti-aliasing; later calls return the same instance.
	private TextPaint ensureTextPaint() {
		if (textPaint == null) {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
		}
		return textPaint;
	}

	// Mutates the shared paint rather than creating a new one, so every caller holding the
	// returned paint sees the latest size and colour.
	private TextPaint updateTextPaint() {
		boolean used = isNotPortrait();

		TextPaint textPaint = ensureTextPaint();

		// 设置字体大小
		textPaint.setTextSize(used ? bigTextSize : smallTextSize);
		// 设置字体颜色
		textPaint.setColor(LayoutUtils.getColorById(used ? R.color.white : R.color.FC29));

		return textPaint;
	}

	// Requires cityList.get(i) to be a key in cityGroups. The map is keyed by name and keeps
	// insertion order, so cities with the same name collapse into one entry in first-seen
	// position, holding the last one's point string.
	private void fillCityMap(int i) {
		cityLayout.setVisibility(View.VISIBLE);
		cityMap.clear();
		for (int j = 0; j < cityGroups.get(cityList.get(i)).size(); j++) {
			cityMap.put(cityGroups.get(cityList.get(i)).get(j).getName(), cityGroups.get(cityList.get(i)).get(j).getPoint().toString());
		}
		cityGrid.setContents(new ArrayList<String>(cityMap.keySet()));
	}

	// Rebuilds the province map from cityList in order. Names are passed to the province grid; the
	// point strings stay in provMap.
	private void fillProvMap() {
		provMap.clear();
		for (int i = 0; i < cityList.size(); i++) {
			provMap.put(cityList.get(i).getName(), cityList.get(i).getPoint().toString());
		}
		provGrid.setContents(new ArrayList<String>(provMap.keySet()));
	}

	/**
	 * 滚动到指定的分组，并置顶
	 *
	 * @param listView
	 *            列表视图
	 * @param groupPos
	 *            分组的位置
	 * @param origin
	 *            分组的视图
	 */
	public void scrollGroupToTop(final ExpandableListView listView,
			final int groupPos, final View origin) {
		// The scroll runs later as a message on the current thread's looper, after the expand or
		// collapse calls made in the same click have returned.
		new Handler().post(new Runnable() {

			public void run() {
				// Adds 2 to the group index, which matches the two header rows. For example, group
				// 4 scrolls to flat position 6. The offset is the negative height of the first
				// visible child, and the animation lasts 300 ms.
				int pos = groupPos - 1 + 3;
				listView.smoothScrollToPositionFromTop(pos, -origin
						.getHeight(), 300);
			}
		});
	}

	// Narrows the base type, so the caller must have supplied SelectCityPageData or the cast
	// fails.
	@Override
	public SelectCityPage.SelectCityPageData getPageData() {
		return (SelectCityPage.SelectCityPageData) super.getPageData();
	}

	// Corrects the first scroll after a group click. Once scrolling goes idle with scrollPending
	// set, it scrolls again only if the expanded group is not the first visible row.
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (scrollPending) {
					// The first visible position minus one is compared with the group index. For
					// example, expandedGroup 4 and first visible 5 give 4 == 4, so no extra scroll
					// happens.
					if (expandedGroup != cityListView.getFirstVisiblePosition() - 1) {
						scrollGroupToTop(cityListView, expandedGroup,
								cityListView.getChildAt(0));
					}
					scrollPending = false;
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};

	// True after any non-empty search text, even one with no matches. After a rotation, the result
	// list is shown only if this is true and the search text is non-empty.
	private boolean hasFindResults = false;

	// The reader is created on the first call and reused for every later annotation lookup.
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationDelegate == null) {
			annotationDelegate = SelectCityViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationType);
	}

	// Shares one lazily created listener with injectViewToSubViewer, whichever of the two runs
	// first.
	@Override
	public void injectView() {
		if (injectViewDelegate == null) {
			injectViewDelegate = SelectCityViewerAspect.aspectOf().createViewListener(this);
		}
		injectViewDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewDelegate == null) {
			injectViewDelegate = SelectCityViewerAspect.aspectOf().createViewListener(this);
		}
		injectViewDelegate.injectViewToSubViewer();
	}

	// Re-links the search bar to the title when isInitOrientation() holds.
	@Override
	public void preSubUse() {
		super.preSubUse();
		if (isInitOrientation()) {
			searchTitleBar.setTitleViewer(titleViewer);
		}
	}

	// The position is ignored. The clicked word is searched again through CityManager, and the
	// first hit is selected; an empty or null result only logs.
	SuggestListViewer.SuggestListener citySearchListener = new SuggestListViewer.SuggestListener() {

		public void onSuggestClick(String word, int position) {
			// 名称查找城市
			List<PoiCity> data = CityManager.getInstance().searchCities(word);
			if (data != null && data.size() > 0) {
				selectCity(data.get(0));
			} else {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 城市对象类型不匹配");
				}
			}
		}

		public void onSuggestLongClick(String word, int position) {

		}
	};

	// Groups come from cityList and children from cityGroups, looked up by group object, so every
	// group shown must have a map entry. Ids come from PoiCity.getId(), which hasStableIds relies
	// on.
	private BaseExpandableListAdapter groupAdapter = new BaseExpandableListAdapter() {

		public PoiCity getChild(int groupPosition, int childPosition) {
			return cityGroups.get(getGroup(groupPosition)).get(childPosition);
		}

		public PoiCity getGroup(int groupPosition) {
			return cityList.get(groupPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return getChild(groupPosition, childPosition).getId();
		}

		// convertView is not reused: each call builds a new TextView. Portrait rows are 45-space
		// high with a 47dp indent; landscape rows are 50-space high with a 30dp indent and a
		// different background, colour and text size.
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView result = null;

			if (!isNotPortrait()) {
				result = new TextView(getContext());
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, LayoutUtils.getPxByDimens(R.dimen.space_45));
				result.setPadding(LayoutUtils.dp2px(47.0F), 0, 0, 0);
				result.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.select_city_list_child_item));
				result.setTextColor(LayoutUtils.getColorById(R.color.FC2));
				result.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.select_city_group_text_size));
				result.setGravity(Gravity.CENTER_VERTICAL);
				result.setLayoutParams(lp);
			} else {
				result = new TextView(getContext());
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, LayoutUtils.getPxByDimens(R.dimen.space_50));
				result.setPadding(LayoutUtils.dp2px(30.0F), 0, 0, 0);
				result.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.map_index_bottom_back_land));
				result.setTextColor(LayoutUtils.getColorById(R.color.BC1));
				result.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F3));
				result.setGravity(Gravity.CENTER_VERTICAL);
				result.setLayoutParams(lp);
			}
			String text = getChild(groupPosition, childPosition).getName();
			result.setText(text);

			return result;
		}

		// Groups flagged isSpecialAdmin report no children, so they never expand.
		// groupClickListener selects them directly instead.
		public int getChildrenCount(int groupPosition) {
			if (getGroup(groupPosition).isSpecialAdmin()) {
				return 0;
			}
			return cityGroups.get(getGroup(groupPosition)).size();
		}

		public int getGroupCount() {
			return cityList.size();
		}

		public long getGroupId(int groupPosition) {
			return getGroup(groupPosition).getId();
		}

		// Gets a SimpleItemViewer from BasicManager on every call and styles it for the current
		// orientation. Landscape overrides the colour, size and margin set just before.
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			SimpleItemViewer viewer = BasicManager.getInstance().getOrCreateViewer(SimpleItemViewer.class);
			viewer.useByCreate(SelectCityViewer.this, null);
			viewer.setTitleSizeResource(R.dimen.select_city_group_text_size);
			viewer.setTitleColorResource(R.color.FC2);
			viewer.setTitleMarginLeft(20);
			if (!isNotPortrait()) {
				viewer.setCustomBackground(GlobalUtil.getResources().getDrawable(R.drawable.select_city_list_group_item));
			} else {
				viewer.setCustomBackground(GlobalUtil.getResources().getDrawable(R.drawable.map_index_bottom_back_land));
				viewer.setTitleColorResource(R.color.BC1);
				viewer.setTitleSizeResource(R.dimen.F12);
				viewer.setTitleMarginLeft(15);
			}
			View result = viewer.getContentView();
			result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, LayoutUtils.getPxByDimens(R.dimen.space_50)));
			result.setTag(viewer);
			viewer.setTitle(getGroup(groupPosition).getName());
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 城市列表:position = " + groupPosition + ",城市名称：" + getGroup(groupPosition).getName());
			}
			// The right-side marker has three states: special-admin groups show none, the open
			// group shows collapse, and the others show expand.
			if (getGroup(groupPosition).isSpecialAdmin()) {
				viewer.setRightType(SimpleItemViewer.ItemRightType.Empty);
			} else if (isExpanded) {
				viewer.setRightType(SimpleItemViewer.ItemRightType.Collapse);
			} else {
				viewer.setRightType(SimpleItemViewer.ItemRightType.Expand);
			}
			return viewer.getContentView();
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	};



	// Has three stages. On initial viewer setup, it registers for a location fix if none exists
	// and hooks up the search bar. On isInitOrientation(), it adds keyboard-hiding touch handlers
	// and the search button. On an orientation change, it rebuilds the content and restores the
	// expanded group and the result list.
	@Override
	public void appear() {
		if (isInitViewer()) {
			// Only registered when there is no fix yet; locationListener then fills in the
			// current-city header once a fix arrives.
			if (!MyLocationManager.getInstance().hasLocation()) {
				MyLocationManager.getInstance().addCityListener(locationListener);
			}
			searchTitleBar.setTextListener(searchTextListener);
			searchTitleBar.setInputLocked(true);

			if (isNotPortrait()) {
				searchTitleBar.useByCreate(titleViewer, null);

			} else {
				searchTitleBar.useByCreate(titleViewer, null);
			}

		}

		if (isInitOrientation()) {


			if (!isNotPortrait()) {
				// Returning false lets the list still handle the touch; the handler only hides the
				// keyboard first.
				cityListView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GlobalUtil.hideKeyboard();
						return false;
					}
				});
				findCityListView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GlobalUtil.hideKeyboard();
						return false;
					}
				});

			} else {
				cityListView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GlobalUtil.hideKeyboard();
						return false;
					}
				});
				findCityListView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GlobalUtil.hideKeyboard();
						return false;
					}
				});

			}

			searchTitleBar.setSearchListener(titleClickListener);

		}
		if (isOrientationChange()) {
			GlobalUtil.hideKeyboard();
			setupContent();
			if (isNotPortrait()) {
				addLandHeaders();

				// A province saved by selectProvince replaces the open group, and the list jumps
				// to flat position group + 3. For example, saved group 2 selects position 5. With
				// nothing saved, the open group is collapsed and the list returns to the top.
				if (savedGroup != -1) {
					if (savedGroup != expandedGroup) {
						cityListView.collapseGroup(expandedGroup);
						cityListView.expandGroup(savedGroup);
						expandedGroup = savedGroup;
					}
					cityListView.setSelection(expandedGroup + 3);
				} else {
					cityListView.collapseGroup(expandedGroup);
					expandedGroup = -1;
					cityListView.setSelection(0);
				}

				// The result list stays hidden unless the search box has text and the last search
				// ran.
				if (StringUtil.isEmpty(searchTitleBar.getText()) || !hasFindResults) {
					findCityListView.setVisibility(View.GONE);
				} else {
					findCityListView.setVisibility(View.VISIBLE);
				}
			} else {
				addPortraitHeaders();
				if (savedGroup != -1) {
					if (savedGroup != expandedGroup) {
						cityListView.collapseGroup(expandedGroup);
						cityListView.expandGroup(savedGroup);
						expandedGroup = savedGroup;
					}
					cityListView.setSelection(expandedGroup + 3);
				} else {
					cityListView.collapseGroup(expandedGroup);
					expandedGroup = -1;
					cityListView.setSelection(0);
				}
				if (StringUtil.isEmpty(searchTitleBar.getText()) || !hasFindResults) {
					findCityListView.setVisibility(View.GONE);
				} else {
					findCityListView.setVisibility(View.VISIBLE);
				}
			}
			return;
		}
	}

	// Stays null until the first non-empty search; each search then replaces it with a new
	// adapter.
	private SearchResultAdapter searchAdapter;

	// Non-empty text recomputes matches into findResults and rebinds a new adapter; empty text
	// hides the result list. Both orientations behave the same.
	private TitleSearchViewer.SearchTextListener searchTextListener = new TitleSearchViewer.SearchTextListener() {
		@Override
		public void onTextChanged(String text) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->>onChange " + text);
			}
			if (!StringUtil.isNull(text)) { // 实现模糊搜索

				// Clearing and refilling the same list keeps the adapter that still refers to it
				// in step with the new results.
				findResults.clear();
				findResults.addAll(findCitiesMatching(text));
				searchAdapter = new SearchResultAdapter(text, findResults);
				findCityListView.setAdapter(searchAdapter);
				if (isNotPortrait()) {
					findCityListView.setVisibility(View.VISIBLE);
				} else {
					findCityListView.setVisibility(View.VISIBLE);
				}
				hasFindResults = true;
			} else {
				if (isNotPortrait()) {
					findCityListView.setVisibility(View.GONE);
				} else {
					findCityListView.setVisibility(View.GONE);
				}
				hasFindResults = false;
			}
		}
	};
	// Keeps at most one group expanded. A click on a closed group opens it and closes any other,
	// then schedules the scroll-to-top. A click on the open group only closes it. Returning true
	// means the list's own expand toggling does not run.
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// 只允许一个分组展开
			if (expandedGroup == -1) {
				scrollPending = true;
				cityListView.expandGroup(groupPosition);
				scrollGroupToTop(cityListView, groupPosition, cityListView
						.getChildAt(0));
				expandedGroup = groupPosition;
			} else if (expandedGroup == groupPosition) {
				cityListView.collapseGroup(expandedGroup);
				expandedGroup = -1;
			} else {
				scrollPending = true;
				cityListView.collapseGroup(expandedGroup);
				cityListView.expandGroup(groupPosition);
				scrollGroupToTop(cityListView, groupPosition, cityListView
						.getChildAt(0));
				expandedGroup = groupPosition;
			}
			// 不展开，直接进入
			if (cityList.get(groupPosition).isSpecialAdmin()) {
				// A special-admin group has no children, so the click picks it directly.
				// expandedGroup has already been updated above.
				selectCity(cityList.get(groupPosition));
			}
			return true;
		}

	};

	// Maps the clicked child back through cityList and cityGroups to the same PoiCity that
	// groupAdapter displayed.
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			selectCity(cityGroups.get(cityList.get(groupPosition)).get(
					childPosition));
			return true;
		}
	};


	// 点击搜索按钮的监听
	private TitleSearchViewer.SearchClickListener titleClickListener = new TitleSearchViewer.SearchClickListener() {
		@Override
		public void onClick() {
			//隐藏键盘
			GlobalUtil.hideKeyboard();
			// Reruns the text listener with the trimmed box text, so a button press gives the same
			// results as typing.
			searchTextListener.onTextChanged(searchTitleBar.getText().toString().trim());
		}
	};

	// Sets the header to the plain city name, replacing the styled label text, and enables it.
	// Both orientations do the same.
	private Listener.SuccinctListener locationListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			String currentCityName = CityController.InstanceHolder.INSTANCE.getCityName(LocationController.InstanceHolder.INSTANCE.getMyPoint()
																																											.getPoint());
			if (isNotPortrait()) {
				//横屏的更新
				currentCityHeader.setText(currentCityName);
				currentCityHeader.setEnabled(true);
			} else {
				//竖屏的更新
				currentCityHeader.setText(currentCityName);
				currentCityHeader.setEnabled(true);
			}

		}
	};

	// Always returns false for a back press.
	@Override
	public boolean onBackPressed() {
		return false;
	}

}
