/*
 * A WebView that exposes app features to page scripts. Every constructor saves the context and
 * registers the same bridges. JsBridge is added under "mapbar", a loading dialog is shown and
 * hidden through LoadingDialogManager, and DuibaLoginBridge is added under "duiba_app".
 * startUrlForNewView can be called from script and opens the given URL in a new ServicePage.
 */
package com.ellaza.android.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.manager.mileage.DuibaLoginBridge;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.feature_webview_lib.base.JsBridge;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;
import com.ellaza.feature_webview_lib.base.BaseWebView;

public class WebViewManager extends BaseWebView{

	public WebViewManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The bridges are added inside the constructor, before any page loads, so the first script
		// already sees them.
		addJavascriptInterface(new JsBridge(this, context), "mapbar");
		registerJavascriptInterfaces();
	}
	
	public WebViewManager(Context context) {
		super(context);
		this.context = context;
		addJavascriptInterface(new JsBridge(this, context), "mapbar");
		registerJavascriptInterfaces();
	}

	
	private void registerJavascriptInterfaces() {
		setWebViewDialogListener(new DialogListener() {
			
			@Override
			public void onShowDialog() {
				LoadingDialogManager.show();
			}
			
			@Override
			public void onHideDialog() {
				LoadingDialogManager.dismiss();
			}
		});
		addJavascriptInterface(new DuibaLoginBridge(), "duiba_app");
	}


	public WebViewManager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		addJavascriptInterface(new JsBridge(this, context), "mapbar");
		registerJavascriptInterfaces();
	}
	
	@Override
	public Context getMyContext(){
		return this.context;
	}

	@JavascriptInterface
	@Override
	public void startUrlForNewView(String url, String title) {
		// The map ad checkbox is always hidden for pages opened from script.
		ActivityConfigurationContent content = new ActivityConfigurationContent();
		content.setActivityTitle(title);
		content.setPageUrl(url);
		content.setMapAdCheckBoxShow(false);

		ServicePage page = new ServicePage();// 打开页面跳转
		Bundle bundle = new Bundle();
		bundle.putSerializable("serviceView", content);
		// The config is passed as a Serializable under "serviceView", and ServicePage reads it
		// back from its page data.
		page.getPageData().mergeBundle(bundle);
		PageManager.go(page);
	}

}
