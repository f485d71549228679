/*
 * Builds the activity configuration URL by appending the Config channel string and a trailing
 * slash.
 */
package cn.com.mirarex.android.navidog.ad.util;

public class URLConfigs {

	public static final String INDEX_ACTIVITY_CONFIGURATION_CONTENT =  "http://life.ad-config.example/w/android/3in1_activity_config/" + Config.ANDROID_TRINITY + "/";
}
