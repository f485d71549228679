/*
 * Opens a web page through a single shared launcher. Each call builds a new WebPage, fills its
 * WebPageData with the error layout ids and an ActivityConfigurationContent carrying the title and
 * URL, and then passes the page to PageManager.go.
 */
package com.ellaza.android.page.service;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import cn.com.mirarex.android.navidog.ad.ActivityConfigurationContent;

public class WebPageLauncher {

	public static WebPageLauncher getInstance() {
		return InstanceHolder.instance;
	}

	private WebPageLauncher() {
	}

	/**
	 * The JVM initialises this holder once, on the first getInstance call, so every caller
	 * receives the same launcher.
	 */
	private static final class InstanceHolder {
		private static final WebPageLauncher instance = new WebPageLauncher();
	}

	/**
	 * 打开网页。
	 */
	public void open(String title, String url) {
		// Passes -1 for both error layout ids, so the stored ids read back as -1 rather than the 0
		// returned when nothing is stored.
		openWithErrorLayouts(title, url, -1, -1);
	}

	/**
	 * 打开网页，额外指定加载出错页的布局。
	 */
	public void openWithErrorLayouts(String title, String url, int errorLayoutId, int errorLandLayoutId) {
		// getPageData casts the inherited data to WebPageData, so this line depends on WebPage
		// starting out with data of that type.
		WebPage page = new WebPage();
		WebPage.WebPageData pd = page.getPageData();
		pd.setErrorLayoutId(errorLayoutId);
		pd.setErrorLandLayoutId(errorLandLayoutId);
		ActivityConfigurationContent configuration = new ActivityConfigurationContent();
		configuration.setActivityTitle(title);
		configuration.setPageUrl(url);
		pd.setConfiguration(configuration);
		// Runs last, after the error layout ids and the configuration are all in the page data.
		PageManager.go(page);
	}
}
