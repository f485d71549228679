/*
 * Defers a send to a brand car until the user has logged in. loginThenAutoSendToBrandCar installs
 * it on the current page and opens the login page with request code 10, and it keeps the POI and
 * brand id for the retry.
 */
package com.ellaza.android.controller;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.query.bean.Poi;

class LoginThenSendInterceptor extends CommonPageInterceptor {
	final Send2CarAndLastMileController controller;
	final Poi poi;
	final String brandId;
	final BasePage page;

	LoginThenSendInterceptor(Send2CarAndLastMileController controller, Poi poi, String brandId, BasePage page) {
		this.controller = controller;
		this.poi = poi;
		this.brandId = brandId;
		this.page = page;
	}

	@Override
	public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData result) {
		super.onPageResult(chain, requestCode, resultCode, result);
		// A successful login for request 10 stops the result here and removes the interceptor;
		// every other result is passed down the chain.
		if(requestCode == 10 && resultCode == Activity.RESULT_OK) {
			// The retry passes no page, so a second 1004 answer from SendToBrandResultListener
			// does not open login again.
			controller.doSend2BrandCarWithoutHandleTokenInvalidate(poi, brandId);
			page.removeInterceptor(this);
		} else {
			chain.onPageResult(requestCode, resultCode, result);
		}
	}
}
