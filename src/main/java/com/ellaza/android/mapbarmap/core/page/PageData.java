/*
 * Carries data between pages in a lazily created Bundle, together with a weak link to the page
 * that owns it and a ChangeMetrics record of what changed. The request code is stored inside the
 * same bundle, so clear() and set() also replace it. change and partChange swap in whatever
 * ChangeMetrics the current one returns.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.os.Bundle;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.lang.ref.WeakReference;

/**
 * @ClassName: PageData
 * @Description: 页面间的数据传递
 */
public class PageData {
	private static final String KEY_REQUEST_CODE = "REQUEST_CODE";
	private Bundle bundle;
	private WeakReference<BasePage> currentPage;
	/**
	 * 页面单元数据更改器实例
	 */
	private ChangeMetrics changeMetrics;


	public PageData() {
		currentPage = null;
		changeMetrics = new ChangeMetrics();
	}

	public void change() {
		// Keeps the instance returned by change(), not the old one, so callers must fetch it again
		// through getChangeMetrics.
		changeMetrics = changeMetrics.change();
	}

	public final void clear() {
		getBundle().clear();
	}

	/**
	 * @return the bundle
	 * @Description: 获取page持有的bundle，如果没有，就new一个
	 * @note 还是不要直接使用这个bundle比较好，添加自己的数据使用具体的方法实现
	 */
	@Deprecated
	public final Bundle getBundle() {
		if (bundle == null) {
			bundle = new Bundle();
		}
		return bundle;
	}

	/**
	 * @return 获取当前持有的页面单元的数据更改器实例
	 */
	public ChangeMetrics getChangeMetrics() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 1)) {
			Log.v(LogTag.FRAMEWORK_PAGE,
					" -->> , this = " + String.valueOf(this)
							+ ", changeMetrics = "
							+ String.valueOf(changeMetrics));
		}
		return changeMetrics;
	}

	protected BasePage getPage() {
		if (currentPage == null) {
			return null;
		}
		// Returns null if no page was set or if the page has already been garbage collected.
		return currentPage.get();
	}

	public final int getRequestCode() {
		// Returns 0 when no request code was stored, which is the Bundle.getInt default.
		return getBundle().getInt(KEY_REQUEST_CODE);
	}


	public void partChange(int changeFlag) {
		changeMetrics = changeMetrics.partChange(changeFlag);
	}

	public final void set(final PageData pageData) {
		Class<? extends PageData> c = this.getClass();
		// The argument must be an instance of this object's runtime class; null or a PageData of
		// another type throws, for example a subclass receiving a plain PageData.
		if (c.isInstance(pageData)) {
			Bundle bundle = getBundle();
			bundle.clear();
			bundle.putAll(pageData.getBundle());
		} else {
			throw new RuntimeException("need " + c.getName());
		}
	}

	void setPage(BasePage page) {
		// Held weakly, so the data does not keep the page alive.
		this.currentPage = new WeakReference<BasePage>(page);
	}

	final void setRequestCode(int requestCode) {
		getBundle().putInt(KEY_REQUEST_CODE, requestCode);
	}


	@Override
	public String toString() {
		return "PageData{" + "bundle=" + bundle + '}';
	}
}
