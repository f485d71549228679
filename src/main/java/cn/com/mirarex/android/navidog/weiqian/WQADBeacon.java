package cn.com.mirarex.android.navidog.weiqian;

/**
 * A tracking link of an ad, called when the ad is shown.
 */
public class WQADBeacon {
	private String url;
}
