/*
 * Callback that reports the message and success flag of a finished WebView load.
 */
package cn.com.mirarex.android.navidog.webview;

public interface WebViewLoadFinishedListener {
	public void onWebViewLoadFinished(String msg, boolean result);
}
