/*
 * Builds a long URL, asks the short-URL service over HTTP GET to shorten it, and hands the result
 * to a callback on the main thread. Callers append parameters before calling requestShortUrl,
 * because that call URL-encodes the stored URL in place.
 */
package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlRequester {
    private String url;
    private ShortUrlCallback callback;

    public ShortUrlRequester(String url, ShortUrlCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void appendParam(@androidx.annotation.NonNull String key, @androidx.annotation.NonNull String value) {
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Appends key=value with the value URL-encoded and nothing between entries, so any '?' or
        // '&' must already end the current url or start the key.
        this.url += "" + key + "=" + value;
    }

    public void requestShortUrl() {
        HttpHandler http = HttpHandlerHolder.getHttpHandler();
        try {
            if (url != null) {
                // The whole URL is encoded and written back to the field, so it travels as the
                // single value of the url query parameter.
                url = URLEncoder.encode(url, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
            Log.d(LogTag.OUT_CALL, " -->> " + url);
        }
        String requestUrl = UrlConfig.SURL_HOST + "/surl/shorturl/shorturl?url=" + url;
        http.setRequest(requestUrl, HttpHandler.HttpRequestType.GET);

        http.setCacheType(HttpHandler.CacheType.NOCACHE);
        http.setGzipEnabled(false);
        http.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(final int httpCode, String str, byte[] data) {
                if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                    if (data != null)
                        Log.i(LogTag.USER_CENTER, "shorturl httpCode=" + httpCode + ",str="
                                + str + ",json=" + new String(data));
                }
                // Only code 200 is parsed. The short code comes from the "surl" field, defaulting
                // to empty, and is turned into HOST/surl/<code> inside a runnable posted to the
                // main handler before the callback runs.
                if (httpCode == 200) {
                    try {
                        JSONObject json = new JSONObject(new String(data));
                        final String surl = JsonUtils.optString(json, "surl", "");
                        GlobalUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                String realUrl = UrlConfig.SURL_HOST + "/surl/" + surl;
                                callback.onShortUrl(realUrl);
                            }
                        });


                    } catch (JSONException e) {
                        // A body that is not valid JSON is handled like a non-200 code: only a
                        // toast is shown.
                        e.printStackTrace();
                        DebugToast.showDebugToastNow("网络连接错误,请联网后再试!");
                    }
                } else {
                    // Any other code shows a network-error toast, and the callback is never
                    // called.
                    DebugToast.showDebugToastNow("网络连接错误,请联网后再试!");
                }

            }
        });
        http.execute();
    }

    public interface ShortUrlCallback {
        void onShortUrl(String shortUrl);
    }
}
