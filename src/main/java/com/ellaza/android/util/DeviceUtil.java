package com.ellaza.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.view.View;

import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.query.bean.Poi;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 设备类型、应用版本与几个通用小工具。
 */
public class DeviceUtil {
	/** 最小宽度不小于此 dp 的屏幕视为平板 */
	static final int TABLET_MIN_WIDTH_DP = 600;

	/**
	 * 车机：启动时不是竖屏手机（见 NaviApplication 对 AppPreferences.setMobile 的设置）。
	 */
	public static boolean isCarDevice() {
		return !AppPreferences.isMobile();
	}

	/**
	 * 车机与手机互联，对端是手机。
	 */
	public static boolean isConnectedPhone() {
		return isCarDevice();
	}

	/**
	 * 二维码登录只在车机上提供。
	 */
	public static boolean isQrCodeLoginSupported() {
		return isCarDevice();
	}

	public static boolean isQrLoginSupported() {
		return isQrCodeLoginSupported();
	}

	/**
	 * 本程序没有 T-Box 版本。
	 */
	public static boolean isTbox() {
		return false;
	}

	public static boolean isTablet() {
		return GlobalUtil.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
	}

	public static boolean isPad() {
		return isTablet();
	}

	public static boolean isPad(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
	}

	public static boolean isLargeScreen() {
		Configuration configuration = GlobalUtil.getResources().getConfiguration();
		return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isLandscape() {
		return LayoutUtils.isLandscape();
	}

	/**
	 * 横屏广告位不常驻显示。
	 */
	public static boolean isLandscapeAdEnabled() {
		return false;
	}

	/**
	 * GPS 信号弱的语音提示保持开启。
	 */
	public static boolean isGpsLowTipDisabled() {
		return false;
	}

	/**
	 * 记录本次启动的版本，之后 {@link #isFirstLaunch} 可用。
	 */
	public static void initDeviceState(Context context) {
		DeviceInfoUtil2.checkAndUpdateVersion(context);
	}

	/**
	 * @return <br>安装或升级后的第一次启动<br>
	 */
	public static boolean isFirstLaunch(Context context) {
		return DeviceInfoUtil2.isVersionChanged(context);
	}

	/**
	 * 升级后重置按版本保存的偏好。
	 */
	public static boolean shouldResetPreferences(Context context) {
		return DeviceInfoUtil2.isVersionChanged(context);
	}

	public static String getAppName(Context context) {
		return DeviceInfoUtil2.getAppName(context);
	}

	public static String getAppVersion() {
		return DeviceInfoUtil2.getVersionName(GlobalUtil.getContext());
	}

	public static String getVersion() {
		return getAppVersion();
	}

	public static String getVersionCode(Context context) {
		return DeviceInfoUtil2.getVersionCodeString(context);
	}

	public static String getDeviceId(Context context) {
		return DeviceInfoUtil2.getDeviceId();
	}

	public static Uri getUriForFile(File file) {
		return Uri.fromFile(file);
	}

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}

	public static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	public static String safeString(String s) {
		return emptyIfNull(s);
	}

	public static String toDbString(String s) {
		return emptyIfNull(s);
	}

	/**
	 * @return <br>当前页面是首页（地图主界面）<br>
	 */
	public static boolean isOnIndexPage() {
		return BackStackManager.getInstance().getCurrent() instanceof IndexPage;
	}

	public static boolean isOnMainPage() {
		return isOnIndexPage();
	}

	public static boolean isIndexPageShowing() {
		return isOnIndexPage();
	}

	/**
	 * 规划到 poi 的路线并开始导航。
	 */
	public static void naviToPoi(Poi poi, Context context) {
		RouteManager.getInstance().routeToEndPoi(poi);
	}

	/**
	 * 打开 poi 的详情页。
	 */
	public static void showPoiDetail(Poi poi, Context context) {
		SearchDetailPage page = new SearchDetailPage();
		page.getPageData().setTypeMode(5);
		page.getPageData().setPoiReturn(poi);
		PageManager.go(page);
	}

	public static String getCategoryText(Poi poi) {
		return poi.getTypeName();
	}

	/**
	 * 请求桌面上添加一个以 poi 名称为标题、打开本应用的快捷方式；桌面不支持时不做任何事。
	 */
	public static void addShortcut(Poi poi, Context context) {
		ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (shortcutManager == null || launch == null || !shortcutManager.isRequestPinShortcutSupported()) {
			return;
		}
		ShortcutInfo info = new ShortcutInfo.Builder(context, "poi " + poi.getName())
				.setIcon(Icon.createWithResource(context, context.getApplicationInfo().icon))
				.setShortLabel(poi.getName())
				.setIntent(launch)
				.build();
		shortcutManager.requestPinShortcut(info, null);
	}

	/**
	 * 头像缩略图地址：在原地址上加 size 参数；原地址为空时返回 null。
	 */
	public static String getThumbnailUrl(String url, int size) {
		if (url == null || url.length() == 0) {
			return null;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "size=" + size;
	}

	public static String getResizedImageUrl(String url, int size) {
		return getThumbnailUrl(url, size);
	}
}
