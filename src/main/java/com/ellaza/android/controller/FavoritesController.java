/*
 * Builds and keeps the flat row list behind the favorites screen from the home address, the
 * company address and the saved favorites read through FavoriteProviderUtil. Outside RETURN_MODE,
 * updateFavoritesData lays out `items` as home row, divider, company row, big-line text, then one
 * row and one divider per favorite, so favorite i sits at row 4 + 2i. Selection, rename and delete
 * methods work on that layout and on the cached POIs, write to the provider, then reload and post
 * a refresh event through EventManager. A nested listener turns aggregated sync status into events
 * while it is registered with SyncManager.
 */
package com.ellaza.android.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aspect.annotation.MAspect;
import com.ellaza.android.manager.VoiceControlManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.usersync.SyncManager;
import com.ellaza.android.sync.poi.SyncListener;
import com.ellaza.android.sync.poi.SyncTask;
import com.ellaza.android.viewer.favorite.FavoriteItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@MAspect
public class FavoritesController {

	/**
	 * Taken from GlobalUtil in initPoi rather than passed in, and used for every provider call.
	 */
	private Context context;

	private Poi homePoi = null;

	private Poi companyPoi = null;

	/**
	 * Snapshot from the last updateFavoritesData; deletes do not change it, so row positions keep
	 * mapping onto it until the next reload.
	 */
	private Vector<Poi> favoritePois = null;

	/**
	 * Mixed rows whose class gives the row kind: ViewData for entries, the shared Integer divider,
	 * and the big-line String.
	 */
	private List<Object> items;

	private favoritesViewerMode viewerMode = favoritesViewerMode.NORMAL_MODE;

	private String noResultText = GlobalUtil.getResources().getString(R.string.fav_no_result);

	private boolean comeBack = false;
	
	private String bigLineText = GlobalUtil.getResources().getString(R.string.fav_big_line);
	
	/**
	 * One shared Integer object, added after the home row and after each favorite as a separator
	 * row.
	 */
	private Integer divider = 0;
	
	private FavoritesSyncListener syncListener;
	
	public static final int TYPE_HOME = 2;

	public static final int TYPE_COMPANY = 3;

	public static final int TYPE_FAVORITE = 4;

	public static final int TYPE_HEADER = 0;

	public static final int TYPE_DIVIDER = 1;

	public static final int MODE_ITEM = 4;

	public enum favoritesViewerMode {

		NORMAL_MODE, EDIT_MODE, RETURN_MODE

	}
	
	public static final class FavoritesSyncListener extends SyncListener {

		@Override
		public void onTasksChanged(List<SyncTask> tasks) {
			// Status 0 posts success, 1 overflow, -1 error, and -2 posts the token event and logs
			// out through NaviDataController; any other value posts nothing.
			switch (SyncListener.aggregateStatus(tasks)) {
			case 0:
				EventManager.getInstance().sendToCycle(R.id.event_favorites_sync_succeed);
				break;
			case 1:
				EventManager.getInstance().sendToCycle(R.id.event_favorites_sync_overflow);
				break;
			case -1:
				EventManager.getInstance().sendToCycle(R.id.event_favorites_sync_error);
				break;
			case -2:
				EventManager.getInstance().sendToCycle(R.id.event_favorites_sync_code_token);
				NaviDataController.InstanceHolder.INSTANCE.logout();
				break;
			}
		}

	}
	
	private void initPoi() {
		context = GlobalUtil.getContext();
		items = new ArrayList<Object>();
		updateFavoritesData(false);// 填充数据
	}

	/**
	 * Runs initPoi, so the first access to the instance already queries the provider and posts a
	 * refresh event.
	 */
	private FavoritesController() {
		initPoi();
	}

	/**
	 * Reads SingletonHolder.INSTANCE, so both holders and the lowercase alias share one object,
	 * which the JVM creates once when SingletonHolder is initialized.
	 */
	public static final class InstanceHolder {
		public static final FavoritesController INSTANCE = SingletonHolder.INSTANCE;
	}

	public static final class SingletonHolder {
		public static final FavoritesController INSTANCE = new FavoritesController();
		public static final FavoritesController instance = INSTANCE;
	}

	public List<Object> getItems() {

		return this.items;
	}

	public void updateFavoritesData(boolean isChecked) {
		items.clear();
		homePoi = queryOftenAddress(1);
		companyPoi = queryOftenAddress(2);
		favoritePois = queryFavorites();
		// Home must go in before company, because company inserts at fixed indices 2 and 3 and
		// needs two rows already there; in RETURN_MODE the list holds favorites only, starting at
		// row 0.
		if (getViewerMode() != favoritesViewerMode.RETURN_MODE) {
			// 设置家的位置
			initData(TYPE_HOME, isChecked);
			//设置公司位置
			initData(TYPE_COMPANY, isChecked);
		}

		initData(TYPE_FAVORITE, isChecked);
		EventManager.getInstance().sendToCycle(R.id.event_favorites_refresh_ui);
	}

	public Vector<Poi> queryFavorites() {
		return FavoriteProviderUtil.queryDatasByCategory(context, 1);
	}

	public Vector<Poi> getFavoritePois() {
		return favoritePois;
	}

	/**
	 * The provider uses trench 1 for home and 2 for company, unlike TYPE_HOME and TYPE_COMPANY,
	 * which are 2 and 3.
	 */
	public Poi queryOftenAddress(int trench) {
		return FavoriteProviderUtil.queryOftenAddressByTrench(context, trench, false);
	}

	public Poi getCompanyPoi() {
		return companyPoi;
	}

	public Poi getHomePoi() {
		return homePoi;
	}

	public void initData(int type, boolean isAllSelect) {

		switch (type) {
		case TYPE_HOME:// 添加视图  
			FavoriteItemView.ViewData favoritesData = new FavoriteItemView.ViewData();
			favoritesData.setLeftIconId(2);
			favoritesData.setNumber(-1);
			favoritesData.setSelected(false);
			favoritesData.setTitleDescription(context.getString(R.string.favorite_address_home));
			favoritesData.setSecondaryDescription(context.getString(R.string.option_setting_home_address));
			Poi poiHome = getHomePoi();

			// With no stored home the row keeps its title and setting hint, but fillItemData never
			// gives it an address or a selection.
			if (poiHome != null) {

				fillItemData(favoritesData, isAllSelect, poiHome);

			}

			favoritesData.setType(TYPE_HOME);

			items.add(0, favoritesData);

			items.add(1, divider);
			
			break;
		case TYPE_COMPANY:
			
			FavoriteItemView.ViewData companyData = new FavoriteItemView.ViewData();
			
			companyData.setLeftIconId(3);
			
			companyData.setNumber(-1);
			
			companyData.setTitleDescription(context.getString(R.string.favorite_address_company));

			companyData.setSecondaryDescription(context.getString(R.string.option_setting_company_address));

			Poi poiCompany = getCompanyPoi();

			if (poiCompany != null) {

				fillItemData(companyData, isAllSelect, poiCompany);

			}

			companyData.setType(TYPE_COMPANY);

			items.add(2, companyData);
			
			items.add(3, bigLineText);
			
			break;
		case TYPE_FAVORITE:

			Vector<Poi> pois = getFavoritePois();// 获取数据数组
			
			if (pois.size() != 0) {

				for (int i = 0; i < pois.size(); i++) {
					FavoriteItemView.ViewData viewData = new FavoriteItemView.ViewData();
					viewData.setLeftIconId(-1);
					// Numbered from one, so the first favorite shows 1; home and company use -1.
					viewData.setNumber(i + 1);
					viewData.setTitleDescription(pois.get(i).getFitName());
					viewData.setAddressDescription(pois.get(i).getAddress());
					viewData.setType(TYPE_FAVORITE);
					viewData.setSelected(isAllSelect);
					items.add(viewData);
					items.add(divider);
				}
			}
			break;

		}

	}

	void fillItemData(FavoriteItemView.ViewData viewData, boolean isAllSelect, Poi poi) {
		
		// The name is shown only if it is non-empty, GISUtils.isWorldCenter reports false for the
		// name and address, and the POI is available; otherwise the empty string marks the address
		// as unset for getCheckedCount and getSelectStatus.
		if (!TextUtils.isEmpty(poi.getName()) && !GISUtils.isWorldCenter(poi.getName(), poi.getAddress()) && poi.isAvailable()) {
			viewData.setAddressDescription(poi.getName());
		} else {
			viewData.setAddressDescription("");
		}
		viewData.setSelected(isAllSelect);// 是否全选
	}

	public favoritesViewerMode getViewerMode() {
		return viewerMode;
	}

	public void setViewerType(favoritesViewerMode viewerType) {
		viewerMode = viewerType;
	}

	// 根据position移除pois中的一个成员
	public void deleteFavorite(int pos) {

		// pos indexes favoritePois, not items; only the provider row is removed, so the caller
		// must reload.
		Poi poi = favoritePois.get(pos);
		FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poi, 1);

	}

	public void renameFavorite(String newName, int pos) {
		// pos is a row index in items: row 8 gives 8 / 2 - 2 = 2, the third favorite.
		int poiPos = pos / 2 - 2;
		Poi poi = favoritePois.get(poiPos);

		// Set in memory before the database write; any result other than 0 leaves the new name on
		// the cached POI without a reload.
		poi.setCustomName(newName);

		int result = renameInDb(newName, poi);

		if (result == 0) {

			updateFavoritesData(false);

		} else if (result == 2) {

			EventManager.getInstance().sendToCycle(R.id.event_favorites_fav_rename_fail);

		}

	}

	private int renameInDb(String newName, Poi poi) {
		int result = FavoriteProviderUtil.renameFavorite(context, poi, newName);
		return result;
	}

	public void setEditPos(int pos) {
		editPos = pos;
	}

	private int editPos = -1;

	public int getEditPos() {
		return editPos;
	}

	public void setIsComeBack(Boolean isComeBack) {
		comeBack = isComeBack;
	}

	public Boolean getComeBack() {
		return comeBack;
	}

	public void clearTotalList() {
		items.clear();
	}

	public int eraseOftenAddress(int trench, Poi poi) {
		int resultType;
		// from is 1 for home, 2 for company and 0 otherwise, and is passed to showPoi on success.
		int from = 1;
		if (trench == TYPE_HOME) {
			
			resultType = FavoriteProviderUtil.erasureOftenAddress(context, 1, poi);
			//删除重新查询，可修改 
			homePoi = queryOftenAddress(1);
		
		} else if (trench == TYPE_COMPANY) {
			
			resultType = FavoriteProviderUtil.erasureOftenAddress(context, 2, poi);
			//删除重新查询，可修改
			companyPoi = queryOftenAddress(2);
			from = 2;
			
		} else {
			from = 0;
			resultType = -1;
		}
		
		if (resultType == 0) {
			VoiceControlManager.SingletonHolder.INSTANCE.showPoi(poi, from, 2);
		} else if (resultType == 2) {
			EventManager.getInstance().sendToCycle(R.id.event_favorites_delete_fail);
		}
		
		// Runs for every result, including -1 for an unknown trench.
		poi.setCustomName(poi.getName());
		// 更新历史记录
		FavoriteProviderUtil.updateHistoryById(GlobalUtil.getContext(), poi);
		return resultType;
	}

	public void setListItemEditStatus(int position) {

		// position must hold a ViewData row; a divider or String row fails the cast. Removing and
		// re-adding at the same index keeps the order.
		FavoriteItemView.ViewData itemData = (FavoriteItemView.ViewData) items.get(position);

		items.remove(position);

		if (itemData.isSelected()) {

			itemData.setSelected(false);

		} else {

			itemData.setSelected(true);

		}
		items.add(position, itemData);
		EventManager.getInstance().sendToCycle(R.id.event_favorites_refresh_ui);
	}

	public int getCheckedCount() {
		// Starts at -1, so nothing counted returns -1 and one selected favorite returns 0.
		int CheckedCount = -1;
		for (int index = 0; index < items.size(); index++) {
			Object object = items.get(index);

			if (object instanceof FavoriteItemView.ViewData) {

				FavoriteItemView.ViewData viewData = (FavoriteItemView.ViewData) object;
				if (viewData.isSelected()) {
					switch (viewData.getType()) {
					case TYPE_HOME:
					case TYPE_COMPANY:
						// Home and company count only when fillItemData left a non-empty address.
						String address = viewData.getAddressDescription();
						if (address.length() != 0) {
							if (!address.isEmpty()) {
								CheckedCount++;
							}

						}
						break;
					case TYPE_FAVORITE:
						CheckedCount++;
					}
				}
			}
		}
		return CheckedCount;
	}

	public void removeSelectItem() {
		// deleteFavorite changes neither items nor favoritePois, so row-to-favorite index math
		// stays valid for the whole loop.
		for (int index = 0; index < items.size(); index += 1) {
			Object data = items.get(index);
			if (data instanceof FavoriteItemView.ViewData) {
				FavoriteItemView.ViewData viewData = (FavoriteItemView.ViewData) data;
				if (viewData.isSelected()) {
					switch (viewData.getType()) {
					case TYPE_HOME:
						eraseOftenAddress(TYPE_HOME, homePoi);
						break;
					case TYPE_COMPANY:
						eraseOftenAddress(TYPE_COMPANY, companyPoi);
						break;
					case TYPE_FAVORITE:
						// Row 4 maps to favorite 0, row 6 to favorite 1.
						deleteFavorite(index / 2 - 2);// 删除收藏
						break;
					}
				}
			}
		}

		// updateFavoritesData already posts a refresh, so the next line sends a second one.
		updateFavoritesData(false);// 更新数据源
		EventManager.getInstance().sendToCycle(R.id.event_favorites_refresh_ui);

	}
	
	public void startRegisterObservable() {
		// The null check keeps repeated calls from adding more than one observer;
		// destoryUnregisterObservable clears it so registration can run again.
		if (syncListener == null) {
			syncListener = new FavoritesSyncListener();
			SyncManager.getInstance().addObserver(syncListener);
		}
	}
	
	public void destoryUnregisterObservable() {
		
		if (syncListener != null) {
			SyncManager.getInstance().removeObserver(syncListener);
			syncListener = null;
		}
	}

	public int getSelectStatus() {
		
		boolean isEmpty = true;
		
		//优先遍历常用地址
		if (items.size() == 4) {
			
			// Four rows means home, divider, company and big line with no favorites; the first of
			// home or company with an address returns 1 if selected, 0 if not.
			boolean isHomeClear = false;
			boolean isCompanyClear = false;
			
			Object object = items.get(0);
			
			if (object instanceof FavoriteItemView.ViewData) {
				FavoriteItemView.ViewData data = (FavoriteItemView.ViewData) object;
				String addressName = data.getAddressDescription();
				boolean isSelected = data.isSelected();
				if (!TextUtils.isEmpty(addressName)) {
					if (isSelected) {
						return 1;
					} else {
						return 0;
					}
				} else {
					isHomeClear = true;
				}
			}
			
			object = items.get(2);
			
			if (object instanceof FavoriteItemView.ViewData) {
				
				FavoriteItemView.ViewData data = (FavoriteItemView.ViewData) object;
				String addressName = data.getAddressDescription();
				boolean isSelected = data.isSelected();
				if (!TextUtils.isEmpty(addressName)) {
					if (isSelected) {
						return 1;
					} else {
						return 0;
					}
				} else {
					isCompanyClear = true;
				}
	        }
			
			// Neither address is set, so there is nothing to select.
			if (isHomeClear && isCompanyClear) {
				return -1;
			}
			
		}
		
		// Each unselected row overwrites isEmpty, so the last unselected row decides; an
		// unselected favorite sets it false. With every row selected it stays true.
		for (int index = 0; index < items.size(); index += 1) {
			Object object = items.get(index);
			
			if (object instanceof FavoriteItemView.ViewData) {
				
				FavoriteItemView.ViewData data = (FavoriteItemView.ViewData) object;
				boolean isSelected = data.isSelected();
				if (!isSelected) {
					switch (data.getType()) {
					case TYPE_HOME:
					case TYPE_COMPANY:
						String addressDemp = data.getAddressDescription();
						isEmpty = TextUtils.isEmpty(addressDemp);
						// This reads both homePoi and companyPoi; a null one counts as an
						// empty address.
						if ((homePoi == null || TextUtils.isEmpty(homePoi.getAddress())) && (companyPoi == null || TextUtils.isEmpty(companyPoi.getAddress()))) {
							isEmpty = true;
						}
						break;
					default:
						isEmpty = false;
						break;
					}
				}
	        }
			
	    }
		
		// Returns 1 when isEmpty ends true, such as when every row is selected, and 0 otherwise.
		return (isEmpty == true) ? 1 : 0;
		
	}

	
}
