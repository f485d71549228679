/*
 * Manages the downloadable navigation voice packages. It is a singleton that wraps
 * NNaviVoicePackageManager, turns the manager's list callbacks into EventManager cycle events, and
 * turns item clicks into pause, download, update, resume or retry requests after a storage check.
 * init starts the manager and registers the UI and network listeners; initData calls it only when
 * the manager is not yet inited. The chosen TTS role is held in roleName and persisted through
 * DataFlowSettings, where an empty stored name stands for the default role. Network changes resume
 * downloads on Wi-Fi and pause them on mobile data or when disconnected.
 */
package com.ellaza.android.controller;

import android.text.TextUtils;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.config.DataFlowSettings;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.manager.NNaviVoicePackageManager;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 负责离线数据业务层的逻辑,以及提供相关接口.
 */
@TraceAnnotation
public class DatastoreDialectController extends DataStoreDownloadBase {

	/**
	 * Forwards list init, list structure changes and list status changes to the UI as cycle
	 * events. The install, delete and progress callbacks do nothing here.
	 */
	private IDatastoreUIListListener uiListListener = new IDatastoreUIListListener() {
		@Override
		public void onDatastoreListInit(boolean success) {
			if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_DIALECT_STORE, //
						" onDatastoreListInit " //
								+ " isSuccess=" + success);
			}
			// List init sends event_navi_voice_datastore_items_updates, while the two update
			// callbacks send event_navi_voice_datastore_items_update, so listeners must watch both
			// ids.
			EventManager.getInstance().sendToCycle(
					R.id.event_navi_voice_datastore_items_updates);
		};

		@Override
		public void onDatastoreDownloadingListStructUpdated(String key) {
			if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_DIALECT_STORE, //
						" UpdateUI");
			}
			EventManager.getInstance().sendToCycle(
					R.id.event_navi_voice_datastore_items_update);
		};

		@Override
		public void onDatastoreItemInstallFinished(String key) {
		};

		@Override
		public void onDatastoreItemDeleteFinished(String key) {
		}

		@Override
		public void onDatastoreDownloadingProgressUpdate(String key) {
		};

		@Override
		public void onDatastoreDownloadingListStatusUpdate(String key) {
			if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_DIALECT_STORE, //
						" UpdateUI");
			}
			EventManager.getInstance().sendToCycle(
					R.id.event_navi_voice_datastore_items_update);
		}
	};

	// 初始化单例相关
	public static final class InstanceHolder {
		/**
		 * The holder idiom creates the singleton when InstanceHolder is first touched, normally
		 * through getInstance; INSTANCE is an alias for the same object.
		 */
		public static final DatastoreDialectController instance = new DatastoreDialectController();
		public static final DatastoreDialectController INSTANCE = instance;
	}

	public static DatastoreDialectController getInstance() {
		return InstanceHolder.instance;
	}

	/** 语音包的管理类. */
	private NNaviVoicePackageManager packageManager = NNaviVoicePackageManager
			.getInstance();

	/** 角色名称. */
	private String roleName;

	/**
	 * Private, so the holder's instance is the only one.
	 */
	private DatastoreDialectController() {
	}

	/**
	 * Maps items to their keys in list order. It returns null, not an empty list, for a null or
	 * empty input, so every caller must null-check the result.
	 */
	private List<String> toKeys(List<LogicDatastoreItem> list) {
		if (list == null || list.size() == 0) {
			return null;
		}

		List<String> keySet = new ArrayList<String>(list.size());
		for (LogicDatastoreItem item : list) {
			keySet.add(item.getKey());
		}

		return keySet;
	}

	/**
	 * 启动语音包管理类并监听网络状态.
	 */
	@TraceAnnotation
	public void init() {
		if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_DIALECT_STORE, //
					"init -->> " //
							+ ", this = " + this //
			);
		}
		// The UI listener is added before start, so callbacks raised while the manager starts
		// already reach it.
		packageManager.addInnerStatusListener(uiListListener);
		packageManager.start();
		NetStatusManager.getInstance().addListener(netStatusListener);
	}

	@TraceAnnotation
	public void initDialect() {
		// An empty stored dialect name means the default role "普通话女"; setTTSRole then applies the
		// role and rewrites the stored name.
		roleName = DataFlowSettings.getDialectName();
		if (TextUtils.isEmpty(roleName)) {
			roleName = "普通话女";
		}
		setTTSRole(roleName);
	}

	public boolean isInited2() {
		return NNaviVoicePackageManager.getInstance().isInited();
	}

	/**
	 * Starts the voice package manager on the first open of the list, unless it already runs.
	 */
	public void initData() {
		// Guards init so a second opening of the list does not start the manager again.
		if (!isInited2()) {
			init();
		}
	}

	/**
	 * Duplicate keys collapse while first-seen order is kept, e.g. ("a", "b", "a") becomes {a, b},
	 * before the base class checks free storage for the set.
	 */
	protected boolean applyToItems(String... key) {
		Set<String> keySet = new LinkedHashSet<String>();
		keySet.addAll(Arrays.asList(key));
		return super.isStorageEnough(keySet);
	}

	@TraceAnnotation
	public void onVoiceItemClick(String key) {
		LogicDatastoreItem dsItem = getDatastoreItem(key);
		// An unknown key is only logged; nothing is paused or started.
		if (dsItem == null) {
			if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_DIALECT_STORE, //
						key + "无法找到对应的点击条目");
			}
			return;
		}

		String name = dsItem.getName();
		// A pausable item is paused. Every other state goes to achieveUndoneItem, which checks
		// storage and picks update, download, resume or retry.
		if (LogicDatastoreItemStatusUtil.canPause(dsItem)) {
			Toast.makeText(GlobalUtil.getContext(), name + " 已暂停",
					Toast.LENGTH_SHORT).show();
			NNaviVoicePackageManager.getInstance().pauseDownloadingItem(key);
		} else {
			achieveUndoneItem(dsItem);
		}
	}

	@TraceAnnotation
	protected void pauseAllDownloads() {
		List<String> downloadingItems = getDownloadingKeys();
		// getDownloadingKeys returns null when nothing is downloading, so both null and empty mean
		// there is no work.
		if (downloadingItems == null || downloadingItems.isEmpty()) {
			return;
		}
		if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_DIALECT_STORE, //
					"");
		}
		// Only items whose status allows pausing are passed on; the array may be empty if none
		// qualify.
		List<String> canPauseKeys = new ArrayList<String>();
		for (String key : downloadingItems) {
			if (LogicDatastoreItemStatusUtil.canPause(getDatastoreItem(key))) {
				canPauseKeys.add(key);
			}
		}
		NNaviVoicePackageManager.getInstance().pauseDownloadingItems(
				canPauseKeys.toArray(new String[canPauseKeys.size()]));
	}

	@TraceAnnotation
	public void resumeAllDownloads(boolean withNotice) {
		List<String> downloadingList = getDownloadingKeys();
		// Does the same as the public no-argument resumeAllDownloadsInner.
		if (downloadingList != null && downloadingList.size() > 0) {
			resumeAllDownloadsInner(downloadingList);
		}
	}

	@TraceAnnotation
	private void refreshDatastore() {
		packageManager.refresh();
	}

	@TraceAnnotation
	public void resumeAllDownloadsInner() {
		List<String> downloadingList = getDownloadingKeys();
		if (downloadingList != null && downloadingList.size() > 0) {
			resumeAllDownloadsInner(downloadingList);
		}
	}

	@TraceAnnotation
	public void setTTSRole(String name) {
		// A null or empty name selects the default role.
		if (!TextUtils.isEmpty(name)) {
			roleName = name;
		} else {
			roleName = "普通话女";
		}
		NaviSession s = NaviSession.getInstance();
		// Every branch stops NaviSpeaker before it changes the role. The default role clears the
		// stored name to "", the same value initDialect and getRoleName treat as default.
		if (roleName.equals("普通话女")) {
			NaviSpeaker.stop();
			s.TTSResetRole();
			DataFlowSettings.setDialectName("");
		} else {
			TTSRoleDescription[] trds = s.TTSEnumRoles();
			TTSRoleDescription trd = null;
			// The role is matched by exact name against the engine's enumerated roles; the first
			// match wins.
			for (TTSRoleDescription mtrd : trds) {
				if (roleName.equals(mtrd.getName())) {
					trd = mtrd;
					break;
				}
			}
			if (trd != null) {
				NaviSpeaker.stop();
				s.TTSSetRole(trd);
				DataFlowSettings.setDialectName(roleName);
			} else {
				NaviSpeaker.stop();
				roleName = "普通话女";
				s.TTSResetRole();
				DataFlowSettings.setDialectName("");
			}
		}
	}

	@Override
	public LogicDatastoreItem getDatastoreItem(String key) {
		return NNaviVoicePackageManager.getInstance().getLogicDatastoreItem(key);
	}

	/**
	 * Returns the manager's delete result. After a successful delete, a package whose name equals
	 * the current role resets speech to the default role.
	 */
	public boolean deleteItem2(String key) {
		boolean deleteItem = NNaviVoicePackageManager.getInstance().deleteItem(key);
		if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_DIALECT_STORE, //
					" -->> " //
							+ ", this = " + this //
							+ ", deleteItem result = " + deleteItem);
		}
		if (deleteItem) {
			// The item is looked up again after deletion to compare its name with the current
			// role.
			if (getRoleName().equals(getDatastoreItem(key).getName())) {
				setTTSRole(null);
			}
		}
		return deleteItem;
	}

	@TraceAnnotation
	public void exitDatastore() {
		NNaviVoicePackageManager.getInstance().destory();
	}

	/**
	 * 获取树列表.
	 * 
	 * @return 列表.
	 */
	public List<LogicDatastoreItem> getTreeItems() {
		return NNaviVoicePackageManager.getInstance().getMapdataTreeList();
	}

	public String getRoleName() {
		// A non-empty stored name is returned directly.
		if (!TextUtils.isEmpty(DataFlowSettings.getDialectName())) {
			return DataFlowSettings.getDialectName();
		} else {
			// With an empty stored name, it scans the tree for an item whose name equals that
			// stored name. A downloaded match copies the stored name into roleName; an
			// undownloaded match resets to the default through setTTSRole(null). The cached
			// roleName is returned either way.
			List<LogicDatastoreItem> treeItems = getTreeItems();
			for (int i = 0; i < treeItems.size(); i++) {
				String name = treeItems.get(i).getName();
				if (DataFlowSettings.getDialectName().equals(name)) {
					if (isDownloaded(getTreeItems().get(i))) {
						roleName = DataFlowSettings.getDialectName();
					} else {
						setTTSRole(null);
					}
				}
			}
			return roleName;
		}
	}

	/**
	 * 获取正在下载的keys,其他状态不在此队列.
	 * 
	 * @return 正在下载的keys, 可能为null.
	 */
	public List<String> getDownloadingKeys() {
		// May return null; see toKeys.
		List<LogicDatastoreItem> itemList = NNaviVoicePackageManager.getInstance().getDownloadingList();
		return toKeys(itemList);
	}

	/**
	 * package的状态是否为downloaded.
	 */
	public boolean isDownloaded(LogicDatastoreItem p) {
		return LogicDatastoreItemStatusUtil.isDownloaded(p);
	}

	@TraceAnnotation
	private void resumeAllDownloadsInner(List<String> downloadingList) {
		// Storage is checked for all downloading keys together. If space runs short, none are
		// resumed and only the no-space tip is shown.
		if (applyToItems(downloadingList
				.toArray(new String[downloadingList.size()]))) {
			Toast.makeText(GlobalUtil.getContext(), "恢复所有暂停任务",
					Toast.LENGTH_SHORT).show();
			for (String key : downloadingList) {
				LogicDatastoreItem datastoreItem = getDatastoreItem(key);
				// Both resumable and retryable items go through resumeDownloadingItem here,
				// whereas achieveUndoneItem sends retryable items to retryDownloadingItem.
				if (LogicDatastoreItemStatusUtil.canResume(datastoreItem)
						|| LogicDatastoreItemStatusUtil.canRetry(datastoreItem)) {
					NNaviVoicePackageManager.getInstance()
							.resumeDownloadingItem(key);
				}
			}
		} else {
			showNoSpaceTip();
		}
	}

	@TraceAnnotation
	private void achieveUndoneItem(LogicDatastoreItem logicDatastoreItem) {
		// Storage is checked before any status test, so a full disk shows the tip whatever the
		// item's state.
		if (!applyToItems(logicDatastoreItem.getKey())) {
			showNoSpaceTip();
		} else {
			// The first matching status wins, in this order: update, download, resume, retry.
			// Update and download both call downloadOrUpgradeItem, and differ only in the toast
			// text.
			if (LogicDatastoreItemStatusUtil.canUpdate(logicDatastoreItem)) {
				Toast.makeText(GlobalUtil.getContext(),
						logicDatastoreItem.getName() + " 开始更新", Toast.LENGTH_SHORT).show();
				NNaviVoicePackageManager.getInstance().downloadOrUpgradeItem(
						logicDatastoreItem.getKey());
			} else if (LogicDatastoreItemStatusUtil.canDownload(logicDatastoreItem)) {
				Toast.makeText(GlobalUtil.getContext(),
						logicDatastoreItem.getName() + " 开始下载", Toast.LENGTH_SHORT).show();
				NNaviVoicePackageManager.getInstance().downloadOrUpgradeItem(
						logicDatastoreItem.getKey());
			} else if (LogicDatastoreItemStatusUtil.canResume(logicDatastoreItem)) {
				Toast.makeText(GlobalUtil.getContext(),
						logicDatastoreItem.getName() + " 已恢复", Toast.LENGTH_SHORT).show();
				NNaviVoicePackageManager.getInstance().resumeDownloadingItem(
						logicDatastoreItem.getKey());
			} else if (LogicDatastoreItemStatusUtil.canRetry(logicDatastoreItem)) {
				Toast.makeText(GlobalUtil.getContext(),
						logicDatastoreItem.getName() + " 已重试", Toast.LENGTH_SHORT).show();
				NNaviVoicePackageManager.getInstance().retryDownloadingItem(
						logicDatastoreItem.getKey());
			} else {
				// An item in none of these states is only logged.
				if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
					Log.d(LogTag.DATA_DIALECT_STORE, //
							" -->> " //
									+ ", this = " + this //
									+ " ErrorStatus" + logicDatastoreItem);
				}
			}
		}
	}

	/**
	 * Acts only when the network type changes. lastNetType starts null, so the first event always
	 * counts, and repeated events of the same type return early.
	 */
	private Listener.GenericListener<NetStatusManager.NetStatusEvent> netStatusListener = new Listener.GenericListener<NetStatusManager.NetStatusEvent>() {

		private NetStatusManager.NetType lastNetType;

		@Override
		public void onEvent(NetStatusManager.NetStatusEvent event) {
			NetStatusManager manager = NetStatusManager.getInstance();
			if (lastNetType != manager.getNetType()) {
				lastNetType = manager.getNetType();
			} else {
				return;
			}
			// On Wi-Fi the list is refreshed and then all resumable downloads restart; on mobile
			// data it is refreshed and downloads are paused.
			if (manager.isWifiNetwork()) {
				if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
					Log.d(LogTag.DATA_DIALECT_STORE,
							" Wifi Network ,will resume downloadings ");
				}
				refreshDatastore();
				resumeAllDownloadsInner();
			} else if (manager.isMobileNetwork()) {
				if (Log.isLoggable(LogTag.DATA_DIALECT_STORE, Log.VERBOSE)) {
					Log.d(LogTag.DATA_DIALECT_STORE,
							" Mobile Network ,will pause downloadings ");
				}
				refreshDatastore();
				pauseAllDownloads();
			} else if (!manager.isConnected()) {
				pauseAllDownloads();
			}
		};
	};

}
