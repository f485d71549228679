/*
 * Receives MiniDatastore events for the refresh that LocalDataSyncCallback starts. When a refresh
 * finishes, it turns the datastore tree into a flat JSON array and sends it back to the server.
 * Most events only log. An install error with code 0 refreshes the controller data and the
 * datastore again. onMiniDatastoreRefreshed walks the first two levels under the root and pairs
 * each item id with the file paths DatastoreManager reports for it. The result goes out through
 * ServerAppManager.sendDatastoreData with the mission token of the callback that created this
 * handler.
 */
package com.ellaza.android.manager.transport;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.json.JsonArrayBuilder;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.JsonUtils;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.mapdal.MiniDatastore;

import java.util.Arrays;

class MiniDatastoreRefreshHandler implements MiniDatastore.MiniDatastoreEventHandler {

    /**
     * Gives access to the manager and to the mission token of the sync that installed this
     * handler.
     */
    final LocalDataSyncCallback callback;

    MiniDatastoreRefreshHandler(LocalDataSyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMiniDataItemInstallError(String id, int errno) {
        if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE))
            Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "onMiniDataItemInstallError = " + id + ", errCode = " + errno);
        // Only errno 0 acts: it refreshes the controller's JSON data, which getLocalDataJson
        // reads, and then restarts the datastore refresh. Any other code is only logged.
        if (errno == 0) {
            //刷新controller数据
            callback.serverAppManager.controller.refreshJsonData();
            DatastoreManager.getInstance().refreshDatastore();
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
                Log.d(LogTag.TRANSPORT_CLIENT, "-->> mini数据商店回调刷新");
            }
        }
    }

    @Override
    public void onMiniDataItemStateChanged(String id) {
        if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE))
            Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "onMiniDataItemStateChanged id = " + id);
    }

    @Override
    public void onMiniDatastoreRefreshCanceled() {
        if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE))
            Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "onMiniDatastoreRefreshCanceled");
    }

    @Override
    public void onMiniDatastoreRefreshFailed() {
        if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE))
            Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "onMiniDatastoreRefreshFailed");
    }

    @Override
    public void onMiniDatastoreRefreshed() {
        if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_MINI_DATASTORE, " -->> " + ", this = " + this + ", " + "sendLocalDataSync onMiniDatastoreRefreshed------------------>");
        }
        JsonObjectBuilder builderLocal = null;
        JsonArrayBuilder builderLocalArray = JsonArrayBuilder.create();
        /*根节点*/
        DatastoreItem datastoreItem = DatastoreManager.getInstance().getRoot();
        /*第一层*/
        DatastoreItem[] firstDatastoreItems = datastoreItem.getSubnodes();
        if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
            Log.d(LogTag.TRANSPORT_MINI_DATASTORE, " -->> " + ", this = " + this + ", " + " firstDatastoreItems.length= " + firstDatastoreItems.length);
        }
       /*如果不为空就轮询*/
        for (DatastoreItem first : firstDatastoreItems) {
            /*第一层组成的json*/
            builderLocal = JsonObjectBuilder.create();
            builderLocal.put("id", first.id);
            if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
                Log.d(LogTag.TRANSPORT_MINI_DATASTORE, " -->> " + ", this = " + this + ", " + " first  + datastoreItem.id" + first.id);
            }
            // Each id yields an array of paths, which Arrays.asList wraps so that every object
            // becomes {id, filePaths:[...]}.
            String[] firstArrays = DatastoreManager.getInstance().getFilePaths(first.id);
            builderLocal.put("filePaths", JsonUtils.toJsonList(Arrays.asList(firstArrays)));
            if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)) {
                for (String s : firstArrays) {
                    Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "first--->" + s);
                }
            }
            /*如果数据商店商家节点还有子节点*/
            if (first.hasSubnodes) {
                // The parent object goes in before its children in both branches, so the array is
                // flat and in pre-order. For a root with A (children A1 and A2) and B, it reads
                // [A, A1, A2, B]. Only two levels are read; subnodes of second-level items are not
                // visited.
                builderLocalArray.put(builderLocal);
                DatastoreItem[] secondDatastoreItems = first.getSubnodes();
                for (DatastoreItem second : secondDatastoreItems) {
                    JsonObjectBuilder builderLocal2 = JsonObjectBuilder.create();
                    builderLocal2.put("id", second.id);
                    if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
                        Log.d(LogTag.TRANSPORT_MINI_DATASTORE, " -->> " + ", this = " + this + ", " + "datastoreItem1.id = " + second.id);
                    }
                    String[] secondArrays = DatastoreManager.getInstance().getFilePaths(second.id);
                    builderLocal2.put("filePaths", JsonUtils.toJsonList(Arrays.asList(secondArrays)));
                    builderLocalArray.put(builderLocal2);
                    if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)) {
                        for (String s : secondArrays) {
                            Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "second" + s.toString());
                        }
                    }
                }
            } else {
                builderLocalArray.put(builderLocal);
            }
        }
        // Sent even when the root has no subnodes, in which case the array is empty.
        // sendDatastoreData wraps it as {"data": list}.
        callback.serverAppManager.sendDatastoreData(callback.missionToken,builderLocalArray.build());
    }
}
