/*
 * Serves a data sync request. It hands the client's parsed JSON to ClientAppManager. It then reads
 * the data store file and the local data file at DatastoreManager's paths. Both go back in one OK
 * response whose info text is the serialised object {"datastore_data": ..., "local_data": ...}. It
 * never calls chain.proceed, and it needs JsonParamHandler earlier in the chain.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.manager.transport.DatastoreManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据同步处理
 */
public class LocalDataSyncHandler implements RequestHandler<IRequest, IResponse> {

    private IResponse buildSyncResponse(IRequest request) {
        TransportResponse.Builder builder = new TransportResponse.Builder();
        // The cast needs the request to have passed through JsonParamHandler with a "p" parameter.
        // A plain IRequest throws ClassCastException here.
        JSONObject json = ((JsonParamHandler.JsonRequest) request).getJson();

        // 将客户端发来的数据交给 ClientAppManager，再把本地数据返回给客户端
        ClientAppManager.getInstance().onDataFetched(json);

        // A file the data store has not written yet (no data store list, no local data) reads as
        // an empty object.
        byte[] datastoreData = JsonUtils.readFileBytes(DatastoreManager.getInstance().getDataStoreJsonPath());
        // new String decodes with the platform default charset, which is UTF-8 on Android.
        String datastoreDatas = datastoreData == null ? "{}" : new String(datastoreData);

        byte[] localData = JsonUtils.readFileBytes(DatastoreManager.getInstance().getLocalDataJsonPath());
        String localDatas = localData == null ? "{}" : new String(localData);

        JSONObject datastoreDataJson = null;
        JSONObject localDataJson = null;
        // Both files are parsed in one try block. If the data store text fails, the local text is
        // not parsed either, and both values are still null when they are put into the result.
        try {
            datastoreDataJson = new JSONObject(datastoreDatas);
            localDataJson = new JSONObject(localDatas);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectBuilder dataJsonBuilder = JsonObjectBuilder.create();
        JSONObject dataJson = dataJsonBuilder.put("datastore_data", datastoreDataJson)
                .put("local_data", localDataJson)
                .build();
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this + ", datastoreDatas------------>" + datastoreDatas);
        }
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this + ", localDatas------------>" + localDatas);
        }
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this + ", dataJson------------>" + dataJson);
        }
        // The combined object is sent as text through simpleInfo rather than through a JSON body
        // builder.
        builder.simpleInfo(dataJson.toString());

        return builder.status(StatusCode.OK.statusCode()).build();
    }

    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "是 LocalDataSync 类型的处理器正在处理");
        }
        return buildSyncResponse(chain.getRequest());
    }

}
