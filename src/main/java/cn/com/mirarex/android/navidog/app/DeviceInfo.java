/*
 * Holds device-wide state in static fields: init reads display metrics from an activity, snaps the
 * density to a fixed bucket, measures the status bar, publishes the bucketed density to
 * Font.DISPLAY_HEIGHT and keeps the AudioManager. The audio helpers all use that AudioManager, so
 * init must run before any of them or they throw a NullPointerException; the size fields stay
 * zero, and the status bar stays 25, until then. Several Set methods store navigation preferences
 * for other code to read, SetNaviBacklight also toggles a wake lock, and the conversion helpers
 * scale between px, dp and sp.
 */
package cn.com.mirarex.android.navidog.app;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

import cn.com.mirarex.android.navidog.utils.Utils;
import cn.com.mirarex.api.Const;
import cn.com.mirarex.api.Font;

public class DeviceInfo
{
    public static final int KEEPON = 0;
    public static final int RETURN_VOLUME_ERROR = -1;
    public static final int MEDIA_VOLUME = 1;
    public static final int POWER_SAVING = 1;
    public static final int NAVICUEKEEPON = 3;
    public static final int NAVIKEEPON = 2;
    /**完全车路协同模式*/
    public static final int MPCT_ONLY_RE = 1;
    
    /**车路协同+实时路况模式*/
    public static final int MPCT_RT_RE = 3;
    
    /**纯实时路况模式*/
    public static final int MPCT_ONLY_RT = 2;
    
    /**不使用车路协同*/
    public static final int MPCT_NO_REQUEST = 0;
    
    public static final int NAVIBPT_PLAN_NOTICE = 0;
    public static final int NAVIBPT_NOPLAN = 1; 
    public static final int NAVIBPT_PLAN_NONOTICE = 2; 
    
    /**
     * Keeps the density as reported, while mDensity holds the bucketed value after init.
     */
    public static float mRealDensity;
    public static float mDensity;
    public static int mWidthPixels;
    public static int mHeightPixels;
    public static int mDrawableWidth, mDrawableHeight;
    /**
     * 25 pixels applies both before init and whenever the reflective lookup fails.
     */
    public static int mStatusBarHeight = 25;
    public static int mMapRoadConditionType;
    public static int mOffCourseVoice = 0; // voice
    public static int mNaviTrafficRecRoute;
    public static boolean mIsAvoidTollRoad = false;
    private static AudioManager mAudioManager = null;
    public static int mDensityType;
    
    public static int mBackLightType;

    /**
     * Synchronized on the class, so concurrent init calls cannot interleave their field writes.
     */
    public static synchronized void init(Activity activity) {
        // 返回屏幕分辩率//
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;
        mDensity = dm.density;
        mRealDensity = dm.density;
        
        // Examples: 1.33 becomes 1.5 with type 3, 0.6 becomes 0.75 with type 1, and 3.5 becomes 3
        // with type 4; a density above 2 and below 3, or one of 0 or less, matches no branch and
        // keeps its raw value with the preset type 2, so 2.625 stays 2.625.
        mDensityType = 2;
        if (0 < mDensity && mDensity <= 0.75) {
            mDensity = 0.75f;
            mDensityType = 1;
        } else if (mDensity > 0.75 && mDensity <= 1) {
            mDensity = 1;
            mDensityType = 2;
        } else if (1 < mDensity && mDensity <= 1.5) {
            mDensity = 1.5f;
            mDensityType = 3;
        } else if (1.5 < mDensity && mDensity <= 2) {
            mDensity = 2;
            mDensityType = 4;
        } else if (mDensity >= 3) {
            mDensity = 3;
            mDensityType = 4;
        }
        
        computeStatusBarHeight(activity);
        // Font receives the bucketed density, not mRealDensity.
        Font.DISPLAY_HEIGHT = mDensity;
        mDrawableWidth = mWidthPixels;
        // Example: a 1920-pixel-tall screen with a 75-pixel status bar leaves 1845 drawable rows;
        // the width is not reduced.
        mDrawableHeight = mHeightPixels - mStatusBarHeight;
        mAudioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getScreenResolution() {
        return mWidthPixels + "*" + mHeightPixels;
    }

    public static String getDevicesOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static void SetNaviZoom(boolean mZoom) {
    }

    public static void SetNaviRouteType(int type) {
    }

    public static void SetNaviBacklight(int type) {
        // Acts only on a change: type 0 acquires the wake lock and any other value releases it;
        // since mBackLightType starts at 0, a first call with 0 does nothing.
        if(DeviceInfo.mBackLightType!=type){
            DeviceInfo.mBackLightType = type;
            if (mBackLightType == 0) {
                Utils.acquireWakeLock(Const.getAppContext());
            } else {
                Utils.releaseWakeLock();
            }
        }
    }

    public static void SetAvoidTollRoad(boolean flag) {
        mIsAvoidTollRoad = flag;
    }

    /**
     * 增加
     */
    public static void setMusicVolumeToMax() {
        // Unlike the adjust methods, no FLAG_SHOW_UI is passed, so the system volume panel is not
        // requested.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_ALLOW_RINGER_MODES);
    }

    /**
     * 减小
     */
    public static void adjustLowerMusicVolume() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER , AudioManager.FLAG_SHOW_UI);
    }

    public static void adjustRaiseMusicVolume() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public static int getCurrentMusicVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMusicVolumeMaxValue() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setMusicVolume(int volume){
        // Flag 0 changes the volume without UI; the value is passed as given, with no clamping
        // here.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static void setMusicStremMute() {
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    public static void SetOffCourseVoice(int mVoice) {
        mOffCourseVoice = mVoice;
    }

    public static void SetPowerSavingMode(int mMode) {
    }

    public static void SetMapRoadConditionType(int mType) {
        mMapRoadConditionType = mType;
    }

    public static void SetMapDayOrNightMode(int mMode) {
    }

    public static void SetNaviTrafficRecRoute(int type) {
        mNaviTrafficRecRoute = type;
    }

    private static void computeStatusBarHeight(Activity activity) {
        try {
            // read the system status bar height through the internal resource table
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            mStatusBarHeight = activity.getResources().getDimensionPixelSize( x );
        } catch (Exception e) {
            mStatusBarHeight = 25;
        }
    }

    public static int doInt(int m) {
        // Scales a size designed for density 1.5 to the current bucket: 30 gives 40 at density 2
        // and 15 at 0.75, truncated.
        return (int) (m / 1.5 * mDensity);
    }

    /**
     * @param scale
     *            （DisplayMetrics类中属性density）
     * @return
     */
    public static int px2dip(float pxValue, final float scale) {
        // Adding 0.5 before the int cast rounds positive results to the nearest integer, so
        // px2dip(100, 1.5) gives 67 where truncation alone would give 66; for negative results the
        // cast truncates toward zero instead.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue, final float scale) {
        // Example: dip2px(3, 1.5) computes 4.5 + 0.5 and returns 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding as px2dip, using the font scale in place of the density.
     */
    public static int px2sp(float pxValue, final float fontScale) {
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(float spValue, final float fontScale) {
        return (int) (spValue * fontScale + 0.5f);
    }
}
