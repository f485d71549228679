package com.ellaza.mapdal;

import java.util.ArrayList;

/**
 * 数据仓库.
 */
public class Datastore {

	private static final String TAG = "[Datastore]";
	
	/**
	 * 数据仓库的错误信息枚举.
	 */
	public final static class ErrorCode {
		/**
		 * 下载失败.
		 */
		public final static int downloadFailed = 0;
		/**
		 * 创建文件夹失败.
		 */
		public final static int createDirFailed = 1;
		/**
		 * 磁盘空间不足.
		 */
		public final static int notEnoughDiskSpace = 2;
		/**
		 * 安装失败.
		 */
		public final static int installFailed = 3;
	}
	
	/**
	 * 文件类型 (用于 getJsonPath).
	 */
	public final class JsonType {
		public final static int datastoreItem = 0;	///< 数据项信息文件.
		public final static int datastore = 1;		///< 数据仓库信息文件.
		public final static int localData = 2;		///< 数据对应地图号信息文件.
	}
	
	/**
	 * 数据仓库的事件处理器
	 */
	public interface EventHandler {
		/**
		 * 数据项状态变化.
		 * @param dataId 数据项的 identifier.
		 */
		void onDataItemStateChanged(String dataId);
		
		/**
		 * 正在下载数据项.
		 * @param dataId 数据项的 identifier.
		 */
		void onDatastoreDownloadingDataItemBegan(String dataId);
		
		/**
		 * 正在下载数据项失败.
		 * @param dataId 数据项的 identifier.
		 * @param errorCode 错误码.
		 */
		void onDatastoreDownloadingDataItemFailed(String dataId, int errorCode);
		
		/**
		 * 正在下载数据项更新.
		 * @param dataId 数据项的 identifier.
		 * @param progress 参数为完成度.
		 */
		void onDatastoreDownloadingDataItemProgressUpdated(String dataId, float progress);
		
		/**
		 * 正在下载数据项完成.
		 * @param dataId 数据项的 identifier.
		 */
		void onDatastoreDownloadingDataItemCompleted(String dataId);
		
		/**
		 * 仓库刷新失败.
		 */
		void onDatastoreRefreshFailed();
		
		/**
		 * 仓库刷新完成.
		 */
		void onDatastoreRefreshed();
		
		/**
		 * 无网络,使用缓存仓库.
		 */
		void onDatastoreRefreshedNoNetwork();
		
		/**
		 * 仓库刷新取消.
		 */
		void onDatastoreRefreshCanceled();
		
		/**
		 * 查询目录数据失败.
		 * @param dataId 数据项的 identifier.
		 * @param errorCode 错误码.
		 */
		void onDatastoreDataItemQueryFileListFailed(String dataId, int errorCode);
		
		/**
		 * 查询目录数据完成.
		 * @param dataId 数据项的 identifier.
		 */
		void onDatastoreDataItemQueryFileListSucceeded(String dataId);
		
		/**
		 * 数据项升级安装开始.
		 * @param dataId 数据项的 identifier.
		 */
		void onDatastoreInstallDataItemBegan(String dataId);
		
		/**
		 * 数据项升级安装中的进度变化.
		 * @param dataId 数据项的 identifier.
		 * @param progress 为完成度.
		 */
		void onDatastoreInstallDataItemProgressUpdated(String dataId, float progress);
		
		/**
		 * 数据项升级安装失败.
		 * @param dataId 数据项的 identifier.
		 * @param errorCode 错误码.
		 */
		void onDatastoreInstallDataItemFailed(String dataId, int errorCode);
		
		/**
		 * 数据项升级安装完成.
		 * @param dataId 数据项的 identifier.
		 */
		void onDatastoreInstallDataItemFinished(String dataId);
	}
	
	/**
	 * Zero means no native datastore, either because allocation returned 0 or because release()
	 * ran. Every wrapper checks it and returns null, 0 or false instead of calling native code.
	 */
	private long mDatastoreHandle = 0;
	private ArrayList<EventHandler> mEventHandlers;

	/**
	 * This count is static, so all Datastore instances share one lock state. It counts the readers
	 * that hold the lock.
	 */
	private static int mLockOfflineDataReferenceCount = 0;
	

	/**
	 * Native code receives this dispatcher at allocation and calls it. It forwards each event to
	 * the registered handlers in the order they were added. A handler must not add or remove
	 * handlers while it is being notified, because the ArrayList is iterated directly and would
	 * throw ConcurrentModificationException.
	 */
	private EventHandler mInnerDatastoreEventHandler = new EventHandler() {
		@Override
		public void onDatastoreDownloadingDataItemCompleted(String dataId) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDownloadingDataItemCompleted(dataId);
			}
			
		}

		@Override
		public void onDatastoreDownloadingDataItemProgressUpdated(
				String dataId, float progress) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDownloadingDataItemProgressUpdated(dataId, progress);
			}
			
		}

		@Override
		public void onDatastoreDownloadingDataItemBegan(String dataId) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDownloadingDataItemBegan(dataId);
			}
			
		}

		@Override
		public void onDataItemStateChanged(String dataId) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDataItemStateChanged(dataId);
			}
			
		}

		@Override
		public void onDatastoreDownloadingDataItemFailed(String dataId,
				int errorCode) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDownloadingDataItemFailed(dataId, errorCode);
			}
		}

		@Override
		public void onDatastoreRefreshFailed() {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreRefreshFailed();
			}
		}

		@Override
		public void onDatastoreRefreshed() {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreRefreshed();
			}
		}

		@Override
		public void onDatastoreRefreshedNoNetwork() {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreRefreshedNoNetwork();
			}
		}

		@Override
		public void onDatastoreRefreshCanceled() {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreRefreshCanceled();
			}
		}
		
		@Override
		public void onDatastoreDataItemQueryFileListFailed(String dataId,
				int errorCode) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDataItemQueryFileListFailed(dataId, errorCode);
			}
			
		}
		
		@Override
		public void onDatastoreDataItemQueryFileListSucceeded(String dataId) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDataItemQueryFileListSucceeded(dataId);
			}
			
		}
		
		@Override
		public void onDatastoreInstallDataItemBegan(String dataId) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreInstallDataItemBegan(dataId);
			}
			
		}
		
		@Override
		public void onDatastoreInstallDataItemProgressUpdated(String dataId,
				float progress) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreInstallDataItemProgressUpdated(dataId, progress);
			}
			
		}
		
		@Override
		public void onDatastoreInstallDataItemFailed(String dataId, int errorCode) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreInstallDataItemFailed(dataId, errorCode);
			}
			
		}
		
		@Override
		public void onDatastoreInstallDataItemFinished(String dataId) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreInstallDataItemFinished(dataId);
			}
			
		}
	};
	/**
	 * 构造函数，初始化一个 datastore 对象.
	 * @param localDataPath 缓存完整路径, 不能为空
	 * @param serverUrl 服务器的URL, 不能为空
	 */
	public Datastore(String localDataPath, String serverUrl) {
		mDatastoreHandle = 0;
		// The native side keeps mInnerDatastoreEventHandler, not any caller handler. Handlers
		// added later are reached through it.
		mDatastoreHandle = nativeAlloc(mInnerDatastoreEventHandler, localDataPath, serverUrl);
		mEventHandlers = new ArrayList<Datastore.EventHandler>();
	}
	
	/**
	 * 释放本地资源.
	 * 如果不在使用 Datastore 需要调用 release 释放资源。
	 * 但调用 release 以后就不能再使用本 Datastore 对象了(即使有引用)
	 */
	public void release() {
		if (mDatastoreHandle != 0) {
			// The handle is cleared before the native object is destroyed. Any later call then
			// sees 0 and skips native code. A second release() does nothing.
			long old = mDatastoreHandle;
			mDatastoreHandle = 0;
			nativeDestory(old);
			// With the list emptied, events that still arrive reach no caller handler.
			mEventHandlers.clear();
		}
	}
	
	/**
	 * 获得数据仓库临时文件的绝对路径
	 * @return 数据仓库临时文件的绝对路径
	 */
	public String getLocalDataPath() {
		String localDataPath = null;
		if (mDatastoreHandle != 0) {
			localDataPath = nativeGetLocalDataPath(mDatastoreHandle);
		}
		return localDataPath;
	}
    /**
     * 根据关键字得到数据项中所有包含关键字的数据项
     * @param keyword 搜索关键字, 不能为空.
     * @return 子节点数据对象
     */
	public DatastoreItem[] filterNodesWithKeyword(String keyword) {
		DatastoreItem[] items = null;
		if (mDatastoreHandle != 0) {
			items = nativeFilterNodesWithKeyword(mDatastoreHandle, keyword);
		}
		return items;
	}
	
	/**
	 * 根据ID查找数据项数据对象
	 * @param dataItemId 数据项 id, 不能为空.
	 * @return 数据项对象
	 */
	public DatastoreItem getDatastoreItemById(String dataItemId) {
		DatastoreItem item = null;
		if (mDatastoreHandle != 0) {
			item = nativeGetItemWithId(mDatastoreHandle, dataItemId);
		}
		return item;
	}
	
	/**
	 * 获取指定id的数据项下载对象
	 * @param dataItemId 数据项 id, 不能为空.
	 * @return 数据项下载对象
	 */
	public DataUpdateTask getDataUpdateTaskWithId(String dataItemId) {
		DataUpdateTask task = null;
		if (mDatastoreHandle != 0) {
			task = nativeGetDataUpdateTaskWithId(mDatastoreHandle, dataItemId);
		}
		return task;
	}
	
	/**
	 * 获取更新任务列表
	 * @return 任务列表
	 */
	public DataUpdateTask[] getDownloadTaskList() {
		DataUpdateTask tasks[] = null;
		if (mDatastoreHandle != 0) {
			tasks = nativeGetDownloadTaskList(mDatastoreHandle);
		}
		return tasks;
	}
	
	/**
	 * 标记需要刷新
	 */
	public void setNeedsRefresh() {
		if (mDatastoreHandle != 0) {
			nativeSetNeedsRefresh(mDatastoreHandle);
		}
	}
	
	/**
	 * 获得当前服务器数据版本号.
	 * @return 服务器数据版本号
	 */
	public int getCurrentServerVersion() {
		if (mDatastoreHandle != 0) {
			return nativeGetCurrentServerVersion(mDatastoreHandle);
		}
		// After release() this returns 0, the same value a server version of 0 would give.
		return 0;
	}
	
	/**
	 * 设置当前服务器数据版本号.
	 * @param version 服务器数据版本号. version 任意值.
	 */
	public void setServerVersion(int version) {
		if (mDatastoreHandle != 0) {
			nativeSetServerVersion(mDatastoreHandle, version);
		}
	}
	
	/**
	 * 取消当前仓库刷新任务.
	 */
	public void cancelRefreshing() {
		if (mDatastoreHandle != 0) {
			nativeCancelRefreshing(mDatastoreHandle);
		}
	}
	
	/**
	 * 获取数据仓库根节点.
	 * @return 根节点对象
	 */
	public DatastoreItem getRoot() {
		DatastoreItem item = null;
		if (mDatastoreHandle != 0) {
			item = nativeGetRoot(mDatastoreHandle);
		}
		return item;
	}
	
	/**
	 * 获得服务器资源路径.
	 * @return 服务器URL
	 */
	public String getServerUrl() {
		String serverUrl = null;
		if (mDatastoreHandle != 0) {
			serverUrl = nativeGetServerUrl(mDatastoreHandle);
		}
		return serverUrl;
	}
	
	/**
	 * 重试下载指定的dataId的数据项.
	 * @param dataId 数据项 id, 不能为空.
	 */
	public void retryDataItem(String dataId) {
		if (mDatastoreHandle != 0) {
			nativeRetryDataItem(mDatastoreHandle, dataId);
		}
	}
	
	/**
	 * 暂停下载指定的dataId的数据项.
	 * @param dataId 数据项 id, 不能为空.
	 */
	public boolean pauseDataItem(String dataId) {
		if (mDatastoreHandle != 0) {
			return nativePauseDataItem(mDatastoreHandle, dataId);
		}
		// False here means either the datastore is released or the native pause returned false.
		return false;
	}
	
	/**
	 * 恢复下载指定的dataId的数据项.
	 * @param dataId 数据项 id, 不能为空.
	 */
	public boolean resumeDataItem(String dataId) {
		if (mDatastoreHandle != 0) {
			return nativeResumeDataItem(mDatastoreHandle, dataId);
		}
		return false;
	}
	
	/**
	 * 取消下载指定的dataId的数据项.
	 * @param dataId 数据项 id, 不能为空.
	 */
	public boolean cancelDataItem(String dataId) {
		if (mDatastoreHandle != 0) {
			return nativeCancelDataItem(mDatastoreHandle, dataId);
		}
		return false;
	}
	
	/**
	 * 删除下载指定的dataId的数据项.
	 * @param dataId 数据项 id, 不能为空.
	 */
	public void deleteDataItem(String dataId) {
		if (mDatastoreHandle != 0) {
			nativeDeleteDataItem(mDatastoreHandle, dataId);
		}
	}
	
	/**
	 * 保存指定地图号对应的ID及数据表ID信息到 json 文件中.
	 */
	public void saveLocalDataToJson() {
		if (mDatastoreHandle != 0) {
			nativeSaveLocalDataToJson(mDatastoreHandle);
		}
	}
	
	/**
	 * 根据指定类型获取对应的 json 文件路径.
	 * @param jsonType 文件类型
	 * @return 文件路径.
	 */
	public static String getJsonPath(int jsonType) {
		// The base directory is fixed. An unknown jsonType falls through and returns this
		// directory path, ending in a slash.
		String path= "/userdata/datastore/006000000/config/";
		switch (jsonType) {
		case JsonType.datastoreItem:
			path = path + "datastore_item.json";
			break;
		case JsonType.datastore:
			path = path + "datastore.json";
			break;
		case JsonType.localData:
			path = path + "local_data.json";
			break;
		default:
			break;
		}

		return path;
	}
	
	/**
	 * 加锁，在读取返回的地址中的离线数据时必须调用此锁，以防常服务更新离线数据.
	 * @param noter 描述读取数据的字符串, 不能为空.
	 */
	public static void lockForReadingOfflineData(String noter) {
		// The native lock is taken only on the move from 0 to 1. Further calls while it is held
		// raise the count, so nested readers share one lock, and only the last unlock releases it.
		if(mLockOfflineDataReferenceCount++ == 0){
			nativeLockForReadingOfflineData(noter);
		}
	}
	
	/**
	 * 对应lockForReadingOfflineData，使用完资源以后必须调用unlockForReadingOfflineData，以便常服务继续更新离线数据.
	 * @param noter 描述读取数据的字符串, 不能为空.
	 */
	public static void unlockForReadingOfflineData(String noter) {
		// Unlock without a matching lock does nothing. The noter passed here is not compared with
		// the one given to lock.
		if(mLockOfflineDataReferenceCount > 0 && --mLockOfflineDataReferenceCount == 0){
			nativeUnlockForReadingOfflineData(noter);
		}
	}
	
	/**
	 * 返回当前的noters，如果为空表示当前没有人锁定数据.
	 *
	 * @return 当前的noters
	 */
	public static String[] retainLockDescriptions() {
		// This goes straight to native and does not look at mLockOfflineDataReferenceCount.
		return nativeRetainLockDescriptions();
	}
	
	/**
	 * 添加事件处理.
	 * @param eventHandler 数据仓库的事件处理器
	 */
	public void addEventHandler(EventHandler eventHandler) {
		// Duplicates are not checked. A handler added twice gets every event twice. A null entry
		// would throw when the next event is dispatched.
		mEventHandlers.add(eventHandler);
	}
	
	/**
	 * 删除事件处理.
	 * @param eventHandler 数据仓库的事件处理器
	 */
	public void removeEventHandler(EventHandler eventHandler) {
		// This removes only the first matching occurrence.
		mEventHandlers.remove(eventHandler);
	}
	
	/**
	 * 为指定id的资源创建下载升级任务.
	 * @param dataItemId 数据项 id, 不能为空.
	 * @return true: 成功. false: 失败, 如 dataItemId 对应的资源没升级
	 */
	public boolean createUpdateTaskForItem(String dataItemId) {
		if (mDatastoreHandle != 0) {
			return nativeCreateUpdateTaskForItem(mDatastoreHandle, dataItemId);
		}
		return false;
	}

	private static native long nativeAlloc(EventHandler eventHandler, String localDataPath, String serverUrl);

	private static native void nativeDestory(long datastore);

	private static native String nativeGetLocalDataPath(long datastore);

	public static native DatastoreItem[] nativeFilterNodesWithKeyword(
			long datastore, String keyword);

	private static native DatastoreItem nativeGetItemWithId(long datastore,
			String dataItemId);

	private static native DataUpdateTask nativeGetDataUpdateTaskWithId(
			long datastore, String dataItemId);

	private static native DataUpdateTask[] nativeGetDownloadTaskList(long datastore);

	private static native void nativeSetNeedsRefresh(long datastore);

	private static native int nativeGetCurrentServerVersion(long datastore);

	private static native void nativeSetServerVersion(long datastore,
			int version);

	private static native void nativeCancelRefreshing(long datastore);

	private static native DatastoreItem nativeGetRoot(long datastore);

	private static native String nativeGetServerUrl(long datastore);

	private static native void nativeRetryDataItem(long datastore, String dataId);

	private static native boolean nativePauseDataItem(long datastore, String dataId);

	private static native boolean nativeResumeDataItem(long datastore, String dataId);

	private static native boolean nativeCancelDataItem(long datastore, String dataId);

	private static native void nativeDeleteDataItem(long datastore, String dataId);
	
	public static native void nativeSaveLocalDataToJson(long datastore);
	
	public static native void nativeLockForReadingOfflineData(String noter);
	
	public static native void nativeUnlockForReadingOfflineData(String noter);
	
	public static native String[] nativeRetainLockDescriptions();

	private static native boolean nativeCreateUpdateTaskForItem(long datastore, String dataItemId);

}
