package com.ellaza.android.mapbarmap.datastore;

/**
 * DataStore Event
 * 
 */
public enum EnumDataStoreEvent{
	
	/**
	 * Grouped as apply, refresh, download-list, download-progress and authorization events.
	 */
	applyFailed, 				//应用失败
	applyProgressChanged, 		//应用进度改变
	applyStarted, 				//开始应用
	applySucceed, 				//应用成功
	dataEntitiesChanged,
	datastoreRefreshCancel, 	//request was cancelled, 
	datastoreRefreshed, 		//request finished successfully,
	datastoreRefreshFailed, 	//refresh failed
	
	downLoadListUpdate,         //下载列表更新
	datastoreItemClick,         //下载列表点击事件
	
	downloadInited,				//初始化
	downloadStarted,			//开始下载
	downloadEnded,				//下载完成
	downloadPaused,				//下载暂停
	downloadStoped,				//取消下载
	downloadProgressChange,		//下载进度更新

	nstoreDataRefreshed,		//National DataStore Refreshed
	
	authRefreshed,				//授权刷新完成
	authActiveResponse, 		//返回激活状态
	;
}
