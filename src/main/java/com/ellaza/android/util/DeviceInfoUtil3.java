/*
 * Static helpers that read or act on device and app state through system services and the globally
 * held application context. Most methods stand alone; getVolumeRange feeds isVolumeWithin.
 * getUmengChannel keeps its result in a static cache that is filled on first use and then pushed
 * to the application object. bringAppToFront depends on the shared flag in AppConstants, so a call
 * made while that flag is false does nothing but set it.
 */
package com.ellaza.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ellaza.android.AppConstants;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.enavi.ar.jni.R;

import java.util.List;

public class DeviceInfoUtil3 {

    /**
     * Empty means not yet resolved; once it holds a channel name or "unknown", the meta-data
     * lookup is skipped.
     */
    private static String channelCache = "";

    /**
     * 从后台唤起导航页面
     *
     * @param activity
     */
    public static void bringAppToFront(final Activity activity) {
        // While the shared flag is false, a call only sets it and returns; only a later call, made
        // with the flag true, scans the tasks.
        if (!AppConstants.bandCarFlag) {
            AppConstants.bandCarFlag = true;
            return;
        }
        String packageName = activity.getPackageName();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 10 running tasks. The first whose top activity class name starts with
        // this package name is relaunched through an explicit intent, and the calling activity
        // finishes, so that screen comes back to the front.
        List<RunningTaskInfo> appTasks = activityManager.getRunningTasks(10);
        if (null != appTasks && appTasks.size() > 0) {
            for (int i = 0; i < appTasks.size(); i++) {
                RunningTaskInfo task = appTasks.get(i);
                if (task.topActivity.getClassName().startsWith(packageName)) {
                    Intent intent = new Intent();
                    intent.setComponent(task.topActivity);
                    activity.startActivity(intent);
                    activity.finish();
                    return;
                }
            }
        }
    }

    public static String getUmengChannel() {
        // The meta-data value is split on single spaces and the second token is kept, e.g. "x
        // market" gives "market" while a one-word value gives "unknown". A missing meta-data
        // bundle or a failed package lookup lands in the catch and also yields "unknown".
        if (TextUtils.isEmpty(channelCache)) {
            try {
                Context context = GlobalUtil.getContext();
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    String[] strs = channel.toString().split(" ");
                    if (strs.length >= 2)
                        channelCache = channel.toString().split(" ")[1];
                    else
                        channelCache = "unknown";
                } else {
                    channelCache = "unknown";
                }
            } catch (Exception e) {
                e.printStackTrace();
                channelCache = "unknown";
            }
            // Runs only on the call that resolved the cache, so the application receives the
            // channel when it is first looked up; the cast requires the global context to be a
            // NaviApplication.
            NaviApplication context = (NaviApplication) GlobalUtil.getContext();
            context.setExtraInfo(channelCache);
        }
        return channelCache;
    }

    /**
     * Returns {maximum, current} volume for the given stream type, with the maximum at index 0.
     */
    public static int[] getVolumeRange(int type) {
        AudioManager audioManager = (AudioManager) GlobalUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxNOVolume = audioManager.getStreamMaxVolume(type);
        int nowVolume = audioManager.getStreamVolume(type);
        return new int[]{maxNOVolume, nowVolume};
    }

    /**
     * 判断应用程序是否在前台运行
     *
     * @param context
     * @return
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the process whose name equals the package name counts, so secondary processes are
        // ignored; a null process list is treated as background.
        String currPkg = context.getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> procs = am
                .getRunningAppProcesses();
        if (procs == null)
            return false;
        boolean isContain = false;
        for (RunningAppProcessInfo proc : procs) {
            if (proc.processName.equals(currPkg)
                    && proc.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * 判断GPS设备是否开启
     *
     * @return
     */
    public static boolean isGpsEnabled() {
        boolean isEnabled = false;
        try {
            // Any exception from the location service returns false and shows a debug toast asking
            // the user to allow location access.
            LocationManager locManager = (LocationManager) GlobalUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
            isEnabled = locManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            DebugToast.showDebugToastNow("请在系统设置中允许" + GlobalUtil.getResources().getString(R.string.app_name) + "获取位置权限!");
        }
        return isEnabled;
    }

    /**
     * 判断是否需要隐藏社区和发表意见
     *
     * @return
     */
    public static boolean isBbsHidden() {
        return GlobalUtil.getResources().getBoolean(cn.com.mirarex.android.navidog.R.bool.is_hide_bbs_and_email);
    }

    /**
     * 判断是否需要隐藏"一键导航"
     *
     * @return
     */
    public static boolean isOneKeyNaviHidden() {
        return GlobalUtil.getResources().getBoolean(cn.com.mirarex.android.navidog.R.bool.is_hide_one_key_navi);
    }

    public static boolean hasCameraFlash(final PackageManager fPackageManager) {
        boolean hasFlash = false;
        // A null package manager or a null feature entry is skipped, so the result is false unless
        // the system feature list names the camera flash feature.
        if (fPackageManager != null) {
            FeatureInfo[] allFeatures = fPackageManager
                    .getSystemAvailableFeatures();
            if (allFeatures != null) {
                for (FeatureInfo eachFeature : allFeatures) {
                    if (eachFeature == null) {
                        continue;
                    }
                    if (PackageManager.FEATURE_CAMERA_FLASH
                            .equals(eachFeature.name)) {
                        hasFlash = true;
                        break;
                    }
                }
            }
        }
        return hasFlash;
    }

    /**
     * 查看当前音量百分比
     *
     * @return
     */
    public static boolean isVolumeWithin(double rate) {
        boolean within = true;
        int[] volumeRange = getVolumeRange(AudioManager.STREAM_MUSIC);
        if (volumeRange != null && volumeRange.length == 2) {
            // Compares the current volume with rate times the maximum: with a maximum of 15 and a
            // rate of 0.5 the limit is 7.5, so 7 is within and 8 is not. The length check always
            // holds for getVolumeRange's two-element array.
            within = volumeRange[1] <= rate * volumeRange[0];
        }
        return within;
    }

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // The chosen image comes back through the activity's result callback under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 退出全屏
     *
     * @param activity
     */
    public static void exitFullscreen(Activity activity) {
        activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clears the fullscreen flag first, then passes mode 2 to the application's orientation
        // setter; the global context must be a NaviApplication for the cast.
        NaviApplication app = (NaviApplication) GlobalUtil.getContext();
        app.setScreenOrientation(activity, 2);
    }
}
