/*
 * Runs one local-data sync exchange with the connected server app. prepareRequest posts this
 * device's live data JSON, together with the app token and the mission token, to the server's
 * local-data endpoint. onResponse splits the reply into its datastore object and its local-data
 * object and hands both to DatastoreManager. It then installs a MiniDatastoreRefreshHandler that
 * points back to this callback and starts a refresh. That handler later reads serverAppManager and
 * missionToken from here to post its result, so both fields must stay set for the whole exchange.
 */
package com.ellaza.android.manager.transport;

import com.ellaza.android.http.HttpCallback;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class LocalDataSyncCallback implements HttpCallback {
    final ServerAppManager serverAppManager;
    final String missionToken;

    LocalDataSyncCallback(ServerAppManager serverAppManager, String token) {
        this.serverAppManager = serverAppManager;
        missionToken = token;
    }


    @Override
    public void prepareRequest(HttpRequest request) {
        // The URL comes from the device that ServerAppManager.startRunning stored, so a device
        // must have been found before this request is prepared.
        String url = "http://" + serverAppManager.serverDevice.getHost() + ":" + serverAppManager.serverDevice.getPort() + TransportConstants.LOCAL_DATA_INFO_PATH;
        request.setUrl(url);
        request.setMethod(HttpMethod.POST);
        request.addHeader(TransportConstants.APP_TOKEN_KEY, (String) serverAppManager.serverDevice.getExtra("token"));
        request.addHeader(TransportConstants.MISSION_TOKEN_KEY, missionToken);
        request.addParam("p", serverAppManager.getLocalDataJson());
    }

    @Override
    public void onFailure(HttpError error) {
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_MINI_DATASTORE, " -->> " + ", this = " + this + ", " + "sendLocalDataSync ------------------>");
        }
        try {
            // Both keys must be present. getJSONObject throws JSONException for a missing or
            // non-object value, which is caught below, and the datastore is then neither
            // initialised nor refreshed.
            JSONObject jsonObject = new JSONObject(response.getString());
            JSONObject jsonObjectDatastoreData = jsonObject.getJSONObject(TransportConstants.DATASTORE_DATA_KEY);
            JSONObject jsonObjectLocalData = jsonObject.getJSONObject(TransportConstants.LOCAL_DATA_KEY);
            byte[] datastoreDataJson = String.valueOf(jsonObjectDatastoreData).getBytes();
            if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)) {
                Log.d(LogTag.TRANSPORT_MINI_DATASTORE, " -->> " + ", this = " + this + ", " + "new String(datastoreJson1) = " + new String(datastoreDataJson));
            }
            byte[] localDataJson = String.valueOf(jsonObjectLocalData).getBytes();
            if (Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)) {
                Log.d(LogTag.TRANSPORT_MINI_DATASTORE, " -->> " + ", this = " + this + ", " + "new String(datastoreJson2) = " + new String(localDataJson));
            }

            // init takes the local data first and the datastore data second, the reverse of the
            // order they were read. The handler is set and the refresh started only after init has
            // both arrays.
            DatastoreManager.getInstance().init(localDataJson, datastoreDataJson);
            DatastoreManager.getInstance().setEventHandler(new MiniDatastoreRefreshHandler(this));
            DatastoreManager.getInstance().refreshDatastore();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
