/*
 * Runs the search center screen. Text typed in the title search box feeds a suggestion list. A
 * history list is read from the suggestion store on a worker thread. Below them sit either a
 * category grid with ad banners or, when the page must hand a point back, a bottom guide for my
 * position, favorites and map picking. appear() runs setup in steps gated by lifecycle flags
 * (viewer init, orientation init, orientation change, data change). needReturn is read in initData
 * and decides whether picks open result pages directly or go for a result. Every keyword search
 * goes through searchKeyword, which keeps the returned request until clearRequest drops it.
 */
package com.ellaza.android.viewer.search;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.TtAdManager;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.UmengEventReporter;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.favorite.FavoriteData;
import com.ellaza.android.page.favorite.FavoriteResultPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.InjectorRegistry;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.ad.BannerViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.ViewClickCallback;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.mapdal.PointD;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.aspectj.runtime.reflect.Factory;

/**
 * Two layouts are registered: one for portrait and one for landscape. Much of the code branches on
 * isNotPortrait() to pick between them.
 */
@ViewerSetting(layoutIds = { R.layout.lay_search_center, R.layout.lay_land_search_center })
public class SearchCenterViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
	private static final int ITEM_HEIGHT_DP = 50;
	private static final int BANNER_HEIGHT_DP = 57;
	private Poi sourcePoi;
	private HistoryRightDrawable portraitHistoryArrow;
	private HistoryRightDrawable landHistoryArrow;
	private HistoryGotoDrawable portraitGotoArrow;
	private HistoryGotoDrawable landGotoArrow;
	private Context context;
	private Resources resources;
	// This is the same list object the adapter reads, so refreshHistory changes what the list
	// shows by clearing and refilling it in place.
	private ArrayList<Poi> historyItems;
	private SuggestHistoryAdapter historyAdapter;
	private Poi myPoint;
	private Point mapCenter;
	// Each clear-history footer is kept per orientation, so refreshHistory can remove the footer
	// built for the current layout.
	private View portraitFooter;
	private View landFooter;
	private Integer[] categoryIcons;
	private View emptyFooter;
	// This is the request returned by the last search. clearRequest clears its results before a
	// new search starts and when the viewer detaches.
	private NormalQueryRequest queryRequest;
	private TTAdNative adLoader;
	// This holds the rendered express ad so onDestroy can destroy it.
	TTNativeExpressAd expressAd;
	private AnnotationReader annotationHolder;
	@OptionalFieldId(R.id.page_title)
	TitleViewer titleViewer;
	private InjectViewListener viewInjector;
	// This listener is created once, in initTitleAndList. It sets this field to null after its
	// first event, which makes it act only once.
	AlignmentListener alignmentListener;
	@OptionalFieldId
	TitleSearchViewer titleBar;
	@FieldId(R.id.v_search_history)
	ListView historyList;
	@FieldId(R.id.v_search_history_hint)
	ConstraintLayout historyHintLayout;
	@OptionalFieldId(R.id.v_sugget)
	SuggestListViewer suggestViewer;
	@OptionalFieldId(R.id.view_select_poi)
	BottomGuideViewer bottomGuide;
	@FieldId(R.id.view_select_poi_divider_land)
	View landDividerView;
	@OptionalFieldId(R.id.view_nearby_grad)
	SearchResultGridViewer nearbyGradViewer;
	@FieldId(R.id.history_parent)
	LinearLayout historyParent;
	@FieldId(R.id.search_banner_layout)
	RelativeLayout bannerLayout;
	@OptionalFieldId
	BannerViewer bannerViewer;
	@FieldId(R.id.search_center_tt_ad_rl)
	RelativeLayout ttAdLayout;
	private CustomDialog confirmDialog;
	private String hintText;
	// When true, this screen picks a point for another page. Picks then go for a result or back,
	// instead of opening result pages directly.
	private boolean needReturn;
	private final int TYPE_HISTORY = 2;
	private final int TYPE_PORTRAIT_ROW = 4;
	private final int TYPE_LAND_ROW = 4;
	private TtAdManager adManager = TtAdManager.getInstance();
	private InjectorRegistry stateChecker = new InjectorRegistry();
	private RelativeLayout.LayoutParams bannerLayoutParams = null;
	// The index of each entry is the grid cell index. The last entry is special: it opens the
	// nearby page, while every other entry runs a keyword search with its own text.
	private String[] categoryNames = new String[] { "美食", "景点", "酒店", "银行", "加油站", "停车场", "公交站", "查周边" };
	// Three parallel arrays are indexed together by initBottomGuide: these labels, the icon arrays
	// below and bottomGuideItems. All of them must keep the same length and order.
	private String[] historyLabels = new String[] { "我的位置", "收藏选点", "地图选点" };
	private int[] portraitIcons = new int[] {
			R.drawable.icon_search_my_position,
			R.drawable.icon_search_favorite,
			R.drawable.icon_search_map
	};
	private int[] landIcons = new int[] {
			R.drawable.icon_search_my_position_land,
			R.drawable.icon_search_favorite_land,
			R.drawable.icon_search_map_land };
	private String keyWord;
	// This is the time of the last text change, or 0 when none is pending. submitSearch reports
	// the time elapsed since then and resets it.
	private long searchStartTime;
	private String searchCity;
	// The callbacks match historyLabels by position: my position, favorite pick, map pick. The
	// first callback also reaches locateMyPosition, which sends another analytics event of its
	// own.
	private BottomGuideViewer.ClickCallback[] bottomGuideItems = new BottomGuideViewer.ClickCallback[] {
			new BottomGuideViewer.ClickCallback() {
				@Override
				public void onClick() {
					UMengAnalysis.sendEvent("search", "路线搜索界面_我的位置");
					locateMyPosition();
				}
			},
			new BottomGuideViewer.ClickCallback() {
				@Override
				public void onClick() {
					UMengAnalysis.sendEvent("search", "路线搜索界面_收藏选点");
					gotoFavorite();
				}
			},
			new BottomGuideViewer.ClickCallback() {
				@Override
				public void onClick() {
					UMengAnalysis.sendEvent("search", "路线搜索界面_地图选点");
					goMapLocationPage();
				}
			}
	};
	// Every edit restarts the timer used by submitSearch and runs a new suggestion query for the
	// whole text.
	private TitleSearchViewer.SearchTextListener titleEditListener = new TitleSearchViewer.SearchTextListener() {
		@Override
		public void onTextChanged(String text) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				int length = text.length();
				Log.d(LogTag.QUERY, " -->> , text = " + text + ", text.length = " + length);
			}
			searchStartTime = System.currentTimeMillis();
			updateSuggest(text);
		}
	};
	// This holds the raw text last passed to updateSuggest, untrimmed. It goes with each
	// suggestion hit that is recorded.
	private String lastInputText = null;
	// A tap records the hit and fills the title. It then opens a POI page directly if the item has
	// a location, or otherwise runs a keyword search of type "fsug".
	SuggestListViewer.SuggestListener suggestListener = new SuggestListViewer.SuggestListener() {
		@Override
		public void onSuggestClick(String text, int index) {
			if (needReturn) {
				UMengAnalysis.sendEvent("search", "路线搜索界面_suggest列表");
			} else {
				UMengAnalysis.sendEvent("search", "搜索界面_suggest列表");
			}
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> Item: key = " + text);
			}
			// The text is set before the results are read, so the title shows the chosen text
			// whichever branch follows.
			titleBar.setTextSilently(text);
			List<Object> results = suggestViewer.getResults();
			// The index is checked against the result count. If no item exists at that index, the
			// code falls through to a plain keyword search.
			if (results != null && results.size() > index) {
				Object itemObj = results.get(index);
				if (itemObj instanceof Suggest) {
					Suggest suggest = (Suggest)itemObj;
					SearchController.InstanceHolder.INSTANCE.hitSuggest(searchCity, suggest, lastInputText, true);
					// A Suggest opens a POI page only when it has a location and this screen is
					// not picking a point to return. Otherwise it falls through to the keyword
					// search.
					if (!StringUtil.isEmpty(suggest.getLocation()) && !needReturn) {
						Poi item = suggest.transfer2Poi();
						item.setSourceType(7);
						goSuggestPoi(item);
						return;
					}
				} else if (itemObj instanceof Poi) {
					Poi poi = (Poi)itemObj;
					if (poi.isAvailable() && !needReturn) {
						goSuggestPoi(poi);
						return;
					}
				}
			}
			// This is reached when no direct POI page opened: the index was out of range, the item
			// had no location or was unavailable, or needReturn is set.
			searchKeyword(text, true, "fsug");
		}

		@Override
		public void onSuggestLongClick(String text, int index) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> Icon: key = " + text);
			}
			if (needReturn || !suggestViewer.selectItem(index)) {
				titleBar.setText(text);
				if (needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_箭头");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_suggest列表_箭头");
				}
			}
			Suggest suggest = suggestViewer.getSuggest(index);
			if (suggest != null) {
				SearchController.InstanceHolder.INSTANCE.hitSuggest(searchCity, suggest, lastInputText, false);
			}
		}
	};
	// This handles both the search button and the keyboard enter key, because bindTitle registers
	// it for both.
	TitleSearchViewer.SearchClickListener titleClickListener = new TitleSearchViewer.SearchClickListener() {
		@Override
		public void onClick() {
			UMengAnalysis.sendEvent("search", "首页_搜索框");
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->>点击键盘的搜索");
			}
			submitSearch();
		}
	};
	private TitleViewer.TitleClickListener titleRightClickListener = new TitleViewer.TitleClickListener() {
		@Override
		public void onClick() {
			// Clicks from the title's right area are passed through stateChecker.canClick before
			// they search.
			if (stateChecker.canClick()) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 搜索了");
				}
				submitSearch();
			}
		}
	};

	// historyItems is created before the adapter so the adapter wraps the same list. The aspect
	// initialization runs last, after the fields are set.
	public SearchCenterViewer() {
		super();
		historyItems = new ArrayList<>();
		historyAdapter = new SuggestHistoryAdapter(historyItems);
		keyWord = null;
		searchStartTime = 0L;
		searchCity = null;
		// Runs the initialization advice of SearchCenterViewerAspect.
		SearchCenterViewerAspect.aspectOf().onInitialization(Factory.makeJP(null, this, this));
	}

	// The dialog is built once, on the first call. Its confirm action keeps the footer passed in
	// that first time, and later calls only show the dialog again.
	private void showClearHistoryDialog(TextView footer) {
		if (confirmDialog == null) {
			showClearConfirm(footer);
		}
		if (needReturn) {
			UMengAnalysis.sendEvent("search", "路线搜索界面_清空历史记录弹窗确认提示框");
		}
		confirmDialog.show();
	}

	// The city is looked up at the current map center and stored as the last city. If no city
	// exists there, the last stored city is used instead, which may be null; updateCity ignores
	// null.
	private void refreshCity() {
		mapCenter = MapController.InstanceHolder.INSTANCE.getMapCenter();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>mapCenter: " + mapCenter);
		}

		PoiCity cityObj;
		try {
			cityObj = CityManager.getInstance().getCityAt(mapCenter);
			SearchController.InstanceHolder.INSTANCE.setLastCity(cityObj);
		} catch (CityManager.CityNoExistException e) {
			e.printStackTrace();
			cityObj = SearchController.InstanceHolder.INSTANCE.getLastCity();
		}

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , cityObj = " + cityObj);
		}

		updateCity(cityObj);
	}

	// The hint text of the current pick purpose becomes the keyword of the favorites page. goPage
	// decides whether the page is opened for a result.
	private void gotoFavorite() {
		FavoriteResultPage page = new FavoriteResultPage();
		FavoriteData data = page.getPageData();
		data.setKeyword(hintText);
		data.setEdited(true);
		goPage(page);
	}

	// The back stack is told to skip before the POI page opens. The item is then written to the
	// suggestion store, so it shows in the history list the next time the list refreshes.
	private void goSuggestPoi(Poi item) {
		BackStackManager.getInstance().skipTag(20, 2);
		MapSuggestPoiPage page = new MapSuggestPoiPage();
		page.getPageData().setPoi(item);
		PageManager.go(page);
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, item);
	}

	private void goNearby() {
		new Poi();
		// sourcePoi is the empty Poi made in initData. The nearby page gets it as its center, with
		// needReturn turned off.
		Poi p = sourcePoi;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>p :" + p);
		}

		SearchNearbyPage page = new SearchNearbyPage();
		page.getPageData().setCenterPoi(p);
		page.getPageData().setNeedReturn(false);
		goPage(page);
	}

	// Pages opened while picking a point use request code 2, so their result comes back to this
	// page. Pages opened otherwise use a plain navigation.
	private void goPage(BasePage page) {
		if (needReturn) {
			PageManager.goForResult(page, 2);
		} else {
			PageManager.go(page);
		}
	}

	// The map pick always goes for a result with code 2, because this page is only offered when
	// needReturn is set.
	private void goMapLocationPage() {
		MapLocationPage page = new MapLocationPage();
		PageManager.goForResult(page, 2);
	}

	private void hideKeyboard() {
		GlobalUtil.hideKeyboard();
	}

	// initData must run first, because it sets context, resources and needReturn, which later
	// steps read.
	private void initTitleAndList() {
		initData();
		titleBar.setInputLocked(true);
		titleBar.useByCreate(this, null);
		alignmentListener = new AlignmentListener();
	}

	// The shared search ad controller is told it is not on the map activity before the banner
	// viewer is created. The banner's content is then added at a fixed height of 57 dp.
	private void initAdBanner() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, "-->> 搜索页面 初始化广告布局");
		}
		AdController.getSearchController().setMapActivity(false);
		bannerViewer.setController(AdController.getSearchController());
		bannerViewer.useByCreate(this, bannerLayout);
		bannerViewer.showCloseButton();
		bannerViewer.setParentViewer(this);
		View contentView = bannerViewer.getContentView();
		bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(BANNER_HEIGHT_DP));
		if (bannerLayout != null) {
			bannerLayout.addView(contentView, bannerLayoutParams);
		}
	}

	// The dialog's negative side carries the confirm action. It deletes the stored history,
	// removes the footer and reloads the list.
	private void showClearConfirm(final TextView footer) {
		confirmDialog = new CustomDialog(getContext());
		confirmDialog.setMessageText(getContext().getResources().getString(R.string.delete_all));
		confirmDialog.setConfirmText(getContext().getResources().getString(R.string.option_item_function_cancel));
		confirmDialog.setCancelListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		confirmDialog.setCancelText(getContext().getResources().getString(R.string.voice_confirm_label));
		confirmDialog.setCancelListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_清空记录");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_清空记录");
				}
				// A null name is passed here, while the single-item delete below passes the item's
				// name.
				SuggestionProviderUtil.deleteSuggestion(context, null, 5, true);
				historyList.removeFooterView(footer);
				refreshHistory();
				historyAdapter.notifyDataSetChanged();
				hideKeyboard();
			}
		});
	}

	// needReturn comes from the page data once, at viewer init. Every branch that depends on it
	// reads this cached value.
	private void initData() {
		context = this.getContext();
		sourcePoi = new Poi();
		resources = context.getResources();
		suggestViewer.setSearchController(SearchController.InstanceHolder.INSTANCE);
		needReturn = getPageData().isNeedReturn();
	}

	// A footer is added before setAdapter, which makes the ListView wrap the adapter so footers
	// can be added later. It is removed at once so it never shows.
	private void initHistoryList() {
		historyList.addFooterView(emptyFooter);
		historyList.setAdapter(historyAdapter);
		historyList.removeFooterView(emptyFooter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter as the list sees it. An item that is available
				// while not picking a point opens its POI page; any other item searches its name
				// as a keyword.
				Poi item = (Poi) parent.getAdapter().getItem(position);
				if (item.isAvailable() && !needReturn) {
					goSuggestPoi(item);
				} else {
					String con = item.getName();
					searchKeyword(con, true, "normal");
					titleBar.setTextSilently(con);
				}
			}
		});
		historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Poi item = (Poi) parent.getAdapter().getItem(position);
				final String name = item.getName();
				if (needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_单条删除");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_单条删除");
				}
				CustomDialog dialog = new CustomDialog(SearchCenterViewer.this.getContext());
				dialog.setTitle(R.string.violation_tips);
				dialog.setTitleId(R.string.do_you_delete_history);
				dialog.setConfirmTextId(R.string.Cancel);
				dialog.setCancelTextId(R.string.Ensure);
				dialog.setCancelListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						SuggestionProviderUtil.deleteSuggestion(GlobalUtil.getContext(), name, 5, true);
						SearchCenterViewer.this.refreshHistory();
						SearchCenterViewer.this.historyAdapter.notifyDataSetChanged();
					}
				});
				dialog.show();
				return true;
			}
		});
		historyList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_历史记录列表");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_历史记录列表");
				}
				SearchCenterViewer.this.hideKeyboard();
				return false;
			}
		});
	}

	// One footer is built per call, with sizes, colors and background for the current orientation.
	// It is stored per orientation so refreshHistory can remove it later.
	private void addClearFooter() {
		final TextView footer = new TextView(this.context);
		footer.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.selector_for_search_list_item));
		AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				LayoutUtils.getPxByDimens(this.isNotPortrait() ? R.dimen.CT29 : R.dimen.space_35));
		footer.setGravity(Gravity.CENTER);
		footer.setBackgroundColor(this.resources.getColor(this.isNotPortrait() ? R.color.BC27 : R.color.BC1));
		footer.setBackgroundDrawable(this.resources.getDrawable(this.isNotPortrait() ? R.drawable.map_index_bottom_back_land : R.drawable.map_index_bottom_back));
		footer.setText(R.string.clear_history);
		footer.setTextColor(this.resources.getColor(this.isNotPortrait() ? R.color.FC7 : R.color.FC32));
		footer.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(this.isNotPortrait() ? R.dimen.F15 : R.dimen.F2));
		footer.setLayoutParams(footerParams);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchCenterViewer.this.showClearHistoryDialog(footer);
			}
		});
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>footer: " + footer.getText());
		}

		if (isNotPortrait()) {
			landFooter = footer;
		} else {
			portraitFooter = footer;
		}

		historyList.addFooterView(footer);
	}

	// The grid's titles are set only on portrait orientation init. Its style and click handling
	// are applied only in portrait.
	private void initGradView() {
		if (isInitViewer()) {
			categoryIcons = new Integer[] {
					R.drawable.ico_search_cater,
					R.drawable.ico_search_btns_rest,
					R.drawable.ico_search_play,
					R.drawable.ico_search_bank,
					R.drawable.ico_search_gas,
					R.drawable.ico_search_park,
					R.drawable.ico_search_bus,
					R.drawable.ico_search_nearby
			};
		}

		if (isInitOrientation() && !isNotPortrait()) {
			nearbyGradViewer.setTitlesAndIcons(Arrays.asList(categoryNames), null);
		}

		// This hides the bottom guide and, in portrait, sets the grid to 4 columns. For example,
		// the 8 category names fill 2 rows of 4.
		hideBottomGuide();
		if (!isNotPortrait()) {
			nearbyGradViewer.setBorderVisibility(true, true);
			nearbyGradViewer.setBackground(R.color.BC1);
			nearbyGradViewer.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
			nearbyGradViewer.setTextColor(LayoutUtils.getColorById(R.color.FC29));
			nearbyGradViewer.setLineColor(LayoutUtils.getColorById(R.color.dialog_divided_line_color_center_v));
			nearbyGradViewer.setSelectionBorderVisible(true);
			nearbyGradViewer.setItemClickListener(new GradViewer.OnItemClickListener() {
				@Override
				public void onItemClick(int index, String text) {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, "-->>index: " + index);
					}

					if (index == categoryNames.length - 1) {
						UMengAnalysis.sendEvent("search", "搜索界面_查周边");
						goNearby();
					} else {
						UMengAnalysis.sendEvent("search", "搜索界面_" + categoryNames[index]);
						searchKeyword(categoryNames[index], false, "faround");
					}
				}
			});
			nearbyGradViewer.getContentView().setVisibility(View.VISIBLE);
			nearbyGradViewer.setBorderVisibility(false, false);
		}
	}

	private void emptyStep() {
		if (!isNotPortrait()) {
			;
		}

	}

	// Landscape uses 17 sp white text with a selected background; portrait uses 16 sp text and the
	// guide's own background. Entry i uses icon i, label i and callback i.
	private void initBottomGuide() {
		Resources resources = GlobalUtil.getResources();
		int textSizePx;
		int textColor;
		int[] guideIcons;
		if (isNotPortrait()) {
			textSizePx = LayoutUtils.sp2px(17.0F);
			textColor = resources.getColor(R.color.white);
			guideIcons = landIcons;
		} else {
			textSizePx = LayoutUtils.sp2px(16.0F);
			textColor = resources.getColor(R.color.FC29);
			guideIcons = portraitIcons;
		}

		for (int i = 0; i < historyLabels.length; ++i) {
			BottomGuideViewer.ViewData data = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, guideIcons[i], historyLabels[i], bottomGuideItems[i]);
			data.setTextSize(textSizePx);
			data.setColors(textColor, textColor);
			if (isNotPortrait()) {
				data.setSelectedDrawable(GlobalUtil.getContext().getResources().getDrawable(R.drawable.selector_for_search_item_home));
			}

			bottomGuide.setItem(i, data);
		}

		bottomGuide.setGuideScrollable(false);
		if (!isNotPortrait()) {
			bottomGuide.setBackgroundEnabled(true);
		}

		bottomGuide.getContentView().setVisibility(View.VISIBLE);
		if (isNotPortrait()) {
			landDividerView.setVisibility(View.VISIBLE);
		}

	}

	// The ad loader is created once per viewer. Later calls do nothing, so the ad slot is
	// requested only once.
	private void loadAd() {
		if (adLoader == null) {
			adLoader = adManager.createAdNative2();
			loadAdSlot(TtAdManager.searchCenterAdId);
		}
	}

	private void loadAdSlot(String id) {
		AdSlot adSlot = TtAdManager.getInstance().buildAdSlot(id);
		adLoader.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int i, String s) {
				// On error the ad area is emptied and hidden, so no blank space is left.
				ttAdLayout.removeAllViews();
				ttAdLayout.setVisibility(View.GONE);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
				// An empty or null result leaves the ad layout as it is. Otherwise only the first
				// ad is bound and rendered.
				if (list == null || list.size() == 0) {
					return;
				}
				TTNativeExpressAd ad = list.get(0);
				expressAd = ad;
				adManager.bindExpressAd(ad, true, ttAdLayout);
				ad.render();
			}
		});
	}


	// Without the fine location permission, the code only asks for it, and the user must tap
	// again. With it, the last known location is turned into a Poi and put into the previous
	// page's data before going back.
	private void locateMyPosition() {
		boolean hasLocatedPermission = ContextCompat.checkSelfPermission(GlobalUtil.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (!hasLocatedPermission) {
			PermissionManager.getInstance().requestLocationPermission();
		} else {
			UMengAnalysis.sendEvent("search", "路线搜索界面_我的位置");
			PageData pageData = BackStackManager.getInstance().getPrev().getPageData();
			myPoint = Poi.clonePOI(LocationController.LocationHolder.instance.getLastLocation());
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->>  myPoint = " + myPoint);
			}

			// When no location is known yet, a message is shown and a new lookup is started. The
			// page stays open so the user can retry.
			if (myPoint == null) {
				DebugToast.showDebugToastNow("定位不成功，请稍候重试！");
				LocationController.LocationHolder.instance.getLastLocationForInverse();
			} else {
				((SearchPageData) pageData).setPoiReturn(myPoint);
				((SearchPageData) pageData).setSpecifyPoiPurpose(this.getPageData().getSpecifyPoiPurpose());
				getPage().setResult(Activity.RESULT_OK, pageData);
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> , pageData = " + pageData);
				}

				PageManager.back();
			}
		}
	}

	private void routeFromHistory(Poi poi) {
		RouteManager.getInstance().routeToEndPoi(poi);
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi);
		UMengAnalysis.sendEvent("search", "路线搜索界面_历史记录列表_发起算路");
	}

	// Blank or whitespace-only keys show a message and search nothing. Other keys build a request
	// bean from the page data, the current location, the visitor source and the city.
	private void searchKeyword(String key, boolean isHistory, String type) {
		if (StringUtil.isEmpty(key.trim())) {
			DebugToast.showDebugToastOnUi("请输入要搜索的关键字");
		} else {
			keyWord = key;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->>  keyWord = " + key + ", 搜索类型标记 = " + isHistory);
			}

			SearchInfoBean bean = new SearchInfoBean();
			bean.setSearchType(type);
			bean.setArea(getPageData().getArea());
			bean.setHistory(isHistory);
			bean.setNeedReturn(getPageData().isNeedReturn());
			bean.setVisitorSrc("1010");
			bean.setExinfo(2);
			SpecifyPoiPurpose purpose = getPageData().getSpecifyPoiPurpose();
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> specify = " + purpose);
			}

			// The current location is sent as "longitude,latitude" text.
			Location bLocation = MyLocationManager.getInstance().getLocation();
			bean.setLonlat(bLocation.getLongitude() + "," + bLocation.getLatitude());
			// The visitor source depends on the kind of search. Non-history searches such as grid
			// categories get one code. History searches get a code picked by the pick purpose, or
			// a default code when there is none.
			if (!isHistory) {
				bean.setVisitorSrc("1030");
			} else if (purpose == null) {
				bean.setVisitorSrc("1010");
			} else {
				switch (purpose) {
					case VIA1:
					case VIA2:
					case VIA3:
						bean.setVisitorSrc("2130");
						break;
					case HOME:
						bean.setVisitorSrc("2010");
						break;
					case COMPANY:
						bean.setVisitorSrc("2020");
						break;
					case ORIGIN:
						bean.setVisitorSrc("2110");
						break;
					case TERMINAL:
						bean.setVisitorSrc("2120");
						break;
					default:
						bean.setVisitorSrc("1010");
				}
			}

			bean.setKeyWords(keyWord);
			// With a known city, the map center is sent as the search point. Without one, a fixed
			// city name is used and no search point is sent.
			if (searchCity != null) {
				bean.setCity(searchCity);
				bean.setSearchPoint(mapCenter);
			} else {
				bean.setCity("北京市");
				bean.setSearchPoint(null);
			}

			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->>  bean = " + bean + ", myPoint = " + myPoint);
			}

			// The previous request's results are cleared before the new search starts, so only the
			// latest request stays live.
			clearRequest();
			queryRequest = SearchController.InstanceHolder.INSTANCE.search(bean);
		}
	}

	// The store is read on a worker thread and the list is updated on the main handler. When there
	// are items, the hint is hidden and a clear footer is added if the list has no footer.
	private void refreshHistory() {
		GlobalThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				List<Poi> keywords = SuggestionProviderUtil.getAllKeywordsWithoutDelete(context, 5, true);
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// The viewer may have detached while the worker thread ran. In that case
						// the views are left alone.
						if (!isAttached()) {
							return;
						}
						historyItems.clear();
						if (portraitFooter != null) {
							historyList.removeFooterView(isNotPortrait() ? landFooter : portraitFooter);
						}

						int footerViewsCount = historyList.getFooterViewsCount();
						if (keywords != null && keywords.size() > 0) {
							historyHintLayout.setVisibility(View.GONE);
							historyItems.addAll(keywords);
							if (footerViewsCount < 1) {
								addClearFooter();
							}
						} else {
							historyHintLayout.setVisibility(View.VISIBLE);
						}
						historyAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	private void hideBottomGuide() {
		bottomGuide.getContentView().setVisibility(View.GONE);
		if (!isNotPortrait()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->>竖屏状态");
			}

			nearbyGradViewer.setColumnCount(4);
		} else {
			landDividerView.setVisibility(View.GONE);
		}

	}

	// The map view's visible screen rectangle is turned into geo points at its two corners. The
	// rectangle's left and right take the y values, its top and bottom take the x values, and the
	// result is stored as the search area.
	private void computeMapRect() {
		View mapView = MapManager.getInstance().getViewListener();
		Rect rect = new Rect();
		mapView.getGlobalVisibleRect(rect);
		PointD leftTop = MapController.InstanceHolder.INSTANCE.toGeoPoint(new PointF(rect.left, rect.top));
		PointD rightBottom = MapController.InstanceHolder.INSTANCE.toGeoPoint(new PointF(rect.right, rect.bottom));
		RectF geoRect = new RectF((float) leftTop.y, (float) leftTop.x, (float) rightBottom.y, (float) rightBottom.x);
		getPageData().setArea(geoRect);
	}

	// The same click listener serves the search button and the enter key. Listener wiring runs on
	// each orientation init, because the views are new then.
	private void bindTitle() {
		titleViewer.setClickListener(titleRightClickListener, TitleViewer.TitleArea.RIGHT);
		suggestViewer.setListener(suggestListener);
		titleBar.setTextListener(titleEditListener);
		titleBar.setSearchListener(titleClickListener);
		titleBar.setEnterListener(titleClickListener);
	}

	// Blank text runs a suggestion query with no keyword and no city. Other text is trimmed,
	// stored as keyWord and queried in the current city.
	private void updateSuggest(String text) {
		lastInputText = text;
		String trimed = text.trim();
		if (TextUtils.isEmpty(trimed)) {
			suggestViewer.search(null, null, !needReturn);
		} else {
			keyWord = trimed;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.ds(LogTag.QUERY, " -->> , searchCity = " + searchCity);
			}

			suggestViewer.search(trimed, searchCity, !needReturn);
		}
	}

	// The suggestion list and the history area are shown in turn: when one is visible, the other
	// is hidden.
	private void showSuggest(boolean flag) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , showSuggest->flag = " + flag);
		}
		suggestViewer.setListVisible(flag);
		historyParent.setVisibility(flag ? View.GONE : View.VISIBLE);
	}

	// When the user has typed since the last submit, the elapsed milliseconds are reported and the
	// timer is reset. For example, text changed at t=1000 and a submit at t=4500 report 3500.
	private void submitSearch() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->>title监听: 点击搜索按钮");
		}

		String text = titleBar.getText();
		if (searchStartTime != 0L) {
			int duration = (int) (System.currentTimeMillis() - searchStartTime);
			searchStartTime = 0L;
			UmengEventReporter.sendSuggestVoiceDuration(duration);
		}
		UmengEventReporter.sendSuggestInputLength(text.trim());
		searchKeyword(text, true, "normal");
	}

	private void setupTitleButton() {
		// The callback sizes the right title button for the orientation. Landscape uses fixed
		// sizes from dimensions; portrait uses WRAP_CONTENT (-2) width and MATCH_PARENT (-1)
		// height.
		titleViewer.setTitleResWithAction(R.string.search, TitleViewer.TitleArea.RIGHT, Type.ALL, new ViewClickCallback() {
			@Override
			public void onViewClick(View view) {
				if (!(view instanceof TextView)) {
					return;
				}

				TextView textView = (TextView) view;
				int width;
				int height;
				if (isNotPortrait()) {
					width = LayoutUtils.getPxByDimens(R.dimen.CT42);
					height = LayoutUtils.getPxByDimens(R.dimen.stroke_btn_height_h);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F12));
				} else {
					width = -2;
					height = -1;
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F3));
				}

				ViewGroup.LayoutParams params = textView.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(width, height);
				} else {
					params.width = width;
					params.height = height;
				}

				textView.setLayoutParams(params);
			}
		});
		this.titleBar.updateDividerVisibility();
	}

	private void refreshOrientation() {
		setupTitleButton();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 解析isNeedReturn : " + needReturn);
		}
	}

	// This clears the stored request's results and forgets it. Calling it again, or with no
	// request, does nothing.
	public void clearRequest() {
		if (queryRequest != null) {
			queryRequest.clearSearchResult();
			queryRequest = null;
		}
	}

	@Override
	public SearchCenterPage.SearchCenterPageData getPageData() {
		return (SearchCenterPage.SearchCenterPageData) super.getPageData();
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			emptyFooter = new View(this.getContext());
			initTitleAndList();
		}


		// The city is refreshed when the page is opened or returned to, so the title follows the
		// current map center.
		if (isGoing() || isBacking()) {
			refreshCity();
		}


		if (isInitViewer() || isLayoutChange()) {
			computeMapRect();
		}

		ViewAlignmentShifter.getInstance().addListener(alignmentListener);

		if (isInitOrientation()) {
			emptyStep();
			initHistoryList();
			if (isNotPortrait()) {
				landHistoryArrow = new HistoryRightDrawable();
				landGotoArrow = new HistoryGotoDrawable();
			} else {
				portraitHistoryArrow = new HistoryRightDrawable();
				portraitGotoArrow = new HistoryGotoDrawable();
			}

			titleBar.setHintRes(R.string.search_center_hint);
			// The hint text and title hint follow the pick purpose: origin, via point (any of the
			// three), terminal, home or company. Any other purpose keeps the general search hint,
			// and hintText stays unchanged.
			if (needReturn) {
				SpecifyPoiPurpose purpose = ((SearchPageData) this.getPage().getPageData()).getSpecifyPoiPurpose();
				if (SpecifyPoiPurpose.ORIGIN == purpose) {
					hintText = "请选择起点";
					titleBar.setHintRes(R.string.wait_start_poi);
				} else if (SpecifyPoiPurpose.VIA1 != purpose && SpecifyPoiPurpose.VIA2 != purpose && SpecifyPoiPurpose.VIA3 != purpose) {
					if (SpecifyPoiPurpose.TERMINAL == purpose) {
						hintText = "请选择终点";
						titleBar.setHintRes(R.string.wait_end_poi);
					} else if (SpecifyPoiPurpose.HOME == purpose) {
						hintText = "请选择家";
						titleBar.setHintRes(R.string.wait_home_poi);
					} else if (SpecifyPoiPurpose.COMPANY == purpose) {
						hintText = "请选择公司";
						titleBar.setHintRes(R.string.wait_company_poi);
					}
				} else {
					hintText = "请选择途经点";
					titleBar.setHintRes(R.string.wait_via_poi);
				}

				// When picking a point, the bottom guide takes the grid's place. In portrait the
				// grid is hidden first.
				if (!isNotPortrait()) {
					nearbyGradViewer.getContentView().setVisibility(View.GONE);
				}

				initBottomGuide();
			} else {
				if (!isNotPortrait()) {
					nearbyGradViewer.getContentView().setVisibility(View.VISIBLE);
				}

				initGradView();
				if (!isNotPortrait()) {
					initAdBanner();
				}
			}
		}

		// After an orientation change, the keyboard is hidden if the title already has text. It is
		// shown again further down, and suggestions are queried again for the current text.
		if (isOrientationChange()) {
			if (!needReturn) {
				hideBottomGuide();
			}

			refreshOrientation();
			String text = titleBar.getText().trim();
			if (!StringUtil.isEmpty(text)) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					boolean isLand = isNotPortrait();
					Log.d(LogTag.QUERY, " -->> , suggest = " + text + ", isLand = " + isLand);
				}

				hideKeyboard();
			}

			if (isInitLayout()) {
				// The express ad loads only in portrait, only on layout init, and only when the
				// boolean resource allows it.
				if (!isNotPortrait() && GlobalUtil.getResources().getBoolean(R.bool.is_enable_tt_ad)) {
					loadAd();
				}
			}

			titleBar.showKeyboard();
			updateSuggest(text);
			// The banner reloads only in portrait and only while its content is visible.
			if (!isNotPortrait() && bannerViewer != null && bannerViewer.getContentView() != null && bannerViewer.getContentView().getVisibility() == View.VISIBLE) {
				bannerViewer.reloadAdData();
			}
		}

		// A city chosen on another page arrives as a data change and replaces the title city.
		if (isDataChange()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				PoiCity cityObj = getPageData().getSelectedCity();
				Log.d(LogTag.QUERY, "isDatachange -->> , cityObj = " + cityObj);
			}

			updateCity(getPageData().getSelectedCity());
		}

		String se = getPageData().getDefaultSearchStr();
		// The default search text is put into the title only when that part of the data changed
		// and the text is not empty.
		if (isPartDataChange(123)) {
			if (!TextUtils.isEmpty(se)) {
				titleBar.setTextSilently(se);
			}
		}


		if (isInitOrientation()) {
			bindTitle();
		}

		if (isInitViewer() || isBacking() || isOrientationChange()) {
			refreshHistory();
		}

		// A pending search flag set elsewhere makes this appearance search the default text once.
		// The flag and the pending text are then cleared, so it does not run again.
		if (SearchController.sSuggestEnabled) {
			searchKeyword(se, true, "normal");
			AppConstants.pendingText = null;
			SearchController.sSuggestEnabled = false;
		}

	}

	@Override
	public Annotation getAnnotation(Class annoType) {
		// The provider is created on first use by the aspect and reused for later lookups.
		if (annotationHolder == null) {
			annotationHolder = SearchCenterViewerAspect.aspectOf().createAnnotationProvider(this);
		}

		return annotationHolder.getAnnotation(annoType);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one listener, created by whichever runs
		// first.
		if (viewInjector == null) {
			viewInjector = SearchCenterViewerAspect.aspectOf().createViewListener(this);
		}

		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = SearchCenterViewerAspect.aspectOf().createViewListener(this);
		}

		viewInjector.injectViewToSubViewer();
	}

	// The argument is passed straight to setVisibility, so it must be a View visibility constant
	// such as View.GONE.
	public void setBannerVisibility(int isShow) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 路线页面 设置Banner显示状态 isShow = " + isShow);
		}

		if (bannerLayout != null) {
			bannerLayout.setVisibility(isShow);
		}

	}

	// The height is given in dp. All of the banner layout's children are removed and the banner
	// content is added again with the new height.
	public void setBannerHeight(int height) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 搜索页面 设置广告高度 height = " + height);
		}

		bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(height));
		if (bannerViewer != null) {
			if (bannerLayout != null) {
				bannerLayout.removeAllViews();
				View contentView = bannerViewer.getContentView();
				bannerLayout.addView(contentView, bannerLayoutParams);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// The base handler runs first. Back is consumed only to close a visible suggestion list
		// and show history again.
		super.onBackPressed();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "centerSearch -->>onBackPressed");
		}

		if (suggestViewer.isListVisible()) {
			showSuggest(false);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (expressAd != null) {
			expressAd.destroy();
		}

	}

	@Override
	public void onDetached() {
		super.onDetached();
		clearRequest();
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		titleBar.setTitleViewer(titleViewer);
	}

	// A null city leaves searchCity unchanged. searchCity keeps the full name. The short name is
	// cut to 4 characters (a 6-character short name keeps its first 4) and shown in the title.
	public void updateCity(PoiCity city) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, new StringBuilder().append(" -->> 城市更新为:").append(city == null ? "null" : city.getName()).toString());
		}

		if (city != null) {
			String cityName = CityManager.toShortName(city.getName());
			if (cityName.length() > 4) {
				cityName = cityName.substring(0, 4);
			}
			searchCity = city.getName();
			titleBar.setTitle(cityName);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->>cityObj: " + city + "searchCity: " + searchCity + "cityName: " + cityName);
			}
		}

	}

	// This is the same arrow-style drawable, but with a "goto" icon. It is used for history rows
	// that open a POI directly.
	class HistoryGotoDrawable extends HistoryRightDrawable {
		HistoryGotoDrawable() {
			super();
		}

		@Override
		public void loadArrowDrawable() {
			if (isNotPortrait()) {
				this.arrowDrawable = resources.getDrawable(R.drawable.new_suggest_goto_landscape);
			} else {
				this.arrowDrawable = resources.getDrawable(R.drawable.new_suggest_goto);
			}

		}
	}

	// This draws one arrow icon in a history row and records a click area around it. The adapter's
	// touch listener tests that area.
	class HistoryRightDrawable extends SimpleDrawable {
		protected Drawable arrowDrawable;
		protected Rect clickRect;
		protected int offset;
		protected ArrayList<Drawable> drawables = new ArrayList<>();

		public HistoryRightDrawable() {
			this.loadArrowDrawable();
		}

		public void loadArrowDrawable() {
			if (isNotPortrait()) {
				this.arrowDrawable = resources.getDrawable(R.drawable.new_suggest_arrow_landscape);
			} else {
				this.arrowDrawable = resources.getDrawable(R.drawable.new_suggest_arrow);
			}

		}

		public void setOffset(int offset) {
			this.offset = offset;
		}

		/**
		 * The click area is the bounds widened by space_20 on both sides and is refreshed on every
		 * draw. The icon is centered vertically: bounds height 60 and icon height 20 give a top of
		 * 20 and a bottom of 40.
		 */
		@Override
		public void draw(Canvas canvas) {
			if (drawables.size() == 0) {
				drawables.add(this.arrowDrawable);
			}

			Rect bounds = this.getBounds();
			Rect newClickRect;

			if (isNotPortrait()) {
				newClickRect = new Rect(bounds.left - LayoutUtils.getPxByDimens(R.dimen.space_20), bounds.top, bounds.right + LayoutUtils.getPxByDimens(R.dimen.space_20), bounds.bottom);
			} else {
				newClickRect = new Rect(bounds.left - LayoutUtils.getPxByDimens(R.dimen.space_20), bounds.top, bounds.right + LayoutUtils.getPxByDimens(R.dimen.space_20), bounds.bottom);
			}

			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, "HistoryRightDrawable.draw -->>clickRect: " + newClickRect);
			}

			clickRect = newClickRect;
			int iconHeight = this.arrowDrawable.getMinimumHeight();
			int cellHeight = (bounds.height() - iconHeight) / 2;
			Rect arrowRect = new Rect(bounds.left, cellHeight, bounds.right, cellHeight + iconHeight);
			this.arrowDrawable.setBounds(arrowRect);
			this.arrowDrawable.draw(canvas);
		}

		@Override
		public int getMinimumHeight() {
			return this.arrowDrawable.getMinimumHeight();
		}

		@Override
		public int getMinimumWidth() {
			return this.arrowDrawable.getMinimumWidth();
		}

		@Override
		protected boolean onStateChange(int[] iArr) {
			this.invalidateSelf();
			return true;
		}

		@Override
		public boolean isStateful() {
			return true;
		}
	}

	private class AlignmentListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {
		AlignmentListener() {
		}

		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
			// Only the instance still stored in the field reacts. It shows the keyboard and clears
			// the field, so later events do nothing.
			if (this == SearchCenterViewer.this.alignmentListener) {
				titleBar.showKeyboard();
				SearchCenterViewer.this.alignmentListener = null;
			}
		}
	}

	// The adapter shows history Poi entries with four row kinds set by orientation and by whether
	// the entry opens a POI directly. Each kind has a fixed row height in dp.
	class SuggestHistoryAdapter extends BaseAdapter {
		final int landHistoryHeight = LayoutUtils.dp2px(50.0F);
		final int landPoiHeight = LayoutUtils.dp2px(74.0F);
		final int portraitHistoryHeight = LayoutUtils.dp2px(43.0F);
		final int portraitPoiHeight = LayoutUtils.dp2px(63.0F);
		final int typeLandHistory = -1;
		final int typeLandPoi = 0;
		final int typePortraitHistory = 1;
		final int typePortraitPoi = 2;
		List<Poi> pois;

		public SuggestHistoryAdapter(List<Poi> listOfPoiHistory) {
			this.pois = listOfPoiHistory;
		}

		/**
		 * The left icon, subtitle and right drawable are chosen per row. A touch inside the
		 * drawable's last drawn click area runs the arrow action instead of the row click.
		 */
		private void bindItem(final Poi entry, SearchListItemViewer holder) {
			boolean flag = SearchCenterViewer.this.isNotPortrait();
			HistoryRightDrawable drawable;
			if (entry.isAvailable() && !SearchCenterViewer.this.needReturn) {
				drawable = flag ? SearchCenterViewer.this.landGotoArrow : SearchCenterViewer.this.portraitGotoArrow;
				holder.setTitle(entry.getAddress());
				holder.setLeftIcon(flag ? R.drawable.new_suggest_location_landscape : R.drawable.new_suggest_location);
			} else {
				drawable = flag ? SearchCenterViewer.this.landHistoryArrow : SearchCenterViewer.this.portraitHistoryArrow;
				holder.setTitle(null);
				holder.setLeftIcon(flag ? R.drawable.new_suggest_history_landscape : R.drawable.new_suggest_history);
			}

			holder.setRightIcon(drawable);
			final HistoryRightDrawable arrow = drawable;
			holder.setTouchListener(new SearchListItemViewer.TouchPointListener() {
				@Override
				public boolean onTouchPoint(int x, int y) {
					// The arrow of an orientation is null until that orientation's init in appear.
					// Its click area is null until the first draw, and in both cases the touch
					// passes on.
					if (arrow != null) {
						Rect rect = arrow.clickRect;
						if (rect != null && rect.contains(x, y)) {
							SuggestHistoryAdapter.this.onItemArrowClick(entry);
							return true;
						}
					}
					return false;
				}
			});
		}

		/**
		 * A direct POI entry starts a route to it, unless a point is being picked. Any other entry
		 * has its name put into the title for editing.
		 */
		private void onItemArrowClick(Poi item) {
			if (item.isAvailable() && !SearchCenterViewer.this.needReturn) {
				SearchCenterViewer.this.routeFromHistory(item);
			} else {
				SearchCenterViewer.this.titleBar.setText(item.getName());
				if (SearchCenterViewer.this.needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_箭头");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_箭头");
				}
			}

		}

		/**
		 * True means getView must build a new row. That happens when the view's height is -1 (no
		 * layout params or MATCH_PARENT) or does not match this type's height, for example a 74 dp
		 * landscape POI row offered for a 43 dp portrait history row.
		 */
		private boolean canReuseView(int type, View convertView) {
			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			int nowHeight = -1;
			if (params != null) {
				nowHeight = params.height;
			}

			return nowHeight == -1 || type == -1 && nowHeight != landHistoryHeight || type == 0 && nowHeight != landPoiHeight || type == 1 && nowHeight != portraitHistoryHeight || type == 2 && nowHeight != portraitPoiHeight;
		}

		@Override
		public Poi getItem(int position) {
			return pois.get(position);
		}

		@Override
		public int getCount() {
			return pois.size();
		}

		@Override
		public int getItemViewType(int position) {
			Poi item = getItem(position);
			int type;
			if (SearchCenterViewer.this.isNotPortrait()) {
				if (item.isAvailable() && !SearchCenterViewer.this.needReturn) {
					type = 0;
				} else {
					type = -1;
				}
			} else if (item.isAvailable() && !SearchCenterViewer.this.needReturn) {
				type = 2;
			} else {
				type = 1;
			}

			return type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				Log.d(LogTag.QUERY_VIEWER, " -->> position = " + position);
			}

			int type = this.getItemViewType(position);
			Poi entry = this.getItem(position);
			boolean flag = SearchCenterViewer.this.isNotPortrait();
			SearchListItemViewer holder;
			// A new row gets a height that matches its type and a background for the orientation.
			// The holder is stored as the view's tag so a reused row can find it.
			if (convertView == null || this.canReuseView(type, convertView)) {
				holder = BasicManager.getInstance().getOrCreateViewer(SearchListItemViewer.class);
				holder.refuseSafeguards(true);
				View v = holder.useByCreate(SearchCenterViewer.this, null);
				v.setTag(holder);
				if (type == -1) {
					v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, landHistoryHeight));
				} else if (type == 0) {
					v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, landPoiHeight));
				} else if (type == 1) {
					v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, portraitHistoryHeight));
				} else {
					v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, portraitPoiHeight));
				}

				if (flag) {
					if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
						Log.d(LogTag.QUERY_VIEWER, " -->> 设置了背景，position:" + position + ",isNotPortrait = true");
					}

					holder.setBackground(SearchCenterViewer.this.getContext().getResources().getDrawable(R.drawable.selector_for_search_list_item));
				} else {
					holder.setBackground(SearchCenterViewer.this.getContext().getResources().getDrawable(R.drawable.selector_for_search_list_item_por));
					if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
						Log.d(LogTag.QUERY_VIEWER, " -->> 设置了背景，position:" + position + ",isNotPortrait = false");
					}
				}

				convertView = v;
			} else {
				holder = (SearchListItemViewer) convertView.getTag();
			}

			// The styling and bindItem run on every call, so a reused row picks up the current
			// entry and orientation.
			String title = entry.getName();
			holder.setSubTextColor(flag ? R.color.white : R.color.simple_title_color);
			holder.setSubTextSize(flag ? R.dimen.F12 : R.dimen.F16);
			this.bindItem(entry, holder);
			holder.setSubText(title);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}
	}
}
