/*
 * Drives offline map data downloads by wrapping an NAmityDatastoreManager. It turns the manager's
 * key lists into province and city beans for the UI lists. It routes user clicks, network changes
 * and location fixes into download, pause, resume, retry, update and delete calls on the manager,
 * which reports back through uiListener; uiListener rebuilds the beans and notifies weakly held
 * OnDatastoreItemStatusChangeListener instances through notifyStateChange. init must run first,
 * because it creates the listener lists, starts the manager and registers the network and city
 * listeners. Multi-key operations either go straight to the manager or, when a loading dialog is
 * wanted, are posted as one task per key on the global handler.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.location.Location;
import android.text.TextUtils;

import com.ellaza.android.aspect.annotation.AspectController;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.aoa.DataStorePaths;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.mapbarmap.datastore2.DatastoreItemStatusProvider;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.UI_STATUS;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.DownloadStatusBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.datastore2.utils.NDatastoreDbUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.reducer.TimingFrequencyReducer;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.HttpHandlerHolder;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.util.dialog.DownloadConfirmDialog;
import com.ellaza.android.util.storage.StoragePaths;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 离线地图 Controller2
 */
@AspectController
public class DatastoreController2 extends DataStoreDownloadBase {

	private List<WeakReference<IDatastoreUIListListener>> uiListListeners = null;

	/**
	 * Grouped download list for the UI, rebuilt in place by makeDownloadDataListForUI; null until
	 * the first rebuild.
	 */
	private List<DownloadStatusBean> statusBeans = null;
	/**
	 * Province beans for the whole map tree, with provinceMap indexing the same beans by province
	 * key for search lookups; both are rebuilt together by makeAllDataForUI.
	 */
	private List<ProvinceBean> provinces = null;
	private SortedMap<String/*ProvinceBean的key*/, ProvinceBean> provinceMap = null;
	
	/**
	 * Sum of the downloaded and downloading key counts at the last download list rebuild.
	 */
	private int downloadCount = 0;
	
	/**
	 * Held as weak references so registered listeners can be collected; collected entries are
	 * skipped by notifyStateChange but stay in the list. Null until init runs.
	 */
	private List<WeakReference<OnDatastoreItemStatusChangeListener>> changeListeners;
	private DownloadConfirmDialog dialog2;
	
	/**
	 * 当前城市现在的key
	 */
	private volatile String localeCityKey = null;
	/**
	 * 当前城市的名字
	 */
	private volatile String localeCityName = null;
	
	/**
	 * Cached result of the last getLocaleItem lookup.
	 */
	private volatile LogicDatastoreItem localeItem = null;
	
	/**
	 * 直辖市
	 */
	private String[] cityNames = new String[] { "北京市","上海市","天津市","重庆市"};
	
	/**
	 * Brand mode flag set by init; it makes brandedKey prefix db keys with the vehicle brand and
	 * enables the English json download and the delayed retry in resumeBasicData.
	 */
	private boolean toyotaMode;
	
	/**
	 * Time window given to each new ClearReducer.
	 */
	private final int limit = 200;
	/**
	 * Keys whose progress or status changed since the last flush; exposed live through
	 * getPendingKeys and emptied by the ClearReducer flush.
	 */
	private Set<String> pendingKeys = new TreeSet<String>();
	/**
	 * True while a flush is posted but has not run yet, so lowFrequency posts at most one flush at
	 * a time.
	 */
	private volatile boolean clearing = false;
	private ClearReducer reducer = null;
	
	/**
	 * Package visible so the per-key task classes can call the manager directly.
	 */
	NAmityDatastoreManager datastoreManager = null;

	private boolean initialized;// 是否已经初始化完成
	
	protected DatastoreController2(String dataUrl, String rootPath) {
		datastoreManager = new NAmityDatastoreManager(dataUrl, rootPath);
	}

	/**
	 * Lazily creates the default instance on first access. The data URL is the TestHelper
	 * replacement URL when it is non-empty, otherwise the DatastoreConfig default, and data is
	 * stored under the StoragePaths root.
	 */
	private static final class InstanceHolder {
		private static final DatastoreController2 instance = new DatastoreController2(
				TextUtils.isEmpty(TestHelper.getInstance().getReplaceURL(UriType.DATA_URL)) ? DatastoreConfig.getDownloadDataUrl():TestHelper.getInstance().getReplaceURL(UriType.DATA_URL),
						StoragePaths.getStoragePath());
	}
	
	/**
	 * When car models are auto-selected, the current car model's downloader is returned instead of
	 * the holder instance.
	 */
	public static DatastoreController2 getInstance() {
		if (CarModelManager.isAutoSelect()) {
			return CarModelManager.getInstance().getCurrentDownloader();
		} else {
			return InstanceHolder.instance;
		}
	}
	
	/**
	 * Receives item and list events from datastoreManager once init registers it, and turns them
	 * into UI rebuilds and listener notifications.
	 */
	private IDatastoreUIListListener uiListener = new IDatastoreUIListListener() {

		@Override
		public void onDatastoreItemDeleteFinished(String key) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " onDatastoreItemDeleteFinished ");
			}
			// Deletion and installation reload the manager's json data instead of rebuilding the
			// bean lists here.
			refreshJsonData();
		}
		
		@Override
		public void onDatastoreItemInstallFinished(String key) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " onDatastoreItemInstallFinished ");
			}
			refreshJsonData();
		}
		
		@Override
		public void onDatastoreListInit(boolean hasViewData) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI " + getUiStatus());
			}
			// Both UI models are rebuilt before the city is resolved; tasks queued by the network
			// listener then run only on Wifi, and on any other network they stay queued for a
			// later list init.
			makeAllDataForUI();
			makeDownloadDataListForUI();

			fillCurrentCity();
			if (!pendingTasks.isEmpty() && NetStatusManager.getInstance().isWifiNetwork()) {
				for (Runnable task : pendingTasks) {
					task.run();
				}
				pendingTasks.clear();
			}
			// 5 reports a structure change followed by a status change.
			notifyStateChange(5);
		}
		
		@Override
		public void onDatastoreDownloadingListStructUpdated(String key) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI ");
			}
			makeDownloadDataListForUI();
			notifyStateChange(5);
		}

		@Override
		public void onDatastoreDownloadingProgressUpdate(String key) {
			// Progress ticks are dropped unless the UI is in front, so pendingKeys collects
			// progress keys only while it is.
			if (getUiStatus() != UI_STATUS.STATUS_FRONT) {
				return;
			}
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " -->> "
						+ ", this = " + this
						+ ", onDatastoreDownloadingProgressUpdate = " + key);
			}
			addNeedUpdateItem(key);
			// The reducer exists only between onActivityStart and onActivityStop; without it the
			// key stays in pendingKeys with nothing to trigger a flush.
			if (reducer != null)
				reducer.highFrequency();
		}

		@Override
		public void onDatastoreDownloadingListStatusUpdate(String key) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI " + getUiStatus());
			}
			addNeedUpdateItem(key);
			// Status changes notify at once with progress plus status, while progress ticks wait
			// for the reducer flush.
			notifyStateChange(4);
		}
	};

	public void addNeedUpdateItem(String key) {
		pendingKeys.add(key);
	}

	/**
	 * Returns the live set, not a copy, so holders see keys vanish on the next flush.
	 */
	public Set<String> getPendingKeys() {
		return pendingKeys;
	}

	/**
	 * itemType: 1 结构, 2 进度, 3 状态, 4 进度+状态, 5 结构+状态
	 */
	public void notifyStateChange(int itemType) {
		// Values outside 1 to 5 match no case and notify nothing; before init the list is null and
		// the call does nothing.
		if (changeListeners != null) {
			for (WeakReference<OnDatastoreItemStatusChangeListener> listener : changeListeners) {
				// Collected listeners are skipped but not removed.
				if (listener.get() == null) {
					continue;
				}
				
				switch (itemType) {
				case 1:
					listener.get().onStructureChanged();
					break;
					
				case 2:
					listener.get().onDownloadProgress();
					break;
					
				case 3:
					listener.get().onChange();
					break;
					
				case 4:
					listener.get().onDownloadProgress();
					listener.get().onChange();
					break;
					
				case 5:
					listener.get().onStructureChanged();
					listener.get().onChange();
					break;
				}
			}
		}
	}
	

	/**
	 * Batches progress notifications: each progress tick calls highFrequency, and when
	 * lowFrequency is called a single flush is posted to the global handler that sends one
	 * progress notification and empties pendingKeys.
	 */
	private class ClearReducer extends TimingFrequencyReducer {

		private ClearReducer(int timeWindow) {
			super(timeWindow);
		}

		@Override
		protected void lowFrequency() {
			
			// clearing stays true until the posted runnable finishes, so lowFrequency calls in the
			// meantime post nothing.
			if (!clearing) {
				clearing = true;
				GlobalUtil.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						// The flush runs on the handler; an empty set sends no notification.
						if (!pendingKeys.isEmpty()) {
							notifyStateChange(2);
							if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
								Log.i(LogTag.DATA_STORE, " clear set");
							}
							pendingKeys.clear();
						}
						clearing = false;
					}
				});
			}
		}
		
	}

	
	@Deprecated
	public void addDatastoreUIListChangeListener(IDatastoreUIListListener listListener)
	{
		// Before init uiListListeners is still null, so the listener is silently not added.
		if (uiListListeners != null) {
			uiListListeners.add(new WeakReference<IDatastoreUIListListener>(listListener));
		}
	}

	/**
	 * 构造下载列表的UI数据.
	 */
	private void makeDownloadDataListForUI() {
		// statusBeans is reused and cleared so holders of the list see the new content; it ends
		// with a downloading group first and a downloaded group second, each present only when it
		// has entries.
		try {
			List<String> downloadItems = getDownloadedKeys();
			List<String> downloadingItems = getDownloadingKeys();
			
			if(statusBeans==null){
				statusBeans = new ArrayList<DownloadStatusBean>();
			}else{
				statusBeans.clear();
				
			}
			
			// Null lists count as zero, so for example 3 downloaded and 2 downloading keys give 5.
			downloadCount = (downloadItems!=null?downloadItems.size():0)
					+ (downloadingItems!=null?downloadingItems.size():0);
			
			// 正在下载
			List<CitysBean> downloadCitysBeans = new ArrayList<CitysBean>();
			if (downloadingItems != null && !downloadingItems.isEmpty()) {
				DownloadStatusBean downloadStatusBean = new DownloadStatusBean();
				downloadStatusBean.setDownloadStatus("正在下载");
				// Downloading keys are listed flat: each becomes a bare ProvinceBean that carries
				// only its key.
				for (String key : downloadingItems) {
					
					ProvinceBean provinceBean = new ProvinceBean();
					provinceBean.setProvinceId(key);
					provinceBean.setCitys(downloadCitysBeans);
					
					downloadStatusBean.getCitys().add(provinceBean);
				}
				statusBeans.add(downloadStatusBean);
			}
			// 下载完成
			if (downloadItems != null && !downloadItems.isEmpty()) {
				DownloadStatusBean downloadStatusBean = new DownloadStatusBean();
				downloadStatusBean.setDownloadStatus("下载完成");
				List<ProvinceBean> provinceBeans = new ArrayList<ProvinceBean>(downloadItems.size());
				List<CitysBean> app = new ArrayList<CitysBean>();
				ProvinceBean pb = null;
				// Keys come in tree order, so each City key belongs to the nearest preceding
				// Province key: [P1, c1, c2, P2, c3] yields P1 with c1 and c2, then P2 with c3. A
				// province's city list is attached only when the next province starts or the loop
				// ends; other hierarchy values match no case and are ignored.
				for (String key : downloadItems) {
					EnumHierarchy itemType = getItemHierarchy(key);
					switch (itemType) {
					case Province:
						if (pb != null) 
						{
							pb.setCitys(app);
							provinceBeans.add(pb);
							app = new ArrayList<CitysBean>();
						}
						pb = new ProvinceBean();
						pb.setProvinceId(key);
						
						downloadStatusBean.getCitys().add(pb);
						
						continue;
					case City:
						CitysBean citysBean = new CitysBean();
						citysBean.setCityId(key);
						app.add(citysBean);
						continue;
					}
				}
				// Closes the last province, which no later Province key will close.
				if(pb != null)
				{
					pb.setCitys(app);
					provinceBeans.add(pb);
				}
				// A downloaded list holding only City keys creates no province, so no downloaded
				// group is added.
				if(!downloadStatusBean.getCitys().isEmpty())
					statusBeans.add(downloadStatusBean);
			}
		} finally {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.DEBUG)) {
				Log.i(LogTag.DATA_STORE, " :::" + statusBeans.size());
			}
		}
	}

	/**
	 * Maps the manager's search result keys to province beans, reusing the bean from provinceMap
	 * where one exists and otherwise creating one that holds only the key. Returns null when the
	 * search finds nothing or when makeAllDataForUI has not built provinceMap yet.
	 */
	public List<ProvinceBean> getSearchProvinces(String cityName) {
		String[] items = datastoreManager.getSearchDatas(cityName);
		if (items != null && items.length > 0) {
			List<ProvinceBean> data = new ArrayList<ProvinceBean>();
			if (provinceMap == null) {
				return null;
			}
			for (int i=0;i<items.length;i++) {
				ProvinceBean e = provinceMap.get(items[i]);
				if (e != null ) {
					data.add(e);
				}else {
					ProvinceBean result = new ProvinceBean();
					result.setProvinceId(items[i]);
					data.add(result);
				}
			}
			return data;
			
		}else {
			return null;
		}
	}
	

	/**
	 * 构造全部数据的UI数据.
	 */
	private void makeAllDataForUI() {
		List<String> hierachicalKeyList = getMapdataTreeKeys();

		// toKeys returns null for an empty tree as well, and then provinces and provinceMap keep
		// their previous content.
		if (hierachicalKeyList != null) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI :::" + hierachicalKeyList.size());
			}
			if(provinces==null)
			{
				provinces = new ArrayList<ProvinceBean>(hierachicalKeyList.size());
			}else{
				provinces.clear();
			}
			if(provinceMap == null)
			{
				// A sorted concurrent map, so iteration follows key order and readers on other
				// threads do not fail during a rebuild.
				provinceMap = new ConcurrentSkipListMap<String, ProvinceBean>();
			}else{
				provinceMap.clear();
			}

			List<CitysBean> app = new ArrayList<CitysBean>();
			ProvinceBean pb = null;
			// Remembers the open province's key so it can be indexed in provinceMap when the
			// province is closed.
			String tempId = null;
			// Same tree-order grouping as the downloaded list: City keys attach to the last
			// Province key, and each province is stored in both provinces and provinceMap when the
			// next one starts.
			for (String key : hierachicalKeyList) {
				EnumHierarchy itemType = getItemHierarchy(key);
				switch (itemType) 
				{
				case Province:
					if (pb != null) {
						pb.setCitys(app);
						provinces.add(pb);
						provinceMap.put(tempId, pb);
						app = new ArrayList<CitysBean>();
					}
					pb = new ProvinceBean();
					pb.setProvinceId(key);
					tempId = key;
					continue;
				case City:
					CitysBean citysBean = new CitysBean();
					citysBean.setCityId(key);
					app.add(citysBean);
					continue;
				}
			}
			
			// Stores the final province, which the loop leaves open.
			if(pb != null)
			{
				pb.setCitys(app);
				provinces.add(pb);
				provinceMap.put(tempId, pb);
			}
			
		}
	}

	private Listener.GenericListener<NetStatusManager.NetStatusEvent> networkListener = new Listener.GenericListener<NetStatusManager.NetStatusEvent>() {
		// Last network type seen; an event reporting the same type again is ignored.
		private NetStatusManager.NetType netType;

		@Override
		public void onEvent(NetStatusManager.NetStatusEvent event) {
			NetStatusManager ntm = NetStatusManager.getInstance();
			if (netType == ntm.getNetType()) {
				return;
			}
			netType = ntm.getNetType();
			if (ntm.isWifiNetwork()) {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.d(LogTag.DATA_STORE, " Wifi Network ,will resume downloadings ");
				}
				
				// On Wifi the datastore is refreshed and resuming is deferred into pendingTasks,
				// which onDatastoreListInit runs after the list is rebuilt.
				refreshDatastore();
				
				// 等列表初始化完成后执行
				pendingTasks.add(new Runnable() {
					
					@Override
					public void run() {
						if (AppPreferences.isSlSwitchEnabled()) {
							// State 0 skips keys for which isByUserBehavior is true, then basic
							// data is downloaded or upgraded.
							resumeAllDownloadsInner(getDownloadingKeys(), 0, false);
							downloadAndUpdateBasicDataInWifi();
						}
					}
				});
			} else if (ntm.isMobileNetwork()) {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.d(LogTag.DATA_STORE, " Mobile Network ,will pause downloadings ");
				}
				
				refreshDatastore();
				// On a mobile network every downloading key is paused without a dialog.
				pauseAllDownloadsInner(getDownloadingKeys(), false);
			}
			
			else if (!ntm.isConnected()) {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.d(LogTag.DATA_STORE, " -->> netDisConnected");
				}
				// When disconnected the datastore is not refreshed, only paused.
				pauseAllDownloadsInner(getDownloadingKeys(), false);
			}
		}
	};
	
	/**
	 * Tasks deferred until the next list init; only the Wifi branch of networkListener adds them.
	 */
	private List<Runnable> pendingTasks = new ArrayList<Runnable>(3);
	
	private void addListeners() {
		NetStatusManager.getInstance().addListener(networkListener);
		MyLocationManager.getInstance().addCityListener(firstLocationListener);
	}
	
	/**
	 * Registered as a city listener by init; each fix resolves the current city key first, because
	 * the basic data set includes that city.
	 */
	public Listener.SuccinctListener firstLocationListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, "FirstLocation:"
						+ " -->> "
						+ ", this = " + this
						+ ",  firstLocationListener ");
			}
			fillCurrentCity();// 先获取当前
			downloadAndUpdateBasicDataInWifi();// 下载cn + cn/cmr + 当前城市
		}
	};

	/**
	 * Must run before setOnDatastoreItemStatusChangeListener, which needs the list created here.
	 * uiListener is registered before datastoreManager.start, and initialized becomes true only
	 * after the brand json request has been issued.
	 */
	public void init(boolean isToyota) {
		toyotaMode = isToyota;
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "INIT_TEST_START" + "init -->> , this = " + this);
		}
		
		if (uiListListeners == null) {
			uiListListeners = new ArrayList<WeakReference<IDatastoreUIListListener>>();
		}
		if (changeListeners == null) {
			changeListeners = new ArrayList<WeakReference<OnDatastoreItemStatusChangeListener>>();
		}
		datastoreManager.addInnerStatusListener(uiListener);
		datastoreManager.start();
		
		addListeners();
		
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "INIT_TEST_END" + "init -->> , this = " + this);
		}
		// In brand mode the English json is requested; its result is handled by
		// DownloadEngJsonCallback.
		if (isToyota) {
			downloadToyotaDatastoreEnglishJson();
		}
		initialized = true;
	}
	
	public void refreshDatastore() {
		if (datastoreManager != null) {
			datastoreManager.refresh();
		}
	}
	
	public void refreshJsonData() {
		if (datastoreManager != null) {
			datastoreManager.refreshJsonData();
		}
	}
	
	@Override
	public void onActivityResume() {
		super.onActivityResume();
		// Both UI models are rebuilt on every resume; with the switch on and Wifi connected, basic
		// data is then resumed and downloaded.
		fillCurrentCity();
		makeAllDataForUI();
		makeDownloadDataListForUI();
		
		NetStatusManager ctm = NetStatusManager.getInstance();
		if (AppPreferences.isSlSwitchEnabled() && ctm.isWifiNetwork()) {
			autoDownloadBasicData();// 下载cn + cn/cmr + 当前城市
		} 
	}
	
	private void autoDownloadBasicData() {
		// Resume runs first so paused or failed basic items are resumed before downloadItem is
		// called for them.
		resumeBasicData();
		downloadBasicData();
	}

	/**
	 * 恢复或下载 cn 与 cn/cmr 基础数据
	 */
	final void autoDownloadOrUpgradeCoreData() {
		// Only the two core keys are handled, each by its current state: a paused item has its db
		// record rewritten with the USER provider and is resumed, an unstarted one is downloaded
		// or upgraded, and a failed one is retried; other states and unknown keys are left alone.
		String[] basicData = { "cn", "cn/cmr" };
		for (String dataKey : basicData) {
			LogicDatastoreItem logicItem = getDatastoreItem(dataKey);
			if (logicItem != null) {
				switch (logicItem.getState()) {
				case FLAG_PAUSE: // 改为自动下载
					// The record is keyed by brandedKey, so in brand mode it is stored under the
					// brand-prefixed key.
					NDatastoreDbUtils.updateDbDataState(brandedKey(logicItem.getKey()), -1, DatastoreItemStatusProvider.USER.getValue());
					datastoreManager.resumeDownloadingItem(logicItem.getKey());
					break;
				case FLAG_NONE: // 开始自动下载
					datastoreManager.downloadOrUpgradeItem(logicItem.getKey());
					break;
				case FLAG_FAILED:
					datastoreManager.retryDownloadingItem(logicItem.getKey());
					break;
				}
			}
		}
	}
	
	/**
	 * Synchronized like resumeBasicData, so the two basic-data passes never interleave on one
	 * instance.
	 */
	private synchronized void downloadBasicData() {
		addDownloads("cn", "cn/cmr");
		fillCurrentCity();// 先获取当前
		if (localeCityKey != null) {
			addDownload(localeCityKey);
		}
	}
	
	public void downloadAndUpdateBasicDataInWifi() {
		// Unlike downloadBasicData this goes through downloadOrUpgradeItem; it only logs unless
		// the switch is on and the network is Wifi.
		if (AppPreferences.isSlSwitchEnabled() && NetStatusManager.getInstance().isWifiNetwork()) {
			List<String> keys = new ArrayList<String>(3);
			keys.add("cn");
			keys.add("cn/cmr");
			fillCurrentCity();// 先获取当前
			if (localeCityKey != null) {
				keys.add(localeCityKey);
			}
			updateAllDownloadedInner(keys, false);
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.INFO)) {
				Log.w(LogTag.DATA_STORE, " un download default data.");
			}
		}
	}

	/**
	 * Without dialog each key goes straight to downloadOrUpgradeItem. With dialog each key becomes
	 * a posted task: all but the last run after 1 ms, and the last runs after 1000 ms and
	 * dismisses the loading dialog, which is shown only for two or more keys. For 3 keys _size is
	 * 2, so keys 0 and 1 get DownloadItemTask and key 2 gets DownloadLastItemTask.
	 */
	final void updateAllDownloadedInner(final List<String> updateList, boolean dailog) {
		if (updateList != null && updateList.size() > 0) {
			final String[] keys = new String[updateList.size()];
			updateList.toArray(keys);
			int _size = keys.length - 1;
			int _count = 0;
			for (String key : keys) {
				if (dailog) {
					if (_count == 0 && _size > 0) {
						LoadingDialogManager.show();
					}
					Runnable task = null;
					if (_count == _size) {
						task = new DownloadLastItemTask(this, key);
					} else {
						task = new DownloadItemTask(this, key);
					}
					
					if (_count == _size) GlobalUtil.getHandler().postDelayed(task, 1000);
					else GlobalUtil.getHandler().postDelayed(task, 1);
					_count++;
				} else {
					datastoreManager.downloadOrUpgradeItem(key);
				}
			}
		}
	}
	
	final String brandedKey(String key) {
		// In brand mode the selected car model's vehicle brand is prepended, so cn becomes the
		// brand string followed by cn; otherwise the key is returned unchanged. Every db record
		// this code reads or writes goes through it.
		if (toyotaMode) {
			return CarModelManager.getInstance().findCarModel(CarModelManager.getSelectedBrand()).getVehicleBrand() + key;
		}
		return key;
	}

	@Override
	public LogicDatastoreItem getDatastoreItem(String key) {
		return datastoreManager.getLogicDatastoreItem
				(key);
	}

	private void addDownload(String key) {
		addDownloads(key);
	}

	final void addDownloadOrUpgrade(String key) {
		addDownloadAndUpgrades(key);
	}

	public void addDownloads(String... keys) {
		// A null array does nothing; unlike addDownloadAndUpgrades, core data is not handled
		// first.
		if(keys != null) {
			for (String key : keys) {
				datastoreManager.downloadItem(key);
			}
		}
	}
	
	public void addDownloadAndUpgrades(String... keys) {
		// Core data is handled first, so cn and cn/cmr are resumed, started or retried before the
		// requested keys are downloaded or upgraded.
		autoDownloadOrUpgradeCoreData();
		if(keys != null) {
			for (String key : keys) {
				datastoreManager.downloadOrUpgradeItem(key);
			}
		}
	}
	
	final boolean isAllowedItems(String... keys) {
		// The storage check always includes cn and cn/cmr, and the LinkedHashSet drops duplicates:
		// for keys a and cn the set checked is a, cn, cn/cmr.
		Set<String> _keys = new LinkedHashSet<String>();
		_keys.addAll(Arrays.asList(keys));
		_keys.add("cn");
		_keys.add("cn/cmr");
		return super.isStorageEnough(_keys);
	}
	
	/**
	 * 删除已下载的项目.
	 */
	public void deleteDownload(String key) {
		// The db record is removed only when the manager reports success; on failure only a debug
		// toast is shown.
		boolean result = datastoreManager.deleteItem(key);
		if (result) {
			NDatastoreDbUtils.deleteDbDataByKey(brandedKey(key));
		} else {
			DebugToast.showDebugToastNow("删除失败");
		}
	}

	public boolean isLeafKey(String key) {
		// A key is a leaf when the manager reports no children; only leaf keys react to city list
		// clicks and long clicks.
		int childCount = datastoreManager
				.getItemChildCountByKey(key);

		if (childCount == 0) {
			return true;
		}

		return false;
	}

	public void onDownloadedItemClick(String key) {
		LogicDatastoreItem dsi = getDatastoreItem(key);
		if(dsi==null) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, "" + key + "无法找到对应的点击条目");
			}
			return;
		}
		// Parent items are ignored, and leaf items update through runWhenNetworkReady only when
		// canUpdate allows it.
		if (dsi != null && dsi.getChildCount() == 0) {
			if (LogicDatastoreItemStatusUtil.canUpdate(dsi)) {

				runWhenNetworkReady(new UpdateCityTask(this, key));

			} else {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, "" + dsi.getKey() + "节点无法更新，状态不对." + dsi);
				}
			}
		}
	}

	public void onDownloadingItemClick(String key) {
		LogicDatastoreItem dsi = getDatastoreItem(key);
		if(dsi==null) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, "" + key + "无法找到对应的点击条目");
			}
			return;
		}
		// Checks run in the order pause, resume, retry, so an item that can be paused is never
		// resumed by a click. Pausing writes the pause state with the USER provider before the
		// manager is called.
		if (LogicDatastoreItemStatusUtil.canPause(dsi)) {
			NDatastoreDbUtils.updateDbDataState(brandedKey(key), EnumDownloadState.FLAG_PAUSE
					.getValue(), DatastoreItemStatusProvider.USER.getValue());
			datastoreManager.pauseDownloadingItem(key);
		} else if (LogicDatastoreItemStatusUtil.canResume(dsi)) {
			runWhenNetworkReady(new ResumeCityTask(this, key));
		} else if (LogicDatastoreItemStatusUtil.canRetry(dsi)) {
			runWhenNetworkReady(new RetryCityTask(this, key));
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.w(LogTag.DATA_STORE, "" + dsi.getKey() + " 条目状态不允许下载." + dsi);
			}
		}
	}

	public void onCityListItemClick(String cityKey) {
		// Province rows do nothing; leaf keys download after a network-ready storage check in
		// DownloadClickTask.
		if (isLeafKey(cityKey)) {
			runWhenNetworkReady(new DownloadClickTask(this, cityKey));
		}
	}

	public void onCityListItemLongClick(String cityKey) {
		if (isLeafKey(cityKey)) {
			deleteDownload(cityKey);
		}
	}

	public void pauseAllDownloads(boolean dialog) {
		List<String> downloadingList = getDownloadingKeys();
		// A null or empty downloading list does nothing.
		if (downloadingList != null && !downloadingList.isEmpty()) {
			pauseAllDownloadsInner(downloadingList, dialog);
		}
	}
	
	private void pauseAllDownloadsInner(List<String> downloadingList, boolean dailog) {
		if (downloadingList != null && downloadingList.size() > 0) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, "downloadingList" + downloadingList.size());
			}
			// Waiting and unstarted items are queued first and loading items last; items in any
			// other state are not paused. For A loading, B waiting and C paused the order is B, A.
			List<String> waitingList = new ArrayList<String>();
			for (String key : downloadingList) {
				LogicDatastoreItem logicItem = getDatastoreItem(key);
				EnumDownloadState state = logicItem.getState();
				if (state == EnumDownloadState.FLAG_WAITING_LOAD || state == EnumDownloadState.FLAG_NONE) {
					waitingList.add(key);
				}
			}
			for (String key : downloadingList) {
				LogicDatastoreItem logicItem = getDatastoreItem(key);
				EnumDownloadState state = logicItem.getState();
				if (state == EnumDownloadState.FLAG_LOADING) {
					waitingList.add(key);
				}
			}
			final String[] keys = new String[waitingList.size()]; 
			waitingList.toArray(keys);
			// With dialog, posting uses the same scheme as updateAllDownloadedInner: 1 ms per key
			// and 1000 ms for the last, whose PauseLastItemTask dismisses the dialog.
			if (dailog) {
				int _size = keys.length - 1;
				int _count = 0;
				for (String key : keys) {
					if (_count == 0 && _size > 0) {
						LoadingDialogManager.show();
					}
					Runnable task = null;
					if (_count == _size) {
						task = new PauseLastItemTask(this, key);
					} else {
						task = new PauseItemTask(this, key);
					}
					
					if (_count == _size) GlobalUtil.getHandler().postDelayed(task, 1000);
					else GlobalUtil.getHandler().postDelayed(task, 1);
					_count++;
				}
			} else {
				// Without dialog all keys go to the manager in one call.
				datastoreManager.pauseDownloadingItems(keys);
			}
		}
	}

	public void resumeAllDownloadsClick() {
		List<String> downloadingList = getDownloadingKeys();
		if (downloadingList != null && !downloadingList.isEmpty()) {
			// Resumes through ResumeAllTask, with state 1 and a dialog, once the network is ready.
			runWhenNetworkReady(new ResumeAllTask(this, downloadingList));
		}
	}
	
	/**
	 * state picks the db handling per key: 0 and 3 skip keys for which isByUserBehavior is true, 1
	 * deletes the key's user record first, and any other value such as 2 does neither. Each
	 * remaining key goes to the resume list if canResume allows it, else to the retry list if
	 * canRetry does, and is otherwise dropped.
	 */
	final void resumeAllDownloadsInner(List<String> downloadingList, int state, boolean dailog) {
		if (downloadingList != null && !downloadingList.isEmpty()) {
			List<String> downloadList = new ArrayList<String>();
			List<String> retryList = new ArrayList<String>();
			for (String key : downloadingList) {
				if (state == 3) {
					if (NDatastoreDbUtils.isByUserBehavior(brandedKey(key))) {
						continue;
					}
				} else if (state == 0) {
					if (NDatastoreDbUtils.isByUserBehavior(brandedKey(key))) {
						continue;
					}
				} else if (state == 1) {
					NDatastoreDbUtils.deleteDbDataByKeyForUser(brandedKey(key));
				}
				LogicDatastoreItem logicItem = getDatastoreItem(key);
				if (LogicDatastoreItemStatusUtil.canResume(logicItem)) {
					downloadList.add(key);
				} else if (LogicDatastoreItemStatusUtil.canRetry(logicItem)) {
					retryList.add(key);
				}
			}
			// With dialog each key is posted on the global handler as its own task, resumes before
			// retries, with a shared counter deciding the 1 ms or 1000 ms delay.
			if (dailog && (downloadList.size() > 0 || retryList.size() > 0)) {
				int _size = downloadList.size() - 1;
				int _count = 0;
				for (String key : downloadList) {
					if (_count == 0 && _size > 0) {
						LoadingDialogManager.show();
					}
					Runnable task = null;
					if (_count == _size) {
						task = new ResumeLastItemTask(this, key);
					} else {
						task = new ResumeItemTask(this, key);
					}
					
					if (_count == _size) GlobalUtil.getHandler().postDelayed(task, 1000);
					else GlobalUtil.getHandler().postDelayed(task, 1);
					_count++;
				}
				for (String key : retryList) {
					if (_count == 0 && _size > 0) {
						LoadingDialogManager.show();
					}
					Runnable task = null;
					if (_count == _size) {
						task = new RetryLastItemTask(this, key);
					} else {
						task = new RetryItemTask(this, key);
					}
					
					if (_count == _size) GlobalUtil.getHandler().postDelayed(task, 1000);
					else GlobalUtil.getHandler().postDelayed(task, 1);
					_count++;
				}
			} else {
				// Without dialog resumes and retries each go to the manager in one batch call.
				if (downloadList.size() > 0) {
					datastoreManager.resumeDownloadingItems(downloadList.toArray(new String[downloadList.size()]));
				}
				if (retryList.size() > 0) {
					datastoreManager.retryDownloadingItems(retryList.toArray(new String[retryList.size()]));
				}
			}
		}
	}

	public void updateAllDownloadedClick() {
		List<String> updateList = datastoreManager.getNeedUpdateItems();
		// Only items the manager reports as needing an update are passed on; a null or empty list
		// does nothing.
		if (updateList != null && !updateList.isEmpty()) {
			runWhenNetworkReady(new UpdateAllTask(this, updateList));
		}
	}
	
	private synchronized void resumeBasicData() {
		// Uses state 2, so user records are neither checked nor removed and each basic key that
		// can be resumed or retried is. In brand mode a RetryAllTask follows 3000 ms later for the
		// whole downloading list with state 3.
		List<String> keys = new ArrayList<String>(3);
		keys.add("cn");
		keys.add("cn/cmr");
		fillCurrentCity();// 先获取当前
		if (localeCityKey != null) {
			keys.add(localeCityKey);
		}
		resumeAllDownloadsInner(keys, 2, false);
		
		if (toyotaMode) {
			GlobalUtil.getHandler().postDelayed(new RetryAllTask(this), 3000);
		}
	}

	private void downloadToyotaDatastoreEnglishJson() {
		// Fetches datastore_eng.json from the selected car model's base URL with a trailing slash
		// ensured; an empty URL skips the request. Gzip is turned off and DownloadEngJsonCallback
		// stores the response.
		String rootUrl = CarModelManager.getInstance().findCarModel(CarModelManager.getSelectedBrand()).getUrl();
		if (TextUtils.isEmpty(rootUrl)) {
			return;
		}
		rootUrl = DataStorePaths.ensureTrailingSlash(rootUrl) + "datastore_eng.json";
		final HttpHandler handler = HttpHandlerHolder.getHttpHandler();
		handler.setRequest(rootUrl, HttpHandler.HttpRequestType.GET);
		handler.setGzipEnabled(false);
		handler.setResponseListener(new DownloadEngJsonCallback(this));
		handler.startRequest();
	}
	
	public void setDatastoreVersion(int version) {
		datastoreManager.setDatastoreVersion(version);
	}
	
	public boolean isInitialized() {
		return initialized;
	}

	public void exitDoubleDatastore() {
		// Stops the holder instance whichever instance this is called on, then resets the car
		// model selection.
		InstanceHolder.instance.exitDatastore();
		CarModelManager.getInstance().reset();
	}

	protected void exitDatastore() {
		// The manager is stopped before it is destroyed.
		datastoreManager.stop();
		datastoreManager.destory();
	}

	public void fillCurrentCity() {
		// Once localeCityKey is set it is kept for the life of the instance. With only a name
		// known, the key is looked up again by name; with neither, the name comes from the last
		// location fix. With no fix, an empty name or a failed lookup the key stays null and the
		// next call tries again.
		if(localeCityKey!=null) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, "  mLocaleCityKey：" + localeCityKey + " Name:" + localeCityName);
			}
			return;
		}
		
		if (localeCityName != null) {
			localeCityKey = datastoreManager
					.getKeyByItemName(localeCityName);
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " B mLocaleCityKey：" + localeCityKey
						+ " Name:" + localeCityName);
			}
		} else {
			MyLocationManager locationManager = MyLocationManager.getInstance();
			if (locationManager.hasLocation()) {
				Location loc = locationManager.getLocation();
				Point center = new Point();
				GISUtils.locationToPoint(loc, center);
				localeCityName = CityController.CityControllerHolder.INSTANCE.getCityName(center);
				if (localeCityName != null && !localeCityName.equals("")) {
					localeCityKey = datastoreManager
							.getKeyByItemName(localeCityName);
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.i(LogTag.DATA_STORE, " C mLocaleCityKey："
								+ localeCityKey + " Name:" + localeCityName);
					}
				}
			}
		}
	}

	private boolean isNavigating() {
		// True when any of the three navigation modes is active.
		return NaviStatus.NAVIGATING.isActive() || NaviStatus.NAVI_WALK.isActive() || NaviStatus.REAL_NAVI.isActive();
	}
	
	private List<String> toKeys(List<LogicDatastoreItem> items) {
		// Returns null, not an empty list, for null or empty input, so the key getters below can
		// return null.
		if (items != null && !items.isEmpty()) {
			List<String> keys = new ArrayList<String>(items.size());
			for (LogicDatastoreItem item : items) {
				keys.add(item.getKey());
			}
			return keys;
		}
		return null;
	}
	
	/*============================
	 * API
	 =============================*/

	
	public boolean hasCmr() {
		return datastoreManager.hasCmr();
	}
	
	/**
	 * 获取地图数据树信息.
	 */
	public List<String> getMapdataTreeKeys() {
		return toKeys(datastoreManager.getMapdataTreeList());
	}

	public int getNaviVersion(String key){
		return datastoreManager.getNaviVersion(key);
	}
	
	/**
	 * 获取已经下载的列表keys.
	 */
	public List<String> getDownloadedKeys() {
		return toKeys(datastoreManager.getDownloadedTreeList());
	}

	/**
	 * 获取正在下载的列表keys.
	 */
	public List<String> getDownloadingKeys() {
		return toKeys(datastoreManager.getDownloadingList());
	}

	public LogicDatastoreItem getItemByKey(String key) {
		return datastoreManager
				.getLogicDatastoreItem(key);
	}

	public boolean hasNeedUpdateItems() {
		List<String> updateKeys = datastoreManager.getNeedUpdateItems();
		if (updateKeys != null) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " true");
			}
			return true;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " false");
		}
		return false;
	}

	public boolean isDownloading() {
		List<LogicDatastoreItem> downloadingList = datastoreManager
				.getDownloadingList();
		// True as soon as one item is in a state other than pause, failed or none; a null or empty
		// list gives false.
		if (downloadingList != null && !downloadingList.isEmpty()) {
			for (LogicDatastoreItem item : downloadingList) {
				switch (item.getState()) {
				case FLAG_PAUSE:
				case FLAG_FAILED:
				case FLAG_NONE:
					break;
				default:
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.i(LogTag.DATA_STORE, " true" + item.getState());
					}
					return true;
				}
			}
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " false");
			}
			return false;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " false");
		}
		return false;
	}

	
	public boolean hasPauseOrFailedItems() {
		List<String> pauseOrFailItems = datastoreManager
				.getPauseAndFailedItems();

		if (pauseOrFailItems != null && !pauseOrFailItems.isEmpty()) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " true");
			}
			return true;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " false");
		}
		return false;
	}

	public boolean isLocaleKey(String key) {
		// TextUtils.equals treats two nulls as equal, so a null key matches while the city is
		// still unresolved.
		return TextUtils.equals(key, localeCityKey);
	}

	public boolean isChinaRoot(String key) {
		return key != null && key.equals("cn");
	}

	public boolean isCmrKey(String key) {
		return key != null && key.equals("cn/cmr");
	}
	
	public boolean isCustomCity() {
		// False when the city is unresolved or is one of the four names in cityNames, true for any
		// other resolved city.
		LogicDatastoreItem localeItem = getLocaleItem();
		if (localeItem != null) {
			for (String name : cityNames) {
				if ( name.equals(localeItem.getName())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public LogicDatastoreItem getLocaleItem() {
		// Looks the item up again on every call and caches it in localeItem; null until
		// fillCurrentCity resolves a key.
		if (localeCityKey != null) {
			localeItem = datastoreManager
					.getLogicDatastoreItem(localeCityKey);
			return localeItem;
		}
		return null;
	}

	public String getDataJson() {
		return datastoreManager.getDataJson();
	}

	public String getDataVersion() {
		return datastoreManager.getDataVersion();
	}
	
	public EnumHierarchy getItemHierarchy(String key) {
		return datastoreManager.getItemHierarchyByKey(key);
	}

	public int getDownloadCount() {
		return downloadCount;
	}
	
	public List<DownloadStatusBean> getStatusBeans() {
		// Returns the live list rebuilt in place by makeDownloadDataListForUI, null before the
		// first rebuild.
		return statusBeans;
	}
	
	public List<ProvinceBean> getProvinces() {
		// Returns the live list rebuilt in place by makeAllDataForUI, null before the first
		// rebuild.
		return provinces;
	}
	public void setOnDatastoreItemStatusChangeListener(
			OnDatastoreItemStatusChangeListener onDatastoreItemStatusChangeListener) {
		// Needs init to have created changeListeners; the listener is held weakly, so the caller
		// must keep its own reference for it to stay registered.
		changeListeners.add(new WeakReference<OnDatastoreItemStatusChangeListener>(
				onDatastoreItemStatusChangeListener));
	}
	
	public interface OnDatastoreItemStatusChangeListener {
		void onChange();
		
		void onStructureChanged();
		
		void onDownloadProgress();
	}
	
	@Override
	public void onActivityStop() {
		super.onActivityStop();
		// Without a reducer no progress flush happens until the next start; keys added meanwhile
		// stay in pendingKeys.
		reducer = null;
	}
	
	@Override
	public void onActivityStart() {
		super.onActivityStart();
		// Each start creates a fresh reducer with the 200 window.
		reducer = new ClearReducer(limit);
	}
	
}
