/*
 * Exposes one fixed bundle key string through a single instance that the nested holder class
 * creates on the first getInstance() call.
 */
package com.ellaza.android.viewer.search;

public class PageBundleKey {
	public final String pageBundleKey;
	
	public static PageBundleKey getInstance() {
		return Holder.instance;
	}

	private PageBundleKey() {
		pageBundleKey = "search_page_bundle";
	}

	public static class Holder {
		private static final PageBundleKey instance = new PageBundleKey();
	}
}
