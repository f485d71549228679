/*
 * Defers a last-mile push until the user has logged in. loginThenAutoPushMapBarApp installs it on
 * the current page and opens a login page with request code 10, and this interceptor then sees
 * that page's result.
 */
package com.ellaza.android.controller;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.query.bean.Poi;

class LoginThenPushInterceptor extends CommonPageInterceptor {
	final Send2CarAndLastMileController controller;
	final BasePage page;

	final Poi poi;

	LoginThenPushInterceptor(Send2CarAndLastMileController controller, BasePage page, Poi poi) {
		this.controller = controller;
		this.page = page;
		this.poi = poi;
	}

	@Override
	public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData result) {
		super.onPageResult(chain, requestCode, resultCode, result);
		// Only a successful result for request 10 is consumed here: the push is retried with the
		// same page, and the interceptor removes itself so later results are not caught again. Any
		// other result goes on down the chain.
		if(requestCode == 10 && resultCode == Activity.RESULT_OK) {
			controller.doPush2MapBarApp(page, poi);
			page.removeInterceptor(this);
		} else {
			chain.onPageResult(requestCode, resultCode, result);
		}
	}
}
