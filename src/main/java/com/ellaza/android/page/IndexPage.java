/*
 * Home page: a single-task, through and transparent page over IndexViewer. Back never leaves it,
 * and a successful login request leads on to the mileage detail page.
 */
package com.ellaza.android.page;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.IndexViewer;

/**
 * 首页Page页面
 */
@PageSetting(
		flag = BasePage.FLAG_SINGLE_TASK,
		through = true,
		transparent = true,
		value = IndexViewer.class)
public class IndexPage extends MainContainerPage {

	public static final int GOTO_LOGIN_REQUEST = 120000;
	
	/**
	 * Skips super.onBack and only marks the page as not backable, so back does not leave the home
	 * page.
	 */
	@Override
	public void onBack() {
		/* 这里不回到桌面 */
		this.setBackable(false);
	}
	
	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		super.onPageResult(requestCode, resultCode, data);
		// Example: request code 120000 with RESULT_OK opens MileageDetailPage, while a cancelled
		// login or any other code returns early.
		if(resultCode != Activity.RESULT_OK || requestCode != GOTO_LOGIN_REQUEST) {
			return;
		}
		
		PageManager.go(new MileageDetailPage());
	}

	public static class IndexPageData extends SearchPageData {
		
	}

	@Override
	public IndexPageData getPageData() {
		return (IndexPageData) super.getPageData();
	}
}
