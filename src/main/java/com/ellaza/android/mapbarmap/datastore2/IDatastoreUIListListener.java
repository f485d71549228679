/*
 * Receives the data-store events that NAmityDatastoreManager forwards to its one UI listener.
 * Download progress arrives as onDatastoreDownloadingProgressUpdate, which the manager calls from
 * onDatastoreItemProgressUpdated.
 */
package com.ellaza.android.mapbarmap.datastore2;

/**
 * UI层监听数据层的接口
 * 
 */
public interface IDatastoreUIListListener {

	public void onDatastoreDownloadingListStructUpdated(String itemId);

	public void onDatastoreDownloadingListStatusUpdate(String itemId);

    public void onDatastoreDownloadingProgressUpdate(String itemId);

	public void onDatastoreItemInstallFinished(String itemId);

	public void onDatastoreListInit(boolean succeeded);

	public void onDatastoreItemDeleteFinished(String itemId);
}
