/*
 * Runs one HTTP GET or POST as a background task on the Apache HttpClient and hands the status
 * code, status text and body bytes to a ResponseListener. A caller sets the URL and method with
 * setRequest, adds parameters, files, headers, a cache type and a group, and then calls
 * startRequest. doInBackground then folds GET parameters into the URL, answers from the file cache
 * when it can, and reports 503 when there is no active network. Otherwise it runs up to a computed
 * number of attempts and reads gzip or plain bodies. Server cookies are kept in shared preferences
 * and sent back with a device GUID, and requests that share a group name share a static token so
 * only the newest one's response is delivered.
 */
package com.ellaza.android.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quatevik.nglp.core.NGLPApi;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.net.cache.FileCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 网络请求执行器
 */
public abstract class HttpHandler extends AsyncTaskEx<Object, Integer, Object> implements RequestInfo {
    /**
     * Static, so it is shared by every handler. doInBackground passes it this handler before the
     * cache key and the request are built, so it can still change the URL or parameters.
     */
    private static RequestListener requestListener;
    /**
     * 默认缓存内容
     * 当为:NOCACHE时，不缓存
     */
    private boolean useCache;

    /**
     * Set by setCacheType. It stays null when caching is off or the directory could not be made,
     * and it is read or written only while useCache is true.
     */
    private FileCache cacheStore;
    /** 以下变量主要用于获取可区分的用户信息 */
    private TelephonyManager telephonyManager;

    /**
     * Set by onCancelled and checked only once, after the attempt loop, to hold back the final
     * onResponse. A cache hit or a missing network still reports even when cancelled.
     */
    private boolean cancelled = false;
    /** 请求连接 */
    private String url;
    /** 请求方式 */
    private String requestMethod;
    /** 请求参数 */
    private HashMap<String, String> params;
    /** 上传文件参数 */
    private HashMap<String, ContentBody> fileParts;
    /**
     * Rebuilt on every attempt in doInBackground from the stored cookies plus m_guid. It is sent
     * only when a guid is known.
     */
    private String cookie;
    /**
     * Receives the single result of doInBackground. startRequest may wrap it in a
     * TokenGuardListener when a group is set.
     */
    private ResponseListener responseListener;
    /**
     * Used for system services, package info, the cache directory and the cookie preferences.
     */
    private Context context;
    /** 请求头MapbarSpace的值 */
    private String space;
    /** 是否支持GZIP压缩，默认为是 */
    private boolean gzipEnabled = true;
    /** 默认不缓存 */
    private String cacheTypeName = CacheType.NOCACHE.name();
    /** 自定义请求头 */
    private HashMap<String, String> headers = new HashMap<String, String>();
    /** 网络连接管理 */
    private ConnectivityManager connectivityManager;
    /** 请求分组标识 */
    private String group;
    /** 每个分组当前的请求标识 */
    private static HashMap<String, Integer> tokenByGroup = new HashMap<String, Integer>();
    /**
     * These patterns produce the ct value in appendCacheParam. For example, yyyyMMdd yields the
     * same eight digits all day, so every request that day maps to one cache key and the next day
     * misses.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
    /**
     * Status codes that start another attempt while attempts remain. On the last attempt the
     * response is kept and reported as it is.
     */
    private static final int[] retryStatusCodes = new int[] {
            HttpStatus.SC_PAYMENT_REQUIRED, HttpStatus.SC_REQUEST_TIMEOUT, HttpStatus.SC_CONFLICT,
            HttpStatus.SC_INTERNAL_SERVER_ERROR, HttpStatus.SC_BAD_GATEWAY, HttpStatus.SC_SERVICE_UNAVAILABLE, HttpStatus.SC_GATEWAY_TIMEOUT
    };
    /**
     * Used as both the connect and the socket timeout. Zero or less falls back to the static
     * connectTimeout.
     */
    private int readTimeout;
    /**
     * Number of attempts. Zero or less falls back to the static minRetryCount.
     */
    private int retryCount;
    /**
     * Becomes false once the reflective GUID lookup fails, so later getGuid calls on this handler
     * skip the lookup and return null.
     */
    private boolean guidEnabled = true;
    private HttpResponse response;
    /**
     * Set only by addParam. Until then getParams returns a fresh empty map, even if postData is
     * set.
     */
    private boolean hasParams = false;
    private String guid;
    private byte[] postData;
    /**
     * Built once for the whole process by getUserAgent and then reused by every later handler,
     * whatever its context.
     */
    private static StringBuffer userAgentCache = null;
    private static String cachedTag = null;
    /**
     * Defaults shared by all handlers, changed only through setMinRetryCount and
     * setConnectTimeout.
     */
    private static int minRetryCount = 3;
    private static int connectTimeout = 10000;
    /**
     * Loaded lazily from getCookiePrefs by saveCookies or getCookies, then reused for this
     * handler.
     */
    private SharedPreferences cookiePrefs;

    // ============================================
    // 【CONSTRUCTOR】
    // ============================================
    public HttpHandler(String host, Context context) {
        // The host goes to AsyncTaskEx. This class does not keep it and sets the target URL later
        // through setRequest.
        super(host);
        this.context = context;
        // Used in doInBackground to read the active network, which decides both the 503 shortcut
        // and proxy handling.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        space = null;
        // Supplies the device ID and SIM serial used in the IMEI header and the user agent.
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // ============================================
    // 【BUSINESS】
    // ============================================
    /**
     * 清除分组标识
     */
    public static void clearGroup(String group) {
        // Removing the token makes a pending TokenGuardListener for this group compare against
        // null and drop its response. The next startRequest for the group starts again at token 0.
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET, " -->> group=" + group);
        }
        tokenByGroup.remove(group);
    }

    /**
     * Builds the cache key by adding a ct value chosen by the cache type. For example, "h/p?a=1"
     * with ONE_HOUR becomes "h/p?a=1&ct=" followed by ten hour digits, so keys change every hour.
     * NOCACHE adds the current millis plus a random fraction, so no key repeats.
     */
    private String appendCacheParam(String targetUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(targetUrl);
        try {
            // The check reads the field url, which doInBackground also passes in. A URL with no
            // '?' becomes "path?&ct=..." because the '&' is always added.
            if (url.indexOf("?") < 0) {
                sb.append("?");
            }
            // If the name does not parse, the catch returns the URL with only the possible '?'
            // added, and no ct value.
            CacheType cacheType = CacheType.valueOf(cacheTypeName);
            switch (cacheType) {
                case NOCACHE:
                    sb.append("&ct=");
                    sb.append(System.currentTimeMillis() + Math.random());
                    break;
                case ONE_DAY:
                case TODAY:
                    sb.append("&ct=");
                    sb.append(dayFormat.format(System.currentTimeMillis()));
                    break;
                case ONE_HOUR:
                    sb.append("&ct=");
                    sb.append(hourFormat.format(System.currentTimeMillis()));
                    break;
                case ONE_MONTH:
                    sb.append("&ct=");
                    sb.append(monthFormat.format(System.currentTimeMillis()));
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * GET请求下，将所有参数合并到URL中
     */
    private void mergeGetParams() {
        // Rewrites url for GET by putting the added parameters first, URL-encoded, then the pairs
        // already in the query, unencoded. For example, "h/p?x=1" with params {q:"a b"} becomes
        // "h/p?q=a+b&x=1". Pair order within each group follows HashMap iteration. A key present
        // in both places appears twice.
        if (params == null || params.size() == 0) {
            return;
        }
        HashMap<String, String> queryParams = new HashMap<String, String>();
        if (this.url.contains("?")) {
            String query = this.url.substring(this.url.indexOf("?")+1);
            // Leaves only the base URL. The old pairs are collected below and added again after
            // the new ones.
            this.url = this.url.replace("?" + query, "");
            if (!TextUtils.isEmpty(query)) {
                String[] params = query.split("&");
                for (String param : params) {
                    int index = param.indexOf("=");
                    // Skips pieces with no '=' or with '=' first, such as "=v" or "flag". A piece
                    // like "k=" is kept with an empty value.
                    if (index < 1) {
                        continue;
                    }
                    String key = param.substring(0, index);
                    index++;
                    String value = index > param.length() ? "" : param.substring(index, param.length());
                    queryParams.put(key, value);
                }
            }
        }
        StringBuilder sb = new StringBuilder();

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                Log.i(LogTag.HTTP_NET, " -->> get parameter：name=" + name + ",value=" + value);
            }
            try {
                // Null or empty names and values become empty strings. Any other value is
                // form-encoded as UTF-8, so a space becomes '+'.
                name = TextUtils.isEmpty(name) ? "" : URLEncoder.encode(name, "UTF-8");
                value = TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value, "UTF-8");
                sb.append("&");
                sb.append(name);
                sb.append("=");
                sb.append(value);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                Log.i(LogTag.HTTP_NET, " -->> get parameter：name=" + name + ",value=" + value);
            }
            sb.append("&");
            sb.append(name);
            sb.append("=");
            sb.append(value);
        }
        // Drops the leading '&' that every appended pair starts with.
        String queryString = sb.length() > 0 ? sb.substring(1, sb.length()) : "";
        this.url = this.url + "?" + queryString;
        // Clearing params makes a second call return at once, so parameters are not merged twice.
        this.params = null;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks. A missing or unreadable file yields null,
     * which addFile passes straight on to ByteArrayBody.
     */
    private byte[] readFileBytes(File file) {
        byte[] buffer = null;
        FileInputStream inStream = null;
        ByteArrayOutputStream outStream = null;

        try {
            inStream = new FileInputStream(file);
            outStream = new ByteArrayOutputStream(1024);
            byte[] data = new byte[1024];
            int count = -1;
            while ((count = inStream.read(data)) != -1) {
                outStream.write(data, 0, count);
            }
            buffer = outStream.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }

    /**
     * Creates a named folder under the app cache dir. If a plain file holds that name, it is
     * deleted and replaced by a directory. The File is returned even when mkdirs fails, and null
     * only when an exception is thrown.
     */
    private File createCacheDir(Context context, String dirName) {
        try {
            File randDir = new File(context.getCacheDir(), dirName);
            if (randDir.exists()) {
                if (randDir.isDirectory()) {} else {
                    randDir.delete();
                    randDir.mkdirs();
                }
            } else {
                randDir.mkdirs();
            }
            return randDir;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A plain http URL gets a default client, and its timeouts come from the per-request params
     * set in applyRequestHeaders. An https URL gets its own scheme registry and pooled manager
     * with UTF-8, expect-continue and the given timeout. Any other scheme gets a default client.
     */
    private DefaultHttpClient createHttpClient(int timeout) {
        if (url.startsWith("http://")) {
            return new DefaultHttpClient();
        } else if (url.startsWith("https://")) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(params, true);

            // The longest time, 1000 ms, to wait for a free pooled connection. This is separate
            // from the connect and read timeouts below.
            ConnManagerParams.setTimeout(params, 1000);
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            try {
                // If the SSL factory throws, only http is registered. An https request then fails
                // in execute and is treated like any other failed attempt.
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                schemeRegistry.register(new Scheme("https", sf, 443));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
            return new DefaultHttpClient(ccm, params);
        }
        return new DefaultHttpClient();
    }

    /**
     * Sent as the maptag header. Because the value is a non-empty constant, the check in
     * applyRequestHeaders always passes.
     */
    private String getAppTag() {
        return "acmenav";
    };

    /**
     * 设备ID
     */
    @SuppressLint("MissingPermission")
    private String getDeviceId() {
        // Any exception, such as a missing permission, yields an empty string. Otherwise whatever
        // the telephony service returns is used.
        String deviceId = "";
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception ex) {}
        return deviceId;
    }

    @SuppressLint("MissingPermission")
    private String getSimSerialNumber() {
        // Same handling as getDeviceId, for the SIM serial.
        String deviceId = "";
        try {
            deviceId = telephonyManager.getSimSerialNumber();
        } catch (Exception ex) {}
        return deviceId;
    }

    /**
     * 获得参数
     */
    private HttpEntity buildEntity(HashMap<String, String> textParams, HashMap<String, ContentBody> fileParams) {
        // When there are file parts, it builds a multipart body and adds the text parameters as
        // extra string parts. With no files it builds a UTF-8 form body, so {a:"1"} becomes "a=1".
        // With neither it returns null, which lets applyRequestHeaders fall back to postData.
        HttpEntity entity = null;
        MultipartEntity multipartEntity = null;
        if (fileParams != null && fileParams.size() > 0) {
            entity = multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (Map.Entry<String, ContentBody> entry : fileParams.entrySet()) {
                String name = entry.getKey();
                ContentBody value = entry.getValue();
                if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                    Log.i(LogTag.HTTP_NET, " -->> post file parameter：name=" + name + ",value=" + value);
                }
                multipartEntity.addPart(name, value);
            }
        }
        if (textParams != null && textParams.size() > 0) {
            // At this point entity is either null or the multipart built above, so this branch
            // means there were no files.
            if (entity == null || !(entity instanceof MultipartEntity)) {
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> entry : textParams.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                        Log.i(LogTag.HTTP_NET, " -->> post parameter：name=" + name + ",value=" + value);
                    }
                    nvps.add(new BasicNameValuePair(name, value));
                }
                try {
                    // If encoding fails, entity stays null and the raw postData path in
                    // applyRequestHeaders is tried instead.
                    entity = new UrlEncodedFormEntity(nvps, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                for (Map.Entry<String, String> entry : textParams.entrySet()) {
                    try {
                        String name = entry.getKey();
                        String value = entry.getValue();
                        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                            Log.i(LogTag.HTTP_NET, " -->> post parameter：name=" + name + ",value=" + value);
                        }
                        multipartEntity.addPart(name, new StringBody(value));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return entity;
    }

    /**
     * Resolved once per handler. The class is looked up by name, and its static
     * getRandomGUID(Context) is called; the class object passed as receiver is ignored for a
     * static call. Any failure turns guidEnabled off and returns null.
     */
    public String getGuid(Context context) {
        if (TextUtils.isEmpty(guid)) {
            try {
                if (guidEnabled) {
                    Class classType = Class.forName("com.ellaza.android.guid.GUIDController");
                    Method method = classType.getDeclaredMethod("getRandomGUID", Context.class);
                    guid = (String)method.invoke(classType, context);
                }
            } catch (Exception e) {
                guidEnabled = false;
                if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                    Log.i(LogTag.HTTP_NET, "guid = null -->>");
                }
            }
        }
        return guid;
    }

    /**
     * 获取当前应用名称
     */
    private String getAppName() {
        // Returns the app label URL-encoded as UTF-8, or null on any failure. A null shows up as
        // the text "null" inside the user agent.
        try {
            String appName = URLEncoder.encode(context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.loadLabel(
                    context.getPackageManager()).toString(), "utf-8");
            return appName;
        } catch (Exception e) {
            return null;
        }
    }

    public String getAppVersion() {
        try {
            // The versionName, or null on failure. It is sent as the Version header.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static RequestListener getRequestListener() {
        return requestListener;
    }

    public SharedPreferences getCookiePrefs(Context context) {
        // One private preferences file shared by all handlers, with a single "cookie" key written
        // by saveCookies and read by getCookies.
        return context.getSharedPreferences("sp_net_cookie", Context.MODE_PRIVATE);
    }

    @Nullable
    public HttpResponse getHttpResponse() {
        // The response of the latest attempt. It is null before execution or when every attempt
        // threw before execute returned.
        return response;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    protected String getUserAgent() {
        // The format is "Android_app_version;deviceId;simSerial;brand;model;sdk", built once
        // statically. If building throws partway, the partial text stays cached and is reused.
        if (userAgentCache == null) {
            try {
                userAgentCache = new StringBuffer();
                userAgentCache.append(getPlatformName()).append("_").append(getAppName()).append(
                        "_").append(getAppVersion()).append(";").append(getDeviceId()).append(";")
                        .append(getSimSerialNumber()).append(";").append(android.os.Build.BRAND)
                        .append(";").append(android.os.Build.MODEL).append(";").append(android.os.Build.VERSION.SDK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userAgentCache.toString();
    }

    /**
     * 设置响应的缓存类型
     * 
     * @param cacheType
     *            缓存时间
     */
    public void setCacheType(CacheType cacheType) {
        // NOCACHE turns caching off but keeps any earlier cacheStore, which then goes unused.
        // ONE_MONTH uses its own "net_m" directory and month instance, and every other type shares
        // "net".
        useCache = cacheType == CacheType.NOCACHE ? false : true;
        cacheTypeName = cacheType.name();
        if (useCache) {
            if (cacheType == CacheType.ONE_MONTH) {
                File file = createCacheDir(context, "net_m");
                if (file != null) {
                    cacheStore = FileCache.getMonthInstance(file);
                }
            } else {
                File file = createCacheDir(context, "net");
                if (file != null) {
                    cacheStore = FileCache.getInstance(file);
                }
            }
        }
    }

    /**
     * 已废弃，useCache参数不起作用
     */
    @Deprecated
    public void setCacheTypeCompat(boolean useCache, CacheType cacheType) {
        // The boolean is ignored. Only cacheType decides whether caching is used.
        setCacheType(cacheType);
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public static void setConnectTimeout(int timeoutMills) {
        // Zero is accepted. The Apache HttpClient treats a zero timeout as no limit.
        if (timeoutMills < 0) {
            throw new RuntimeException("连接超时时间无效");
        }
        connectTimeout = timeoutMills;
    }

    public static void setMinRetryCount(int minRetryCount) {
        // At least one attempt is always made, so the retry loop runs at least once.
        if (minRetryCount < 1) {
            throw new RuntimeException("最小网络连接次数为1");
        }
        HttpHandler.minRetryCount = minRetryCount;
    }

    public static void setRequestListener(RequestListener request) {
        requestListener = request;
    }

    private void applyRequestHeaders(HttpRequestBase request, int timeout) {
        // These per-request params carry the timeouts. For plain http clients they are the only
        // timeouts set.
        HttpParams httpParameters = new BasicHttpParams();

        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);

        request.setParams(httpParameters);
        // The tag is a non-empty constant, so this condition always holds.
        if (getAppTag() != null && getAppTag().trim().length() > 0) {
            request.addHeader("maptag", getAppTag());
        }
        if (gzipEnabled) {
            request.setHeader("Accept-Encoding", "gzip");
        }
        // 设置space
        if (space != null) {
            request.addHeader("MapbarSpace", space);
        }
        // 设置版本Verison
        request.addHeader("Version", getAppVersion());
        // 设置IMEI
        request.addHeader("IMEI", getDeviceId());
        // 设置UserAgent
        request.setHeader("User-Agent", getUserAgent());
        // The same user agent string is sent a second time under s_n.
        request.addHeader("s_n", getUserAgent());
        // 设置Cookie
        if (!TextUtils.isEmpty(guid)) {
            // cookie was built for this attempt in doInBackground. Both cookie headers are sent
            // only when a guid exists.
            request.setHeader("cookie", cookie);
            request.addHeader("mck", "m_guid=" + guid);
            if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                Log.d(LogTag.HTTP_NET, " -->>设置http请求头部，header="
                        + request.getAllHeaders().toString());
            }
        }
        // 将HashMap中头部的值全部设置上去
        for (String headerName : headers.keySet()) {
            // Custom headers come after the built-in ones and use addHeader, so a name that
            // already exists is sent twice rather than replaced. A custom Content-Type does stop
            // the default below from being set.
            request.addHeader(headerName, headers.get(headerName));
        }
        // Only POST gets a body. Parameters and files take precedence, and postData is used only
        // when buildEntity returns null.
        if (requestMethod.equals(HttpRequestType.POST.name())) {
            HttpEntity parameter = buildEntity(params, fileParts);
            if (parameter != null) {
                // 设置Content-Type
                if (!(parameter instanceof MultipartEntity)
                        && request.getFirstHeader("Content-Type") == null) {
                    request.setHeader("Content-Type",
                            "application/x-www-form-urlencoded;charset=UTF-8");
                }
                ((HttpPost) request).setEntity(parameter);
            } else if (postData != null) {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                    Log.i(LogTag.HTTP_NET, " -->> post data：" + new String(postData));
                }
                // 设置Content-Type
                if (request.getFirstHeader("Content-Type") == null) {
                    request.setHeader("Content-Type",
                            "application/x-www-form-urlencoded;charset=UTF-8");
                }
                // The raw bytes are sent as given, under the caller's Content-Type or the form
                // default.
                ByteArrayEntity bae = new ByteArrayEntity(postData);
                ((HttpPost) request).setEntity(bae);
            }
        }
    }

    /**
     * Type 0 is ConnectivityManager.TYPE_MOBILE. On mobile data the system default proxy is
     * applied, with port 80 when none is set; other network types are left alone. A null
     * networkInfo, which is possible when no response listener is set, throws here and is
     * swallowed by the catch.
     */
    private void applyProxy(HttpClient httpClient, NetworkInfo networkInfo) {
        try {
            if (networkInfo.getType() == 0) {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, "net -->> mobile");
                }
                String proxyHost = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort() == -1 ? 80 : android.net.Proxy.getDefaultPort();
                if (proxyHost != null) {
                    // 如果存在代理，则设置代理
                    HttpHost proxy = new HttpHost(proxyHost, port, "http");
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                } else {
                    // 移除之前可能存在的代理
                    httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
                }
            } else {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, "net -->> wifi or other");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after applyRequestHeaders because it reads the final Content-Type. Only for two fixed
     * hosts, it passes the full URI, postData and content type to NGLPApi.getAuthSignHeaders and
     * adds every header returned. On an IOException the request is sent without those headers.
     */
    private void signRequest(HttpRequestBase request) {
        String contentType = null;
        if (request.getFirstHeader("Content-Type") != null) {
            contentType = request.getFirstHeader("Content-Type").getValue();
        }

        if (request.getURI().getHost().equalsIgnoreCase("signapi.example")
                || request.getURI().getHost().equalsIgnoreCase("signapi-uat.example")) {
            try {
                HashMap<String, String> headers = NGLPApi.getAuthSignHeaders(
                        request.getURI().toString(), postData, contentType);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        request.addHeader(entry.getKey(), entry.getValue());
                    }
                }
            } catch (IOException e) {}
        }
    }

    /** 追加一行带时间的流量记录到本地文件 */
    private void appendFlowLog(String text) {
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        OutputStream out = null;
        try {
            File file = new File("/sdcard/acmenav/flow.txt");
            out = new FileOutputStream(file, true);
            out.write((format.format(now) + " " + text + "\n").getBytes("GBK"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * 设置自定义头部
     */
    public void setHeaders(HashMap<String, String> headers) {
        // A null or empty map is ignored and the current headers are kept. Otherwise the caller's
        // map is used by reference, so addHeader writes into it and doInBackground clears it at
        // the end.
        if (headers != null && headers.size() > 0) {
            this.headers = headers;
        }
    }

    public void addHeader(String key, String value) {
        // Headers last for one execution only, because doInBackground clears the map after the
        // attempt loop.
        headers.put(key, value);
    }

    @Override
    public void setTag(String url) {
        // Replaces url as given, without the trimming that setRequest does. Called from
        // requestListener.onRequest, it still changes both the cache key and the request target.
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET, " -->> 替换前URL=" + this.url);
        }
        this.url = url;
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET, " -->> 替换后URL=" + this.url);
        }
    }

    public void setGzipEnabled(boolean gzipEnabled) {
        this.gzipEnabled = gzipEnabled;
    }

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public void setPostData(byte[] postData) {
        // Used only for POST, and only when there are neither parameters nor files. getParams may
        // also consume it.
        this.postData = postData;
    }

    /**
     * 设置请求地址和请求方式
     */
    public void setRequest(String url, HttpRequestType httpRequestType) {
        /**
         * 向服务器请求时，不能有回车换行等不可见字符存在
         */
        try {
            // Removes CR and LF anywhere, not just at the ends. A null url throws inside the try,
            // so the field stays null and doInBackground later rejects it.
            url = url.trim().replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception e) {}
        this.url = url;
        requestMethod = httpRequestType.name();
    }

    /**
     * 设置请求
     * 
     * @param retryCount
     *            连接次数
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public Map<String, String> getParams() {
        // When parameters were added, this moves postData into params and clears it. For example,
        // "a=1&b" gives a→1 and b→"", and "x=1=2" gives x→1. Values are not URL-decoded, and after
        // this call buildEntity sends them as a form body.
        if (!hasParams) {
            return new HashMap<String, String>();
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (postData != null) {
            String[] pairs = new String(postData).split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        postData = null;
        return params;
    }

    @Override
    public String getRequestMethod() {
        return requestMethod;
    }

    /** The request parameters, as RequestInfo names them. */
    @Override
    public Map<String, String> getHeaders2() {
        return getParams();
    }

    /** The request method, as RequestInfo names it. */
    @Override
    public String getUrl2() {
        return getRequestMethod();
    }

    @Override
    public String getBody() {
        return url;
    }

    @Override
    protected void onCancelled() {
        // Only suppresses the final callback. Any attempt already running still completes.
        cancelled = true;
        super.onCancelled();
    }

    @Override
    public Object doInBackground(Object... params) {
        // setRequest must be called before execution. Both url and method are required.
        if (this.url == null || this.requestMethod == null) {
            throw new NullPointerException("Must call HttpHandler.setRequest(String url, HttpRequestType requestType). url=" + this.url + "; HttpRequestType=" + this.requestMethod);
        }
        // GET parameters are merged before the listener runs and before the cache key is taken, so
        // the key includes them.
        if (this.requestMethod.equals(HttpRequestType.GET.name())) {
            mergeGetParams();
        }
        if (requestListener != null) {
            requestListener.onRequest(this);
        } else {
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                Log.i(LogTag.HTTP_NET, "requestListener = null -->> URL=" + url);
            }
        }
        byte[] content = null;
        int statusCode = 0;
        String msg = null;
        // The key is fixed here, before the loop, so every attempt and the final cache write use
        // the same key.
        String cacheUrl = appendCacheParam(url);
        // 如果使用缓存，则取缓存
        if (useCache && cacheStore != null) {
            // A non-empty hit is reported as 200 with fixed text and ends the task, even if
            // cancelled. An empty or missing entry falls through to the network.
            content = (byte[]) cacheStore.getCached(cacheUrl);
            if (responseListener != null && content != null && content.length > 0) {
                responseListener.onResponse(HttpStatus.SC_OK, "Http catch 200 OK.", content);
                return null;
            }
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network and a listener set, this reports 503 and stops. With no listener
        // it goes on and tries anyway.
        if (networkInfo != null) {} else {
            /** 当网络关闭时，则也返回503 */
            if (responseListener != null) {
                responseListener.onResponse(HttpStatus.SC_SERVICE_UNAVAILABLE, "Network Close", null);
                return null;
            }
        }
        // With the defaults, retryCount 0 gives 3 attempts and readTimeout 0 gives a 10000 ms
        // timeout.
        int localRetryCount = retryCount <= 0 ? minRetryCount : retryCount;
        int localReadTimeout = readTimeout <= 0 ? connectTimeout : readTimeout;
        for (int i = 0; i < localRetryCount; i++) {
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                Log.i(LogTag.HTTP_NET, " -->> URL=" + url + "," + "请求方式=" + requestMethod
                        + ",已尝试次数=" + i);
            }
            // A fresh client for each attempt. The finally block shuts it down, so no connection
            // or cookie store carries over.
            DefaultHttpClient httpClient = createHttpClient(localReadTimeout);
            // 关闭自动重试，由外层循环控制重试
            httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
            HttpRequestBase request = null;
            switch (HttpRequestType.valueOf(requestMethod)) {
            case GET:
                request = new HttpGet(url);
                break;
            case POST:
                request = new HttpPost(url);
                break;
            }
            // 将guid封装在cookie中
            if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                Log.d(LogTag.HTTP_NET, " -->>尝试获取guid，并封装在cookie中");
            }
            // The guid is looked up at most once per handler and then reused for later attempts.
            if (TextUtils.isEmpty(guid)) {
                guid = getGuid(context);
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->>获取guid结束，guid=" + guid);
                }
            }
            // On each attempt the stored preference cookie, or the new client's empty store, is
            // read again and m_guid is appended. For example, a stored "a=1" gives "a=1;m_guid="
            // followed by the guid.
            if (!TextUtils.isEmpty(guid)) {
                cookie = getCookies(context, httpClient);
                if (!TextUtils.isEmpty(cookie)) {
                    cookie += ";m_guid=" + guid;
                } else {
                    cookie = "m_guid=" + guid;
                }
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->>将guid封装在cookie的值中，cookie:" + cookie);
                }
            }
            // Order matters. The proxy is set, then the headers and body are built, and signing
            // comes last because it reads the final Content-Type.
            applyProxy(httpClient, networkInfo);
            applyRequestHeaders(request, localReadTimeout);
            
            //增加签名头
            signRequest(request);
            try {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->> 执行前");
                }
                response = httpClient.execute(request);
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->> 执行后");
                }
                // Set-Cookie is saved before the status is checked, so even an error or retried
                // response updates the stored cookies.
                saveCookies(context, response);
                statusCode = response.getStatusLine().getStatusCode();
                msg = response.getStatusLine().toString();
                if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                    Log.i(LogTag.HTTP_NET, " -->> 响应码=" + statusCode + ",响应信息=" + msg);
                }
                // For a retryable status with attempts left, the response is dropped and the next
                // attempt begins. On the last attempt it falls through, and the error body is read
                // and reported.
                if (isRetryStatus(statusCode) && i < localRetryCount - 1) {
                    httpClient.getConnectionManager().shutdown();
                    continue;
                }
                int contentLength = 0;
                String contentEncoding = "";
                try {
                    // The length only sizes the read buffer. If the Content-Encoding header is
                    // missing, the next line throws: a length of -1 then becomes 2048, a known
                    // length such as 512 stays, and encoding becomes null. A declared length of 0
                    // with an encoding header gives a zero-size buffer, so content ends up empty.
                    contentLength = (int) response.getEntity().getContentLength();
                    contentEncoding = response.getEntity().getContentEncoding().getValue();
                    contentLength = contentLength < 0 ? 1024*2 : contentLength;
                } catch (Exception e) {
                    if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                        Log.d(LogTag.HTTP_NET, " -->> ", e);
                    }
                    contentLength = contentLength <= 0 ? 1024*2 : contentLength;
                    contentEncoding = null;
                }
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->> contentLength=" + contentLength + ",gzipHeader="
                            + contentEncoding);
                }
                // Gzip is detected by a substring match on the Content-Encoding value.
                boolean isGzip = contentEncoding != null && contentEncoding.indexOf("gzip") > -1;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream in = null;
                try {
                    if (isGzip) {
                        in = new GZIPInputStream(response.getEntity().getContent());
                    } else {
                        in = response.getEntity().getContent();
                    }
                    byte[] buffer = new byte[contentLength];
                    // The loop stops when read returns 0 or -1.
                    int len = in.read(buffer);
                    while (len > 0) {
                        baos.write(buffer, 0, len);
                        len = in.read(buffer);
                    }
                    content = baos.toByteArray();
                    // A body read in full ends the attempt loop. statusCode and msg still hold
                    // this response's values.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing sends a failed body read to the outer catch, where it is handled
                    // like a network failure and may be retried.
                    throw e;
                } finally {
                    try {
                        baos.close();
                    } catch (Exception e) {}
                    try {
                        in.close();
                    } catch (Exception e) {}
                }
            } catch (Exception e) {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.VERBOSE)) {
                    Log.d(LogTag.HTTP_NET, " -->> ", e);
                }
                msg = e.toString();
                // Failures before the last attempt just move on to the next one. On the last
                // attempt, status 202 is reported with the exception text and null content.
                if (i >= localRetryCount - 1) {
                    statusCode = HttpStatus.SC_ACCEPTED;
                    e.printStackTrace();
                    request.abort();
                    content = null;
                    break;
                } else {}
            } finally {
                // Releases the client's connections on every path, including after the
                // retry-status shutdown above.
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Custom headers apply to one execution only. If setHeaders was used, the caller's own map
        // is emptied here.
        headers.clear();
        // Only a 200 with a non-empty body is cached, under the key computed before the loop.
        if (useCache && cacheStore != null && statusCode == HttpStatus.SC_OK && content != null && content.length > 0) {
            cacheStore.putCached(cacheUrl, content);
        }
        // Cancellation only suppresses this callback. The cache write above has already happened.
        if (!cancelled) {
            if (responseListener != null) {
                if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                    if (content != null) {
                        Log.i(LogTag.HTTP_NET, " -->> 响应内容=" + new String(content));
                    } else {
                        Log.i(LogTag.HTTP_NET, " -->> 响应内容=" + null);
                    }
                }
                responseListener.onResponse(statusCode, msg, content);
            }
        }

        return null;
    }

    /**
     * A linear scan over the seven retry codes.
     */
    private boolean isRetryStatus(int statusCode) {
        boolean result = false;
        for (int code : retryStatusCodes) {
            if (statusCode == code) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean saveCookies(Context context, HttpResponse httpResponse) {
        // Joins every Set-Cookie value with no separator and overwrites the stored one. For
        // example, "a=1; Path=/" and "b=2" are stored as "a=1; Path=/b=2". With no Set-Cookie
        // header the stored value is left unchanged.
        Header[] cookies = httpResponse.getHeaders("Set-Cookie");
        if (cookies == null || cookies.length == 0) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cookies.length; i++) {
            sb.append(cookies[i].getValue());
        }
        if (cookiePrefs == null) {
            cookiePrefs = getCookiePrefs(context);
        }
        SharedPreferences.Editor editor = cookiePrefs.edit();
        editor.putString("cookie", sb.toString()).commit();
        return true;
    }

    public void addParam(String key, String value) {
        // Setting hasParams is what lets getParams expose the map and fold postData into it.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
        hasParams = true;
    }

    public void addFile(String key, File value) {
        addFile(key, value, null);
    }

    public void addFile(String key, File value, String realFileName) {
        // Loads the whole file into memory. Adding again under the same key replaces the earlier
        // part.
        byte[] datas = readFileBytes(value);
        ContentBody cb = realFileName == null ? new ByteArrayBody(datas, value.getName()) : new ByteArrayBody(datas, realFileName, value.getName());
        if (fileParts == null) {
            fileParts = new HashMap<String, ContentBody>();
        }
        fileParts.put(key, cb);
    }

    @Deprecated
    public void addParamCompat(String key, String value) {
        addParam(key, value);
    }

    private String getPlatformName() {
        return "Android";
    }

    public String getCookies(Context context, HttpClient httpClient) {
        // A non-empty stored string always wins. Otherwise "name=value;" pairs are built from the
        // client's cookie store, skipping empty names or values, so a=1 and b=2 give "a=1;b=2;".
        // The cast requires an AbstractHttpClient.
        if (cookiePrefs == null && context != null) {
            cookiePrefs = getCookiePrefs(context);
        }
        String ret = cookiePrefs.getString("cookie", null);
        if (!TextUtils.isEmpty(ret)) { // 获取SharePreference中的cookie
            return ret;
        } else {
            List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                String name = cookie.getName();
                String value = cookie.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    sb.append(name + "=");
                    sb.append(value + ";");
                }
            }
            ret = sb.toString();
            return ret;
        }
    }

    public interface ResponseListener {
        /**
         * content is null when the network is unavailable or when the last attempt failed.
         */
        public void onResponse(int statusCode, String statusTxt, byte[] content);
    }
    // ============================================
    // 【BEAN INNER】
    // ============================================
    /**
     * 只把分组中最新一次请求的响应交给下一个监听器
     */
    class TokenGuardListener implements ResponseListener {
        /**
         * The group and token are captured by startRequest when the request is started.
         */
        private String group;
        private int token;
        private ResponseListener nextListener;

        public TokenGuardListener(String group, int token, ResponseListener nextListener) {
            this.group = group;
            this.token = token;
            this.nextListener = nextListener;
        }

        @Override
        public void onResponse(int statusCode, String statusTxt, byte[] content) {
            // The response is passed on only when this token is still the group's current one. For
            // example, if requests with tokens 0 and 1 run and 0 answers last, the group holds 1,
            // so 0's response is dropped; clearGroup drops every pending one.
            Integer globalToken = tokenByGroup.get(group);
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                Log.i(LogTag.HTTP_NET, " -->> token=" + token + ",globalToken=" + globalToken + ",group=" + group);
            }
            if (globalToken != null && token == globalToken.intValue()) {
                nextListener.onResponse(statusCode, statusTxt, content);
            }
        }
        
    }

    /**
     * 请求类型
     */
    public enum HttpRequestType {
        GET, POST;
    }

    /**
     * 缓存类型<br>
     * 默认为：NOCACHE
     */
    public enum CacheType {
        /**
         * ONE_DAY and TODAY give the same daily cache key. ONE_MONTH uses its own store, and
         * NOCACHE makes every key unique.
         */
        ONE_MONTH, ONE_HOUR, ONE_DAY, TODAY, NOCACHE;
    }

    public void startRequest() {
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET, " -->> group=" + group);
        }
        // Grouping applies only when a listener is set before this call. The first request of a
        // group gets token 0 and each later one adds 1.
        if (!TextUtils.isEmpty(group) && responseListener != null) {
            Integer token = tokenByGroup.get(group);
            token = token == null ? 0 : token+1;
            if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                Log.i(LogTag.HTTP_NET, "修改后 -->> token=" + token);
            }
            responseListener = new TokenGuardListener(group, token, responseListener);
            tokenByGroup.put(group, token);
        }

        // The url argument is not read by doInBackground, which uses the field, so a setTag from
        // the request listener still takes effect.
        super.execute(url);
    }
}
