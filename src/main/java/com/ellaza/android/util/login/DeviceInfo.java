/*
 * Static helpers that read facts about the device, the app, the locale and time zone, the screen,
 * the network and the SIM. They get these from Android system services, Build fields, system
 * properties and /proc. No state is kept between calls, and only getOperatorName builds on another
 * helper, classifying the IMSI from getSubscriberId. Most telephony and Wi-Fi lookups catch any
 * exception and return a fallback. The fallback differs by method: an empty string, null or
 * "UNKNOWN", so each caller must handle its method's own value.
 */
package com.ellaza.android.util.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
	/**
	 * 获得安卓id
	 * 
	 * @return
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取应用程序包名和应用程序的版本号
	 * 
	 * @return 0为应用程序的标签，1为软件包的名称，2为软件版本，3为版本号
	 */
	public static String[] getAppInfo(Context context) {

		PackageInfo pifo = null;
		try {
			// Flags 0 asks for the basic package info only. If the app's own package is not found,
			// the method returns null instead of an array.
			pifo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Array order is label, package name, versionName and versionCode; versionCode becomes a
		// string by concatenation.
		return pifo != null ? new String[] { pifo.applicationInfo.loadLabel(context.getPackageManager()).toString(), pifo.packageName, pifo.versionName, pifo.versionCode + "" } : null;

	}

	/**
	 * 返回装置的制造商
	 * 
	 * @return
	 */
	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}
	

	/**
	 * 获取国家
	 * 
	 * @return 国家
	 */
	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * 获取CPU信息
	 * 
	 * @return
	 */
	public static String getCpuInfo() {
		// Reads only the first line of /proc/cpuinfo and returns the text after its first colon,
		// trimmed: a first line "Processor : X" yields "X". A line without a colon is returned
		// whole, because indexOf gives -1 and the substring starts at 0.
		String str = null;
		FileReader fr = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(fr, 1024);
		try {
			// 只读取第一行
			str = reader.readLine();
			reader.close();
			fr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 取冒号之后的内容
		return str.substring(str.indexOf(':') + 1).trim();
	}

	/**
	 * 获取手机型号
	 * 
	 * @return String 手机型号
	 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取设备唯一标识IMEI
	 * 
	 * @return
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tpManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Starts as the empty string, so any exception from the telephony manager, such as a
		// missing permission, yields "" instead of propagating.
		String deviceId = "";
		try {
			deviceId = tpManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	/**
	 * 获取IMSI。IMSI是国际移动用户识别码的简称，用于区分移动用户的有效信息。IMSI由MCC、MNC、MSIN组成，
	 * 其中MCC为移动国家码，为3位数字；MNC为网络id，由2位数字组成，用于识别移动用户所归属的移动通信网；MSIN为移动用户识别码
	 * ，采用等长11位数字构成。唯一地识别国内GSM移动通信网中移动用户
	 * 
	 * @return 返回IMSI
	 */
	public static String getSubscriberId(Context context) {
		TelephonyManager tpManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Same fallback as getDeviceId: any exception leaves the empty string, which
		// getOperatorName then classifies as "UNKNOWN".
		String imsi = "";
		try {
			imsi = tpManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	/**
	 * 得到sd卡路径
	 * 
	 * @return SD卡路径
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 获取应用程序的名称
	 * 
	 * @return 已经安装的应用程序的名称
	 */
	public static String getInstalledAppNames(Context context) {
		PackageManager pkManager = context.getPackageManager();
		List<PackageInfo> packageInfos = pkManager.getInstalledPackages(0);
		// Labels are joined with commas, and the first has no leading comma. An empty list gives
		// "", and only a null list gives "UNKNOWN".
		if (packageInfos != null) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo pi = packageInfos.get(i);
				if (0 == i) {
					stringBuilder.append(pi.applicationInfo.loadLabel(context.getPackageManager()).toString());
				} else {
					stringBuilder.append("," + pi.applicationInfo.loadLabel(context.getPackageManager()).toString());
				}
			}

			return stringBuilder.toString();
		}
		return "UNKNOWN";
	}

	/**
	 * 获取当前设置的语言
	 * 
	 * @return
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 获取运营商信息
	 * 
	 * @return 运营商名字,mcc,mnc
	 */
	public static String getCarrierInfo(Context context) {
		try {
			TelephonyManager tpManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String carrier_name = tpManager.getNetworkOperatorName();
			// The MCC is the first three IMSI characters and the MNC the next two; an IMSI
			// starting "46001" gives mcc "460" and mnc "01". A null or shorter IMSI throws, and
			// the whole method returns "UNKNOWN".
			String subscriberId = tpManager.getSubscriberId();
			String carrier_mcc = subscriberId.substring(0, 3);
			String carrier_mnc = subscriberId.substring(3, 5);
			// The JSON text is built by plain concatenation, so the operator name is inserted
			// exactly as returned.
			return "{\"carrier_name\":\"" + carrier_name + "\",\"carrier_mcc\":\"" + carrier_mcc + "\",\"carrier_mnc\":\"" + carrier_mnc + "\"}";
		} catch (Exception e) {
			return "UNKNOWN";
		}
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @return 网络类型包括GPRS、EDGE、UMTS、CDMA、EVDO_0、EVDO_A
	 *         、1xRTT、HSDPA、HSUPA、HSPA、IDEN、EVDO_B
	 *         、LTE、EHRPD、HSPAP
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		// Only a connected active network is classified. No network, a disconnected one, or a
		// connected type other than Wi-Fi or mobile all give "UNKNOWN".
		if (null != networkInfo && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager tpManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int mType = tpManager.getNetworkType();
				// Mobile subtypes map to fixed labels spelled with the "MOBLIE" prefix as written.
				// Any subtype not listed falls back to "MOBILE".
				switch (mType) {
					case TelephonyManager.NETWORK_TYPE_CDMA:
						return "MOBLIE_CDMA";
					case TelephonyManager.NETWORK_TYPE_GPRS:
						return "MOBLIE_GPRS";
					case TelephonyManager.NETWORK_TYPE_EDGE:
						return "MOBLIE_EDGE";
					case TelephonyManager.NETWORK_TYPE_UMTS:
						return "MOBLIE_UMTS";
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						return "MOBLIE_CDMA - EvDo rev. 0";
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						return "MOBLIE_CDMA - EvDo rev. A";
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						return "MOBLIE_CDMA - 1xRTT";
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						return "MOBLIE_HSDPA";
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						return "MOBLIE_HSUPA";
					case TelephonyManager.NETWORK_TYPE_HSPA:
						return "MOBLIE_HSPA";
					case TelephonyManager.NETWORK_TYPE_IDEN:
						return "MOBLIE_iDEN";
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						return "MOBLIE_CDMA - EvDo rev. B";
					case TelephonyManager.NETWORK_TYPE_LTE:
						return "MOBLIE_LTE";
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						return "MOBLIE_CDMA - eHRPD";
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						return "MOBLIE_HSPA+";
					default:
						return "MOBILE";
				}
			}
		}
		return "UNKNOWN";
	}

	/**
	 * 获取android开发的SDK版本
	 * 
	 * @return
	 */
	public static int getSdkVersion() {
		// SDK_INT is the API level as an int, while getOsVersion returns the release string shown
		// to users.
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获得用户手机的系统版本
	 * 
	 * @return String 系统版本
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机号
	 * 
	 * @return
	 */
	public static String getPhoneNumber(Context context) {
		String phoneNumber = null;
		TelephonyManager tpManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Stays null when the call throws.
			phoneNumber = tpManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneNumber;
	}

	/**
	 * 获取当前屏幕大小
	 * 
	 * @return [0]为宽度，[1]为高度
	 */
	public static int[] getScreenSize(Context context) {
		// Width and height in pixels come from the display metrics of the context's resources.
		DisplayMetrics dmetrics = context.getResources().getDisplayMetrics();
		return new int[] { dmetrics.widthPixels, dmetrics.heightPixels };
	}

	/**
	 * 获取屏幕分辨率
	 * 
	 * @return 宽*高
	 */
	public static String getScreenResolution(Context context) {
		DisplayMetrics dmetrics = context.getResources().getDisplayMetrics();
		return dmetrics.widthPixels + "*" + dmetrics.heightPixels;
	}

	/**
	 * 获取设备序列号
	 * 
	 * @return
	 */

	public static String getSerialNumber() {
		String serialNumber = null;
		try {
			// android.os.SystemProperties is not public API, so it is reached by reflection. get
			// is static, so the class object passed as receiver is ignored, and any failure leaves
			// null.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serialNumber = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serialNumber;
	}

	/**
	 * 获取运营商名称
	 * 
	 * @return
	 */
	public static String getOperatorName(Context context) {
		String IMSI = getSubscriberId(context);
		String ISPName = "";

		// Prefix match on the IMSI: 46000 or 46002 give 移动, 46001 gives 联通, and 46003 gives 电信.
		// Null, empty or any other prefix gives "UNKNOWN".
		if (IMSI == null) {
			ISPName = "UNKNOWN";
		} else if ((IMSI.startsWith("46000")) || (IMSI.startsWith("46002")))
			ISPName = "移动";
		else if ((IMSI.startsWith("46001"))) {
			ISPName = "联通";
		} else if ((IMSI.startsWith("46003"))) {
			ISPName = "电信";
		} else {
			ISPName = "UNKNOWN";
		}
		return ISPName;
	}

	/**
	 * 获取当前时区(当前时间区域的ID)
	 * 
	 * @return
	 */
	public static String getTimeZoneId() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * 获取当前时区的时间偏移量
	 * 
	 * @return 时间偏移量
	 */
	public static int getTimeZoneOffset() {
		// Raw offset in milliseconds without daylight saving; a zone at UTC+8 gives 28800000.
		return TimeZone.getDefault().getRawOffset();
	}

	/**
	 * 获得wifi的物理地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		String macAddress = "";
		// Any exception, such as a missing Wi-Fi service or null connection info, leaves the empty
		// default.
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
			macAddress = wifiinfo.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

}
