package app.net;

import org.json.JSONObject;

import app.map.core.APIStatus;
import app.map.core.TextBlock;
import app.net.client.ApiResponseHandler;
import app.net.client.RequestSpec;

/**
 * A call of the web API: {@link #onPrepare} fills the request, {@link #onResponse} gets the
 * reply's data and {@link #onError} any failure. It runs through the client's
 * {@link ApiResponseHandler}, which unwraps the reply.
 */
public abstract class ApiTask extends ApiResponseHandler {

    /**
     * @param params the query; its common lines (guid, coordinate types, language) are sent
     *               with the request.
     */
    public ApiTask(TextBlock params) {
        super(params);
    }

    public abstract void onPrepare(HttpRequest request);

    public abstract void onResponse(JSONObject json);

    /** Logs the error; overriders call this first. */
    public void onError(APIStatus err) {
        super.showError(err);
    }

    @Override
    public void send(RequestSpec spec) {
        onPrepare(new HttpRequest(spec));
    }

    @Override
    public void onSuccess(JSONObject data) {
        onResponse(data);
    }

    @Override
    public void showError(APIStatus status) {
        onError(status);
    }
}
