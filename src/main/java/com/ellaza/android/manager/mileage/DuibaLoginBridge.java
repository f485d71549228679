/*
 * Lets a web page trigger login through a JavaScript-callable method. The method leaves the
 * current page, attaches an interceptor to the page that is then current, and opens the user login
 * page for a result. An OK result with this request code opens the mileage exchange page, and any
 * other result passes down the interceptor chain.
 */
package com.ellaza.android.manager.mileage;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.viewer.mileage.MileageCenterViewer;

public class DuibaLoginBridge {
	public static final String DUIBA_APP_NAME = "duiba_app";
	/**
	 * The interceptor matches this request code to tell this login's result apart from other
	 * results.
	 */
	private static final int REQUEST_LOGIN = 1009;

	@JavascriptInterface
	public void login(){
		PageManager.back();
		UserLoginPage page = new UserLoginPage();
		BackStackManager.getInstance().getCurrent().addInterceptor(new LoginInterceptor());
		PageManager.goForResult(page, REQUEST_LOGIN);
	}
	
	private class LoginInterceptor extends CommonPageInterceptor{
		@Override
		public void onPageResult(PageInterceptorChain chain,int requestCode,int resultCode,PageData data){
			if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN){
				MileageCenterViewer.openExchangePage();
			}else{
				chain.onPageResult(requestCode, resultCode, data);
			}
		}
		
	}
}
