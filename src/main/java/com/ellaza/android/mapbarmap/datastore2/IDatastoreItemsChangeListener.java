/*
 * Callback set for data-store item events: list structure, status and progress changes, install
 * and delete completion, list initialisation, and a status failure per item id.
 * NAmityDatastoreManager overrides methods of the same names, passing most of them on to its
 * single UI listener.
 */
package com.ellaza.android.mapbarmap.datastore2;

/**
 * 数据中心监听接口
 * 
 */
public interface IDatastoreItemsChangeListener {

    /*
     * 当数据项数量和内容有更新时调用。
     */
    public void onDatastoreDownloadingListStructUpdated(String itemId);

    /*
     * 当数据项状态有更新时调用。
     */
    public void onDatastoreDownloadingListStatusUpdate(String itemId);

    /*
     * 当数据项下载进度有更新时调用。
     */
    public void onDatastoreItemProgressUpdated(String itemId);

    /*
     * 当数据项安装完成时调用。
     */
    public void onDatastoreItemInstallFinished(String itemId);

    /*
     * 初始化数据列表完成后调用该方法。
     */
    public void onDatastoreListInit(boolean succeeded);

    /*
     * 当数据项删除完成调用该方法。
     */
    public void onDatastoreItemDeleteFinished(String itemId);

    public void onDatastoreItemStatusFail(String itemId);
}
