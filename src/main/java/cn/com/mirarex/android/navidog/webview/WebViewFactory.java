/*
 * Inflates R.layout.webviewlayout without a parent, leaving the layout params to the caller's
 * container.
 */
package cn.com.mirarex.android.navidog.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.mirarex.android.navidog.R;

public class WebViewFactory {
	public static View getWebViewLayout(Context context) {
		return LayoutInflater.from(context).inflate(
				R.layout.webviewlayout, null);
	}
}
