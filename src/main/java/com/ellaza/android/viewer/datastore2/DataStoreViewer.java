/*
 * Shows a two-page data store screen with a download list page at index 0 and a province and city
 * list page with keyword search at index 1, switched either by swiping the ViewPager or by two
 * tabs placed in the title bar. All data and actions go through the DatastoreController2 singleton
 * taken in preSubUse. The first appear inflates both pages, builds the adapters and binds the
 * listeners; every appear refreshes the lists, restyles on orientation change and tells the
 * controller the page started. The controller calls back through dataStoreListener, and
 * currentPage decides which list each refresh or progress update touches. Long-pressing a download
 * entry opens a delete dialog whose wording depends on the entry's state and key.
 */
package com.ellaza.android.viewer.datastore2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.CarModelManager;
import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore.Util;
import com.ellaza.android.mapbarmap.datastore2.ui.adapter.TreeRecyclerType;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.DownloadStatusBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.datastore2.ui.item.DownloadStatusParent;
import com.ellaza.android.mapbarmap.datastore2.ui.item.ProvinceItemParent;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItem;
import com.ellaza.android.mapbarmap.datastore2.ui.wrap.TreeRecyclerAdapter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.dialog.DownloadConfirmDialog;
import com.ellaza.android.view.DividerItemDecoration;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.datastore.DataStoreBottomViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.NaviCore;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 下载管理界面
 */
@ViewerSetting(layouts = {
	@Layout(layoutId = R.layout.lay_datastore, name = "layout_portrait"),
	@Layout(name = "layout_landscape", useView = "layout_portrait") })
public class DataStoreViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	/**
	 * 界面
	 */
	@OptionalFieldId(R.id.data_store_title)
	TitleViewer			titleViewer;
	// Holds the two tabs. It is created in appear with useByCreate, and the orientation setup
	// methods move its content view into the title's middle slot.
	@OptionalFieldId
	BottomGuideViewer	bottomGuideViewer;
	// Pages come from pageViews through DataStorePagerAdapter, where index 0 is downloadView and
	// index 1 is cityView.
	@FieldId(R.id.datastore_vp)
	ViewPager			viewPager;
	// Created in appear with its content view added into downloadContainer, so it shows and hides
	// together with the download list.
	@OptionalFieldId
	DataStoreBottomViewer pageViewer;
	// Created once by ensureDialog at the end of the first init. showDeleteDialog reuses it and
	// resets its buttons, title and message on every call.
	private CustomDialog				customDialog;
	// Replaced by a new instance each time showDownloadDialog or showWifiDialog runs.
	private DownloadConfirmDialog	downloadDialog;

	// Holds exactly two views, added in appear in the order the pager indices and currentPage
	// expect.
	private List<View>			pageViews;
	// whiteColor paints both page backgrounds in portrait.
	private int					selectedColor, whiteColor;
	private LayoutInflater		layoutInflater;
	private DataStorePagerAdapter	pagerAdapter;

	// downloadView is the root of page 0. downloadContainer is the list area that setHasData swaps
	// with downloadEmptyLayout.
	private LinearLayout			downloadView, downloadContainer;

	private LinearLayout			cityView;

	// Re-read from the context at the start of every appear, before any string, color or drawable
	// lookup.
	private Resources				resources;
	/**
	 * 下载列表
	 */
	private RecyclerView			downloadList;
	/**
	 * 城市列表
	 */
	private RecyclerView			cityList;

	// Status beans that back downloadTreeItems, first fetched in ensureDownloadAdapter.
	private List<DownloadStatusBean>	downloadStatusData;
	private List<ProvinceBean>			provinceData;
	// One decoration instance is shared by the search, city and download lists, so one setColor
	// call in appear recolors all three dividers.
	private DividerItemDecoration		dividerDecoration;

	// Both stay null until the controller first returns a non-empty list. The ensure methods
	// create them lazily, and the refresh methods fall back to those methods while they are null.
	private TreeRecyclerAdapter			downloadAdapter,cityAdapter;

	// 0 is the download page and 1 is the city page. It starts at 1 to match setCurrentItem(1) in
	// appear. Tab state, onDataChanged and updateDownloadingUi all branch on this value.
	private int								currentPage		= 1;
	private List<TreeItem>					downloadTreeItems = null;
	// Filled by the setup methods with the left drawable and then the right one, so a list index
	// equals a tab index in updateTabState.
	private List<Drawable>					tabDrawables = new ArrayList<Drawable>();
	// Passed to Drawable.setState. The empty normalTabState array clears the selected state.
	private int[]							selectedTabState = new int[] { android.R.attr.state_selected };
	private int[]							normalTabState = new int[] {};
	private TextView						emptyText;

	/**
	 * 搜索相关的布局
	 * */
	private RelativeLayout				searchLayout;
	// searchEdit, clearSearchButton, searchList and searchEmptyView all live inside cityView and
	// are looked up in appear.
	private EditText						searchEdit;
	private ImageView						clearSearchButton;
	private RecyclerView					searchList;
	// Tree items built from search results with depth argument 2, while the city list uses 1 and
	// the download list uses 0.
	private List<TreeItem>				searchResults;
	private TreeRecyclerAdapter			searchAdapter;
	private ConstraintLayout				searchEmptyView;
	private RelativeLayout				downloadEmptyLayout;		//数据为空布局
	private TextView						noteText;

	/**
	 * 数据控制器
	 * */
	private DatastoreController2 dataStoreController;
	private String dataVersion;	
	
	// Pressing the download tab shows page 0 and resets cityTapCount, so the debug version switch
	// needs four city-tab presses with no download-tab press in between.
	private BottomGuideViewer.ClickCallback downloadTabClick = new BottomGuideViewer.ClickCallback() {
		@Override
		public void onClick() {
			UMengAnalysis.sendEvent("data", "下载管理入口");
			viewPager.setCurrentItem(0);
			cityTapCount = 0;
		}
	};
	// cityTapCount counts city-tab presses since the last reset. debugTapCount is never reset here
	// and picks the datastore version.
	int cityTapCount =0,debugTapCount = 0;
	private BottomGuideViewer.ClickCallback cityTabClick = new BottomGuideViewer.ClickCallback() {
		@Override
		public void onClick() {
			cityTapCount++;
			
			// Outside debug mode cityTapCount keeps growing and never triggers anything; it is
			// still reset by the download tab.
			if(GlobalUtil.isDebugMode()){
				if(cityTapCount == 4){
					// Pre-increment, then modulo 8. The first trigger gives 1 and the seventh
					// gives 7; the eighth gives 8 % 8 = 0, which is turned into -1. The sequence
					// therefore cycles 1 to 7 and then -1.
					int index =  ++debugTapCount % 8;
					if(index == 0){
						index = -1;
					}
					dataStoreController.setDatastoreVersion(index);
					Toast.makeText(getContext(), "Current Datastore Version is "+index, Toast.LENGTH_SHORT).show();
					cityTapCount = 0;
				}
			}
			
			UMengAnalysis.sendEvent("data", "城市列表入口");
			viewPager.setCurrentItem(1);
		}
	};

	// Each branch changes visibility only when the target view is not already visible, so repeated
	// calls with the same flag do nothing. Both layouts come from downloadView, so this must run
	// after appear has inflated it.
	private void setHasData(boolean isHasData) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE) ) {
			Log.d(LogTag.DATA_STORE, " -->> , this = " + this + ", isHasData = " + isHasData);
		}
		if (isHasData) {
			if (downloadContainer.getVisibility() != View.VISIBLE) {
				downloadContainer.setVisibility(View.VISIBLE);
				downloadEmptyLayout.setVisibility(View.GONE);
			}
		} else {
			if (downloadEmptyLayout.getVisibility() != View.VISIBLE) {
				downloadEmptyLayout.setVisibility(View.VISIBLE);
				downloadContainer.setVisibility(View.GONE);
			}
		}
	}

	private List<TreeItem> cityTreeItems = null;
	
	// The search results are refreshed together with the city list, but only once the city adapter
	// exists. While it is null, ensureCityAdapter tries to build it, and it stays null if the
	// controller still has no provinces.
	private void refreshCityList(){
		if(cityAdapter != null){
			cityAdapter.notifyDataSetChanged();
			if(searchAdapter != null)
				searchAdapter.notifyDataSetChanged();
		}else{
			ensureCityAdapter();
		}
	}
	
	// Asks the controller for current status beans. A null or empty list only shows the empty
	// layout and leaves the adapter and its data untouched. A non-empty list rebuilds the depth-0
	// tree from downloadStatusData in SHOW_EXPAND mode, or builds the adapter if none exists.
	private void refreshDownloadList() {
		List<DownloadStatusBean> downloadStatusBeans = dataStoreController.getStatusBeans();
		if (downloadStatusBeans != null && downloadStatusBeans.size() > 0) {
			setHasData(true);
			if (downloadAdapter != null) {
				// The stored list is replaced only when it was already set; the tree on the next
				// line is then built from downloadStatusData.
				if (downloadStatusData != null) {
					downloadStatusData = downloadStatusBeans;
				}
				downloadTreeItems  = ItemHelperFactory.createTreeItemList(downloadStatusData, DownloadStatusParent.class,null,0);
				downloadAdapter.setDatas(downloadTreeItems, TreeRecyclerType.SHOW_EXPAND);
				downloadAdapter.notifyDataSetChanged();
			} else{
				ensureDownloadAdapter();
			}
		} else {//下载列表为空
			setHasData(false);
		}
	}
	
	
	// Sends nothing when the datastore reports null or no retained lock descriptions. Otherwise it
	// joins them with Arrays.toString, appends the NaviCore version and a fixed tag, and sends the
	// result as an analytics error report.
	private void reportDebugInfo(){
		String[] retainLockDescriptions = Datastore.retainLockDescriptions();
		
		if(retainLockDescriptions != null && retainLockDescriptions.length > 0){
			String arrayToString = Arrays.toString(retainLockDescriptions);
			arrayToString = arrayToString+"; "+NaviCore.getVersion()+"; 06a54a7";
			if (Log.isLoggable(LogTag.DATA, Log.DEBUG) ) {
				Log.i(LogTag.DATA, " -->> , this = " + this + ",  = " + arrayToString);
			}
			UMengAnalysis.reportErrorForMapbar("error", "fordebug", arrayToString);
		}
		
	}
	
	// Dereferences titleListener, the search views and bottomGuideViewer, so appear calls it only
	// after all of them are set. It runs only in the first-init path, which keeps the text watcher
	// from being added twice.
	private void bindListeners() {
		titleViewer.setClickListener(titleListener, TitleViewer.TitleArea.LEFT);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE) ) {
					Log.d(LogTag.DATA, " -->>onPageSelected " + position);
				}
				// Stored before selectPage, which stores the same value again and re-selects the
				// same pager item.
				currentPage = position;
				// The tab drawables and selection are updated only while the bottom guide is
				// attached to a parent.
				if(bottomGuideViewer.hasParent()){
					updateTabState(currentPage);
				}
				selectPage(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 隐藏软键盘
		searchList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list still handle the touch for scrolling and item
				// clicks after the keyboard is hidden.
				GlobalUtil.hideKeyboard();
				return false;
			}
		});
		if(searchWatcher == null){
			searchWatcher = new SearchTextWatcher();
		}
		searchEdit.addTextChangedListener(searchWatcher);

		clearSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires SearchTextWatcher, which hides the clear button, the
				// result list and the empty view, and resets lastSearchText.
				searchEdit.setText("");
				searchEdit.setSelection(0);
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent arg2) {
				// The IME search action always searches, even for text equal to lastSearchText or
				// for empty text, unlike the watcher.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchCities(searchEdit.getText().toString());
				}
				return false;
			}
		});
	}

	// Clears the target adapter's default expansion before the refresh, so that list is rebuilt
	// without the expansion it had before.
	private void selectPage(int position) {
		if (position == 0) {
			currentPage = 0;
			if(downloadAdapter != null)downloadAdapter.clearDefaultExpandList();
			viewPager.setCurrentItem(currentPage);
			refreshDownloadList();
        } else {
        	currentPage = 1;
        	if(cityAdapter != null)cityAdapter.clearDefaultExpandList();
			viewPager.setCurrentItem(currentPage);
			refreshCityList();
        }
	}

	// A null result becomes an empty list. The search adapter is created on the first search, with
	// clicks routed to the controller the same way as in the city list; later searches replace its
	// data.
	private void showSearchResults(List<ProvinceBean> resultBean) {
		if(resultBean == null){
			searchResults = new ArrayList<TreeItem>();
		}else{
			searchResults = ItemHelperFactory.createTreeItemList(resultBean, ProvinceItemParent.class,null,2);
		}
		if (searchAdapter == null) {
			searchAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.NORMAL);
			searchAdapter.setCacheExpandEnable(true);
			searchAdapter.setDatas(searchResults);
			searchList.setAdapter(searchAdapter);
			searchAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(int groupPosition, int itemPosition,int parentPosition, String key) {
					dataStoreController.onCityListItemClick(key);
				}
			});
		} else {
			searchAdapter.setDatas(searchResults);
			searchAdapter.notifyDataSetChanged();
		}
		
		// The empty view and the list are toggled from the adapter's item count after the new data
		// is set, so zero items shows only searchEmptyView.
		if(searchAdapter.getItemCount()== 0){
			searchEmptyView.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
		}else{
			searchEmptyView.setVisibility(View.GONE);
			searchList.setVisibility(View.VISIBLE);
		}
		
	}

	private void ensureDialog() {
		if (customDialog == null) {
			customDialog = new CustomDialog(getContext());
		}
	}

	// Does nothing for a null item or a negative sort index. Deletion is refused with a
	// single-button message when the item is applying, when it is the China root key while more
	// than one download exists, or when it is a Cmr key while more than two exist. For example,
	// root with downloadCount 3 gives the base_not message, and root with downloadCount 1 gives
	// the two-button dialog.
	private void showDeleteDialog(final LogicDatastoreItem mLogicDatastoreItem) {
		if(mLogicDatastoreItem == null || mLogicDatastoreItem.getSortIndex() < 0){
			return;
		}
		
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE) ) {
			Log.d(LogTag.DATA, " -->> showTipsDialog");
		}
		String mustTitle = null;
		boolean isOneKey = true;

		// An applying item is checked first, so it gets the apply message whatever its key or the
		// download count.
		if (mLogicDatastoreItem.getState() == EnumDownloadState.FLAG_APPLYING) {
			mustTitle = resources.getString(R.string.datastore_tips_delete_apply);
			isOneKey = false;
		} else {
			int downloadCount = dataStoreController.getDownloadCount();
			if (dataStoreController.isChinaRoot(mLogicDatastoreItem.getKey()) && downloadCount > 1) {
				mustTitle = resources.getString(R.string.datastore_tips_delete_base_not);
				isOneKey = false;
			} else if (dataStoreController.isCmrKey(mLogicDatastoreItem.getKey()) && downloadCount > 2) {
				mustTitle = resources.getString(R.string.datastore_tips_delete_eye_not);
				isOneKey = false;
			}
		}
		if (isOneKey) {
			customDialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
			customDialog.setCancelText("确认");
			customDialog.setConfirmText("取消");
			// The delete is wired to the cancel-side listener, whose button shows "确认". It calls
			// onCityListItemLongClick with the key and then closes the dialog.
			customDialog.setCancelListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dataStoreController.onCityListItemLongClick(mLogicDatastoreItem.getKey());
					customDialog.dismiss();
				}
			});
		} else {
			customDialog.setButtonMode(CustomDialog.ButtonMode.single);
			customDialog.setMessage("确定");
		}
		// Set after the button setup. In the root and Cmr branches below, setTitleId may replace
		// this title.
		customDialog.setTitle(R.string.datastore_tips_delete_title);
		if (!TextUtils.isEmpty(mustTitle)) {
			customDialog.setMessageText(mustTitle);
		} else {
			if (dataStoreController.isChinaRoot(mLogicDatastoreItem.getKey())) {
				customDialog.setTitleId(R.string.datastore_tips_delete_base);
			} else if (dataStoreController.isCmrKey(mLogicDatastoreItem.getKey())) {
				customDialog.setTitleId(R.string.datastore_tips_delete_eye);
			} else {
				String s = resources.getString(R.string.datastore_tips_delete_data);
				// Uses a plain String.replace of the literal "%s", so every occurrence is replaced
				// with the item name and no format parsing is done.
				customDialog.setMessageText(s.replace("%s", mLogicDatastoreItem.getName()));
			}
		}
		customDialog.show();
	}

	private SearchTextWatcher	searchWatcher;

	// Empty text hides the clear button, the list and the empty view. Non-empty text searches only
	// when it differs from the last text seen. lastSearchText is updated on every change, so
	// typing "ab", clearing it and typing "ab" again searches twice, while an unchanged "ab" does
	// not.
	private class SearchTextWatcher extends SimpleTextWatcher{
		@Override
		public void afterTextChanged(Editable text) {
			String tmp = text.toString();
			if (tmp.length() == 0) {
				clearSearchButton.setVisibility(View.GONE);
				searchList.setVisibility(View.GONE);
				searchEmptyView.setVisibility(View.GONE);
			} else {
				if(clearSearchButton.getVisibility() == View.GONE){
					clearSearchButton.setVisibility(View.VISIBLE);
				}
			}
			if (tmp.length() > 0 && !tmp.equals(lastSearchText)) {
				searchCities(tmp);
				// Runs after showSearchResults, so this call decides the list's final visibility
				// for watcher-driven searches.
				searchList.setVisibility(View.VISIBLE);
			}
			lastSearchText = tmp;
		}
	}
	
	// Starts empty, so the first non-empty input always triggers a search.
	private String lastSearchText = "";
	private void searchCities(String searchKeywordRef) {
		showSearchResults(dataStoreController.getSearchProvinces(searchKeywordRef));
	}


	// Selects the tab in the guide and marks only the drawable at selectIdx as selected. An index
	// outside 0 and 1 leaves both drawables in the normal state.
	private void updateTabState(int selectIdx) {
		bottomGuideViewer.selectItem(selectIdx);
		for (int i = 0; i < tabDrawables.size(); i++) {
			if (i != selectIdx) {
				tabDrawables.get(i).setState(normalTabState);
			} else {
				tabDrawables.get(i).setState(selectedTabState);
			}
		}
	}

	// The right drawable starts selected, but updateTabState(currentPage) then corrects both
	// drawables. Selected text uses color FC5 and normal text uses white. The guide's content view
	// is sized with dimension resources and added to the title's middle slot as the portrait view.
	private void setupPortraitBottomGuide() {
		tabDrawables.clear();
		Drawable leftDrawable = resources.getDrawable(R.drawable.download_title_left_tab_selector);
		if (leftDrawable != null) {
			leftDrawable.setState(normalTabState);
		}
		Drawable rightDrawable = resources.getDrawable(R.drawable.download_title_right_tab_selector);
		if (rightDrawable != null) {
			rightDrawable.setState(selectedTabState);
		}
		tabDrawables.add(leftDrawable);
		tabDrawables.add(rightDrawable);

		BottomGuideViewer.ViewData left = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0, "下载管理", downloadTabClick);
		// These colors are passed as normal then selected, matching the names used for them here.
		int selectedTextColor = resources.getColor(R.color.FC5), normalTextColor = resources.getColor(R.color.white);
		int textSize = LayoutUtils.getPxByDimens(R.dimen.F3);
		left.setColors(normalTextColor, selectedTextColor);
		left.setTextSize(textSize);
		left.setBackgroundResId(R.drawable.data_store_title_bg);
		left.setSelectedDrawable(leftDrawable);

		BottomGuideViewer.ViewData right = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0, "城市列表", cityTabClick);
		right.setColors(normalTextColor, selectedTextColor);
		right.setTextSize(textSize);
		right.setBackgroundResId(R.drawable.data_store_title_bg);
		right.setSelectedDrawable(rightDrawable);

		bottomGuideViewer.clearItems();
		bottomGuideViewer.addItem(left);
		bottomGuideViewer.addItem(right);
		bottomGuideViewer.setBackgroundVisible(false);
		bottomGuideViewer.setTouchMode(4);
		updateTabState(currentPage);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.datastore_item_progress_width), LayoutUtils.getPxByDimens(R.dimen.space_29));
		bottomGuideViewer.getContentView().setLayoutParams(params);
		titleViewer.addMidViewWithType(bottomGuideViewer.getContentView(), Type.PORTRAIT, null);
	}

	// Same steps as the portrait setup, using landscape drawables, dimensions and backgrounds.
	// Both text colors are white, so only the drawable state shows which tab is selected.
	private void setupLandscapeBottomGuide() {
		tabDrawables.clear();
		Drawable leftDrawable = resources.getDrawable(R.drawable.download_title_left_tab_selector_land);
		if (leftDrawable != null) {
			leftDrawable.setState(normalTabState);
		}
		Drawable rightDrawable = resources.getDrawable(R.drawable.download_title_right_tab_selector_land);
		if (rightDrawable != null) {
			rightDrawable.setState(selectedTabState);
		}
		tabDrawables.add(leftDrawable);
		tabDrawables.add(rightDrawable);

		BottomGuideViewer.ViewData left = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0, "下载管理", downloadTabClick);
		int normalTextColor = resources.getColor(R.color.white);
		int textSize = LayoutUtils.getPxByDimens(R.dimen.F12);
		left.setColors(normalTextColor, normalTextColor);
		left.setTextSize(textSize);
		left.setSelectedDrawable(leftDrawable);
		left.setBackgroundResId(R.drawable.data_store_title_bg_land);

		BottomGuideViewer.ViewData right = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0, "城市列表", cityTabClick);
		right.setColors(normalTextColor, normalTextColor);
		right.setTextSize(textSize);
		right.setSelectedDrawable(rightDrawable);
		right.setBackgroundResId(R.drawable.data_store_title_bg_land);

		bottomGuideViewer.clearItems();
		bottomGuideViewer.addItem(left);
		bottomGuideViewer.addItem(right);
		bottomGuideViewer.setBackgroundVisible(false);
		bottomGuideViewer.setTouchMode(4);
		updateTabState(currentPage);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.common_blue_space_04), LayoutUtils.getPxByDimens(R.dimen.space_50));
		bottomGuideViewer.getContentView().setLayoutParams(params);
		titleViewer.addMidViewWithType(bottomGuideViewer.getContentView(), Type.LANDSCAPE, null);
	}

	// Rebuilds only the list on the visible page. The other page's list is refreshed when
	// selectPage switches to it.
	private void onDataChanged() {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " UI notifyDataSetChanged " + titleViewer.getTitleHeight());
		}
		if(currentPage == 0){
			refreshDownloadList();
		}else{
			refreshCityList();
		}
	}
	
	// The order is: debug report, resources, one-time build on first init, list refresh on later
	// appearances, restyle on orientation change, and finally onActivityStart.
	@Override
	public void appear() {

		reportDebugInfo();
		
		resources = getContext().getResources();
		if (isInitViewer()) {
			
			// The controller is resumed before the listener is registered, and the listener is set
			// only on the first init.
			dataStoreController.onActivityResume();

			dataStoreController.setOnDatastoreItemStatusChangeListener(dataStoreListener);
			
			// 初始化切换下载管理和已下载的颜色
			selectedColor = resources.getColor(R.color.BC15);
			whiteColor = resources.getColor(R.color.white);
			layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			downloadView = (LinearLayout) View.inflate(getContext(), R.layout.datastore_download_list, null);
			downloadEmptyLayout = (RelativeLayout) downloadView.findViewById(R.id.rl_empty_view);
			cityView = (LinearLayout) View.inflate(getContext(), R.layout.ndatastore_city_list, null);
			downloadContainer = (LinearLayout) downloadView.findViewById(R.id.llyt_datastore_download);
			searchEmptyView = (ConstraintLayout) cityView.findViewById(R.id.search_empty_view);
			
			noteText = (TextView) cityView.findViewById(R.id.id_datastore_note);
			emptyText = (TextView) downloadView.findViewById(R.id.tv_empty_view);
			Drawable dividerDrawable = getContext().getResources().getDrawable(R.drawable.datastore_divider_bg);
			dividerDecoration = new DividerItemDecoration(getContext(), 1, dividerDrawable, 1);
			searchEdit = (EditText) cityView.findViewById(R.id.et_search);
			clearSearchButton = (ImageView) cityView.findViewById(R.id.iv_title_search_del);
			searchLayout = (RelativeLayout) cityView.findViewById(R.id.title_search_layout);
			searchList = (RecyclerView) cityView.findViewById(R.id.search_list);
			RecyclerView.LayoutManager searchLayoutManager = new LinearLayoutManager(getContext());
			searchLayoutManager.setAutoMeasureEnabled(false);
			searchList.setLayoutManager(searchLayoutManager);
			searchList.addItemDecoration(dividerDecoration);

			cityList = (RecyclerView) cityView.findViewById(R.id.city_list);
			RecyclerView.LayoutManager cityLayoutManager = new LinearLayoutManager(getContext());
			cityLayoutManager.setAutoMeasureEnabled(false);
			cityList.setLayoutManager(cityLayoutManager);
			cityList.addItemDecoration(dividerDecoration);

			downloadList = (RecyclerView) downloadView.findViewById(R.id.datastore_download_list);
			RecyclerView.LayoutManager downloadLayoutManager = new LinearLayoutManager(getContext());
			downloadLayoutManager.setAutoMeasureEnabled(false);
			downloadList.setLayoutManager(downloadLayoutManager);
			downloadList.addItemDecoration(dividerDecoration);

			// Must follow the lookup of downloadContainer, which receives the page viewer's
			// content view.
			pageViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(pageViewer, downloadContainer));
			pageViews = new ArrayList<View>();
			pageViews.add(downloadView);
			pageViews.add(cityView);

			// pageViews is filled just above because the adapter reads its size and entries as
			// soon as it is attached.
			pagerAdapter = new DataStorePagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			// Opens on the city page, matching the initial currentPage of 1.
			viewPager.setCurrentItem(1);
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, "DataStoreViewer -->> iniView");
				Log.d(LogTag.DATA, " -->> startRefreshTime ==" + System.currentTimeMillis());
			}
			dataVersion = DeviceUtil.getVersion();
			// Built after the RecyclerViews get their layout managers. Either adapter stays null
			// if the controller returns no data yet.
			ensureCityAdapter();
			ensureDownloadAdapter();

			// Assigned before bindListeners, which passes it to titleViewer for the left title
			// area.
			titleListener = new TitleViewer.TitleClickListener() {
				@Override
				public void onClick() {
					Util.closeInput(getContext());
					PageManager.back();
				}
			};
			emptyText.setText(GlobalUtil.getResources().getString(R.string.datastore_download_list_tip));

			// Must exist before the orientation block below calls the setup methods, which add
			// items to it.
			bottomGuideViewer.useByCreate(this, getPageContainer());

			bindListeners();
			ensureDialog();
		}
		
		// On a first appear the ensure calls above have already loaded fresh data, so only later
		// appearances refresh here.
		if (!isInitViewer()) {
			refreshCityList();
			refreshDownloadList();
		}
		
		if (isOrientationChange()) {
			// The current page index is passed to the title as its text-size argument.
			titleViewer.setTitleTextSize(currentPage);
			if (isNotPortrait()) {
				setupLandscapeBottomGuide();
				downloadView.setBackgroundResource(R.color.bg_h);
				cityView.setBackgroundResource(R.color.bg_h);
				titleViewer.setContentBackground(R.color.bg_h);
				noteText.setBackgroundColor(LayoutUtils.getColorById(R.color.bg_space_h));
				dividerDecoration.setColor(GlobalUtil.getResources().getColor(R.color.datastore_btn_downloadh_bg));
				searchLayout.setBackgroundColor(GlobalUtil.getResources().getColor(R.color.bg_h));
			} else {
				setupPortraitBottomGuide();
				downloadView.setBackgroundColor(whiteColor);
				cityView.setBackgroundColor(whiteColor);
				titleViewer.setContentBackground(com.ellaza.enavi.ar.jni.R.color.BC2);
				dividerDecoration.setColor(GlobalUtil.getResources().getColor(R.color.datastore_divider));
				noteText.setBackgroundColor(getContext().getResources().getColor(R.color.BC16));
				searchLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_datstore_search));
			}
			((LinearLayout) getContentView()).setOrientation(LinearLayout.VERTICAL);
		}
		
		// Pairs with onActivityStop, which onDisappear calls on every disappearance.
		dataStoreController.onActivityStart();
	}


	private TitleViewer.TitleClickListener titleListener;

	// INIT_POINT is set in the static initializer, so it exists before any instance is built. The
	// join point is created with this instance and handed to DataStoreViewerAspect.initViewer.
	public DataStoreViewer() {
		JoinPoint joinPoint = Factory.makeJP(INIT_POINT, this, this);
		DataStoreViewerAspect.getInstance().initViewer(joinPoint);
	}

	// is_toyota defaults to false when absent, and vehicleBrand may be null. The car model flags
	// are set before the controller is fetched, and init runs only for the Toyota case when the
	// controller is not yet initialized. appear and all the callbacks rely on dataStoreController
	// being assigned here.
	@Override
	public void preSubUse() {
		super.preSubUse();
		Bundle mBundle = getPageData().getBundle();
		boolean isToyota = mBundle.getBoolean("is_toyota", false);
		String vehicleBrand = mBundle.getString("vehicleBrand");
		CarModelManager.setSelectedBrand(vehicleBrand);
		
		CarModelManager.setAutoSelect(isToyota);
		CarModelManager.setUpdating(isToyota);
		dataStoreController = DatastoreController2.getInstance();
		if(isToyota && !dataStoreController.isInitialized()){
			dataStoreController.init(isToyota);
		}
	}
	
	@PageTrigger(2131231134)
	public void showDownloadDialog(){
		downloadDialog = new DownloadConfirmDialog();
		downloadDialog.setCallback(new DownloadConfirmDialog.Callback() {
			@Override
			public void onConfirm() {
				
			}
		});
		downloadDialog.show();
	}
	// isContains is read when the dialog is built, not when it is confirmed. Confirming resumes
	// all downloads only if the wifi event was registered at that moment.
	@PageTrigger({2131231139, 2131231136})
	public void showWifiDialog(){
		final boolean isContains = EventManager.getInstance().isContains(R.id.event_datastore_wifi);
		downloadDialog = new DownloadConfirmDialog();
		downloadDialog.setCallback(new DownloadConfirmDialog.Callback() {
			@Override
			public void onConfirm() {
				if(isContains)
					dataStoreController.resumeAllDownloadsClick();
			}
		});
		downloadDialog.show();
	}

	// Back first closes this page's own dialog and consumes the event. Otherwise the controller's
	// result decides, so back is consumed only when the controller had a dialog to hide.
	@Override
	public boolean onBackPressed() {
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
			return true;
		}

		return dataStoreController.hideDialogIfShowing();
	}

	@Override
	public void onDestroy() {
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "DataStoreViewer -->> onDestroy");
		}
		super.onDestroy();
	}

	// Dialogs are closed and the car model flags from preSubUse are reset only when the page is
	// left by going back. onActivityStop runs on every disappearance.
	@Override
	public void onDisappear() {
		super.onDisappear();
		if (isBacking()) {
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
			dataStoreController.dismissDialog();
			CarModelManager.setAutoSelect(false);
			CarModelManager.setUpdating(false);
		}
		dataStoreController.onActivityStop();
	}

	// Uses the controller's pending keys to update only the matching rows on the visible page. On
	// the city page it also refreshes the whole search list, and it tries to build the city
	// adapter while that adapter is null.
	public void updateDownloadingUi() {
		Set<String> pendingKeys = dataStoreController.getPendingKeys();
        if (currentPage == 0) {
        	// With no download adapter yet, this counts as "not found" and only logs.
        	boolean notifyItemChanged = downloadAdapter != null ? downloadAdapter.notifyItemUIChanged(pendingKeys):false;
			if (notifyItemChanged) {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, " updateDownloadingUI inDownload.  " + pendingKeys);
				}
			}else{
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, " Skip  DownloadingUI update , not found the item." + pendingKeys);
				}
			}
		} else {
			if(cityAdapter != null){
				boolean notifyItemChanged = cityAdapter.notifyItemUIChanged(pendingKeys);
				if (!notifyItemChanged) {
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.i(LogTag.DATA_STORE, " SkipDownloadingUI update , not found the item. "+pendingKeys);
					}
				} else {
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.i(LogTag.DATA_STORE, " updateDownloadingUI inALl. "+pendingKeys);
					}
					// When the locale item's key is pending, adapter position 2 is also refreshed,
					// with payload "DATASTORE".
					if (pendingKeys != null) {
						LogicDatastoreItem localItem = dataStoreController.getLocaleItem();
						if(localItem != null && pendingKeys.contains(localItem.getKey())){
							cityAdapter.notifyItemChanged(2, "DATASTORE");
						}
					}
				}
				if(searchAdapter != null){
					searchAdapter.notifyDataSetChanged();
				}
			}else{
				ensureCityAdapter();
			}
		}
		
	}


	// The delegate comes from DataStoreViewerAspect on the first call and is reused afterwards.
	@Override
	public Annotation getAnnotation(Class arg0) {
		if (annotationDelegate == null) {
			annotationDelegate = DataStoreViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(arg0);
	}
	
	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one delegate, created by whichever of them
		// runs first.
		if (injectViewDelegate == null) {
            injectViewDelegate = DataStoreViewerAspect.getInstance().createInjectListener(this);
        }
		injectViewDelegate.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
		if (injectViewDelegate == null) {
            injectViewDelegate = DataStoreViewerAspect.getInstance().createInjectListener(this);
        }
		injectViewDelegate.injectViewToSubViewer();
	}
	
	private AnnotationReader annotationDelegate;
	private InjectViewListener injectViewDelegate;

	// Registered in appear on the first init. onChange is ignored, progress patches rows, and
	// structure changes rebuild the current list.
	public DatastoreController2.OnDatastoreItemStatusChangeListener dataStoreListener = new DatastoreController2.OnDatastoreItemStatusChangeListener() {
		@Override
		public void onChange() {
			
		}
		
		@Override
		public void onDownloadProgress() {
			updateDownloadingUi();
		}
		
		@Override
		public void onStructureChanged() {
			onDataChanged();
		}
	};

	// instantiateItem adds the page view at index 0 and returns the view itself as the page key.
	// That is why isViewFromObject is a plain identity check and destroyItem can cast the key back
	// to a View.
	private class DataStorePagerAdapter extends PagerAdapter{
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getCount() {
			return pageViews.size();
		}
		@Override
		public Object instantiateItem(ViewGroup contentView, int position) {
			contentView.addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View v, Object o) {
			return (v == o);
		}
	}

	// 构造完成时交给切面处理的静态连接点
	private static JoinPoint.StaticPart	INIT_POINT;
	static {
		initJoinPoints();
	}

	// Builds the static join-point description of this class's constructor initialization, which
	// the constructor passes to makeJP.
	private static void initJoinPoints() {
		Factory factory = new Factory("DataStoreViewer.java", DataStoreViewer.class);
		INIT_POINT = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.datastore2.DataStoreViewer", "", "", ""), 99);
	}

	// Builds the city tree with depth argument 1 from the controller's provinces. A null or empty
	// list leaves cityAdapter null, so a later call tries again. When the adapter already exists,
	// it only redraws and does not refetch provinces.
	private void ensureCityAdapter() {
		if (cityAdapter == null) {
			provinceData = dataStoreController.getProvinces();
			if (provinceData != null && provinceData.size() > 0){
				cityTreeItems = ItemHelperFactory.createTreeItemList(provinceData, ProvinceItemParent.class,null,1);
				cityAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.CITY_PAGE);
				cityAdapter.setCacheExpandEnable(true);
				cityAdapter.setDatas(cityTreeItems);
				cityList.setAdapter(cityAdapter);
				cityAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(int groupPosition, int itemPosition,int parentPosition, String key) {
						dataStoreController.onCityListItemClick(key);
					}
				});		
			}
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " -->> , this = " + this + ",  notifyDataSetChanged ");
			}
			cityAdapter.notifyDataSetChanged();
		}
	}
	
	
	// Builds the depth-0 download tree in SHOW_EXPAND mode and toggles the empty layout. An
	// existing adapter is only redrawn, without refetching status beans.
	private void ensureDownloadAdapter() {
		if (downloadAdapter == null) {
			downloadStatusData = dataStoreController.getStatusBeans();
			if (downloadStatusData != null && downloadStatusData.size() > 0) {
				setHasData(true);
				downloadTreeItems = ItemHelperFactory.createTreeItemList(downloadStatusData, DownloadStatusParent.class,null,0);
				downloadAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.DOWNLOAD);
				downloadAdapter.setCacheExpandEnable(true);
				downloadAdapter.setDatas(downloadTreeItems, TreeRecyclerType.SHOW_EXPAND);
				downloadList.setAdapter(downloadAdapter);
				downloadAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(int groupPosition, int itemPosition, int parentPosition, String key) {
						Log.i(LogTag.DATA_STORE, " onItemClick ");
						List<String> downloadingKeys = dataStoreController.getDownloadingKeys();
						// A key in the downloading list is treated as an active download; any
						// other key, including when the list is null, is treated as finished.
						if(downloadingKeys != null && downloadingKeys.contains(key)){
							dataStoreController.onDownloadingItemClick(key);
						}else{
							dataStoreController.onDownloadedItemClick(key);
						}
					}
				});	
				
				downloadAdapter.setOnItemLongClickListener(new TreeRecyclerAdapter.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(int groupPosition, int itemPosition, int parentPosition, String key) {
						// Returning true consumes the long press. The dialog itself ignores a null
						// item or one with a negative sort index.
						LogicDatastoreItem mDatastoreItem = dataStoreController.getDatastoreItem(key);
						showDeleteDialog(mDatastoreItem);
						return true;
					}
				});
			} else {
				setHasData(false);
			}
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE) ) {
				Log.d(LogTag.DATA_STORE, " -->> , this = " + this + ", notifyDataSetChanged ");
			}
			downloadAdapter.notifyDataSetChanged();
		}
	}
	
}
