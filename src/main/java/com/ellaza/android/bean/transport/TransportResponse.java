/*
 * Holds an HTTP response made of a status, a MIME type, headers and a body, built either through
 * Builder or through the short invalid-target constructor. The body is an explicit stream or, if
 * none was set, the simpleInfo text, which getData encodes on demand. getData also sets
 * contentLength to the encoded byte count. JsonBuilder is a Builder preset to wrap a code and msg
 * into a JSON object, set the MIME type to application/json and store the JSON text as simpleInfo.
 * getMimeType falls back to text/plain when the MIME type is unset or empty.
 */
package com.ellaza.android.bean.transport;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportResponse implements IResponse {
    /**
     * A negative length marks an unknown size. It stays that way until getData measures
     * simpleInfo.
     */
    private static final int CHUNKED_LENGTH = -1;
    private InputStream data;      // Response body
    private long contentLength = CHUNKED_LENGTH;
    private String mimeType;    // 不可见，使用 getMimeType 获取值
    private Map<String, String> headers;
    private int status = StatusCode.OK.statusCode();
    private String simpleInfo;

    public static TransportResponse getInvalidTarget(String simpleInfo, int status) {
        return new TransportResponse(simpleInfo, status);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static JsonBuilder newJsonBuilder(String msg) {
        return new JsonBuilder(msg);
    }

    public static JsonBuilder newJsonBuilder(JSONObject jsonObject) {
        return new JsonBuilder(jsonObject);
    }


    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public InputStream getData() {
        // With no stream set, the body comes from simpleInfo and contentLength is overwritten, so
        // read the length only after calling getData.
        if (data == null) {
            if (simpleInfo == null) {
                contentLength = 0;
                return new ByteArrayInputStream(new byte[0]);
            } else {
                byte[] bytes;
                try {
                    Charset.forName("utf-8").newEncoder();

                    // Encodes with the platform default charset, so the length counts bytes, not
                    // characters. For example, two Chinese characters give 6 bytes under UTF-8.
                    bytes = simpleInfo.getBytes();

                } catch (Exception e) {
                    e.printStackTrace();
                    bytes = new byte[0];
                }
                contentLength = bytes.length;
                return new ByteArrayInputStream(bytes);
            }
        }
        return data;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Null when no header was ever added or passed to the builder.
        return headers;
    }

    @Override
    public String getMimeType() {
        return TextUtils.isEmpty(mimeType) ? "text/plain" : mimeType;
    }

    @Override
    public int getStatus() {
        return status;
    }

    private TransportResponse(Builder builder) {
        this.contentLength = builder.contentLength;
        // Shares the builder's map by reference, so a later addHeader on the same builder also
        // changes this response's headers.
        this.headers = builder.headers;
        this.mimeType = builder.mimeType;
        this.status = builder.status;
        this.data = builder.data;
        this.simpleInfo = builder.simpleInfo;
    }

    /**
     * Leaves data and headers null and contentLength at CHUNKED_LENGTH until getData encodes
     * simpleInfo.
     */
    private TransportResponse(String simpleInfo, int status) {
        this.simpleInfo = simpleInfo;
        this.status = status;
    }

    public static class Builder {
        private InputStream data;
        /**
         * Defaults to 0, not CHUNKED_LENGTH, so a built response reports 0 unless the length is
         * set or getData measures simpleInfo.
         */
        private long contentLength;
        private String mimeType;
        private Map<String, String> headers;
        private int status = StatusCode.OK.statusCode();
        private String simpleInfo;

        public Builder addHeader(String name, String value) {
            // Creates the map on first use, so a builder with no headers keeps it null.
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            headers.put(name, value);
            return this;
        }

        public TransportResponse build() {
            return new TransportResponse(this);
        }

        public Builder contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder data(InputStream data) {
            this.data = data;
            return this;
        }

        /**
         * 新传入的会增加进原来的。
         */
        public Builder headers(Map<String, String> headers) {
            // When no map exists yet, the caller's map is adopted by reference and later addHeader
            // calls write into it. Otherwise the entries are merged, and new values replace old
            // ones under the same name.
            if (this.headers == null) {
                this.headers = headers;
            } else {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * getData ignores this when a data stream is also set.
         */
        public Builder simpleInfo(String simpleInfo) {
            this.simpleInfo = simpleInfo;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

    }

    public static class JsonBuilder extends Builder {

        public JsonBuilder(String msg) {
            // Uses code 0 with the given msg.
            this(0, msg);
        }

        public JsonBuilder(int code, String msg) {
            this(new JSONObject(), code, msg);
        }

        public JsonBuilder(JSONObject jsonObject) {
            // Adds code 0 and a null msg to the caller's object. Because org.json removes a key
            // when put is given null, msg ends up absent.
            this(jsonObject, 0, null);
        }

        public JsonBuilder(JSONObject jsonObject, int code, String msg) {
            // Only constructors taking an int code run this check. The GlobalJsonCode constructor
            // skips it.
            checkCode(code);
            init(jsonObject, code, msg);
        }

        public JsonBuilder(GlobalJsonCode code) {
            init(new JSONObject(), code.code(), code.msg());
        }

        private void checkCode(int code) {
            // Allows -99 through 99. For example, 100 or -100 throws.
            if (Math.abs(code) >= 100) {
                throw new RuntimeException("General code can't <=-100 and >=100. " +
                        "Because it is reserved for global code.");
            }
        }

        private void init(JSONObject jsonObject, int code, String msg) {
            try {
                // Mutates the passed object in place and overwrites any existing code and msg
                // keys.
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            mimeType("application/json");
            // Stores a snapshot of the JSON text, so later edits to jsonObject do not change the
            // body.
            simpleInfo(jsonObject.toString());
        }

    }
}
