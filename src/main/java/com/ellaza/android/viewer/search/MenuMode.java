/*
 * Builds the bottom-guide button lists and info-view click handlers for a POI in three situations:
 * browsing a map or search results (NORMAL), picking a POI to hand back to a calling page
 * (RETURN), and navigating (NAVI). Each constant's menu assembles ViewData entries (icon, label,
 * click callback, colors) into a list. It then passes that list to the BottomGuideViewer through
 * setLandscapeItems or setItems, depending on guideViewer.isGuideShowing(). Each info attaches
 * listeners to a POI's info view. Both resolve the POI to act on through getPoi, which for some
 * viewer types prefers the viewer's own current POI over the argument. Clicks move between pages
 * via PageManager, return results through the back stack's current page, or call route and
 * navigation singletons, and most send a UMengAnalysis event.
 */
package com.ellaza.android.viewer.search;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.NaviStatisticsManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.page.map.MapPoisPage.MapPoisPageData;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.BottomGuideViewer.ClickCallback;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;
import com.ellaza.android.viewer.IllegalPanelViewer;
import com.ellaza.android.viewer.MapLocationViewer;
import com.ellaza.android.viewer.PanelSwitchViewer;
import com.ellaza.android.viewer.favorite.FavoritesViewer;
import com.ellaza.android.viewer.navicenter.NaviCenterViewer;
import com.ellaza.android.viewer.routebrowse.RouteBrowseViewer;
import com.ellaza.android.widget.PassPointDialog;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;

/**
 * The enum holds no fields, so every menu call rebuilds the button list from scratch out of its
 * arguments and global singletons; nothing from a previous call is kept.
 */
public enum MenuMode {
	/**
	 * 普通出现
	 */
	NORMAL {
		// Builds up to three buttons: a nearby-search and a favorite toggle for map-location,
		// panel-switch or annotation viewers, or a "看地图" button otherwise; then a go, start or
		// share button. Their final order depends on isLand and the viewer type.
		@Override
		public void menu(@androidx.annotation.Nullable final Poi poi, @androidx.annotation.Nullable final BaseViewer viewer, final BottomGuideViewer guideViewer) {
			// isLand is whatever guideViewer.isGuideShowing() returns; it picks the landscape item
			// list at the end, the icon variants ending in _h and the starting background color.
			boolean isLand = guideViewer.isGuideShowing();
			boolean isAnnotationViewer = viewer instanceof AnnotationPanelViewer;
			// btnBgColor is reassigned along the way: FC29 in the map-viewer branch, and
			// menu_mode_v_go_color whenever isLand is false, just before it colors the go button.
			// The go button in isLand on a map viewer therefore gets FC29, while in isLand on the
			// result branch it keeps menu_mode_v_color.
			int btnBgColor = isLand ? LayoutUtils.getColorById(R.color.menu_mode_v_color) : LayoutUtils
					.getColorById(R.color.menu_mode_l_color);
			ArrayList<ViewData> nearbuyDatas = new ArrayList<ViewData>();
			// A null viewer fails this test and takes the search-result branch below.
			if (viewer != null && (viewer instanceof MapLocationViewer
					|| viewer instanceof PanelSwitchViewer
					|| isAnnotationViewer)) {
				ViewData nearByViewData = new ViewData(DrawType.Horizontal,//
					isLand ? R.drawable.ico_poi_find_normal_h : R.drawable.ico_poi_find_normal, //
					"查周边",//
					new ClickCallback() {

						@Override
						public void onClick() {
							// The analytics label is chosen from the top of the back stack at
							// click time, not when the menu was built.
							if (BackStackManager.getInstance().getCurrent() instanceof MapPoisPage) {
								UMengAnalysis.sendEvent("searchreslut", "搜索结果地图页_查周边");
							} else {
								UMengAnalysis.sendEvent("map", "首页_POI_查周边");
							}
							SearchNearbyPage page = new SearchNearbyPage();
							//设置使用中心点查询
							page.getPageData().setUseLocation(false);
							// getPoi picks the center: for an annotation viewer its current POI
							// wins over the passed poi, while for panel-switch and location
							// viewers the passed poi is used unless it is null.
							page.getPageData().setCenterPoi(getPoi(poi, viewer));
							PageManager.go(page);
						}
					});
				btnBgColor = LayoutUtils.getColorById(R.color.FC29);
				nearByViewData.setColors(btnBgColor, btnBgColor);
				nearByViewData.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
				// The find-around background is applied only to an annotation viewer in isLand.
				if (isAnnotationViewer) {
					if(isLand){
						nearByViewData.setBackgroundResId(R.drawable.land_bubble_btn_find_arround);
					}
				}
				nearbuyDatas.add(nearByViewData);

				// The favorite button is left out only when the viewer is an annotation viewer and
				// isLand is true.
				if (!isAnnotationViewer || !isLand) {
					// 普通收藏卡片的图标
					Poi p = Poi.clonePOI(poi);
					// The icon reflects the favorite state at build time. For an annotation viewer
					// getPoi ignores the clone and checks the viewer's current POI instead.
					int iconId = FavoriteProviderUtil.isFavorite(GlobalUtil.getContext(), getPoi(p, viewer)) ? //
					(isLand ? R.drawable.ico_favorite_cancel_h : R.drawable.ico_poi_favorite_yes)
							: (isLand ? R.drawable.ico_poi_favorite_no_h : R.drawable.ico_poi_favorite_no);
					ViewData favoriteViewData = new ViewData(DrawType.Horizontal,//
							iconId,//
							"收藏",//
							new ClickCallback() {

								@Override
								public void onClick() {
									// The favorite state is checked again at click time, so the
									// action follows the stored data rather than the icon that was
									// drawn.
									Poi p = Poi.clonePOI(poi);
									if (FavoriteProviderUtil.isFavorite(GlobalUtil.getContext(), getPoi(p, viewer))) {
										if (BackStackManager.getInstance().getCurrent() instanceof MapPoisPage) {
											UMengAnalysis.sendEvent("searchreslut", "搜索结果地图页_取消收藏");
										} else {
											UMengAnalysis.sendEvent("map", "首页_POI_取消收藏");
										}
										DebugToast.showDebugToastNow(GlobalUtil.getContext().getResources()
												.getString(R.string.cancel_favorite_str));
										FavoriteProviderUtil.deleteDataByUniquenessAndCategory(
												GlobalUtil.getContext(), getPoi(p, viewer), 1);
									} else {
										if (BackStackManager.getInstance().getCurrent() instanceof MapPoisPage) {
											UMengAnalysis.sendEvent("searchreslut", "搜索结果地图页_收藏");
										} else {
											UMengAnalysis.sendEvent("map", "首页_POI_收藏");
										}
										FavoriteProviderUtil.addFavorite(GlobalUtil.getContext(), getPoi(p, viewer));
										DebugToast.showDebugToastNow(GlobalUtil.getContext().getResources()
												.getString(R.string.add_favorite_sucess_str));
									}
									// Rebuilds the whole menu after the toggle so the favorite
									// icon flips to match the new state; this replaces the items
									// the guide viewer is currently showing.
									menu(p, viewer, guideViewer);
								}
							});
					btnBgColor = LayoutUtils.getColorById(R.color.FC29);
					favoriteViewData.setColors(btnBgColor, btnBgColor);
					favoriteViewData.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
					nearbuyDatas.add(favoriteViewData);
				}
				// 调整地图气泡的显示顺序
				if (isLand && !isAnnotationViewer) {
					// Moves the nearby button from first to last. For example [nearby, favorite]
					// becomes [favorite, nearby], and the go button is then appended after it.
					ViewData tmp = nearbuyDatas.remove(0);
					nearbuyDatas.add(tmp);
				}

			} else {// 如果是搜索结果页面
				// The map button is only offered when the guide viewer is in portrait.
				if (!guideViewer.isNotPortrait()) {
					nearbuyDatas.add(new ViewData(DrawType.Horizontal,//
							R.drawable.ico_search_map,//
							"看地图",//
							new ClickCallback() {

								@Override
								public void onClick() {
									UMengAnalysis.sendEvent("searchreslut", "搜索结果页_看地图");
									MapPoisPage page = new MapPoisPage();
									//搜索结果页
									SearchPageData pd = (SearchPageData) guideViewer.getPageData();
									NormalQueryResponse response = pd.getSearchHelper().getCurrentResponse();
									//设置要在地图中显示的POI
									page.getPageData().setSelectedIndex(
											response.getPois().indexOf(getPoi(poi, viewer)));
									//开启地图气泡选中模式
									page.getPageData().setSelectionMode(true);
									PageManager.go(page);
								}
							}));
				}
			}
			// 到这去或从这发
			String buttonText = "到这去";
			ViewData goViewData = null;
			// Picks the trailing button: go or start for an annotation viewer in isLand with a
			// non-null poi, share for an IllegalPanelViewer, and "到这去" for any other
			// non-annotation viewer. An annotation viewer in portrait, or one with a null poi,
			// gets no trailing button.
			if (isAnnotationViewer && poi != null && isLand) {
				// A POI tagged LOCATION relabels the button "从这走" and opens a RoutePlanPage
				// instead of routing to the POI.
				final boolean isLocation = poi.getPOITags().contains(POIType.LOCATION);
				buttonText = isLocation ? "从这走" : buttonText;
				goViewData = new ViewData(DrawType.Horizontal, //
					R.drawable.icon_navi_go_there, //
					buttonText, //
					new ClickCallback() {
						@Override
						public void onClick() {
							if (isLocation) {
								PageManager.go(new RoutePlanPage());
							} else {
								UMengAnalysis.sendEvent("map", "首页_POI_到这去");
								RouteManager.getInstance().routeToEndPoi(getPoi(poi, viewer));
							}
						}
					});
				goViewData.setBackgroundResId(R.drawable.land_bubble_btn_go_there);
				goViewData.setSelectedDrawable(GlobalUtil.getContext().getResources()
						.getDrawable(R.drawable.selector_for_search_list_item));
			} else if (viewer instanceof IllegalPanelViewer) {

				goViewData = new ViewData(DrawType.Horizontal,//
						isLand ? 0 : R.drawable.annotation_panel_share_selector,//
						"分享",//
						new ClickCallback() {
							@Override
							public void onClick() {
								if (Log.isLoggable(LogTag.ILLEGAL, Log.DEBUG)) {
									Log.i(LogTag.ILLEGAL,
											" -->> , this = " + this + ", poi = "
													+ IllegalInfoController.InstanceHolder.instance
													.getCurrentPoi());
								}
								// Shares the illegal-info controller's current POI, not the poi
								// argument, which this local name shadows.
								Poi poi = IllegalInfoController.InstanceHolder.instance
										.getCurrentPoi();
								// viewer is non-null here because the instanceof check in this
								// branch already passed.
								ShareUtil.shareIllegal(viewer.getContext(), poi,
										IllegalInfoController.InstanceHolder.instance
												.getOverlayType());
							}
						});
			} else if (!isAnnotationViewer) {
				// Evaluated when the menu is built and captured by the callback, so the suggestion
				// insert later depends on the page shown at build time.
				final boolean isSearchResultList = BackStackManager.getInstance().getCurrent() instanceof SearchResultPage;
				int iconId;
				// Icon choice: not portrait on a result list gives search_list_go_map_icon, not
				// portrait elsewhere gives the _h pressed icon, and portrait always gives the
				// plain pressed icon.
				if (guideViewer.isNotPortrait()) {
					iconId = isSearchResultList ? R.drawable.search_list_go_map_icon
							: R.drawable.ico_map_search_go_pressed_h;
				} else {
					iconId = R.drawable.ico_map_search_go_pressed;
				}

				goViewData = new ViewData(//
						DrawType.Horizontal,//
						iconId,//
						"到这去",//
						new ClickCallback() {
							@Override
							public void onClick() {
								if (BackStackManager.getInstance().getCurrent() instanceof MapPoisPage) {
									UMengAnalysis.sendEvent("searchreslut", "搜索结果地图页_到这去");
								} else {
									UMengAnalysis.sendEvent("map", "首页_POI_到这去");
								}
								RouteManager.getInstance().routeToEndPoi(getPoi(poi, viewer));
								// Records the passed poi, not the resolved one, as a search
								// suggestion only when coming from a result list or from a
								// MapPoisPage in selection mode.
								if (isSearchResultList
										|| (viewer != null
												&& viewer.getPage() instanceof MapPoisPage
												&& viewer.getPage().getPageData() instanceof MapPoisPageData && ((MapPoisPageData) viewer
												.getPage().getPageData()).isSelectionMode())) {
									SuggestionProviderUtil.insertOrUpdateSuggestion(GlobalUtil.getContext(), poi);
								}
							}
						});
				// Smaller text and icon sizes apply only on a search result list outside portrait;
				// portrait clears the selected drawable.
				if (guideViewer.isNotPortrait()) {
					if (isSearchResultList) {
						goViewData.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F4));
						goViewData.setIconSize(LayoutUtils.getPxByDimens(R.dimen.CT7));
					}
					goViewData.setSelectedDrawable(GlobalUtil.getContext().getResources()
							.getDrawable(R.drawable.selector_for_search_list_item));
				} else {
					goViewData.setSelectedDrawable(null);
				}
			}
			// Outside isLand the go button always gets menu_mode_v_go_color, whatever the branches
			// above set.
			if (!isLand) {
				btnBgColor = LayoutUtils.getColorById(R.color.menu_mode_v_go_color);
			}
			if (goViewData != null) {
				goViewData.setColors(btnBgColor, btnBgColor);
				nearbuyDatas.add(goViewData);
			}
			// 调整气泡从下到上的顺序
			if (isLand && isAnnotationViewer) {
				ViewData tmp = nearbuyDatas.remove(0);
				nearbuyDatas.add(tmp);
			}
			// Landscape and portrait item lists are separate setters on the guide viewer, so only
			// one of them is refreshed per call.
			if (isLand) {
				guideViewer.setLandscapeItems(nearbuyDatas);
			} else {
				guideViewer.setItems(nearbuyDatas);
			}

		}

		// Attaches a touch listener and a click listener; the click opens the map page or the
		// detail page depending on orientation, page and viewer data.
		@Override
		public void info(final Poi poi, final BaseViewer viewer, View view) {
			// Keeps the background drawable's state in step with the view on every touch event. It
			// returns false so the click listener still fires.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (v.getBackground() != null) {
						v.getBackground().setState(v.getDrawableState());
					}
					return false;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/*
					 * 竖屏点击POI左侧显示的东西
					 */
					if (viewer instanceof AnnotationPanelViewer) {
						// Taps on an annotation panel's info view do nothing.
						return;
					}
					// Outside portrait, a tap on a result list opens the map page with that POI
					// selected and stops there; other viewers fall through to the detail logic.
					if (viewer.isNotPortrait()) {// 横屏
						if (viewer instanceof SearchResultListViewer) {
							SearchResultListViewer listViewer = (SearchResultListViewer) viewer;
							SearchPageData sp = listViewer.getPageData();
							// isNeedReturn only changes which analytics label is sent.
							if (sp.isNeedReturn()) {
								UMengAnalysis.sendEvent("searchreslut", "路线搜索界面_列表");
							} else {
								UMengAnalysis.sendEvent("searchreslut", "搜索结果页_列表");
							}
							MapPoisPage mapPoisPage = new MapPoisPage();
							NormalQueryResponse response = sp.getSearchHelper().getCurrentResponse();
							//在地图上选中该POI
							mapPoisPage.getPageData().setSelectedIndex(response.getPois().indexOf(getPoi(poi, listViewer)));
							mapPoisPage.getPageData().setSelectionMode(true);
							PageManager.go(mapPoisPage);
							return;
						}
					}
					// POIs of these types open no details; the first type is matched exactly, the
					// other two by substring.
					if (poi.getType() != null
							&& (poi.getType().equals("ILLEGAL_PARKING")
									|| poi.getType().contains("BRIDGE_THREE_LIMIT")
									|| poi.getType().contains("HIGH_INCIDENCE_ILLEGAL"))) {
						return;
					}
					BasePage page = BackStackManager.getInstance().getCurrent();
					boolean notPortrait = viewer.isNotPortrait();
					// On large screens, or when the current page is a MapPoisPage, taps outside
					// portrait stop here.
					if (DeviceUtil.isLargeScreen() || page instanceof MapPoisPage) {
						if (notPortrait) {
							return;
						}
					}
					Poi goPoi = null;
					NormalQueryResponse response = null;
					SearchDetailPage detailPage = new SearchDetailPage();
					int index=0;
					// There are three sources for the POI and index. SearchPageData gives the
					// resolved POI's index in the current response and typeMode 6. MapPoisPageData
					// gives the selected index and the POI at that index, leaving typeMode
					// unchanged. Anything else leaves index 0 and sets typeMode 5. With a null
					// response, goPoi stays null and index stays 0.
					if (viewer.getPageData() instanceof SearchPageData) {// 首页
						UMengAnalysis.sendEvent("map", "首页_POI_查看详情");
						response = ((SearchPageData) viewer.getPageData()).getCurrentResponse();
						if (response != null) {
							goPoi = getPoi(poi, viewer);
							index = response.getPois().indexOf(goPoi);
						}
						detailPage.getPageData().setTypeMode(6);
					} else if (viewer.getPageData() instanceof MapPoisPageData) {// 地图上
						UMengAnalysis.sendEvent("searchreslut", "搜索结果地图页_气泡面板");
						MapPoisPageData pd = (MapPoisPageData) viewer.getPageData();
						index = pd.getSelectedIndex();
						// Requires the selected index to be valid for pd.getPois(), since get
						// throws otherwise.
						goPoi = pd.getPois().get(index);// 被选中的POI
					} else {
						detailPage.getPageData().setTypeMode(5);
					}
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> " + ", menu(); = ");
					}
					// Falls back to the resolved argument POI when no POI was found in the page
					// data.
					detailPage.getPageData().setPoiReturn(goPoi != null ? goPoi : getPoi(poi, viewer));
					detailPage.getPageData().setSelectedIndex(index);
					PageManager.go(detailPage);
					if (null != response) {
						PageNumInfo numInfo = response.getPageNumInfo();
						numInfo.getPageNum();
						numInfo.getPageSize();
						response.getPois().indexOf(goPoi);
					}
				}
			});
		}
	},
	/**
	 * 返回数据
	 */
	RETURN {
		// Builds buttons for choosing a POI for the purpose stored in the guide viewer's
		// SearchPageData and handing it back to the calling page. The purpose supplies the return
		// button's icon and label.
		@Override
		public void menu(@androidx.annotation.Nullable final Poi poi, @androidx.annotation.Nullable final BaseViewer viewer, final BottomGuideViewer guideViewer) {
			boolean isLand = guideViewer.isGuideShowing();
			int btnBgColor = isLand ? LayoutUtils.getColorById(R.color.menu_mode_v_color) : LayoutUtils
					.getColorById(R.color.route_choose_bg);

			// Requires the guide viewer's page data to be a SearchPageData; the purpose is read
			// once and captured by the callbacks.
			SearchPageData pageData = (SearchPageData) guideViewer.getPageData();
			final SpecifyPoiPurpose purpose = pageData.getSpecifyPoiPurpose();
			ArrayList<ViewData> nearbuyDatas = new ArrayList<ViewData>();
			// In the favorites branch, the return button sends back a fresh SearchCenterPageData
			// instead of the current page's data.
			if (viewer != null && viewer instanceof FavoritesViewer) {
				if (!guideViewer.isNotPortrait()) {
					nearbuyDatas.add(new ViewData(DrawType.Horizontal,//
							R.drawable.ico_search_map,//
							"看地图",//
							new ClickCallback() {

								@Override
								public void onClick() {
									ArrayList<Poi> pois = new ArrayList<Poi>();
									pois.add(poi);
									// Wraps the single POI in a list and passes RETURN mode and
									// the purpose to the map page, which is opened for a result
									// with request code 2.
									MapPoisPage page = new MapPoiPage();
									MapPoisPageData pd = page.getPageData();
									pd.setResultListMode(MenuMode.RETURN);
									pd.setSpecifyPoiPurpose(purpose);
									pd.setPois(pois);
									pd.setSelectedIndex(pd.getSelectedIndex());
									PageManager.goForResult(page, 2);
								}
							}));
					int c = LayoutUtils.getColorById(R.color.menu_mode_l_color);
					// The map button is the only item at this point, so index 0 refers to it.
					nearbuyDatas.get(0).setColors(c, c);
				}
				ViewData goMapViewData = new ViewData(//
						DrawType.Horizontal,//
						purpose.getSearchResultButtonIcon(),//
						purpose.getSearchResultButtonName(),//
						new ClickCallback() {

							@Override
							public void onClick() {
								// The result carries the passed poi as given, not resolved through
								// getPoi, together with the purpose. It is set as RESULT_OK on the
								// current page before going back.
								SearchPageData pageData = new SearchCenterPage.SearchCenterPageData();
								//将收藏中的POI返回给搜索中心
								pageData.setSpecifyPoiPurpose(purpose);
								pageData.setPoiReturn(poi);
								BackStackManager.getInstance().getCurrent().setResult(Activity.RESULT_OK, pageData);
								PageManager.back();
							}
						});
				goMapViewData.setColors(btnBgColor, btnBgColor);
				nearbuyDatas.add(goMapViewData);

			} else {
				// && binds tighter than ||, so this reads (viewer is null, or not a location,
				// panel-switch or annotation viewer) and in portrait. For example, a null viewer
				// in portrait gets the map button, and a MapLocationViewer never does.
				if ((viewer == null //
						|| !(viewer instanceof MapLocationViewer) //
						&& !(viewer instanceof PanelSwitchViewer) && !(viewer instanceof AnnotationPanelViewer))
						&& !guideViewer.isNotPortrait()) {
					nearbuyDatas.add(new ViewData(DrawType.Horizontal,//
							R.drawable.ico_search_map,//
							"看地图",//
							new ClickCallback() {

								@Override
								public void onClick() {
									UMengAnalysis.sendEvent("searchreslut", "路线搜索界面_看地图");
									SearchPageData sp = (SearchPageData) guideViewer.getPageData();
									NormalQueryResponse response = sp.getCurrentResponse();
									showPoisOnMapForResult(response, poi, viewer);
								}
							}));
				}

				// In isLand the return button is given icon 0 instead of the purpose's icon.
				int ic = isLand ? 0 : purpose.getSearchResultButtonIcon();
				ViewData searchResultViewData = new ViewData(//
						DrawType.Horizontal,//
						ic,//
						purpose.getSearchResultButtonName(),//
						new ClickCallback() {

							@Override
							public void onClick() {
								// Reuses the current page's own data object, which must be a
								// SearchPageData. It writes the resolved POI and the purpose into
								// it and sets that same object as the result.
								PageData currentPageData = BackStackManager.getInstance()
										.getCurrent().getPageData();
								SearchPageData pageData2Return = ((SearchPageData) currentPageData);
								pageData2Return.setPoiReturn(getPoi(poi, viewer));
								pageData2Return.setSpecifyPoiPurpose(purpose);
								BackStackManager.getInstance()
										.getCurrent().setResult(Activity.RESULT_OK, currentPageData);
								// The annotation panel is hidden before leaving so it does not
								// remain over the page underneath.
								AnnotationPanelController.InstanceHolder.instance.hideAnnotationPanel();
								PageManager.back();
							}
						});
				searchResultViewData.setColors(btnBgColor, btnBgColor);
				// The go-there background is applied only when the return button is the sole item
				// in isLand.
				if (nearbuyDatas.size() == 0 && isLand) {
					searchResultViewData.setBackgroundResId(R.drawable.land_bubble_btn_go_there);
				}
				nearbuyDatas.add(searchResultViewData);
			}
			// This event is sent each time the menu is built, not on a click; its label ends with
			// the purpose's button name.
			if (BackStackManager.getInstance().getCurrent() instanceof SearchResultPage) {
				UMengAnalysis.sendEvent("searchreslut", "路线搜索界面_" + purpose.getSearchResultButtonName());
			} else {
				UMengAnalysis.sendEvent("searchreslut", "路线搜索结果地图页_" + purpose.getSearchResultButtonName());
			}

			if (isLand) {

				guideViewer.setLandscapeItems(nearbuyDatas);
			} else {
				guideViewer.setItems(nearbuyDatas);
			}
		}

		// Opens a MapPoisPage for a result with request code 2, selecting the resolved POI by its
		// index in the response (-1 when absent).
		private void showPoisOnMapForResult(NormalQueryResponse response, final Poi poi, BaseViewer viewer) {
			MapPoisPage page = new MapPoisPage();
			page.getPageData().setSelectedIndex(response.getPois().indexOf(getPoi(poi, viewer)));
			PageManager.goForResult(page, 2);
		}

		// Taps have an effect only outside portrait on a SearchResultListViewer; everywhere else
		// the listener does nothing.
		@Override
		public void info(final Poi poi, final BaseViewer viewer, View view) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					NormalQueryResponse response = null;
					PageData pageData = viewer.getPageData();
					if (viewer.isNotPortrait()) {
						if (viewer instanceof SearchResultListViewer) {
							if (pageData instanceof SearchPageData) {
								response = ((SearchPageData) pageData).getCurrentResponse();
							}
							if (null != response) {
								PageNumInfo numInfo = response.getPageNumInfo();
								numInfo.getPageNum();
								numInfo.getPageSize();
								response.getPois().indexOf(poi);
							}
							// isNeedReturn only picks the analytics label; either way the map is
							// opened for a result.
							if (((SearchPageData) viewer.getPageData()).isNeedReturn()) {
								UMengAnalysis.sendEvent("searchreslut", "路线搜索界面_列表");
							} else {
								UMengAnalysis.sendEvent("searchreslut", "搜索结果页_列表");
							}
							showPoisOnMapForResult(response, poi, viewer);
						}

					}
				}
			});

		}
	},
	/**
	 * 导航
	 */
	NAVI {
		// Builds up to three buttons: add or delete a via point (not during walking navigation),
		// set the end point (not during group navigation), and continue navigation (only while
		// navigating with a non-null viewer).
		@Override
		public void menu(@androidx.annotation.Nullable Poi poi, @androidx.annotation.Nullable BaseViewer viewer, BottomGuideViewer guideViewer) {
			boolean isLand = guideViewer.isGuideShowing();
			boolean isAnnotationViewer = viewer instanceof AnnotationPanelViewer;

			int btnBgColor = isLand ? LayoutUtils.getColorById(R.color.menu_mode_v_color) : LayoutUtils
					.getColorById(R.color.menu_mode_l_color);
			ArrayList<ViewData> nearbuyDatas = new ArrayList<ViewData>();
			if (!NaviStatus.NAVI_WALK.isActive()) {
				int iconId = R.drawable.ico_line_add;
				String title = "设置途经点";
				// A POI already tagged WAY_POINT turns the button into delete. The icon id doubles
				// as the action tag, because the callback compares iconId2 with drawable ids.
				if (poi != null && poi.getPOITags().contains(POIType.WAY_POINT)) {
					iconId = R.drawable.delete_vias;
					title = "删除途经点";
				}
				// The callback compares this final copy, so the action is fixed when the menu is
				// built.
				final int iconId2 = iconId;
				ViewData viewData = new ViewData(DrawType.Horizontal,//
						isLand ? 0 : iconId, //
						title,//
						new ClickCallback() {
							@Override
							public void onClick() {
								// The analytics label depends on whether navigation is active at
								// click time and on the captured icon id.
								if(NaviStatus.NAVIGATING.isActive()){
									if(iconId2 == R.drawable.ico_search_btns_waypoint ){
										UMengAnalysis.sendEvent("route", "气泡面板_添加途经点：导航");
									}else if(iconId2 == R.drawable.ico_line_add) {
										UMengAnalysis.sendEvent("route", "气泡面板_设置途径点：导航");
									}else if(iconId2 == R.drawable.delete_vias){
										UMengAnalysis.sendEvent("route", "气泡面板_删除途经点：导航");
									}
									if (NaviStatus.REAL_NAVI.isActive()) {// 真实导航
										// 在真实导航状态下增加途经点，不会让导航数据统计采集数据
										NaviStatisticsManager.setEnabled(false);
									}
								}else { 
									if (iconId2 == R.drawable.ico_search_btns_waypoint) {
										UMengAnalysis.sendEvent("route", "气泡面板_添加途经点：非导航");
									} else if (iconId2 == R.drawable.ico_line_add) {
										UMengAnalysis.sendEvent("route", "气泡面板_设置途径点：非导航");
									} else if (iconId2 == R.drawable.delete_vias) {
										UMengAnalysis.sendEvent("route", "气泡面板_删除途经点：非导航");
									}
								}

								AnnotationPanelController.InstanceHolder.instance.hideAnnotationPanel();
								// When the route already has via points and the action is add, a
								// PassPointDialog is shown for the resolved POI and the toggle is
								// skipped. A delete, or the first via point, goes straight to
								// toggleViaPoi.
								if (NaviManager.getInstance().getRoutePlan().getViaPois().size() > 0) {
									if (iconId2 == R.drawable.ico_line_add
											|| iconId2 == R.drawable.ico_search_btns_waypoint) {
										PassPointDialog dialog = new PassPointDialog(GlobalUtil.getMainActivity());
										dialog.setPoi(getPoi(poi, viewer));
										dialog.show();
										return;
									}
								}
								RouteManager.getInstance().toggleViaPoi(getPoi(poi, viewer));
							}
						});
				if (NaviStatus.NAVIGATING.isActive() && isLand) {
					viewData.setIconId(0);
				}
				int color = isLand ? LayoutUtils.getColorById(R.color.menu_mode_v_color) : LayoutUtils
						.getColorById(R.color.menu_mode_l_color);
				viewData.setColors(color, color);
				if (isLand) {
					viewData.setBackgroundResId(R.drawable.land_bubble_btn_find_arround);
				}
				nearbuyDatas.add(viewData);
			}
			// The end-point button replaces the route's destination with the resolved POI after
			// hiding the annotation panel.
			if (!NaviStatus.GROUP_NAVI.isActive()) {
				ViewData viewData = new ViewData(DrawType.Horizontal,//
						isLand ? 0 : R.drawable.ico_search_btns_end, //
						"设置终点",//
						new ClickCallback() {
							@Override
							public void onClick() {
								if(NaviStatus.NAVIGATING.isActive()){
									UMengAnalysis.sendEvent("route", "气泡面板_设置终点：导航");
								}else {
									UMengAnalysis.sendEvent("route", "气泡面板_设置终点：非导航");
								}
								AnnotationPanelController.InstanceHolder.instance.hideAnnotationPanel();
								RouteManager.getInstance().setEndPoi(getPoi(poi, viewer));
							}
						});
				if (NaviStatus.NAVIGATING.isActive() && isLand) {
					viewData.setIconId(0);
				}
				int color = isLand ? LayoutUtils.getColorById(R.color.menu_mode_v_color) : LayoutUtils
						.getColorById(R.color.menu_mode_l_color);
				viewData.setColors(color, color);
				if (isLand) {
					viewData.setBackgroundResId(R.drawable.land_bubble_btn_find_arround);
				}
				nearbuyDatas.add(viewData);
			}
			// The continue button uses btnBgColor, which here is the same mode color the other two
			// buttons use.
			if (NaviStatus.NAVIGATING.isActive() && viewer != null) {
				int iconId = isLand ? 0 : R.drawable.ico_search_btns_con_navi_rotate;
				ViewData viewData = new ViewData(DrawType.Horizontal,//
						iconId, //
						"继续导航",//
						new ClickCallback() {
							@Override
							public void onClick() {
								AnnotationPanelController.InstanceHolder.instance.hideAnnotationPanel();
								NaviController.InstanceHolder.instance.continueNavi();

							}
						});
				viewData.setColors(btnBgColor, btnBgColor);
				if (isLand) {
					// In isLand it gets the go-there background, while the via-point and end-point
					// buttons get find-around.
					viewData.setBackgroundResId(R.drawable.land_bubble_btn_go_there);
				}
				nearbuyDatas.add(viewData);
			}
			if (isLand) {
				guideViewer.setLandscapeItems(nearbuyDatas);
			} else {
				guideViewer.setItems(nearbuyDatas);
			}
		}

		// A tap centers the map camera on the poi's point, so poi must be non-null.
		@Override
		public void info(final Poi poi, final BaseViewer viewer, View view) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 竖屏单击POI
					MapCameraController.getInstance().setWorldCenter(poi.getPoint());
				}
			});
		}
	};

	/**
	 * poi and viewer may be null, but guideViewer is required; each implementation replaces the
	 * guide viewer's landscape or portrait items.
	 */
	public abstract void menu(@androidx.annotation.Nullable final Poi poi, @androidx.annotation.Nullable final BaseViewer viewer, BottomGuideViewer guideViewer);

	/**
	 * Only attaches listeners to the given view; the work happens later, when the user taps it.
	 */
	public abstract void info(final Poi poi, final BaseViewer viewer, View viewById);

	/**
	 * For panel-switch and location viewers the argument wins unless it is null. For annotation,
	 * route-browse and navi-center viewers the viewer's own POI always wins. For example, an
	 * AnnotationPanelViewer with poi X returns its current POI, not X. Other or null viewers
	 * return poi unchanged, which may be null.
	 */
	private static Poi getPoi(Poi poi, @androidx.annotation.Nullable BaseViewer viewer) {
		if (viewer instanceof PanelSwitchViewer) {
			return poi == null ? ((PanelSwitchViewer) viewer).getSelectedPoi() : poi;
		} else if (viewer instanceof MapLocationViewer) {
			return poi == null ? ((MapLocationViewer) viewer).getPoi() : poi;
		} else if (viewer instanceof AnnotationPanelViewer) {
			return ((AnnotationPanelViewer) viewer).getCurrentPoi();
		} else if (viewer instanceof RouteBrowseViewer) {
			return ((RouteBrowseViewer) viewer).getCurrentPoi();
		} else if (viewer instanceof NaviCenterViewer) {
			return ((NaviCenterViewer) viewer).getPoi();
		}
		return poi;
	}
}
