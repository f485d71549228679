/*
 * Builds one semicolon-separated identity string from package info, device identifiers and build
 * properties, and caches it on the first call so later calls return the same string. setProductId
 * and useAndroidId change the result only if called before that first getAgent call.
 */
package com.ellaza.mapdal;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class UserAgent {
	// Constant
	private static final String PLATFORM = "Android"; 
	private static final String DEFAULT_PRODUCT_NAME = "NaviCore";
	private static final String DEFAULT_VERSION = "1.0.0";

	private static String mAndroidVersion = "";
	private static String mProductID = "";
	private static String mProductName = "";
	private static String mDeviceBrand = "";
	private static String mDeviceModel = "";
	private static String mVersion = "";
	private static String mVersionCode = "";
	private static String mIMEI = "";
	private static String mIMSI = "";
	private static String mUserAgent = null;

	private static boolean mUseAndroidId = false;


	// Operation
	protected static String getAgent(Context context) {
		if (null == mUserAgent) {
			PackageManager pm = context.getPackageManager();
			String pkgName = context.getPackageName();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				PackageInfo info = pm.getPackageInfo(pkgName, 0);
				ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
				mProductName = (String) pm.getApplicationLabel(appInfo);
				mVersion = info.versionName;
				mVersionCode = info.versionCode + "";

				// A product id set earlier through setProductId takes precedence; if the package
				// lookup above throws, this step is skipped and the id stays as it was, possibly
				// empty.
				if (mProductID == null || mProductID.length() == 0) {
					mProductID = pkgName; // 如果没有产品ID，则读取包名
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Identifiers are read only with phone-state permission and a telephony service
			// present; otherwise they remain empty strings.
			if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
				if (null != tm) {
					if (mUseAndroidId) {
						mIMEI = mIMSI = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					} else {
						// Up to API 28 the telephony identifiers are read directly; on newer
						// releases both fields get the native GUID, or an empty string when it is
						// null.
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
							mIMEI = tm.getDeviceId();
							mIMSI = tm.getSubscriberId();
						} else {
							String guid = NativeEnv.getGUID();
							String updinfo = null != guid ? guid : "";
							mIMEI = updinfo;
							mIMSI = updinfo;
						}
					}
				}
			}
			mDeviceBrand = Build.BRAND;
			mDeviceModel = Build.MODEL;
			// Build.VERSION.SDK is the API level as a string.
			mAndroidVersion = Build.VERSION.SDK;

			StringBuilder builder = new StringBuilder();
			builder.append(PLATFORM);
			builder.append("_");
			builder.append(DEFAULT_PRODUCT_NAME);
			builder.append("_");
			builder.append(DEFAULT_VERSION);
			builder.append(";");
			builder.append(mIMEI);
			builder.append(";");
			builder.append(mIMSI);
			builder.append(";");
			builder.append(mDeviceBrand);
			builder.append(";");
			builder.append(mDeviceModel);
			builder.append(";");
			builder.append(mAndroidVersion);
			builder.append(";");
			builder.append(mProductID);
			builder.append(";");
			builder.append(mVersionCode);

			mUserAgent = builder.toString();
		}
		return mUserAgent;
	}
	
	public static void useAndroidId(boolean useAndroidId) {
		mUseAndroidId = useAndroidId;
	}

	public static void setProductId(String productId) {
		mProductID = productId;
	}
	/********************* Native *********************/
	private static final String TAG = "[UserAgent]";
}
