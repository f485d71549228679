/*
 * Wraps a NanoHTTPD session behind the IRequest interface and passes headers, body, method,
 * parameters and query string straight to the session. Parameter lookups by key are cached in a
 * per-request map, and the URI goes through FileUtils.fixSlashes before it is returned. A
 * package-private constructor builds a request with no session that is marked invalid and serves
 * as a sentinel. On that object only isValid is meaningful.
 */
package com.ellaza.android.bean.transport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Method;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransportRequest implements IRequest {
    private NanoHTTPD.IHTTPSession mHTTPSession;
    private boolean isValid = true;
    private Map<String, List<String>> params = new HashMap<String, List<String>>();

    /**
     * Leaves mHTTPSession null, so callers must check isValid before reading any session data.
     */
    TransportRequest(boolean isValid) {
        this.isValid = isValid;
    }

    public TransportRequest(NanoHTTPD.IHTTPSession mHTTPSession) {
        this.mHTTPSession = mHTTPSession;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHTTPSession.getHeaders();
    }

    @Override
    public InputStream getInputStream() {
        return mHTTPSession.getInputStream();
    }

    @Override
    public Method getMethod() {
        return Method.valueOf(mHTTPSession.getMethod().name());
    }

    @Override
    @Nullable
    public String getParamValue(String key) {
        // Returns the first value, or null when the key is absent or its cached list is empty.
        List<String> paramValues = getParamValues(key);
        if (paramValues.size() > 0) {
            return paramValues.get(0);
        } else {
            return null;
        }
    }

    @Override
    @NonNull
    public List<String> getParamValues(String key) {
        // The first call for a key copies the session's values into a new list and caches it, even
        // when the list is empty. Later calls return that same list, so session parameters that
        // change after the first lookup are not seen. Editing the returned list also changes the
        // cache.
        List<String> values = params.get(key);
        if (values != null) {
            return values;
        }
        values = new ArrayList<String>();
        List<String> list = getParameters().get(key);
        if (list != null) {
            for (String s : list) {
                // The session has already percent-decoded these values.
                values.add(s);
            }
        }
        params.put(key, values);
        return values;
    }

    @Override
    public Map<String, List<String>> getParameters() {
        return mHTTPSession.getParameters();
    }

    @Override
    public Map<String, String> getParams() {
        return mHTTPSession.getParms();
    }

    public String getQueryParameterString() {
        return mHTTPSession.getQueryParameterString();
    }

    @Override
    public String getUri() {
        String uri = mHTTPSession.getUri();
        // The raw session URI is never returned directly; callers always get the result of
        // fixSlashes.
        return FileUtils.fixSlashes(uri);
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    public void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException {
        mHTTPSession.parseBody(files);
    }
}
