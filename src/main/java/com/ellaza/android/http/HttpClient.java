/*
 * Runs HTTP requests described by an HttpCallback on a background thread using OkHttp. Each send
 * creates a CancelHandle. On the worker thread it asks the callback to fill an HttpRequestImpl,
 * resolves a ConfigSource through the registered resolvers, takes an OkHttpClient for that config
 * from the shared ClientCache and executes the call synchronously. Results go to onResponse or
 * onFailure on that worker thread, while the handle is returned at once and checked before
 * preparing, before building and after the response arrives. A cached User-Agent string is placed
 * in each resolved config's parameter map, which the request later sends as headers.
 */
package com.ellaza.android.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellaza.android.http.config.ClientCache;
import com.ellaza.android.http.config.ConfigSource;
import com.ellaza.android.http.config.ConfigRegistry;
import com.ellaza.android.http.resolve.ConfigResolver;
import com.ellaza.android.http.resolve.ConfigResolverRegistry;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpClient {

    private static final ClientCache callFactory = new ClientCache();

    private static final ConfigResolverRegistry interceptors = new ConfigResolverRegistry();

    public static void addInterceptor(ConfigResolver resolver) {
        interceptors.register(resolver);
    }

    @NonNull
    private static ConfigSource buildConfig(HttpRequestImpl httpRequest) {
        // Resolvers are consulted first. When none returns a config, the shared default source is
        // used, so the User-Agent put below lands in that shared object.
        ConfigSource config = interceptors.resolve(httpRequest);
        if (config == null) {
            config = ConfigRegistry.defaultSource;
        }
        // The config's getParams() map is the one HttpRequestImpl.applyHeaders sends as request
        // headers, so this sets the User-Agent header.
        config.getParams().getParams().put("User-Agent", buildUserAgent());
        applyDefaults(config);
        return config;
    }

    /**
     * userAgent格式：平台_应用名_版本;设备ID;SIM卡序列号;品牌;型号;SDK版本
     */
    public static String userAgent;

    protected static void applyDefaults(ConfigSource config) {
    }

    protected static String buildUserAgent() {
        // Built once and cached in the static field. If building throws, the field stays null and
        // the next call tries again. A null part, such as a failed app name, is appended as the
        // text "null" by StringBuilder.
        if (userAgent == null) {
            try {
                Context context = GlobalUtil.getContext();

                userAgent = new StringBuilder()
                        .append(getPlatformName()).append("_")
                        .append(getAppName(context)).append("_")
                        .append(getAppVersion(context)).append(";")
                        .append(getDeviceId(context)).append(";")
                        .append(getSimSerialNumber(context)).append(";")
                        .append(Build.BRAND).append(";")//品牌
                        .append(Build.MODEL).append(";")//型号
                        .append(Build.VERSION.SDK)//Android系统版本号
                        .toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userAgent;
    }

    /**
     * 获取设备ID
     */
    @SuppressLint("MissingPermission")
    private static String getDeviceId(Context context) {
        // Stays empty if the telephony lookup throws, for example a SecurityException when the
        // phone-state permission is missing.
        String deviceId = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mTelephonyMgr.getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * 获取SIM卡序列号
     */
    @SuppressLint("MissingPermission")
    private static String getSimSerialNumber(Context context) {
        // Any exception from the lookup leaves the empty default in place.
        String simSerialNumber = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            simSerialNumber = mTelephonyMgr.getSimSerialNumber();
        } catch (Exception e) {
        }
        return simSerialNumber;
    }

    /**
     * 获取应用程序名称
     */
    private static String getAppName(Context context) {
        // The label is URL-encoded as UTF-8 so that spaces and non-ASCII characters are escaped
        // inside the User-Agent; any failure returns null.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return URLEncoder.encode(packageInfo.applicationInfo
                    .loadLabel(packageManager).toString(), "utf-8");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * <p>
     * 方法说明：获得App版本信息
     * </p>
     *
     * @return App版本信息
     */
    @Nullable
    private static String getAppVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return null;
        }

    }

    private static String getPlatformName() {
        return "Android";
    }

    /**
     * <b>功能描述：使用聊天线程发送</b><br>
     * 1、耗时操作在线程进行<br>
     * 2、回调是线程回调<br>
     */
    public static CancelHandle sendOnChatThread(final HttpCallback callback) {
        // Returned to the caller immediately. The worker checks it at each stage, so a cancel
        // issued before the Call exists still stops the request.
        final CancelHandle cancelHandle = new CancelHandle();

        GlobalThreadManager.getInstance().executeChatMsg(new Runnable() {
            @Override
            public void run() {
                // If the request was cancelled before the worker started, no callback method is
                // invoked at all.
                if (cancelHandle.isCancelled()) {
                    return;
                }
                // 1、构建请求，并准备请求
                HttpRequestImpl httpRequest = new HttpRequestImpl();
                // The callback fills in the URL, method, headers, params or body here; a cancel
                // during this step is caught by the next check.
                callback.prepareRequest(httpRequest);
                if (cancelHandle.isCancelled()) {
                    return;
                }
                // 2、读取配置并构建
                ConfigSource config = buildConfig(httpRequest);
                // 3、获取Client
                OkHttpClient okClient = callFactory.getClient(config);

                // 4、执行并取消
                Call call;
                try {
                    // Any exception while building the request is reported through onFailure, and
                    // no call is made.
                    call = okClient.newCall(httpRequest.buildRequest(config));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new ErrorResponse(cancelHandle, e));
                    return;
                }
                // Attaching before execute lets a later cancel abort the call in flight, and a
                // cancel that came earlier aborts it at once.
                cancelHandle.attachCall(call);
                handleResponse(call);
            }

            private void handleResponse(Call call) {
                try {
                    // Blocks this worker thread until the response arrives or the call fails; a
                    // cancel that interrupts execute makes it throw, which ends in onFailure.
                    Response okResponse = call.execute();
                    // If the handle was cancelled just as execute returned, the response is
                    // dropped and neither callback runs.
                    if (cancelHandle.isCancelled()) {
                        return;
                    }
                    // The catch also covers onResponse itself, so an exception thrown by the
                    // callback's own handler is delivered to its onFailure.
                    callback.onResponse(new OkHttpResponse(cancelHandle, okResponse));
                } catch (Throwable e) {
                    callback.onFailure(new ErrorResponse(cancelHandle, e));
                }
            }


        });

        return cancelHandle;
    }


    /**
     * Same flow as sendOnChatThread, but it runs on the general thread pool of GlobalThreadManager
     * rather than the chat-message executor.
     */
    public static CancelHandle sendOnThreadPool(final HttpCallback callback) {
        final CancelHandle cancelHandle = new CancelHandle();

        GlobalThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (cancelHandle.isCancelled()) {
                    return;
                }
                // 1、构建请求，并准备请求
                HttpRequestImpl httpRequest = new HttpRequestImpl();
                callback.prepareRequest(httpRequest);
                if (cancelHandle.isCancelled()) {
                    return;
                }
                // 2、读取配置并构建
                ConfigSource config = buildConfig(httpRequest);
                // 3、获取Client
                OkHttpClient okClient = callFactory.getClient(config);

                // 4、执行并取消
                Call call;
                try {
                    call = okClient.newCall(httpRequest.buildRequest(config));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new ErrorResponse(cancelHandle, e));
                    return;
                }
                cancelHandle.attachCall(call);
                handleResponse(call);
            }

            private void handleResponse(Call call) {
                try {
                    Response okResponse = call.execute();
                    // As in the chat-thread variant, a response that completes after a cancel
                    // produces no callback.
                    if (cancelHandle.isCancelled()) {
                        return;
                    }
                    callback.onResponse(new OkHttpResponse(cancelHandle, okResponse));
                } catch (Throwable e) {
                    callback.onFailure(new ErrorResponse(cancelHandle, e));
                }
            }


        });

        return cancelHandle;
    }

}
