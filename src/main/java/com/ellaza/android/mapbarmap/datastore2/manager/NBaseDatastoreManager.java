/*
 * Mirrors a catalogue of offline map data packages, held by a DatastoreManager, into three
 * app-side lists of LogicDatastoreItem: the full tree, the items that have an update task, and the
 * usable downloaded items together with their parents. Change-listener callbacks drive it. A list
 * init builds everything, status and progress callbacks refresh one entry in place, and structure
 * callbacks rebuild the downloading and downloaded lists and then recompute parent download types.
 * Every entry is filled by parseEngineItem2LogicItem, which maps engine item state and numeric
 * task state codes onto EnumDownloadType and EnumDownloadState. Actions such as download, pause,
 * resume, retry and delete only forward keys to the DatastoreManager.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import androidx.annotation.NonNull;
import androidx.annotation.CallSuper;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;
import com.ellaza.android.mapbarmap.datastore2.ExtDatastoreItem;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreItemsChangeListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.DatastoreItem;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 离线包下载扫描模块类
 */
public abstract class NBaseDatastoreManager implements IDatastoreItemsChangeListener {
	/**
	 * Set only after a full build in onDatastoreListInit. It gates the three list getters, and it
	 * lets later init calls with needRedownload false skip the rebuild.
	 */
	private boolean isInited = false;

	/** 下载列表 */
	private List<LogicDatastoreItem> mAllEntitiesAll;
	/** 下载列表 <data Key,data Item> # AllEngineMap */
	private Map<String, LogicDatastoreItem> mAllEntitiesAllMap;
	/** 下载列表 <data 名字, data Key> */
	private Map<String, String> mEntitiesNameAndKeyMap;
	/** 正在下载列表 */
	private List<LogicDatastoreItem> mDownloadingEntities;
	/** 下载完成列表 */
	private List<LogicDatastoreItem> mDownloadedEntities;

	/**
	 * 引擎 DatastoreManger
	 */
	private DatastoreManager mDatastoreManager = null;

	/**
	 * 借口说明:DatastoreItem状态更新/下载过程中回调函数
	 * 
	 * @param key
	 *            : 更新节点的Key
	 */
	@Override
	@CallSuper
	public void onDatastoreDownloadingListStatusUpdate(String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, "  " + Thread.currentThread().getId());
		}
		// Only this key's entry is re-parsed in place; which items belong to which list does not
		// change here.
		syncAllDownloadingItemsStatus(key);
	}

	/**
	 * 借口说明:DatastoreItem执行出错回调函数
	 * 
	 * @param key
	 *            : 出错节点的Key
	 */
	@Override
	@CallSuper
	public void onDatastoreItemStatusFail(String key) {
	}

	/**
	 * 借口说明:DatastoreItem增量/全量下载进度更新回调
	 * 
	 * @param key
	 *            : 更新Item的Key
	 */
	@Override
	@CallSuper
	public void onDatastoreItemProgressUpdated(String key) {
		// Re-parsing also recomputes downloaded size from the task's progress, so this is what
		// moves progress shown through the tree and downloading lists.
		syncAllDownloadingItemsStatus(key);
	}

	/**
	 * 借口说明:更新正在下载列表、已下载列表及父节点状态
	 * 
	 * @param key
	 *            : 变化的节点 datakey.
	 * 
	 */
	@Override
	@CallSuper
	public void onDatastoreDownloadingListStructUpdated(String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, "  " + Thread.currentThread().getId());
		}
		// The order matters. The downloaded list filters on the tree entry's state through
		// isLocalDataItemUseful, so that entry is refreshed first. The parent pass runs last so
		// that it counts the refreshed child types.
		syncAllDownloadingItemsStatus(key);
		makeSortDownloadingList();
		makeDownloadedTreeList();
		fillPartParentItemsStatus(key);
	}

	/**
	 * 借口说明: 更新Datastore所有节点结构等信息
	 * 
	 * @param needRedownload
	 *            : 为false且已初始化时不重建列表
	 */
	@Override
	@CallSuper
	public void onDatastoreListInit(boolean needRedownload) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, "  " + Thread.currentThread().getId() + " " + needRedownload + " " + System.currentTimeMillis());
		}
		try {
			// When the lists are already built and no rebuild is requested, nothing changes; the
			// finally block only logs the end time.
			if (isInited && !needRedownload) {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.d(LogTag.DATA_STORE, " List No modify ");
				}
			} else {
				// makeTreeList must run first because the other two builders look entries up in
				// mAllEntitiesAllMap.
				makeTreeList();
				makeSortDownloadingList();
				makeDownloadedTreeList();
				isInited = true;
			}
		} finally {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " end " + needRedownload + " " + System.currentTimeMillis());
			}
		}
	}

	/**
	 * 借口说明: 更新指定Item的信息
	 * 
	 * @param key
	 */
	private void syncAllDownloadingItemsStatus(String key) {
		// Keys not in the tree, or any key before the tree is built, are ignored. The object
		// updated here is shared by the tree list, the key map and, when downloading,
		// mDownloadingEntities.
		LogicDatastoreItem item = getLogicDatastoreItem(key);
		if (item == null) {
			return;
		}
		parseEngineItem2LogicItem(key, item);
	}

	/**
	 * Recomputes only the one parent of a city item. It takes the contiguous run of
	 * mAllEntitiesAll that starts at the parent and stops at the next item with children. For
	 * example, with [P1*, c1, c2, P2*, c3], where * means it has children, and parent P1, the run
	 * is [P1, c1, c2]. This relies on children following their parent in collection order.
	 */
	private void fillPartParentItemsStatus(String key) {
		LogicDatastoreItem item = getLogicDatastoreItem(key);
		if (item == null) {
			return;
		}
		String parentNode = getParentNode(key);
		if (parentNode == null) {
			return;
		}
		if (item.getHierarchy() == EnumHierarchy.City) {
			/*
			 * 更新当前城市所有父节点的状态
			 */
			List<LogicDatastoreItem> tempList = new ArrayList<LogicDatastoreItem>();
			boolean flag = false;
			for (LogicDatastoreItem parent : mAllEntitiesAll) {
				// Items with children act as group boundaries. Before the parent is reached, flag
				// stays false and nothing is collected.
				if (parent.getChildCount() != 0) {
					if (parentNode.equals(parent.getKey())) {
						flag = true;
					} else {
						if (flag) {
							break;
						}
					}
				}
				if (flag) {
					tempList.add(parent);
				}
			}
			fillParentItemsStatus(tempList);
		}
	}

	/**
	 * 根据子节点状态更新父节点的下载类型
	 */
	private void fillParentItemsStatus(List<LogicDatastoreItem> tempList) {
		// Walks a flat list in which each item with children heads a group of the items after it.
		// When a new head is reached, the previous head's type is set from that group's counts.
		// For example, with [P, a(TYPE_NONE, FLAG_NONE), b(TYPE_NEED_UPDATE, FLAG_NONE)], P gets
		// counts (1, 1) and so TYPE_NONE.
		if (tempList != null && tempList.size() > 0) {
			LogicDatastoreItem item = null;
			int countNone = 0;
			int countUpdate = 0;
			for (LogicDatastoreItem tree : tempList) {
				// A childless item at the same hierarchy as the current head also becomes the
				// head, so it is not counted as that head's child. Having no children, it is never
				// assigned a type itself.
				if (tree.getChildCount() > 0 || (item != null && tree.getHierarchy() == item.getHierarchy())) {
					if (item != null && item.getChildCount() > 0) {
						fillOneParentItemStatusInner(item, countNone, countUpdate);
						countNone = 0;
						countUpdate = 0;
					}
					item = tree;
				} else if (item != null && tree.getState() == EnumDownloadState.FLAG_NONE) {
					if (tree.getDownloadType() == EnumDownloadType.TYPE_NONE) {
						countNone++;
					}
					if (tree.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE) {
						countUpdate++;
					}
				}
			}
			if (item != null && item.getChildCount() > 0) {
				fillOneParentItemStatusInner(item, countNone, countUpdate);
			}
		}
	}

	/**
	 * 根据子节点计数设置父节点的下载类型
	 * 
	 * @param countNone
	 * @param countUpdate
	 */
	private void fillOneParentItemStatusInner(LogicDatastoreItem item, int countNone, int countUpdate) {
		// 若此父节点下没有未下载或需更新的子节点
		if (countNone == 0 && countUpdate == 0) {
			// No child is waiting to download or to update.
			item.setDownloadType(EnumDownloadType.TYPE_ALL_NOT_NONE);
		} else {
			// Any not-downloaded child outweighs updates. Counts (0, 2) give TYPE_NEED_UPDATE and
			// (1, 2) give TYPE_NONE.
			if (countNone == 0 && countUpdate > 0) {
				item.setDownloadType(EnumDownloadType.TYPE_NEED_UPDATE);
			} else {
				item.setDownloadType(EnumDownloadType.TYPE_NONE);
			}
		}
	}

	/**
	 * 借口说明: 更新所有离线包的Tree数据
	 */
	private void makeTreeList() {

		// If there is no collection, the previous lists are kept as they were. The caller still
		// marks the manager as initialised.
		if (mDatastoreManager.getItemCollection() == null) {
			return;
		}
		Collection<ExtDatastoreItem> allEngineItems = mDatastoreManager.getItemCollection();

		/**
		 * if need clear
		 */
		if (mAllEntitiesAll != null) {
			// The existing containers are reused and all three are cleared together, so they stay
			// consistent. Lists handed out earlier by the getters see the rebuilt content.
			mAllEntitiesAll.clear();
			mAllEntitiesAllMap.clear();
			mEntitiesNameAndKeyMap.clear();
		} else {
			// For example, 100 engine items give a capacity of 120.
			int initialCapacity = (int) (allEngineItems.size() * 1.2f);
			mAllEntitiesAll = new ArrayList<LogicDatastoreItem>(initialCapacity);
			mAllEntitiesAllMap = new HashMap<String, LogicDatastoreItem>(initialCapacity);
			mEntitiesNameAndKeyMap = new HashMap<String, String>(initialCapacity);
		}

		for (ExtDatastoreItem datastoreItem : allEngineItems) {
			LogicDatastoreItem logicItem = new LogicDatastoreItem();
			// The same object goes into the list and the map, so later in-place updates through
			// the map show in the list too. With a duplicate name, the last item wins in the name
			// map.
			parseEngineItem2LogicItem(datastoreItem.datastoreItem.id, logicItem);
			mAllEntitiesAll.add(logicItem);
			mAllEntitiesAllMap.put(logicItem.getKey(), logicItem);
			mEntitiesNameAndKeyMap.put(logicItem.getName(), logicItem.getKey());
		}
		// The parent pass runs only after every child has been parsed, because a parent's type
		// depends on its children's types.
		fillParentItemsStatus(mAllEntitiesAll);
	}

	/**
	 * 借口说明: 更新当前正在下载的数据
	 */
	private void makeSortDownloadingList() {
		if (mDatastoreManager.getItemCollection() == null) {
			return;
		}
		List<DatastoreItem> engineItems = new ArrayList<DatastoreItem>();
		List<DatastoreItem> downloadedEngineItems = new ArrayList<DatastoreItem>();

		for (ExtDatastoreItem datastoreItem : mDatastoreManager.getItemCollection()) {
			// Only items with an engine item and an update task go into the downloading list; the
			// rest are skipped.
			if (datastoreItem.datastoreItem == null || mDatastoreManager.getItem(datastoreItem.datastoreItem.id).dataUpdateTask == null) {
				downloadedEngineItems.add(datastoreItem.datastoreItem);
				continue;
			}
			engineItems.add(datastoreItem.datastoreItem);
		}

		/**
		 * 更新Downloading 列表
		 */
		if (mDownloadingEntities != null) {
			mDownloadingEntities.clear();
		} else {
			mDownloadingEntities = new ArrayList<LogicDatastoreItem>();
		}

		for (DatastoreItem engineItem : engineItems) {
			LogicDatastoreItem logicItem = null;
			// The tree entry is reused when there is one, so per-key callbacks that update the map
			// also update this list. An item missing from the tree gets a standalone object that
			// those callbacks cannot reach.
			if (mAllEntitiesAllMap.containsKey(engineItem.id)) {
				logicItem = mAllEntitiesAllMap.get(engineItem.id);
			} else {
				logicItem = new LogicDatastoreItem();
			}
			parseEngineItem2LogicItem(engineItem.id, logicItem);
			mDownloadingEntities.add(logicItem);
		}

	}

	/**
	 * 借口说明: 收集所有已下载的数据及其父节点,并生成DowndedItem列表
	 */
	private void makeDownloadedTreeList() {

		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, " start");
		}
		if (mDatastoreManager.getItemCollection() == null) {
			return;
		}

		/**
		 * 已下载列表
		 */
		List<DatastoreItem> downloadedEngineItems = new ArrayList<DatastoreItem>();

		/*
		 * 过滤已下载完成的列表
		 */
		Set<String> keySet = new HashSet<String>();// 哈希存储(存储已加入列表数据的key)
		for (ExtDatastoreItem datastoreItem : mDatastoreManager.getItemCollection()) {

			// A null engine item ends the scan before mDownloadedEntities is touched, so the
			// previous downloaded list stays as it was.
			if( datastoreItem.datastoreItem == null ) {
				return;
			}
			
			// Only usable items qualify: downloaded or needing an update, with no task running.
			// This reads the tree entry's state, so the tree must be current.
			if (!isLocalDataItemUseful(datastoreItem.datastoreItem.id)) {
				continue;
			}
			
			// Each parent is inserted once, just before its first usable child. For example,
			// usable children "ab/x" and "ab/y" give [ab, ab/x, ab/y].
			String key = getParentNode(datastoreItem.datastoreItem.id);
			if (key != null && !keySet.contains(key)) {// 若此父节点未添加到列表，则将其加入
				keySet.add(key);
				downloadedEngineItems.add(mDatastoreManager.getItem(key).datastoreItem);
			}
			
			keySet.add(datastoreItem.datastoreItem.id);
			downloadedEngineItems.add(datastoreItem.datastoreItem);
		}

		/**
		 * 更新Downloaded 列表
		 */
		if (mDownloadedEntities != null) {
			mDownloadedEntities.clear();
		} else {
			mDownloadedEntities = new ArrayList<LogicDatastoreItem>();
		}

		for (DatastoreItem engineItem : downloadedEngineItems) {
			// These are fresh objects, not shared with the tree. Per-key status callbacks do not
			// update them; only the next rebuild does.
			LogicDatastoreItem logicItem = new LogicDatastoreItem();
			parseEngineItem2LogicItem(engineItem.id, logicItem);
			mDownloadedEntities.add(logicItem);

		}

	}

	/***
	 * 借口说明: EngineItem -> LogicItem
	 * 
	 * @param key
	 * @param logicItem
	 */
	private void parseEngineItem2LogicItem(String key, @NonNull LogicDatastoreItem logicItem) {
		// An unknown key leaves logicItem untouched, so a freshly created entry keeps its default
		// fields.
		ExtDatastoreItem extItem = mDatastoreManager.getItem(key);
		if (extItem == null) {
			return;
		}
		DatastoreItem engineItem = extItem.datastoreItem;
		if (engineItem == null) {
			return;
		}
		DataUpdateTask updateTask = extItem.dataUpdateTask;
		logicItem.setKey(engineItem.id);
		logicItem.setName(engineItem.name);
		logicItem.setDescription(engineItem.description);
		logicItem.setTotalSize(engineItem.fullUpdateDataSize);
		logicItem.setIncrementUpdateDataSize(engineItem.incrementUpdateDataSize );
		logicItem.setChildCount(extItem.childCount);
		logicItem.setHierarchy(extItem.hierarchy);
		// Downloaded size is based on the full size unless the item has an update, in which case
		// the increment size is used.
		long totalSize = logicItem.getTotalSize();

		switch (engineItem.state) {
		case DatastoreItem.State.notDownloaded:
			logicItem.setDownloadType(EnumDownloadType.TYPE_NONE);
			break;
		case DatastoreItem.State.hasUpdate:
			/**
			 * 需要增量更新,以增量大小计算已下载大小.
			 */
			logicItem.setDownloadType(EnumDownloadType.TYPE_NEED_UPDATE);
			totalSize = logicItem.getIncrementUpdateDataSize();
			break;
		case DatastoreItem.State.upToDate:
			logicItem.setDownloadType(EnumDownloadType.TYPE_DOWNLOADED);
			break;
		default:
			if (Log.isLoggable(LogTag.DATA_STORE, Log.INFO)) {
				Log.w(LogTag.DATA_STORE, " DatastoreItem status parse Error.");
			}
			break;
		}

		// Several numeric task codes collapse onto one flag. An unrecognised code becomes
		// FLAG_NONE and is logged.
		if (updateTask != null) {

			switch (updateTask.state) {
			case 0:
			case 1:
			case 9:
				logicItem.setState(EnumDownloadState.FLAG_WAITING_LOAD);
				break;
			case 2:
				logicItem.setState(EnumDownloadState.FLAG_LOADING);
				break;
			case 3:
				logicItem.setState(EnumDownloadState.FLAG_WAITING_APPLY);
				break;
			case 4:
				logicItem.setState(EnumDownloadState.FLAG_APPLYING);
				break;
			case 5:
			case 6:
				logicItem.setState(EnumDownloadState.FLAG_PAUSE);
				break;
			case 7:
				logicItem.setState(EnumDownloadState.FLAG_FAILED);
				break;
			case 8:
				logicItem.setState(EnumDownloadState.FLAG_WAITING_RENAME);
				break;
			case 10:
				logicItem.setState(EnumDownloadState.FLAG_DELETED);
				break;
			default:
				logicItem.setState(EnumDownloadState.FLAG_NONE);
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.w(LogTag.DATA_STORE, " DataUpdateTask status parse Error." + updateTask);
				}
				break;
			}
			logicItem.setDownloadProgress(updateTask.downloadProgress);
			logicItem.setInstallProgress(updateTask.installProgress);
			// With totalSize 2000000 and downloadProgress 0.25, this gives 500000. The int cast
			// drops any fraction.
			logicItem.setDownloadedSize((int) (totalSize * updateTask.downloadProgress));
		} else {
			// No task means idle. isLocalDataItemUseful and the download methods rely on FLAG_NONE
			// having this meaning.
			logicItem.setState(EnumDownloadState.FLAG_NONE);
		}

	}

	/**
	 * 借口说明: 从离线缓存中获取当前数据所对应的DatastoreItem
	 * 
	 * @param itemKey
	 * @return
	 */
	public LogicDatastoreItem getLogicDatastoreItem(String itemKey) {
		// The map is null until the first tree build, so every lookup returns null before then.
		if (mAllEntitiesAllMap == null) {
			return null;
		}
		return mAllEntitiesAllMap.get(itemKey);
	}

	/**
	 * 借口说明: 判断当前Item是否可用
	 * 
	 * @param key
	 * @return true: 已下载且无任务进行中; false: 不可用;
	 */
	public boolean isLocalDataItemUseful(String key) {
		LogicDatastoreItem item = getLogicDatastoreItem(key);
		// An item that needs an update still counts as usable, provided no task is running on it.
		return item != null && (item.getDownloadType() == EnumDownloadType.TYPE_DOWNLOADED || item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE)
				&& item.getState() == EnumDownloadState.FLAG_NONE;
	}

	/**
	 * 借口说明: 获取所有离线包列表
	 * 
	 * @return
	 */
	public List<LogicDatastoreItem> getMapdataTreeList() {
		// This returns the live internal list, not a copy; it is cleared and refilled on each
		// rebuild. It returns null before the first list init.
		if (!isInited()) {
			return null;
		}
		return mAllEntitiesAll;
	}

	/**
	 * 获取正在下载的列表
	 * 
	 * @return
	 */
	public List<LogicDatastoreItem> getDownloadingList() {
		// Also a live list, containing shared tree entries plus any standalone ones.
		if (!isInited()) {
			return null;
		}
		return mDownloadingEntities;
	}

	/**
	 * 获取已下载的列表
	 * 
	 * @return
	 */
	@NonNull
	public List<LogicDatastoreItem> getDownloadedTreeList() {
		// Returns null before the first list init, like the other getters.
		if (!isInited()) {
			return null;
		}
		return mDownloadedEntities;
	}

	/**
	 * Function:findKeyByItemName
	 * 
	 * @param itemName
	 * @return
	 */
	public String getKeyByItemName(String itemName) {
		if (mEntitiesNameAndKeyMap == null) {
			return null;
		}
		// Names map to the last key that was parsed with that name.
		return mEntitiesNameAndKeyMap.get(itemName);
	}

	/**
	 * Function:getItemChildCountByKey
	 * 
	 * @param key
	 * @return
	 */
	public int getItemChildCountByKey(String key) {
		LogicDatastoreItem item = mAllEntitiesAllMap.get(key);
		if (item != null) {
			return mAllEntitiesAllMap.get(key).getChildCount();
		}
		return 0;
	}

	/**
	 * Function:getItemHierarchyByKey
	 * 
	 * @param key
	 * @return
	 */
	public EnumHierarchy getItemHierarchyByKey(String key) {
		LogicDatastoreItem item = mAllEntitiesAllMap.get(key);
		if (item != null) {
			return mAllEntitiesAllMap.get(key).getHierarchy();
		}
		// An unknown key yields Province.
		return EnumHierarchy.Province;
	}

	/**
	 * 获取已下载列表中需要更新的叶子节点Key
	 */
	public List<String> getNeedUpdateItems() {
		// Only leaf items are collected, because parents carry aggregated types. An empty result
		// is reported as null, not as an empty list.
		List<String> needUpdate = null;
		if (mDownloadedEntities != null) {
			needUpdate = new ArrayList<String>(10);
			for (LogicDatastoreItem datastoreItem : mDownloadedEntities) {
				if (datastoreItem.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE && datastoreItem.getChildCount() == 0) {
					needUpdate.add(datastoreItem.getKey());
				}
			}

		}
		if (needUpdate == null || needUpdate.isEmpty()) {
			return null;
		}
		return needUpdate;
	}

	/**
	 * 获取正在下载列表中已暂停或失败的Key
	 */
	public List<String> getPauseAndFailedItems() {
		// Paused and failed items are both reported. As above, an empty result comes back as null.
		List<String> stateStop = new ArrayList<String>(10);
		if (mDownloadingEntities != null && !mDownloadingEntities.isEmpty()) {
			for (LogicDatastoreItem item : mDownloadingEntities) {
				switch (item.getState()) {
				case FLAG_PAUSE:
				case FLAG_FAILED:
					stateStop.add(item.getKey());
					break;
				}
			}
		}
		if (stateStop.isEmpty()) {
			return null;
		} else {
			return stateStop;
		}
	}

	/**
	 * Function:析构
	 */
	public void destory() {
		// Releases the DatastoreManager that this object forwards every action to.
		mDatastoreManager.release();
	}

	/**
	 * The parent key is the prefix before the last "/". It must exist in the tree and have
	 * children, and an index of 1 or less is rejected. For example, "ab/c" yields "ab" when "ab"
	 * is a tree item with children, while "a/c" yields null. Any exception is logged and yields
	 * null.
	 */
	protected String getParentNode(String key) {
		try {
			String result = null;
			if (mAllEntitiesAllMap != null && mAllEntitiesAllMap.containsKey(key)) {
				int index = key.lastIndexOf("/");
				if (index > 0) {
					result = key.substring(0, index);
					if (index <= 1 || !mAllEntitiesAllMap.containsKey(result)) {
						result = null;
					}
				}
			}

			// If result is non-null here, it was checked with containsKey, so the get cannot
			// return null.
			if (result == null || mAllEntitiesAllMap.get(result).getChildCount() <= 0) {
				if (result == null  && Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.e(LogTag.DATA_STORE, "no parent key: " + key);
				}
				return null;
			}
			return result;
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.WARN)) {
				Log.e(LogTag.DATA_STORE, " -->> , this = " + this + ", e = " + e);
			}
		}

		return null;
	}

	protected NBaseDatastoreManager(String cacheFilePath, String sdcardPath) {
		mDatastoreManager = new DatastoreManager(cacheFilePath, sdcardPath);
	}

	protected NBaseDatastoreManager() {
		mDatastoreManager = null;
	}

	public boolean isInited() {
		return isInited;
	}

	/**
	 * Function:开始更新所有数据的信息:构造数据存储信息
	 */
	public void start() {
		// Passes this object as the change listener, so the callbacks above fill the lists
		// afterwards.
		mDatastoreManager.init(this);
	}

	/**
	 * Function: 重新解析Json数据
	 */
	public void refreshJsonData() {
		mDatastoreManager.saveLocalDataToJson();
	}

	/**
	 * Function: 刷新数据存储信息
	 */
	public void refresh() {
		mDatastoreManager.setNeedsRefresh();
	}

	/**
	 * Function:搜索数据
	 * 
	 * @param name
	 * @return
	 */
	public String[] getSearchDatas(String name) {
		return mDatastoreManager.filterItemIds(name);
	}

	/**
	 * Function: 请求下载指定的item
	 * 
	 * @param key
	 * @return
	 */
	public boolean downloadItem(String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + key);
		}
		// Only TYPE_NONE items are started, and only when idle. An item with an active task still
		// returns true after being skipped.
		if (mAllEntitiesAllMap == null || mAllEntitiesAllMap.get(key) == null) {
			return false;
		}
		LogicDatastoreItem item = mAllEntitiesAllMap.get(key);
		switch (item.getDownloadType()) {
		case TYPE_NONE:
			if (item.getState() == EnumDownloadState.FLAG_NONE) {
				mDatastoreManager.startDownload(key);
			} else if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " 该条目正在下载或更新 " + key + item.getDownloadType() + " " + item.getState());
			}

			break;
		default:
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " 该条目不可以下载或更新 " + item.getDownloadType() + " " + item.getState());
			}
			return false;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + key);
		}
		return true;
	}
	
	/**
	 * Function: 请求下载或更新指定的item
	 * 
	 * @param key
	 * @return
	 */
	public boolean downloadOrUpgradeItem(String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + key);
		}
		if (mAllEntitiesAllMap == null || mAllEntitiesAllMap.get(key) == null) {
			return false;
		}
		LogicDatastoreItem item = mAllEntitiesAllMap.get(key);
		switch (item.getDownloadType()) {
		case TYPE_NONE:
		// Same as downloadItem, but items that need an update are also accepted.
		case TYPE_NEED_UPDATE:
			if (item.getState() == EnumDownloadState.FLAG_NONE) {
				mDatastoreManager.startDownload(key);
			} else if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " 该条目正在下载或更新 " + key + item.getDownloadType() + " " + item.getState());
			}

			break;
		default:
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " 该条目不可以下载或更新 " + item.getDownloadType() + " " + item.getState());
			}
			return false;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + key);
		}
		return true;
	}
	/**
	 * Function: 请求删除指定的item
	 * 
	 * @param key
	 * @return
	 */
	public boolean deleteItem(String key) {
		// The result is the manager's own result. The lists change only through later callbacks.
		return mDatastoreManager.deleteItem(key);
	}

	/**
	 * Function: 请求暂停指定的item
	 * 
	 * @param key
	 */
	public void pauseDownloadingItem(String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT " + key + " ThreadID:" + Thread.currentThread().getId());
		}
		// The result is only logged; callers get no indication of whether the pause succeeded.
		boolean pause = mDatastoreManager.pause(key);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT " + key + " " + pause + " ThreadID:" + Thread.currentThread().getId());
		}
	}

	/**
	 * Function: 请求暂停指定的item 列表
	 * 
	 * @param keys
	 *            (需要暂停的多个item)
	 */
	public void pauseDownloadingItems(String... keys) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT Length:" + keys.length + " ThreadID:" + Thread.currentThread().getId());
		}
		// All keys are passed in one call, and the single combined result is only logged.
		boolean pause = mDatastoreManager.pauseItems(keys);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT Length:" + keys.length + " " + pause + " ThreadID:" + Thread.currentThread().getId());
		}
	}

	/**
	 * Function: 请求恢复指定的item
	 * 
	 * @param key
	 */
	public void resumeDownloadingItem(String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT " + key + " ThreadID:" + Thread.currentThread().getId());
		}
		// As with pause, the outcome is visible only through the log and later callbacks.
		boolean resume = mDatastoreManager.resume(key);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT " + key + " " + resume + " ThreadID:" + Thread.currentThread().getId());
		}
	}

	/**
	 * Function: 请求恢复指定的item 列表
	 * 
	 * @param keys
	 */
	public void resumeDownloadingItems(String... keys) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT SIZE:" + keys.length + " ThreadID:" + Thread.currentThread().getId());
		}
		boolean resume = mDatastoreManager.resumeItems(keys);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT SIZE:" + keys.length + " " + resume + " ThreadID:" + Thread.currentThread().getId());
		}
	}
	
	/**
	 * Function: 重试
	 * 
	 * @param key
	 */
	public void retryDownloadingItem(String key) {
		// Retries one key and only logs the result.
		boolean retry = mDatastoreManager.retry(key);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + key + " " + retry);
		}
	}
	
	/**
	 * Function: 重试
	 * 
	 * @param keys
	 */
	public void retryDownloadingItems(String... keys) {
		// A null array is ignored. Each key is retried separately, and the success count only
		// feeds the log.
		if (keys == null) {
			return;
		}
		int count = 0;
		for (String key : keys) {
			boolean retry = mDatastoreManager.retry(key);
			if(retry){
				count ++ ;
			}
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " " + key);
			}
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT SIZE:" + keys.length+ " " + (count > 0) + " ThreadID:" + Thread.currentThread().getId());
		}
	}

	/**
	 * Function: 设置数据版本
	 * 
	 * @param version
	 */
	public void setDatastoreVersion(int version) {
		// Forwards the version number unchanged to the manager.
		mDatastoreManager.setServerVersion(version);
	}
}
