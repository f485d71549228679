/*
 * Starts the ad SDK with a fixed configuration on the first init call, and hands out its ad
 * manager only after that.
 */
package com.ellaza.android.manager.advertise;

import android.content.Context;

import cn.com.mirarex.android.navidog.R;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class TtAdSdkInitializer {

    /**
     * App id and name are read from string resources when the class loads.
     */
    private static final String appId = GlobalUtil.getResources().getString(R.string.navi_app_tt_ad_appid);
    private static final String appName = GlobalUtil.getResources().getString(R.string.navi_app_tt_ad_app_name);
    /**
     * Set after the first init call; it skips repeated TTAdSdk.init calls and makes getAdManager
     * throw until then.
     */
    private static boolean initialized;

    /**
     * Builds the fixed SDK configuration, including texture-view video playback and no
     * multi-process use.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(appName)
                .titleBarTheme(1)
                //是否允许sdk展示通知栏提示
                .allowShowNotify(true)
                //是否允许sdk在锁屏页展示开屏广告
                .allowShowPageWhenScreenLock(true)
                //合法性检测，调试的时候可以设置为true
                .debug(true)
                .directDownloadNetworkType(4, 3)
                //是否允许sdk多进程调用
                .supportMultiProcess(false)
                .build();

    }

    private static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    /**
     * Throws RuntimeException until init has run, so callers must call init first.
     */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);
    }
}
