/*
 * Makes chosen words in a text tappable inside a TextView, and builds a hint that asks the user to
 * turn on Wi-Fi, GPS or both when they are off.
 */
package com.ellaza.android.util;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ellaza.android.manager.NetStatusManager;

public class SpanUtils {

	public static void applyClickSpan(String text, String key, ClickableSpan clickableSpan,
			SpannableString sp) {
		// Only the first occurrence of key receives the span.
		int index = text.indexOf(key);
		sp.setSpan(clickableSpan, index, index + key.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public static void setClickableSpans(String text, String[] keys, ClickableSpan[] clickableSpans,
			TextView textView) {
		SpannableString spannableString = new SpannableString(text);
		for (int i = 0; i < keys.length; i++) {
			// keys and clickableSpans are paired by index, so clickableSpans must be at least as
			// long as keys.
			applyClickSpan(text, keys[i], clickableSpans[i], spannableString);
		}
		// LinkMovementMethod passes taps to the ClickableSpan; without it the spans do not react
		// to touch.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHighlightColor(0x00000000); // 点击后背景颜色改为透明色
		textView.setText(spannableString);
	}
	
	public static String getLocationAccuracyTip(Resources resources) {
		// Wi-Fi state is refreshed before it is read, so the hint reflects the current Wi-Fi
		// setting; null is returned when both are on.
		NetStatusManager.getInstance().updateWifiStatus();
		NetStatusManager.NetStatus netStatus = NetStatusManager.getInstance().getStatus();
		boolean gpsEnable = netStatus.getGpsEnabled();
		boolean wifiEnable = netStatus.getWifiEnabled();
		if (!wifiEnable && !gpsEnable) {
			return "提高定位精确度建议打开Wi-Fi和GPS";
		} else if (!wifiEnable) {
			return "提高定位精确度建议打开Wi-Fi";
		} else if (!gpsEnable) {
			return "提高定位精确度建议打开GPS";
		} else {
			return null;
		}
	}
}
