package app.net;

import java.util.Map;

import org.json.JSONObject;

import app.net.client.HttpMethod2;
import app.net.client.RequestSpec;

/**
 * The request an {@link ApiTask} fills in {@link ApiTask#onPrepare}; it writes into the
 * dispatcher's request spec.
 */
public class HttpRequest implements RequestSpec {

    private final RequestSpec spec;

    HttpRequest(RequestSpec spec) {
        this.spec = spec;
    }

    public void setMethod(HttpMethod method) {
        spec.setMethod(method == HttpMethod.POST ? HttpMethod2.POST : HttpMethod2.GET);
    }

    public void addParam(String key, String value) {
        spec.putParam(key, value);
    }

    @Override
    public void setMethod(HttpMethod2 method) {
        spec.setMethod(method);
    }

    @Override
    public void setUrl(String url) {
        spec.setUrl(url);
    }

    @Override
    public void putParam(String key, String value) {
        spec.putParam(key, value);
    }

    @Override
    public void setJsonBody(JSONObject jsonBody) {
        spec.setJsonBody(jsonBody);
    }

    @Override
    public Map<String, String> getParams() {
        return spec.getParams();
    }
}
