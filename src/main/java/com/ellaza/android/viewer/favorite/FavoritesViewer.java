/*
 * Shows the favorites list of home, company and saved POIs, turns taps into map, search or
 * navigation pages, and runs a cloud sync with a cancellable loading dialog. The state it shares
 * lives in the FavoritesController.InstanceHolder.INSTANCE singleton: list items, home and company
 * POIs, the come-back flag and the viewer mode. appear() drives the page: first-time setup, then
 * adapter setup, then a refresh that reloads data, the title and the list listeners, and finally
 * it applies any address or favorites results from a page being left. Sync progress arrives
 * through the @PageTrigger methods, which post their UI work to the GlobalUtil handler and close
 * the loading dialog by the id that sync() saved.
 */
package com.ellaza.android.viewer.favorite;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.config.MapPanelPreferences;
import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.controller.FavoritesController.favoritesViewerMode;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.UmengEventReporter;
import com.ellaza.android.manager.groupnavi.poi.FavoritePoiManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.favorite.FavoriteData;
import com.ellaza.android.page.favorite.FavoriteEditPage;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.usersync.SyncManager;
import com.ellaza.android.usersync.UserPreferences;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.DeviceInfoUtil3;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.FeatureSwitch;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.dialog.NoticeDialog;
import com.ellaza.android.util.dialog.TokenErrorDialog;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * @Description:收藏夹页面
 */
@ViewerSetting(layoutIds = { R.layout.lay_favorites, R.layout.lay_land_favorites })
public class FavoritesViewer extends ViewerBase implements InjectViewListener, AnnotationReader {
	// 普通模式
	public static final int MODE_NORMAL = 0;
	// 返回模式
	public static final int MODE_RETURN = 1;
	// Passed to setMode by refreshPage for an edited page whose purpose is one that
	// isSpecifiedPurpose accepts; its value is the same as MODE_RETURN.
	public static final int MODE_SEARCH = 1;
	public static final int MODE_HOME = 2;
	
	// Delay in milliseconds that refreshPage waits before reloading favorites while SyncManager
	// reports a running sync.
	private static final int SYNC_DELAY_MS = 500;

	/** 收藏Item列表 */
	@FieldId(R.id.favorite_list)
	ListView favoriteList;
	// Holds the edit and sync buttons that setTitleMode adds to the right area in normal mode, and
	// shows the keyword title in return mode.
	@OptionalFieldId(R.id.favorite_title)
	TitleViewer titleViewer;
	// Hidden in appear when the controller is in RETURN_MODE or the trial switch is on;
	// updateBottomGuide fills it in portrait.
	@OptionalFieldId(R.id.favorites_menu)
	BottomGuideViewer bottomGuideViewer;
	@FieldId(R.id.line_above_menu)
	View lineAboveMenu;

	// Created by initAdapter; refreshPage and onFavoritesChanged push controller items into it,
	// and the click handlers map a list position to a row type through its view types.
	private FavoriteAdapter adapter;
	// Made once in initDialogs and reused by showDialog for every message mode.
	private NoticeDialog dialog;
	// Shared TokenErrorDialog instance, shown from onSyncStart.
	private TokenErrorDialog loadingDialog;
	
	private MenuMode menuMode;

	// Copied from the page data's edited flag on first setup only, and chooses the title mode when
	// appear refreshes.
	private boolean returnMode;

	private int mode = -1;

	// 是否已取消同步
	private boolean syncCancelled = false;

	// 右侧标题
	private int[] rightTitleResIds = new int[] { R.string.favorite_title_right };
	// Parallel to rightTitleResIds and bottomGuideClicks: updateBottomGuide loops over
	// rightTitleResIds.length and reads the same index from all three, so the arrays must keep
	// equal lengths.
	private int[] rightIconResIds = new int[] { R.drawable.sync_icon };
	
	// 是否已经初始化标题右侧按钮
	private boolean titleRightInited;
	// 编辑收藏按钮
	private View editButton;
	private View syncButton;

	// Loading-dialog id returned by LoadingDialogManager in sync(); the success, error, token,
	// overflow and destroy paths all close the dialog through this id.
	private int syncToastId;

	// Order matters: dialogs and observable registration happen once, the adapter is built before
	// refreshPage calls setItems on it, and the saved-result handlers run last, after the title
	// and data are set.
	@Override
	public void appear() {
		if (isInitViewer()) {
			returnMode = getPageData().isEdited();				
			initDialogs();
			FavoritesController.InstanceHolder.INSTANCE.startRegisterObservable();
		}
		if (isInitOrientation()) {
			// A non-empty item list gets an adapter at once; initAdapter on the next line then
			// replaces it with a fresh adapter and adds the empty-list view.
			if(FavoritesController.InstanceHolder.INSTANCE.getItems() != null && FavoritesController.InstanceHolder.INSTANCE.getItems().size() != 0) {
				adapter = new FavoriteAdapter();
				favoriteList.setAdapter(adapter);
			}
			initAdapter();
		}
		// The page reloads only after a rotation or when returning to it from another page, not on
		// every appear.
		if (isOrientationChange() || isBacking()) {
			refreshPage();
			if(FavoritesController.InstanceHolder.INSTANCE.getViewerMode() != favoritesViewerMode.EDIT_MODE) {
				// Landscape outside edit mode pads the list by space_2 on all four sides and hides
				// the divider above the menu.
				if(isNotPortrait()) {
					int itemMargin = LayoutUtils.getPxByDimens(R.dimen.space_2);
					favoriteList.setPadding(itemMargin, itemMargin, itemMargin, itemMargin);
					lineAboveMenu.setVisibility(View.GONE);
				}
			}
			// 返回模式
			if (returnMode) {
				// Return mode hides the title's right area; in RETURN_MODE the bottom menu and its
				// divider are hidden as well.
				setTitleMode(MODE_RETURN);
				if (FavoritesController.InstanceHolder.INSTANCE.getViewerMode() == favoritesViewerMode.RETURN_MODE) {
					bottomGuideViewer.getContentView().setVisibility(View.GONE);
					lineAboveMenu.setVisibility(View.GONE);
				}
				// 普通模式
			} else {
				setTitleMode(MODE_NORMAL);
			}
		}

		// The bottom guide is rebuilt only while the controller is in NORMAL_MODE.
		if(FavoritesController.InstanceHolder.INSTANCE.getViewerMode() == favoritesViewerMode.NORMAL_MODE) {
			updateBottomGuide();
		}
		
		// Both calls run on every appear but act only on their own conditions: the controller's
		// come-back flag, or returning to the page in NORMAL list mode.
		saveOftenAddress();

		saveFavoritesOnBack();
		
		// The trial switch hides the bottom menu whatever the mode set above.
		if(FeatureSwitch.isTrialEnabled()){
			bottomGuideViewer.getContentView().setVisibility(View.GONE);
		}
	}
	
	// AspectJ static join point for this class's construction, built once by the static
	// initializer and shared by all instances.
	private static JoinPoint.StaticPart joinPointStaticPart;
	static {
		initJoinPoint();
		
	}
	private static void initJoinPoint() {
		org.aspectj.runtime.reflect.Factory joinPointFactory=null;
		joinPointFactory = new org.aspectj.runtime.reflect.Factory("FavoritesViewer.java", FavoritesViewer.class);
		joinPointStaticPart = joinPointFactory.makeSJP("initialization", joinPointFactory.makeConstructorSig("1", "com.ellaza.android.viewer.favorite.FavoritesViewer", "", "", ""), 126);
	}
	
	// Each instance builds its own join point; the aspect's onInitialization call sits in finally
	// so it runs even if the constructor body throws.
	public FavoritesViewer(){
		JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(joinPointStaticPart, this, this);
		try {
			
		} finally {
			FavoritesViewerAspect.aspectOf().onInitialization(joinPoint);
		}
	}
	
	// True for HOME, COMPANY, ORIGIN, TERMINAL and VIA1 to VIA3; any other purpose, including
	// null, gives false.
	private boolean isSpecifiedPurpose(SpecifyPoiPurpose purpose){
		return purpose == SpecifyPoiPurpose.HOME 
				|| purpose == SpecifyPoiPurpose.COMPANY
				|| purpose == SpecifyPoiPurpose.ORIGIN
				|| purpose == SpecifyPoiPurpose.COMPANY
				|| purpose == SpecifyPoiPurpose.TERMINAL
				|| purpose == SpecifyPoiPurpose.VIA1
				|| purpose == SpecifyPoiPurpose.VIA2
				|| purpose == SpecifyPoiPurpose.VIA3;
	}
	
	// 设置常用地址
	private void saveOftenAddress() {
		// Acts only when the controller's come-back flag is set. A null returned POI exits before
		// the flag is cleared, so the same check runs again on the next appear.
		if(FavoritesController.InstanceHolder.INSTANCE.getComeBack()){
			SpecifyPoiPurpose purpose = getPageData().getSpecifyPoiPurpose();
			Poi poi = getPageData().getPoiReturn();
			
			if(poi == null) {
				return;
			}
			// HOME purpose: a POI with the company's coordinates only triggers the repeat-company
			// message; otherwise the code-1 entry for the current company POI is erased and the
			// new POI is stored under code 1. Any other purpose takes the mirror path against the
			// home POI with code 2.
			if(purpose == SpecifyPoiPurpose.HOME){
				if(isSamePoi(poi, FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi())){
					showDialog(DialogMode.REPEAT_COMPANY_DIALOG);
				}else{
					FavoriteProviderUtil.erasureOftenAddress(getContext(), 1, FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi());
					OftenAddressSetter.strategy2(getContext(), poi, 1, addressListener, this);
				}
			}else{
				if(isSamePoi(poi, FavoritesController.InstanceHolder.INSTANCE.getHomePoi())){
					showDialog(DialogMode.REPEAT_HOME_DIALOG);
				}else{
					FavoriteProviderUtil.erasureOftenAddress(getContext(), 2, FavoritesController.InstanceHolder.INSTANCE.getHomePoi());
					OftenAddressSetter.strategy2(getContext(), poi, 2, addressListener, this);
				}
			}
			// 更新收藏夹信息
			FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);
			FavoritesController.InstanceHolder.INSTANCE.setIsComeBack(false);
		}
	}
	
	// Compares latitude and longitude with exact equality only, so two POIs with different names
	// at identical coordinates count as the same; a null second POI gives false, and firstPoi must
	// not be null.
	private boolean isSamePoi(Poi firstPoi, Poi secondPoi){
		if(secondPoi == null){
			return false;
		}
		if(secondPoi.getLat() == firstPoi.getLat() && secondPoi.getLon() == firstPoi.getLon()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 初始化item点击事件
	 */
	private void initItemListeners() {
		// Row type comes from LayoutUtils.sourceItemType on the adapter's view type; types 0 and 1
		// are ignored before the controller item is cast to FavoriteItemView.ViewData.
		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				int type = LayoutUtils.sourceItemType(adapter.getItemViewType(position));
				if(type == 0 || type == 1){
					return;
				}
				String address = ((FavoriteItemView.ViewData) FavoritesController.InstanceHolder.INSTANCE.getItems().get(position)).getAddressDescription();
				// Types 2, 3 and 4 all go to onFavoriteItemSelected; unknown types do nothing.
				switch (type) {
				case 2:
				case 3:
					onFavoriteItemSelected(address, type, position);
					break;
				case 4:
					onFavoriteItemSelected(address, type, position);
					break;
				default:
					break;
				}
			}
		});
		// 收藏列表长按事件
		if (FavoritesController.InstanceHolder.INSTANCE.getViewerMode() == favoritesViewerMode.NORMAL_MODE) {
			if(!DeviceInfoUtil3.isOneKeyNaviHidden()){
				favoriteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
						FavoriteItemView.ViewData viewData = (FavoriteItemView.ViewData) FavoritesController.InstanceHolder.INSTANCE.getItems().get(position);
						int type = LayoutUtils.sourceItemType(adapter.getItemViewType(position));
						switch (type) {
						case 2:
							navigateToPoi(FavoritesController.InstanceHolder.INSTANCE.getHomePoi());
							break;
						case 3:
							navigateToPoi(FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi());
							break;
						case 4:
							// Favorite rows map to the POI vector as position / 2 - 2; for example
							// position 8 gives index 2.
							navigateToPoi(FavoritesController.InstanceHolder.INSTANCE.getFavoritePois().get(position / 2 - 2));
							break;
						default:
							break;
						}
						// Returning true consumes the long press, so the item-click listener does
						// not also fire for it.
						return true;
					}
				});
			}
		}
	}

	/**
	 * 设置时的提示对话框
	 */
	private void showDialog(DialogMode mode) {
		// Each case only sets the message and the auto-close flag on the shared dialog;
		// SYNCHRONIZE_DIALOG has no case and leaves the dialog unchanged.
		switch (mode) {
		case SYNCHRONIZE_OVERRUN_DIALOG:
			dialog.setAutoClose(false);
			// The overflow message is two string resources joined around the current favorite
			// count limit from UserPreferences, and it does not auto-close.
			dialog.setMessage(GlobalUtil.getResources().getString(R.string.fav_sync_text_frist)
					+ UserPreferences.FAVORITE_COUNT_LIMIT.get()
					+ GlobalUtil.getResources().getString(R.string.fav_sync_text_second));
			break;
		case REPEAT_COMPANY_DIALOG:
			dialog.setAutoClose(true);
			dialog.setMessageRes(R.string.favorite_dialog_repeat_company);
			break;
		case REPEAT_HOME_DIALOG:
			dialog.setAutoClose(true);
			dialog.setMessageRes(R.string.favorite_dialog_repeat_home);
		}

	}

	/**
	 * 返回时更新收藏点
	 */
	private void saveFavoritesOnBack() {
		// Runs only while returning to the page with the result list in NORMAL mode, and assumes
		// the page data can be cast to SearchPageData.
		MenuMode menuMode = ((SearchPageData) getPage().getPageData()).getResultListMode();
		if (isBacking() && menuMode == MenuMode.NORMAL) {
			// When the panel-favourite preference was on, it is set again and FavoritePoiManager
			// gets a new ArrayList copied from the controller's Vector, so later changes to one
			// list do not show in the other.
			if (syncEnabled) {
				MapPanelPreferences.setPanelFavourite(true);
				Vector<Poi> favPois = FavoritesController.InstanceHolder.INSTANCE.getFavoritePois();
				List<Poi> temps = new ArrayList<Poi>(favPois);
				FavoritePoiManager.getInstance().setFavorites(temps);
			}
			FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);
		}
	}

	/**
	 * 开始导航
	 */
	private void navigateToPoi(Poi poi) {
		// Hands the POI to DeviceUtil.naviToPoi together with this viewer's context.
		DeviceUtil.naviToPoi(poi, getContext());
	}

	// Message kinds for showDialog: sync overflow and a chosen home or company that duplicates the
	// other address.
	public enum DialogMode {
		// 同步提示
		SYNCHRONIZE_DIALOG,
		SYNCHRONIZE_OVERRUN_DIALOG,
		// 家、公司重复
		REPEAT_COMPANY_DIALOG,
		REPEAT_HOME_DIALOG
	}
	
	/**
	 * 点击指定的Item,跳转到相应的Viewer
	 */
	private void onFavoriteItemSelected(String address, int type, int position) {
		// Favorite rows (type 4) either return a POI to the calling page or open its map page;
		// home and company rows open the search center while their address is empty, and the map
		// page otherwise.
		if(type == 4) {
			// 从其他页跳到收藏夹页
			if(isReturnMode()){
				// Return mode indexes the POI vector with position / 2, without the offset that
				// openPoiListPage uses; position 8 gives index 4 here.
				Poi poi = FavoritesController.InstanceHolder.INSTANCE.getFavoritePois().get(position / 2);
				SearchPageData pageData = new SearchCenterPage.SearchCenterPageData();
				pageData.setSpecifyPoiPurpose(getPageData().getSpecifyPoiPurpose());
				pageData.setPoiReturn(poi);
				// The POI and the caller's purpose go back as RESULT_OK, and the controller is put
				// back in NORMAL_MODE before PageManager.back().
				this.getPage().setResult(Activity.RESULT_OK, pageData);
				FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.NORMAL_MODE);
				PageManager.back();
			}else{	//正常形式
				// Before a map page opens, the panel-favourite preference is turned off and
				// FavoritePoiManager is cleared; saveFavoritesOnBack turns the preference on again
				// on return.
				if(syncEnabled){
					MapPanelPreferences.setPanelFavourite(false);
					FavoritePoiManager.getInstance().clearAll();
					syncEnabled = true;
				}
				openPoiListPage(type, position);
			}
		} else {
			if (StringUtil.isEmpty(address)) {
				// 地址未设置
				openSearchCenter(type);
			} else {
				if(syncEnabled){
					MapPanelPreferences.setPanelFavourite(false);
					FavoritePoiManager.getInstance().clearAll();
					syncEnabled = true;
				}
				openPoiListPage(type, position);
			}
		}
	}
	
	// Opens MapPoiPage with a single-element POI list in NORMAL result mode: home for type 2,
	// company for type 3, and otherwise the favorite at position / 2 - 2.
	private void openPoiListPage(int type, int position){
		// POI结果列表
		ArrayList<Poi> pois = new ArrayList<Poi>();
		MapPoisPage page = new MapPoiPage();
		MapPoisPage.MapPoisPageData pageData = page.getPageData();
		pageData.setResultListMode(MenuMode.NORMAL);
		if (type == 2) {
			pageData.setSpecifyPoiPurpose(SpecifyPoiPurpose.HOME);
			pois.add(FavoritesController.InstanceHolder.INSTANCE.getHomePoi());
		} else if (type == 3) {
			pageData.setSpecifyPoiPurpose(SpecifyPoiPurpose.COMPANY);
			pois.add(FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi());
		} else {
			pois.add(FavoritesController.InstanceHolder.INSTANCE.getFavoritePois().get(position / 2 - 2));
		}
		pageData.setPois(pois);
		pageData.setSelectedIndex(pageData.getSelectedIndex());
		PageManager.go(page);
	}

	// Starts the search center for a result with request code 2 in RETURN list mode. Type 2 sets
	// HOME; every other type sets COMPANY and logs the company event.
	private void openSearchCenter(int type) {
		SearchCenterPage searchCenterPage = new SearchCenterPage();
		searchCenterPage.getPageData().setNeedReturn(true);
		searchCenterPage.getPageData().setResultListMode(MenuMode.RETURN);
		if(type == 2){
			UMengAnalysis.sendEvent("favorite", "收藏_设置家");
			searchCenterPage.getPageData().setSpecifyPoiPurpose(SpecifyPoiPurpose.HOME);
		}else{
			UMengAnalysis.sendEvent("favorite", "收藏_设置公司");
			searchCenterPage.getPageData().setSpecifyPoiPurpose(SpecifyPoiPurpose.COMPANY);
		}
		PageManager.goForResult(searchCenterPage, 2);
	}

	// Lazy creation keeps both dialogs across repeated appear calls.
	private void initDialogs() {
		if(dialog == null) {
			dialog = new NoticeDialog(this);
		}
		if(loadingDialog == null){
			loadingDialog = TokenErrorDialog.getInstance();
		}
	}

	/**
	 * 页面刷新
	 */
	private void refreshPage() {
		// An edited page gets the return title, and also RETURN_MODE when its purpose is home,
		// company, origin, terminal or a via point; any other page is reset to NORMAL_MODE.
		menuMode = getPageData().getResultListMode();
		// 是否为点编辑模式
		if(getPageData().isEdited()) {
			setTitleMode(MODE_RETURN);
			if(isSpecifiedPurpose(getPageData().getSpecifyPoiPurpose())){
				setMode(MODE_SEARCH);
				FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.RETURN_MODE);
			}
		} else {
			setTitleMode(MODE_NORMAL);
			FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.NORMAL_MODE);
		}
		// 同步进行中时延迟更新
		if (SyncManager.getInstance().isRunning()) {
			GlobalUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);
				}
			}, SYNC_DELAY_MS);
		} else {
			FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);
		}
		// The adapter receives the controller's current items right away, before any delayed
		// reload, and leaves edit mode.
		adapter.setItems(FavoritesController.InstanceHolder.INSTANCE.getItems());
		adapter.setEditMode(false);
		// The "more" button on home and company rows logs analytics events and starts route
		// planning to that saved POI; other row types ignore it.
		adapter.setListener(new FavoriteAdapter.ItemClickListener() {
			@Override
			public void onMoreClick(int position) {
				int type = LayoutUtils.sourceItemType(adapter.getItemViewType(position));
				switch (type) {
				case 2:
					UMengAnalysis.sendEvent("favorite", "收藏_家快捷导航:已设置地址，快速启动导航按钮");
					UmengEventReporter.sendFavoriteEvent();
					UmengEventReporter.sendManualRouteCount();
					RouteManager.getInstance().routeToEndPoi(FavoritesController.InstanceHolder.INSTANCE.getHomePoi());
					break;
				case 3:
					UMengAnalysis.sendEvent("favorite", "收藏_公司快捷导航:已设置地址，快速启动导航按钮");
					UmengEventReporter.sendFavoriteEvent();
					UmengEventReporter.sendManualRouteCount();
					RouteManager.getInstance().routeToEndPoi(FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi());
					break;
				}
			}
		});
		// 加载侦听器
		initItemListeners();
	}
	
	/**
	 * 设置TitleViewer的状态
	 */
	private void setTitleMode(int mode) {
		// MODE_NORMAL inflates the right-title view and attaches its listeners only once, guarded
		// by titleRightInited; visibility and sizing are then reapplied on each call so they
		// follow the orientation.
		switch(mode) {
		case MODE_NORMAL:
			FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.NORMAL_MODE);
			if(!titleRightInited){
				View titleRightView = View.inflate(getContext(), R.layout.lay_favorite_title_right, null);
				editButton = titleRightView.findViewById(R.id.tv_favorite_title_edit);				
				syncButton = titleRightView.findViewById(R.id.tv_favorite_title_sync);			
				titleViewer.addViewToArea(titleRightView, TitleViewer.TitleArea.RIGHT,
							null, Type.ALL,
							null);
				editButton.setOnClickListener(editClickListener);
				syncButton.setOnClickListener(syncClickListener);
				titleRightInited = true;
			}
			
			// The sync button shows only in landscape with the trial switch off.
			if (isNotPortrait() && !FeatureSwitch.isTrialEnabled()){
				syncButton.setVisibility(View.VISIBLE);
			}else{
				syncButton.setVisibility(View.GONE);
			}			
			editButton.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(
					isNotPortrait() ? R.drawable.btn_title_land : R.drawable.transparent));
			// Landscape sizes the edit button to ITEM_H4 by CT7; portrait uses wrap_content both
			// ways. Existing params are cast to LinearLayout.LayoutParams, so any params already
			// on the button must be of that type.
			int width = isNotPortrait() ? LayoutUtils.getPxByDimens(R.dimen.ITEM_H4)
					: LinearLayout.LayoutParams.WRAP_CONTENT;
			int height = isNotPortrait() ? LayoutUtils.getPxByDimens(R.dimen.CT7)
					: LinearLayout.LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) editButton.getLayoutParams();
			if (editParams == null) {
				editParams = new LinearLayout.LayoutParams(width,height);
			}else {
				editParams.width = width;
				editParams.height = height;
			}
			editButton.setLayoutParams(editParams);
			
			titleViewer.setTitleRes(R.string.favorite_title_mid, TitleViewer.TitleArea.MID);
			break;
		// Return mode titles the page with the page data's keyword, falling back to the default
		// title when it is null, empty or spaces; INVISIBLE keeps the right area's space in the
		// layout.
		case MODE_RETURN:
			FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.RETURN_MODE);
			String center = getPageData().getKeyword();
			if(StringUtil.isNullOrEmptyOrSpace(center)){
				titleViewer.setTitleRes(R.string.favorite_title_mid, TitleViewer.TitleArea.MID);
			}else{
				titleViewer.setTitleText(center,TitleViewer.TitleArea.MID);
			}
			titleViewer.setAreaVisibility(View.INVISIBLE, TitleViewer.TitleArea.RIGHT);
			break;
		}
	}
	
	/**
	 * 编辑
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {
		// The controller is set to EDIT_MODE before the edit page opens.
		@Override
		public void onClick(View v) {
			UMengAnalysis.sendEvent("favorite", "收藏_编辑");
			FavoritesController.InstanceHolder.INSTANCE.setViewerType(favoritesViewerMode.EDIT_MODE);
			PageManager.go(new FavoriteEditPage());
		}
	};

	/**
	 * 同步
	 */
	private View.OnClickListener syncClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sync();
		}
	};

	// Callback passed to OftenAddressSetter.strategy2; it reads the operation result code and
	// takes no other step.
	private OftenAddressSetter.OnEventListener addressListener = new OftenAddressSetter.OnEventListener() {
		@Override
		public void onEvent(OftenAddressSetter.Event event) {
			@SuppressWarnings("unused")
			int resultCode = event.getOperationResultCode();
		}
	};

	/**
	 * 更新底边导航
	 */
	private void updateBottomGuide() {
		// 底边导航数据
		List<BottomGuideViewer.ViewData> items = new ArrayList<BottomGuideViewer.ViewData>();
		// Builds one item per entry of the parallel title, icon and callback arrays; landscape
		// makes vertical icon items sized to ITEM_H2 with a pressed background, while portrait
		// makes horizontal text items in FC17 at size F3.
		Resources resources = getContentView().getResources();
		// 横屏展示样式,不设置到底边导航
		if (isNotPortrait()) {
			int itemColor = resources.getColor(R.color.FC5);
			int textSize = (int) resources.getDimension(R.dimen.high_way_guide_info_size);
			int height = (int) resources.getDimension(R.dimen.ITEM_H2);
			for (int i = 0; i < rightTitleResIds.length; i++) {
				BottomGuideViewer.ViewData item1 = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical, rightIconResIds[i],
						resources.getString(rightTitleResIds[i]), bottomGuideClicks[i]);
				item1.setColors(itemColor, itemColor);
				item1.setTextSize(textSize);
				item1.setIconSize(height);
				item1.setBackgroundResId(R.drawable.guide_pressed);
				items.add(item1);
			}
			return;
		} else {
			// 竖屏展示样式
			for (int i = 0; i < rightTitleResIds.length; i++) {
				int itemColor = resources.getColor(R.color.FC17);
				BottomGuideViewer.ViewData item1 = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0,
						resources.getString(rightTitleResIds[i]), bottomGuideClicks[i]);
				item1.setColors(itemColor, itemColor);
				item1.setTextSize((int) resources.getDimension(R.dimen.F3));
				items.add(item1);
			}
		}
		// Only the portrait branch reaches setItems.
		bottomGuideViewer.setItems(items);
	}

	/**
	 * 底边导航点击回调
	 */
	private BottomGuideViewer.ClickCallback[] bottomGuideClicks = { new BottomGuideViewer.ClickCallback() {
		// The single callback logs a sync event and calls sync(); its index matches the one title
		// and icon entry.
		@Override
		public void onClick() {
			UMengAnalysis.sendEvent("favorite", "收藏_同步");
			sync();
		}
	} };
	
	// Read once from the preference when the viewer is built; within this class it is only written
	// back with true.
	private boolean syncEnabled = MapPanelPreferences.isPanelFavourite();

	/**
	 * 收藏数据变化时刷新列表
	 */
	@PageTrigger(2131231154)
	public void onFavoritesChanged() {
		// The adapter is null until appear's orientation setup runs, so a trigger fired earlier is
		// ignored.
		if(adapter != null)
			adapter.setItems(FavoritesController.InstanceHolder.INSTANCE.getItems());

	}

	/**
	 * 显示同步加载对话框
	 */
	@PageTrigger(2131231155)
	public void onSyncStart() {
		// The dialog is fetched if initDialogs has not run yet, and show() is posted to the
		// GlobalUtil handler instead of running inline.
		if (loadingDialog == null) {
			loadingDialog = TokenErrorDialog.getInstance();
		}
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				loadingDialog.show();
			}
		});
	}

	// Stores the value in mode, which starts at -1.
	public  void setMode(int mode) {
		this.mode = mode;
	}

	// Set by sync() when no sync was already running; it gates the success toast and the dialog
	// close in onDestroy.
	private boolean syncStarted = false;
	//取消同步的回调
	private LoadingDialogManager.LoadingCancelListener syncCancelListener = new LoadingDialogManager.LoadingCancelListener() {
		
		// Cancelling the loading dialog sets syncCancelled, which suppresses the success toast and
		// reload and turns an overflow into a saved preference instead of a message.
		@Override
		public void onCancel() {
			syncCancelled = true;
		}
	};
	//sync
	public void sync() {
		// Steps run in order: the log line, marking the start when no sync is running, then the
		// network and login checks, and only after those the loading dialog and
		// SyncManager.start().
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, new StringBuilder().append(" -->> ").append(", syncData = ")
					.append("syncData执行！！！").toString());
		}
		if (!SyncManager.getInstance().isRunning()) {
			syncStarted = true;
		}

		if (NetStatusManager.getInstance().isConnected()) {
			if (NaviDataController.InstanceHolder.INSTANCE.getLoginManager()
					.isLogin()) { // 是否已经登陆
				// The cancel flag is reset before the cancellable dialog appears, and its id is
				// kept for the later dismissal.
				syncCancelled = false;
				syncToastId = LoadingDialogManager.showWithListenerAndResId(syncCancelListener, R.string.favorite_synchronize_text);
				SyncManager.getInstance().start();
			} else { // 先登陆
				DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(
						R.string.fav_sync_login_toast));
				// When the user is not logged in, the login page opens for a result with request
				// code 10 and no sync starts.
				PageManager.goForResult(new UserLoginPage(), 10);
			}
		} else {
			DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(
					R.string.fav_sync_neterror_toast));
		}
	}

	@PageTrigger(2131231158)
	public void onSyncSuccess() {
		GlobalUtil.getHandler().post(new Runnable(){

			@Override
			public void run() {
				if (!syncCancelled) { // 如果没被取消同步才提示
					if (syncStarted) {
						DebugToast.showDebugToastNow(GlobalUtil.getResources().getString(
								R.string.fav_sync_success));
						LoadingDialogManager.dismissById(syncToastId);
					}
					FavoritesController.InstanceHolder.INSTANCE.updateFavoritesData(false);
				}
			}
		});
		
		
	}
	
	
	// Checks the three event ids on their own, so more than one branch can run for a single
	// trigger.
	@PageTrigger( { 2131231155, 2131231157, 2131231156 } )
	public void onSyncEvent(){
		// The token and error branches only close the loading dialog.
		if(EventManager.getInstance().isContains(R.id.event_favorites_sync_code_token)){
			//同步授权失败			
			GlobalUtil.getHandler().post(new Runnable(){

				@Override
				public void run() {
					LoadingDialogManager.dismissById(syncToastId);
				}
			});
			
		}
		// The overflow branch closes the dialog and sets the overflow message when the sync was
		// not cancelled; after a cancel it only records the overflow in UserPreferences.
		if(EventManager.getInstance().isContains(R.id.event_favorites_sync_overflow)){			
			//同步时点溢出
			GlobalUtil.getHandler().post(new Runnable(){

				@Override
				public void run() {
					if(!syncCancelled)
					{						
						LoadingDialogManager.dismissById(syncToastId);
						showDialog(DialogMode.SYNCHRONIZE_OVERRUN_DIALOG);
					}else
					{
						UserPreferences.setFavoriteOverflow();
					}
				}
				
			});
		}
        if(EventManager.getInstance().isContains(R.id.event_favorites_sync_error)){
            //同步时出错
            GlobalUtil.getHandler().post(new Runnable(){

                @Override
                public void run() {
                    LoadingDialogManager.dismissById(syncToastId);
                }
            });
        }
	}

	// The annotation source comes from the aspect on first use and is cached in
	// annotationInjector.
	@Override
	public Annotation getAnnotation(
			Class annotation) {
		if (annotationInjector == null) {
			annotationInjector = FavoritesViewerAspect.aspectOf().annotationSourceFor(this);
		}
		return annotationInjector.getAnnotation(annotation);
	}

	// injectView and injectViewToSubViewer share one cached viewInjector from the aspect, so
	// whichever runs first creates it.
	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = FavoritesViewerAspect.aspectOf().injectViewListenerFor(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = FavoritesViewerAspect.aspectOf().injectViewListenerFor(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// Filled lazily by getAnnotation.
	private AnnotationReader annotationInjector;

	// Filled lazily by whichever injection method runs first.
	private InjectViewListener viewInjector;

	/** 返回键事件 */
	@Override
	public boolean onBackPressed() {
		// Unregisters the controller observable and returns false, so this method does not consume
		// the back press.
		FavoritesController.InstanceHolder.INSTANCE.destoryUnregisterObservable();
		return false;
	}
	
	// The unregister call runs here as well as on back, and the loading dialog is closed if this
	// viewer started a sync.
	@Override
	public void onDestroy() {
		super.onDestroy();
		FavoritesController.InstanceHolder.INSTANCE.destoryUnregisterObservable();		
		if (syncStarted) {
			LoadingDialogManager.dismissById(syncToastId);
		}
	}
	
	// Callers rely on the page's data being a FavoriteData, since this cast fails for any other
	// type.
	@Override
	public FavoriteData getPageData() {
		return (FavoriteData) super.getPageData();
	}
	
	// Reads the edited flag afresh from the page data, unlike returnMode, which keeps the value
	// copied on first setup.
	private boolean isReturnMode(){
		return getPageData().isEdited();
	}
	
	// Each call inflates the landscape or portrait empty-list view, adds it to the list's parent,
	// which must be a ViewGroup, and installs a new adapter in place of any earlier one.
	public void initAdapter(){		
		View emptyMessage = null;
		if(isNotPortrait()) {
			emptyMessage = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.lay_favorite_l_empty_message, null);
		}else {
			emptyMessage = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.lay_favorite_empty_message, null);
		}
		((ViewGroup)favoriteList.getParent()).addView(emptyMessage);
		favoriteList.setEmptyView(emptyMessage);
		adapter = null;
		adapter = new FavoriteAdapter();
		favoriteList.setAdapter(adapter);	
	}

	
}
