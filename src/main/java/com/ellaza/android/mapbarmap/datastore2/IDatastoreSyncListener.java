/*
 * Reports the outcome of a data-store sync as plain success or failure.
 */
package com.ellaza.android.mapbarmap.datastore2;

/**
 * <b>描述：</b>数据中心同步回调接口<br>
 */

public interface IDatastoreSyncListener {
    public void onSyncSuccess();

    public void onSyncFailure();
}
