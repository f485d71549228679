/*
 * A smaller callback set covering list structure, status, download progress and list
 * initialisation, with no install or delete events.
 */
package com.ellaza.android.mapbarmap.datastore2;

public interface IDatastoreStatusListener {
    public void onDatastoreDownloadingListStructUpdated(String itemId);
    public void onDatastoreDownloadingListStatusUpdate(String itemId);
    public void onDatastoreDownloadingProgressUpdate(String itemId);
    public void onDatastoreListInit(boolean succeed);
}
