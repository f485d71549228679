/*
 * Turns the JSON text in the "p" request parameter into a JSONObject. It passes that object down
 * the chain inside a JsonRequest wrapper, so later handlers can read it through getJson. A request
 * without "p" goes on unchanged. Text that fails to parse ends the chain with BAD_REQUEST and the
 * parser's message.
 */
package com.ellaza.android.manager.transport.handler2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import fi.iki.elonen.NanoHTTPD.Method;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParamHandler implements RequestHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {
        IRequest request = chain.getRequest();

        String jsonStr = request.getParamValue("p");
        // With no "p" parameter the original request continues, not a JsonRequest. Handlers that
        // cast to JsonRequest therefore cannot take it.
        if (jsonStr == null) {
            return chain.proceed(request);
        }

        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            // Malformed text such as {"a": stops here, and no later handler runs.
            return new TransportResponse.Builder()
                    .status(StatusCode.BAD_REQUEST.statusCode())
                    .simpleInfo("JSONException: " + e.getMessage())
                    .build();
        }

        IRequest jsonRequest = new JsonRequest(request, json);
        return chain.proceed(jsonRequest);
    }


    /**
     * Wraps an IRequest, and every IRequest method delegates to the wrapped request. Headers,
     * parameters, URI and body stream are therefore those of the original, and only getJson adds
     * the parsed object.
     */
    public static class JsonRequest implements IRequest {
        private final IRequest request;
        private final JSONObject json;

        public JsonRequest(IRequest request, JSONObject json) {
            this.request = request;
            this.json = json;
        }

        /**
         * Returns the object parsed once in handle, the same instance on every call.
         */
        public JSONObject getJson() {
            return json;
        }


        @Override
        public Map<String, String> getHeaders() {
            return request.getHeaders();
        }

        @Override
        public InputStream getInputStream() {
            return request.getInputStream();
        }

        @Override
        public Method getMethod() {
            return request.getMethod();
        }

        @Nullable
        @Override
        public String getParamValue(String name) {
            return request.getParamValue(name);
        }

        @NonNull
        @Override
        public List<String> getParamValues(String name) {
            return request.getParamValues(name);
        }

        @Override
        public Map<String, List<String>> getParameters() {
            return request.getParameters();
        }

        @Override
        public Map<String, String> getParams() {
            return request.getParams();
        }

        @Override
        public String getUri() {
            return request.getUri();
        }

        @Override
        public boolean isValid() {
            return request.isValid();
        }
    }
}
