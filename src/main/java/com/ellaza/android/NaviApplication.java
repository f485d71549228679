/*
 * Initializes the navigation app's business layer, in the main process only. It first copies
 * third-party keys and storage paths from string resources into static fields. It then sets up
 * toasts, statistics, crash and ANR handling, feedback, ads, debugging, device-type detection and
 * the NGLP and Bugly SDKs, in that fixed order. A static initializer runs
 * AppInitializer.initRuntimeLog when the class loads, before onCreate. Crash and ANR reports share
 * collectRuntimeInfo, which snapshots the top of the page back stack, the runtime log, the current
 * location and the navigation state.
 */
package com.ellaza.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import cn.com.mirarex.android.navidog.R;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.quatevik.nglp.core.NGLPApi;
import com.facebook.stetho.Stetho;
import com.valmetec.android.anno.ClassMarker;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.manager.MyLocationManager;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.advertise.TtAdSdkInitializer;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.util.AnnotationUtilsAspect;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.mapbarmap.util.CpuUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.android.util.toast.CustomToast;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.NaviSession;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.social.UMengAnalysis;
import com.umeng.social.UMengSocialComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import app.network.NglpConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ClassMarker
public class NaviApplication extends MultiDexApplication {
    private String extraInfo;
    private boolean debugFlag = false;
    
    /**
     * Reports an ANR with the current CPU percentage attached; collectRuntimeInfo returns null
     * before native setup, and that null is passed on as it is.
     */
    private Log.ANRListener anrListener = new Log.ANRListener() {
        
        @Override
        public void goBack(String anr) {
            UMengAnalysis.reportErrorForMapbar("ANR", collectRuntimeInfo(CpuUtil.getCpuPercents()), anr);
        }
    };
    
    static {
        // 触发 AnnotationUtilsAspect 的加载
        AnnotationUtilsAspect.aspectOf().moduleRelation();
        
        // Runs at class load, before onCreate, so the log size hook and HTTP factory are set even
        // in processes where onCreate returns early.
        AppInitializer.initRuntimeLog();
    }

    /**
     * 判断是否在主进程
     */
    private boolean isCurrentProcess(int myPid) {
        // Returns true only when the running-process entry with this pid is named exactly like the
        // package. A process with a suffixed name such as package:remote gives false, as do a
        // missing entry and a null or empty list.
        ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses != null && !appProcesses.isEmpty()) {
            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid != myPid) {
                    continue;
                }
                if (appProcess.processName.equals(getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Adds one entry with the page object's simple class name and its bundle; a null getPage() or
     * getPageData() throws, and collectRuntimeInfo catches it.
     */
    private static void appendPageInfo(BasePage current, JSONArray pages) throws JSONException {
        JSONObject pageObject = new JSONObject();
        pageObject.put("name", current.getPage().getClass().getSimpleName());
        pageObject.put("bundle", current.getPageData().getBundle());
        pages.put(pageObject);
    }
    
    /**
     * Returns null until both NativeEnv and NaviSession are initialized; otherwise it joins three
     * parts, each in its own try so that a failure in one still leaves the others. The JSON part
     * appears only when a current page exists and lists at most three pages: the current one, its
     * prev and that page's prev. A cpu of "35" is stored as "35%", and a null or empty cpu leaves
     * the key out. Location and navigation state follow the JSON with no separator, so the result
     * can be an empty string.
     */
    public static String collectRuntimeInfo(String cpu) {
        if (!(NativeEnv.isInited() && NaviSession.getInstance().isInited())) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        try {
            BasePage current = BackStackManager.getInstance().getCurrent();
            if (current != null) {
                JSONObject root = new JSONObject();
                // versionCode is a fixed literal here, not read from the package.
                root.putOpt("versionCode", 820060001);
                if (!StringUtil.isEmpty(cpu)) {
                    root.put("cpu", cpu + "%");
                }
                JSONArray pages = new JSONArray();
                appendPageInfo(current, pages);
                BasePage prev = current.getPrev();
                if (prev != null) {
                    appendPageInfo(prev, pages);
                    BasePage prev2 = prev.getPrev();
                    if (prev2!=null) {
                        appendPageInfo(prev2, pages);
                    }
                }
                root.put("pages", pages);
                root.putOpt("runtimeLog", RuntimeLog.InstanceHolder.RUNTIME_LOG.toString());
                result.append(root.toString());
            }
        } catch (Throwable e) {
        }
        
        try {
            if (MyLocationManager.getInstance().hasLocation()) {
                result.append("currentPosition = ");
                result.append(MyLocationManager.getInstance().getMyPoi());
            }
        } catch (Throwable e) {
        }
        
        try {
            result.append(NaviManager.getInstance().getCurrentState().toString());
        } catch (Throwable e) {
        }
        
        return result.toString();
    }
    
    /**
     * Copies keys and paths from string resources into static fields of UMengSocialComponent,
     * SdcardUtil, AppConstants and PushController; onCreate calls it before FeedbackAPI.init,
     * which reads two of those fields.
     */
    private void initThirdPartyKeys() {
        // 微信 AppId
        UMengSocialComponent.WEIXIN_MAPBAR_APP_ID = getString(R.string.weixin_mapbar_key);
        // 微信 AppSecret
        UMengSocialComponent.WEIXIN_MAPBAR_APP_SECRET = getString(R.string.weixin_mapbar_secret);
        
        // QQ AppId
        UMengSocialComponent.QQ_MAPBAR_APP_ID = getString(R.string.qq_mapbar_key);
        // QQ AppSecret
        UMengSocialComponent.QQ_MAPBAR_APP_SECRET = getString(R.string.qq_mapbar_secret);
        
        // 微博 AppId
        UMengSocialComponent.WEIBO_MAPBAR_APP_ID = getString(R.string.weibo_mapbar_key);
        // 微博 AppSecret
        UMengSocialComponent.WEIBO_MAPBAR_APP_SECRET = getString(R.string.weibo_mapbar_secret);
        
        // Called only after all six social ids and secrets above are assigned.
        UMengSocialComponent.configPlatform();
        
        SdcardUtil.productPath = getString(R.string.productPath);
        SdcardUtil.productToyotaPath = getString(R.string.product_toyota_Path);
        SdcardUtil.offlineDataPath = getString(R.string.offlineDataPath);
        SdcardUtil.productpathNoSlash = getString(R.string.productpathNoSlash);
        SdcardUtil.offlineDataNoSlash = getString(R.string.offlineDataNoSlash);
        SdcardUtil.poiImagePath = getString(R.string.poiImagePath);
        SdcardUtil.mVirtualHeader = getString(R.string.mVirtualHeader);
        SdcardUtil.oldProductPath = getString(R.string.oldProductPath);
        //trinity
        AppConstants.trinityAppId = getString(R.string.mapbar_trinity);
        AppConstants.androidTrinity = getString(R.string.android_trinity);
        
        //获取里程数的appkey
        AppConstants.mileageAppKey = getString(R.string.mileage_app_key);
        
        AppConstants.dynamicAction = getString(R.string.dynamic_action);
        
        AppConstants.dynamicRouteAd = getString(R.string.dynamic_routeAd);
        
        AppConstants.dynamicSearchAd = getString(R.string.dynamic_searchAd);
        
        AppConstants.dynamicAction1 = getString(R.string.dynamic_action1);
        
        AppConstants.dynamicAction2 = getString(R.string.dynamic_action2);
        
        //问题反馈接口
        AppConstants.userFeedKey = getString(R.string.user_feed_key);
        
        AppConstants.surveyKey = getString(R.string.survey_key);
        
        // 爱推送接口: 应用签名
        PushController.appId = getString(R.string.obretor_app_key);
        // 小米推送ID
        PushController.xiaomiAppIdKey = getString(R.string.obretor_xiaomi_id);
        // 小米推送KEY
        PushController.xiaomiAppKeyKey = getString(R.string.obretor_xiaomi_key);
        // 魅族推送ID
        PushController.meizuAppIdKey = getString(R.string.obretor_meizu_id);
        // 魅族推送KEY
        PushController.meizuAppKeyKey = getString(R.string.obretor_meizu_key);
        
        PushController.baiduAppKey = getString(R.string.baidu_app_key);
    }
    
    /**
     * Only delegates; MultiDexApplication's own attachBaseContext installs multidex support before
     * the rest of startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    
    public String getExtraInfo() {
        return extraInfo;
    }
    
    /**
     * 获取设备信息
     */
    public String getDeviceInfo() {
        return DeviceInfoUtil2.getDeviceId();
    }
    
    public boolean getDebugFlag() {
        return debugFlag;
    }
    
    public void setExtraInfo(String dataJSONStr) {
        this.extraInfo = dataJSONStr;
    }
    
    public void setDebugFlag(boolean flag) {
        this.debugFlag = flag;
    }
    
    /**
     * 设置屏幕方向
     * 
     * @param context
     * @param requestOrientation
     */
    public void setScreenOrientation(Context context, int requestOrientation) {
        // context must be an Activity; any other Context makes this cast throw ClassCastException.
        Activity activity = (Activity)context;
        activity.setRequestedOrientation(requestOrientation);
    }
    
    /**
     * Writes message, using the default charset, to crash_<yyyy_MM_dd_HH_mm_ss>.log in the
     * directory named by getLogDir() followed directly by "crash". Any failure is swallowed so the
     * crash handler can still hand off afterwards.
     */
    static void writeCrashLog(String message) {
        String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis());
        String fileName = "crash_" + time + "." + "log";
        String fileDir = StoragePaths.getLogDir() + "crash";
        File file = new File(fileDir, fileName);
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(file);
            fs.write(message.getBytes(), 0, message.getBytes().length);
        } catch (Exception e) {
            if (fs != null) {
                try {
                    fs.flush();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    
    public static void installUncaughtHandler() {
        // Captures the previous default handler before replacing it and calls it last, so the
        // earlier handler still runs after logging, reporting and writing the crash file.
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e(LogTag.GLOBAL, "uncaughtException", ex);
                String trace = Log.toString(ex);
                // Passes a null cpu, so the report's JSON has no cpu key.
                UMengAnalysis.reportErrorForMapbar("error", collectRuntimeInfo(null), trace);
                writeCrashLog(trace);
                handler.uncaughtException(thread, ex);
            }
        });
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        //如果不是主进程，返回
        if (!isCurrentProcess(android.os.Process.myPid())) {
            android.util.Log.w("NaviApplication", "非主进程, 跳过业务层的初始化");
            return;
        }
        
        // GlobalUtil's context is set first among the business steps; everything from here on runs
        // only in the main process.
        GlobalUtil.setContext(this);
        GlobalUtil.setResPackageName("com.ellaza.android.mapbarmap");
        
        initThirdPartyKeys();
        
        CustomToast.init(this);
        
        MapbarMobStat.stopCatchError();
        MapbarMobStat.setChannel(AppConstants.umengChannelKey);
        // installUncaughtHandler runs after this, so the default handler it captures and later
        // calls is whatever is in place once this registration is done.
        Log.registerUncaughtExceptionHandler();
        installUncaughtHandler();
        Log.registerANRHandler(GlobalUtil.getHandler(), anrListener);
        
        // Relies on initThirdPartyKeys having filled userFeedKey and surveyKey above.
        FeedbackAPI.init(this, AppConstants.userFeedKey, AppConstants.surveyKey);
        
        TtAdSdkInitializer.init(this);
        
        //stetho打开调试模式
        if (GlobalUtil.isDebugMode()) {
            Stetho.initializeWithDefaults(this);
        }
        
        // 判断是否为手机
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && !LayoutUtils.judgeSquare(this)) {
            // A portrait screen that LayoutUtils does not judge square counts as a phone;
            // landscape or square screens mark the device as not mobile.
            AppPreferences.setMobile(true);
        } else {
            AppPreferences.setMobile(false);
        }
        
        // NGLP debug is switched on unconditionally, unlike Stetho, which depends on
        // GlobalUtil.isDebugMode; the GUID is set only after NGLPApi.init.
        NglpConfig.setDebug(true);
        NGLPApi.init(this);
        NglpConfig.setGuid(GUIDController.getRandomGUID(this));

        // Bugly crash reporting starts last, after the app's own uncaught handler is set.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }
}
