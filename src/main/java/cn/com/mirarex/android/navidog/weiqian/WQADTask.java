/*
 * Shows the splash ad in a WebView. It sizes the ad by screen density, runs a SHOW_OR_PREPARE
 * controller synchronously, and records whether anything was shown.
 */
package cn.com.mirarex.android.navidog.weiqian;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.com.mirarex.android.navidog.ad.ContextUtil;

public class WQADTask {
	private boolean isShow = false;
	
	public boolean isShow(){
		return this.isShow;
	}
	
	public void excute(WebView webView){
		this.isShow = this.initWQAdView(webView);
	}

	private boolean initWQAdView(WebView webView) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wmManager = (WindowManager) ContextUtil.getInstance().getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wmManager.getDefaultDisplay().getMetrics(dm);

		int viewWidth;
		int viewHeight;
		// Screens at 240 dpi or lower ask for 480×680 ads; denser screens ask for 720×1270.
		if (dm.densityDpi <= 240) {
			viewWidth = 480;
			viewHeight = 680;
		} else {
			viewWidth = 720;
			viewHeight = 1270;
		}
		// 开屏广告控制器
		WQADWebViewController wqadWebViewController = new WQADWebViewController(
				WQADController.WQADType.SPLASH_SCREENS, WQADController.WQADAction.SHOW_OR_PREPARE,
				viewWidth, viewHeight,webView);
		wqadWebViewController.work();
		// Reads the flag right after work() returns, so only a show that happened during work()
		// counts; a later show does not update isShow.
		return wqadWebViewController.isShowed();
	}
}
