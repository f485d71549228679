/*
 * Wraps one map-data store and keeps a flat, ordered cache of its items, each paired with its
 * current download task. The constructor builds the store, and init must then be called to
 * register the event handler and ask for a refresh. A refresh result re-reads the root's subnodes
 * and the task list and rebuilds the cache: itemList in tree order and itemMap by id. After that,
 * item-state and progress events patch the cached entries and are passed on to the listener.
 * Pause, resume, retry and start check the cached task state before calling the store, and pause
 * and start set stateDirty, which the next state event reads.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import android.text.TextUtils;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;
import com.ellaza.android.mapbarmap.datastore2.ExtDatastoreItem;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreItemsChangeListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * <b>功能：</b>数据中心{@link Datastore}的包装类，维护数据项缓存并转发状态事件<br>
 */
class DatastoreManager {
	/**控件的初始化状态*/
	enum ViewerLifecycle {
		/**控件的初始化 none*/
		NONE,
		/**控件的初始化 initing*/
		INITING,
		/**控件的初始化 inited*/
		INITED;
	}
	/**数据更新事件监听器对象*/
	private IDatastoreItemsChangeListener listener = null;
	/**缓存列表的初始容量*/
	private static final int CACHE_CAPACITY=400;
	/** 控件的状态*/
	private volatile ViewerLifecycle lifecycle=ViewerLifecycle.NONE;
	private final boolean enabled=true;
	/** 在更新过程中状态是否有变化*/
	private volatile  boolean stateDirty=true;
	/**数据中心根节点对象*/
	private Datastore datastore=null;
	/**数据中心集合列表 */
	private List<ExtDatastoreItem> itemList =null;
	/**数据中心集合映射集*/
	private SortedMap<String, ExtDatastoreItem> itemMap = null;
	/**
	 * Passed to the Datastore constructor; init only requests a refresh when it is non-null.
	 */
	private String path=null;
	private String name=null;
     /**
      * 数据中心的状态监听
      */
     private Datastore.EventHandler eventHandler = new Datastore.EventHandler() {

        @Override
		public void onDataItemStateChanged(String itemId) {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, 
						Thread.currentThread().getId()+" onDataItemStateChanged "+itemId+" "+stateDirty+" "+toString()+"|");
			}
			// Before the first rebuild the map is null or empty, so events that arrive then are
			// dropped, including the install and delete completion notices below.
			if(itemMap==null || itemMap.isEmpty()){
				return;
			}
			ExtDatastoreItem extDatastoreItem = itemMap.get(itemId);
			DataUpdateTask curDataUpdateTask=getDataUpdateTask(itemId);
			// The cached task is the snapshot from the last rebuild or notify, so comparing it
			// with the fresh task from the store gives the transition; a missing task counts as
			// state 0.
			DataUpdateTask preDataUpdateTask=extDatastoreItem!=null?extDatastoreItem.dataUpdateTask:null;
			int preState=preDataUpdateTask!=null?preDataUpdateTask.state:0;  //获得上一次改变时的状态
			int curState=curDataUpdateTask!=null?curDataUpdateTask.state:0;  //获得当前的状态
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, " StateChange: "+preState+" "+curState+" "+stateDirty);
			}
			// The struct path is taken when stateDirty is set, when an item gains a task (pre 0,
			// cur positive and not 10), or when cur is 0. For example, pre 0 and cur 1 take it,
			// while pre 1 and cur 2 with stateDirty false take the status path.
			if(stateDirty
					|| (preState==0
					 && curState>0
					&& curState!= 10)
					||curState==0){
				if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){Log.d(LogTag.DATA_STORE, " if----->, this = "+toString()+", curState = "+curState+", preState = "+preState);}
				onItemStateChanged(itemId);
				// Cleared only here, so after one struct update the later events use the lighter
				// status path until pause or start sets it again.
				stateDirty=false;
			}else{
				if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){Log.d(LogTag.DATA_STORE, " else-----> , this = "+toString()+", curState = "+curState);}

				onItemStatusUpdated(itemId);
			}
			// These checks run after the cache was updated above, so listeners read fresh data;
			// the 8 to 0 transition also calls onBackground on the map manager before the
			// install-finished callback.
			if(preState==8 && curState==0){
				MapManager.getInstance().onBackground();
				onItemInstallFinished(itemId);
			}
			// A transition from 10 to 0 is reported as a finished delete; it does not exclude the
			// struct update already sent above.
			if(preState== 10&&curState==0){
				onItemDeleteFinished(itemId);
			}
		}
		
		@Override
		public void onDatastoreDataItemQueryFileListFailed(String itemId,int errcode) {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+" "+itemId+" "+errcode);
			}
		}

		@Override
		public void onDatastoreDataItemQueryFileListSucceeded(String itemId) {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+" "+itemId);
			}
			
		}

		@Override
		public void onDatastoreDownloadingDataItemBegan(String itemId) {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+" "+itemId);
			}
			
		}

		@Override
		public void onDatastoreDownloadingDataItemCompleted(String itemId) {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+" "+itemId);
			}
			
		}

		@Override
		public void onDatastoreDownloadingDataItemFailed(String itemId,int errcode) {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+" "+itemId+" "+errcode);
			}
		}

		@Override
		public void onDatastoreDownloadingDataItemProgressUpdated(String itemId,float downloadProgress) {
			// Progress events skip the state comparison and only patch the cached task.
			DatastoreManager.this.onDownloadProgress(itemId, downloadProgress);
		}

		@Override
		public void onDatastoreInstallDataItemBegan(String itemId) {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+" "+itemId);
			}
		}

		@Override
		public void onDatastoreInstallDataItemFailed(String itemId,
				int errcode) {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+" "+itemId+" "+errcode);
			}
		}

		@Override
		public void onDatastoreInstallDataItemFinished(String itemId) {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+" "+itemId+" "+getDataUpdateTask(itemId));
			}
		}

		@Override
		public void onDatastoreInstallDataItemProgressUpdated(String itemId,
				float installProgress) {
			DatastoreManager.this.onInstallProgress(itemId, installProgress);
			
		}

		@Override
		public void onDatastoreRefreshCanceled() {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+" ");}
		}

		@Override
		public void onDatastoreRefreshFailed() {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+" ");}
			// A failed refresh keeps the earlier lists when they exist; refreshList decides this.
			refreshList(false);
		}

		@Override
		public void onDatastoreRefreshed() {
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()+"");}
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){Log.d(LogTag.DATA_STORE, " -->> , this = "+toString()+", curState onDatastoreRefreshed");}
			refreshList(true);
			
		}

		@Override
		public void onDatastoreRefreshedNoNetwork() {
		}

        
    };
    /**
     * The store is created at once, but no event handler is attached until init runs.
     */
    protected DatastoreManager(String path,String name) {
        super();
        if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
        	Log.i(LogTag.DATA_STORE, " NDatastoreWrapper ."+name+" "+this.path);
        }
    	this.path=path;
    	this.name=name;
    	datastore=new Datastore(this.path, this.name);
    }
    /** 下载任务列表*/
    private DataUpdateTask[] dataUpdateTasks=null;
    /** 根节点的子节点列表*/
    private DatastoreItem[] rootItems=null;
    
    /** 根据根节点和下载任务列表重建缓存*/
    private synchronized  void rebuildItemList(){
    	if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "makeInnerDatastoreListTIME:"+System.currentTimeMillis());
		}
    	Log.i(LogTag.DATA_STORE, " curDownloadingSize:"+(dataUpdateTasks!=null?dataUpdateTasks.length:0));
    	Log.i(LogTag.DATA_STORE, " curDataItemSize:" +(rootItems!=null?rootItems.length:0));
    	// Tasks are indexed by item id so each node's task is found in one lookup; a later task
    	// with the same id replaces an earlier one.
    	Map<String, DataUpdateTask> tempMap=null;
    	if(dataUpdateTasks!=null){
    		tempMap=new HashMap<String, DataUpdateTask>(dataUpdateTasks.length*2);
    		for (DataUpdateTask dataUpdateTask : dataUpdateTasks) {
    			tempMap.put(dataUpdateTask.id, dataUpdateTask);
			}
    	}
		// When rootItems is null the existing cache is left as it is, not cleared.
		if((rootItems!=null)){
			int index =0;
			clearCache();
			for (DatastoreItem rootDatastoreItem : rootItems) {
				DatastoreItem[] citys=rootDatastoreItem.getSubnodes();
				ExtDatastoreItem  extDatastoreItem= new ExtDatastoreItem();
				extDatastoreItem.datastoreItem=rootDatastoreItem;
				extDatastoreItem.hierarchy=EnumHierarchy.Province;
				extDatastoreItem.childCount=citys!=null?citys.length:0;
				// A province that has cities gets no task of its own; only childless provinces and
				// cities are linked to download tasks.
				if(tempMap!=null&&extDatastoreItem.childCount==0){
					extDatastoreItem.dataUpdateTask=tempMap.get(rootDatastoreItem.id);
				}
				extDatastoreItem.sortIndex=index;
				addToCache(extDatastoreItem);
				index++;
				if(citys!=null){
					for (DatastoreItem city:citys) {
						ExtDatastoreItem  cityextDatastoreItem= new ExtDatastoreItem();
						cityextDatastoreItem.datastoreItem=city;
						cityextDatastoreItem.hierarchy=EnumHierarchy.City;
						cityextDatastoreItem.childCount=0;
						if(tempMap!=null){
							cityextDatastoreItem.dataUpdateTask=tempMap.get(city.id);
						}
						cityextDatastoreItem.sortIndex=index;
						index++;
						addToCache(cityextDatastoreItem);
					}
				}
			}
		}else{
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){Log.i(LogTag.DATA_STORE, "Get Data Store's download list is null");}
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "end makeInnerDatastoreListTIME:"+System.currentTimeMillis());
		}
    }
    private void onItemDeleteFinished(String itemId){

    	if(listener!=null){
    		listener.onDatastoreItemDeleteFinished(itemId);
    	}
    
    }
    
    private void onItemInstallFinished(String itemId){
    	
    	if(listener!=null){
    		listener.onDatastoreItemInstallFinished(itemId);
    	}
    	
    }
    private boolean pauseItemInner(String itemId){
    	if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
    		Log.i(LogTag.DATA_STORE, " pauseItemInner "+itemId);
    	}
		return datastore.pauseDataItem(itemId);
    }
    
    /**
     * Removes the entry from both the list and the map, so the two views stay consistent.
     */
    private void removeFromCache(ExtDatastoreItem  extDatastoreItem){
    	if(this.itemList!=null){
    		this.itemList.remove(extDatastoreItem);
    	}
    	if(itemMap!=null){
    		itemMap.remove(extDatastoreItem.datastoreItem.id);
    	}
    }
    /**
     * Because itemList is set to null first, a new list with initial capacity 400 is always made,
     * so a list handed out earlier by getItemCollection keeps its old contents. The map is a
     * ConcurrentSkipListMap, reused and cleared, and sorted by id, unlike itemList.
     */
    private void  clearCache(){
    	this.itemList=null;
    	if(itemMap==null){
    		itemMap = new ConcurrentSkipListMap<String, ExtDatastoreItem> ();
    	}else{
	    	this.itemMap.clear();
    	}
    	if(itemList==null){
    		itemList=new ArrayList<ExtDatastoreItem>(CACHE_CAPACITY);
    	}else{
    		itemList.clear();
    	}
    }
    private boolean resumeItemInner(String itemId){
    	if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
    		Log.i(LogTag.DATA_STORE, " resume Downloading Item ");
    	}
    	return	datastore.resumeDataItem(itemId);
    }
    
    /**
     * Returns true whenever it is reached, so the result of retryItems only says that some item
     * was in state 7.
     */
    private boolean retryItemInner(String itemId){
    	if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
    		Log.i(LogTag.DATA_STORE, " retry Downloading Item ");
    	}
    	datastore.retryDataItem(itemId);
    	return true;
    }
	
	
	private void onItemStateChanged(String itemId) {
		notifyDownloadingListStructUpdated(itemId);
	}

	/**
	 * Replaces both the task and the DatastoreItem of the cached entry with fresh ones queried
	 * from the store. The listener is notified even when the id is not cached.
	 */
	private void notifyDownloadingListStructUpdated(String itemId) {
		if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
			Log.d(LogTag.DATA_STORE, " start:"+System.currentTimeMillis());
		}
		if(itemMap!=null&&itemMap.containsKey(itemId)){
			ExtDatastoreItem extDatastoreItem =itemMap.get(itemId);
			DataUpdateTask item=getDataUpdateTask(itemId);
			DatastoreItem tempDatastoreItem= queryDatastoreItem(itemId);
			extDatastoreItem.dataUpdateTask=item;
			extDatastoreItem.datastoreItem=tempDatastoreItem;
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.d(LogTag.DATA_STORE, "extDatastoreItem ___________________>:"+extDatastoreItem);
			}
		}else{  //这只能是说，在eventhandler中，节点的状态变化居然没有通知添加，导致数据不一致问题
			if(Log.isLoggable(LogTag.DATA_STORE, Log.INFO)){
				Log.w(LogTag.DATA_STORE, " item is not null, but can't found from cache.");
			}
		}
		if(listener!=null){
			listener.onDatastoreDownloadingListStructUpdated(itemId);
		}
		if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
			Log.i(LogTag.DATA_STORE, " end:"+System.currentTimeMillis());
		}
		
	}

	private void onItemStatusUpdated(String itemId) {
		notifyDownloadingListStatusUpdate(itemId);
	}

	/**
	 * Lighter than the struct update: only the task is refreshed and the cached DatastoreItem is
	 * kept.
	 */
	private void notifyDownloadingListStatusUpdate(String itemId) {
		
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " start:"+System.currentTimeMillis());
		}
		if(itemMap!=null&&itemMap.containsKey(itemId)){
			ExtDatastoreItem extDatastoreItem =itemMap.get(itemId);
			DataUpdateTask dataUpdateTask = getDataUpdateTask(itemId);
			extDatastoreItem.dataUpdateTask=dataUpdateTask;
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, "---> :"+extDatastoreItem);
			}
		}
		if(listener!=null){
			listener.onDatastoreDownloadingListStatusUpdate(itemId);
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "end :"+System.currentTimeMillis());
		}
	}
    
    private void onDownloadProgress(String itemId,float downloadProgress) {
    	notifyDownloadProgressUpdated(itemId,downloadProgress);
	}

	/**
	 * Writes the progress into the cached task object in place, so the listener reads it through
	 * getItem. If the item has no task yet, nothing is stored, but the listener is still called.
	 */
	private void notifyDownloadProgressUpdated(String itemId,float downloadProgress) {
		if(itemMap!=null&&itemMap.containsKey(itemId)){
			ExtDatastoreItem extDatastoreItem =itemMap.get(itemId);
			DataUpdateTask dataUpdateTask = extDatastoreItem.dataUpdateTask;
			if(dataUpdateTask!=null){
				dataUpdateTask.downloadProgress=downloadProgress;
			}
		}
		if(listener!=null){
			listener.onDatastoreItemProgressUpdated(itemId);
		}
	}
    
	private void onInstallProgress(String itemId,float installProgress) {
		notifyInstallProgressUpdated(itemId,installProgress);
	}
	private void notifyInstallProgressUpdated(String itemId,float installProgress) {
		if(itemMap!=null&&itemMap.containsKey(itemId)){
			ExtDatastoreItem extDatastoreItem =itemMap.get(itemId);
			DataUpdateTask dataUpdateTask = extDatastoreItem.dataUpdateTask;
			if(dataUpdateTask!=null){
				dataUpdateTask.installProgress=installProgress;
			}
		}
		if(listener!=null){
			listener.onDatastoreItemProgressUpdated(itemId);
		}
	}
    
	/**
	 * On failure with rootItems already loaded, the old lists are kept and false is reported.
	 * Otherwise the lists are re-read: for example, result false with rootItems null still
	 * re-reads and reports true.
	 */
	private void refreshList(boolean result){
        boolean isSuccess=true;  //本地库更新是否成功
		if(!result&&rootItems!=null){
			isSuccess=false;
		}else{
			rootItems=datastore.getRoot().getSubnodes();
			dataUpdateTasks=datastore.getDownloadTaskList();
	    }
		notifyListInit(isSuccess);
	}
	/**
	 * The cache is rebuilt before the listener callback, so onDatastoreListInit sees the new list.
	 */
	private void notifyListInit(boolean result) {
		finishRefresh();
		if(listener!=null){
			listener.onDatastoreListInit(result);
		}else{
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE, " mDatastoreStatusListener is null.");
			}
		}
	}
    private void addToCache(ExtDatastoreItem  extDatastoreItem){
		if(this.itemList!=null){
			this.itemList.add(extDatastoreItem);
		}
		if(itemMap!=null){
			itemMap.put(extDatastoreItem.datastoreItem.id, extDatastoreItem);
		}
	}
	
	/**
	 * Only tasks in state 0, 1, 2 or 9 can be paused; an item that is not cached or has no task is
	 * never pausable.
	 */
	private boolean isPausable(ExtDatastoreItem  extDatastoreItem){
		if(extDatastoreItem!=null&&extDatastoreItem.dataUpdateTask!=null){
			int curState=extDatastoreItem.dataUpdateTask.state;
			if(curState==0
					||curState==1
					||curState==2
					||curState==9){
				return true;
			}
		}
		return false;
	}
	/**
	 * Only tasks in state 5 or 6 can be resumed; both resumeItems and startDownload depend on this
	 * check.
	 */
	private boolean isResumable(ExtDatastoreItem  extDatastoreItem){
		if(extDatastoreItem!=null&&extDatastoreItem.dataUpdateTask!=null){
			int curState=extDatastoreItem.dataUpdateTask.state;
			if(curState==5
					||curState==6){
				return true;
			}
		}
		return false;
	}
	/**
	 * Runs on every refresh result, so lifecycle is set to INITED after each rebuild.
	 */
	private void finishRefresh(){
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()
					+ " start onDatastoreRefreshed");
		}
		rebuildItemList();
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, Thread.currentThread().getId()
					+ " end\u3000onDatastoreRefreshed");
		}
		lifecycle=ViewerLifecycle.INITED;
	}
    /**
     * Gates retry: only a task in state 7 counts.
     */
    private boolean isCompleted(ExtDatastoreItem  extDatastoreItem){
		if(extDatastoreItem!=null&&extDatastoreItem.dataUpdateTask!=null){
			int curState=extDatastoreItem.dataUpdateTask.state;
			if(curState==7){
				return true;
			}
		}
		return false;
	}
    /**
     * Queries the store on every call, not the cache; the result may be null, which callers treat
     * as state 0.
     */
    private DataUpdateTask getDataUpdateTask(String itemId){
        DataUpdateTask result=datastore.getDataUpdateTaskWithId(itemId);
        if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){Log.d(LogTag.DATA_STORE, " get data from Datastore getDatastoreItemById "+itemId+" "+result);}
        return result;
    }
    
    private DatastoreItem queryDatastoreItem(String itemId){
    	return datastore.getDatastoreItemById(itemId);
    }
    //=================================接口方法区=====================================
    /** 判断是不数据库的资源是不已经被加载进内存了*/
    protected boolean isInited(){
    	if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){Log.i(LogTag.DATA_STORE, " isInited:"+lifecycle);}
    	return lifecycle==ViewerLifecycle.INITED;
    }
	/** 暂停下载*/
	protected boolean pause(String itemId){
		return pauseItems(itemId);
	}
	/**
	 * 暂停下载
	 * @param itemIds 城市的编号
	 * @return
	 */
	protected boolean pauseItems(String... itemIds) {
		if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
    		Log.i(LogTag.DATA_STORE, " pause Downloading Item ");
    	}
		boolean result=false;
		for(String itemId:itemIds){
			ExtDatastoreItem extDatastoreItem =getItem(itemId);
			if(isPausable(extDatastoreItem)){
				if(pauseItemInner(itemId)){
					result=true;
				}
				//下一次状态变化时整体刷新该项
				stateDirty=true;
			}else{
				if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
					Log.i(LogTag.DATA_STORE, " skip resume "+itemId+" "+(extDatastoreItem!=null&&extDatastoreItem.dataUpdateTask!=null?extDatastoreItem.dataUpdateTask.state:"null"));
				}
			}
		}
		return result;
	}
    //============================Update=============================
	/**
	 * 同步服务器列表
	 */
	public void setNeedsRefresh() {
		datastore.setNeedsRefresh();
	}
	/**
	 * 将本地数据保存为json
	 */
	public void saveLocalDataToJson(){
		datastore.saveLocalDataToJson();
	}
	
	/** 恢复下载*/
	protected boolean resume(String itemId){
		return resumeItems(itemId);
	}
	/**
	 * 恢复下载
	 * @param itemIds 城市的编号
	 * @return
	 */
	 protected boolean resumeItems(String... itemIds) {
		 if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
			 Log.i(LogTag.DATA_STORE, " resume Downloading Item ");
		 }
		 boolean result=false;
		 for(String itemId:itemIds){
			 ExtDatastoreItem extDatastoreItem = getItem(itemId);
			 if(isResumable(extDatastoreItem)){
				 if(resumeItemInner(itemId)){
					 result=true;
				 }
			 }else{
				 if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					 Log.i(LogTag.DATA_STORE, " skip resume "+itemId+" "+(extDatastoreItem!=null&&extDatastoreItem.dataUpdateTask!=null?extDatastoreItem.dataUpdateTask.state:"null"));
				 }
			 }
		 }
		 return result;
	}
	/** 重试下载*/
	protected boolean retry(String itemId){
		return retryItems(itemId);
	}
	/**
	 * 重试下载
	 * @param itemIds 城市的编号
	 * @return
	 */
	protected boolean retryItems(String... itemIds) {
		if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
			Log.i(LogTag.DATA_STORE, " retry Downloading Item ");
		}
		boolean result=false;
		for(String itemId:itemIds){
			ExtDatastoreItem extDatastoreItem = getItem(itemId);
			if(isCompleted(extDatastoreItem)){
				if(retryItemInner(itemId)){
					result=true;
				}
			}
		}
		return result;
	}
	/**
	 * 设置服务的版本号
	 * @param version 版本号
	 */
	public void setServerVersion(int version) {
		if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
			Log.i(LogTag.DATA_STORE, " Version:"+version);
		}
		datastore.setServerVersion(version);
		datastore.setNeedsRefresh();//强制刷新一次
	}
	/**
	 * 删除项
	 * @param itemId 城市的编号
	 * @return
	 */
	protected boolean deleteItem(String itemId) {
		boolean  result=false;
		do{
			try {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, " start  deleteItem");
				}
				ExtDatastoreItem extDatastoreItem=getItem(itemId);
				if(extDatastoreItem==null){
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.i(LogTag.DATA_STORE, " can't find Item:"+itemId);
					}
					break;
				}
				datastore.deleteDataItem(itemId);
				if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
					Log.d(LogTag.DATA_STORE, " -->> , this = "+toString()+", isDeleteSuccess = true");
				}
				result=true;
			
			}finally{
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, " end  deleteItem");
				}
			}
		}while(false);
	 return result;
	}
    //============================Release=============================
	/** 对DatastoreEngine进行释放操作,且移除全局变量*/
	protected void release() {
		if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
			Log.i(LogTag.DATA_STORE, "ReleaseDatastore");
		}
		datastore.release();
		listener=null;
	}
	//============================Inner=============================
	/**
	 * 系统自动处理暂停，还是重新下载
	 * @param itemId 城市的编号
	 * @return
	 */
	protected boolean startDownload(String itemId) {
		stateDirty=true;
		ExtDatastoreItem extDatastoreItem=getItem(itemId);
		if(extDatastoreItem==null){
			return false;
		}
		if(extDatastoreItem.dataUpdateTask!=null){
			if(isResumable(extDatastoreItem)){
				if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
					Log.i(LogTag.DATA_STORE," will call resume :"+itemId);
				}
				return resumeItemInner(itemId);
			}
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE," error status, can't call resume :"+itemId);
			}
			return false;
		}else{
			if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
				Log.i(LogTag.DATA_STORE," will call download "+itemId);
			}
			return datastore.createUpdateTaskForItem(itemId);
		}
	}
	/**
	 * 获得数据项{@link DatastoreItem}，缓存中没有时从数据中心查询
	 * 
	 * @return {@link DatastoreItem}
	 */
	@Deprecated
	protected DatastoreItem getDatastoreItem(String itemId){
		DatastoreItem result=null;
		if(itemMap!=null&&itemMap.containsKey(itemId)){
			result=itemMap.get(itemId).datastoreItem;
		}else{
			result=queryDatastoreItem(itemId);
		}
		return result;
	}

	/**
	 * 获取集合列表
	 * 
	 * @return 集合列表
	 */
	protected Collection<ExtDatastoreItem> getItemCollection() {
		return itemList;
	}
	/**
	 * 获得一个扩展{@link ExtDatastoreItem}
	 * @param itemId 地点编号
	 * @return {@link ExtDatastoreItem}
	 */
	protected ExtDatastoreItem getItem(String itemId){
		ExtDatastoreItem result=null;
		if(itemMap!=null&&itemMap.containsKey(itemId)){
			result=itemMap.get(itemId);
		}
		return result;
	}
    /**
     * 按关键字查询DatastoreItem
     * @param itemkeyword
     * @return
     */
    String[] filterItemIds(String itemkeyword){
		String[] items = null;
		if(!TextUtils.isEmpty(itemkeyword)) {
        	DatastoreItem[] datastoreItem = datastore.filterNodesWithKeyword(itemkeyword);
    		if (datastoreItem!=null && datastoreItem.length>0){
    			items = new String[datastoreItem.length];
    			for (int i=0;i<datastoreItem.length;++i){
    				items[i] = datastoreItem[i].id;
    			}
    		}
        }
		return items;
    }
	/** 初始化：注册事件监听并请求刷新*/
    protected void init(IDatastoreItemsChangeListener listener){
        if(lifecycle!=ViewerLifecycle.NONE){
        	if(Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)){
                Log.i(LogTag.DATA_STORE, " DatastoreEngire is Inited or initing ."+lifecycle);
        	} 
        	return;
        }
        lifecycle=ViewerLifecycle.INITING;
        this.listener=listener;
        datastore.addEventHandler(eventHandler);
        if(path!=null){
        	datastore.setNeedsRefresh();
        }
        lifecycle=ViewerLifecycle.INITED;
    }
}
