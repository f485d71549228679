/*
 * Contract RequestDispatcher drives: send fills the spec, then onResponse or onError.
 */
package app.net.client;

import org.json.JSONException;

public interface RequestCallback {

    void onResponse(ResponseBody response);

    void onError(ErrorSource error);

    void send(RequestSpec spec) throws JSONException;
}
