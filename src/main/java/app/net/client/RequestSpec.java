/*
 * Setters a callback's send uses to describe its request; getParams exposes the parameter map.
 */
package app.net.client;

import java.util.Map;

import org.json.JSONObject;

public interface RequestSpec {
    void setMethod(HttpMethod2 method);
    void setUrl(String url);

    void putParam(String key,String value);

    void setJsonBody(JSONObject jsonBody);

    Map<String, String> getParams();
}
