/*
 * Reads the whole body as text and parses it into a JSONObject during AbstractResponseHandler's
 * parse step. A body that is not a JSON object throws, and the handler turns that into onFailure.
 */
package com.ellaza.android.http;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import org.json.JSONObject;

public class JsonResponse extends ResponseDelegate {

    JsonResponse(HttpResponse response) {
        super(response);
    }

    private JSONObject json;

    @Override
    protected void parseBody() throws Throwable {
        String body = response.getString();
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET," -->> , body = "+body);
        }
        json = new JSONObject(body);
    }




    /**
     * Null until parseBody has succeeded.
     */
    public JSONObject getJson() {
        return json;
    }
}
