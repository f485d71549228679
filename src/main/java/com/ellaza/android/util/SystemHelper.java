/*
 * Wraps platform calls for keeping the screen on, holding a screen-dim wake lock, creating
 * launcher shortcuts and forcing a simplified Chinese locale. The wake lock is one static object,
 * created lazily on the first acquire and guarded by a held flag, so acquireWakeLock and
 * releaseWakeLock are meant to be called in pairs. Both shortcut methods read a preference flag
 * and set it before doing any work, so each one runs at most once while that preference keeps its
 * value.
 */
package com.ellaza.android.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.PowerManager;
import android.view.WindowManager;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.MainActivity;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.receiver.ShortCutReceiver;

import java.util.List;
import java.util.Locale;

/**
 * 对于调用系统的操作，封装于此便于加载、修改和管理
 */
@SuppressWarnings("ALL")
public class SystemHelper {
    private static final String SETTINGS_TYPE_LANGUAGE_KEY = "settings_type_language";
    private static final String SETTINGS_TYPE_COUNTRY_KEY = "settings_type_country";
    private static final String SETTINGS_TYPE_LANGUAGE_TYPE_KEY = "settings_type_language_type";
    private static PowerManager.WakeLock wakeLock;
    /**
     * True between an acquire and its matching release, so repeated acquire calls do not stack on
     * the lock.
     */
    private static boolean wakeLockHeld = false;
    public static Point screenSize;
    public static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public static int state = Configuration.ORIENTATION_UNDEFINED;
    public static final int ID_0 = 0;
    public static final int ID_1 = 1;
    public static final int ID_2 = 2;
    public static final int ID_3 = 3;
    public static final int ID_4 = 4;
    public static final int ID_5 = 5;
    public static final int ID_6 = 6;
    public static final int ID_7 = 7;
    public static final int ID_8 = 8;
    public static final int ID_9 = 9;
    public static final int ID_10 = 10;
    public static final int ID_11 = 11;
    public static final int ID_12 = 12;
    public static final int ID_13 = 13;
    public static final int ID_14 = 14;
    public static final int ID_15 = 15;
    public static final int ID_16 = 16;
    public static final int ID_17 = 17;
    public static final int ID_18 = 18;
    public static final int ID_19 = 19;
    public static final int ID_20 = 20;
    public static final int ID_21 = 21;
    public static final int ID_22 = 22;
    public static final int ID_23 = 23;
    public static final int ID_24 = 24;

    /**
     * The context must be an Activity, because the flag lives on its window; any other context
     * throws a ClassCastException.
     */
    public static void releaseScreenOn(Context context) {
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static final void createDesktopShortcut(Context context) {
        // The flag is set before the broadcast, so the shortcut is requested at most once even if
        // the launcher ignores the request.
        if (AppPreferences.shortcutFlag.get()) {
            return;

        } else {
            AppPreferences.shortcutFlag.set(true);
        }
        Intent shortcutintent = new Intent();
        shortcutintent.setClass(context, MainActivity.class);
        shortcutintent.setAction(Intent.ACTION_MAIN);
        shortcutintent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Uses the launcher install broadcast; the "duplicate" extra set to false asks the
        // launcher not to add a second copy.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        ShortcutIconResource icon = ShortcutIconResource.fromContext(context, R.drawable.icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(com.ellaza.enavi.ar.jni.R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        context.sendBroadcast(intent);
    }

    /***
     * 创建快捷方式
     *
     * @param context
     */
    public static final void createPinnedShortcut(Context context) {
        // The flag is set before the version and support checks, so a device that cannot pin
        // shortcuts never retries.
        if (AppPreferences.shortcutNaviFlag.get()) {
            return;
        }
        {
            AppPreferences.shortcutNaviFlag.set(true);
        }
        // ShortcutManager exists from API 26 (Android 8.0); a null service ends the call with the
        // flag already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //8.0 新增api
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager == null) {
                return;
            }
            if (shortcutManager.isRequestPinShortcutSupported()) {
                String id = "one key navi";
                Intent shortcutIntent = new Intent(context, MainActivity.class);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shortcutIntent.putExtra(KEY_NAVI, KEY_NAVI);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

//创建快捷方式的具体配置
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, id)
                        .setIcon(Icon.createWithResource(context, R.drawable.shortcut))
                        .setShortLabel(context.getString(R.string.app_name_go_navi))
                        .setIntent(shortcutIntent)
                        .build();

                // An already pinned shortcut with the same id only triggers a toast. Otherwise the
                // pin request carries a PendingIntent, so ShortCutReceiver gets a broadcast once
                // the shortcut is pinned.
                List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();

                for (ShortcutInfo info : pinnedShortcuts) {
                    if (info.getId().equals(id)) {
                        DebugToast.showToast("快捷方式已存在");
                        return;
                    }
                }
                Intent i = new Intent(context, ShortCutReceiver.class);
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
            }

        } else {
            // Below Android 8.0 the same launch intent goes out through the legacy install
            // broadcast, and the success toast is shown before the broadcast is sent, without any
            // confirmation.
            Intent shortcutIntent = new Intent();
            shortcutIntent.setClass(context, MainActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.putExtra(KEY_NAVI, KEY_NAVI);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            DebugToast.showToast("\"一键导航\"快捷方式已创建");
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            ShortcutIconResource icon = ShortcutIconResource.fromContext(context, R.drawable.shortcut);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name_go_navi));
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            context.sendBroadcast(intent);
        }

    }


    /**
     * Used both as the extra's key and as its value, so the launch intent carries
     * key_navi=key_navi.
     */
    public static final String KEY_NAVI = "key_navi";

    private static void createWakeLock(Context context) {
        try {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // Any failure is swallowed and leaves wakeLock unchanged, which is null on the first
            // creation.
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "MainActivity");
        } catch (Exception e) {
        }
    }

    /**
     * 保持屏幕常亮
     *
     * @param context
     */
    public static void keepScreenOn(Context context) {
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 释放设备电源锁，acquireWakeLock对应的释放代码，
     */
    public static void releaseWakeLock() {
        try {
            // The flag is cleared before release, so a second call does nothing; errors from
            // release are swallowed.
            if (wakeLockHeld) {
                wakeLockHeld = false;
                wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    // 将语言设置为简体中文
    public static void setChineseLocale(Context c) {
        // Sets the locale to zh-CN on the context's current configuration and applies it with null
        // display metrics.
        Configuration mConfiguration = c.getResources().getConfiguration();
        try {
            mConfiguration.locale = new Locale("zh", "CN");
        } catch (Exception e) {
        }
        c.getResources().updateConfiguration(mConfiguration, null);
    }

    /**
     * 申请设备电源锁，防止设备休眠
     *
     * @param context 申请该锁的上下文对象
     */
    public static void acquireWakeLock(Context context) {
        try {
            // Acquires the lock without a timeout. The lock is created on first use and reused
            // afterwards, and the held flag stops a second acquire from running until release.
            if (!wakeLockHeld) {
                wakeLockHeld = true;
                if (wakeLock == null) {
                    createWakeLock(context);
                }
                wakeLock.acquire();
            }
        } catch (Exception e) {
        }

    }

}
