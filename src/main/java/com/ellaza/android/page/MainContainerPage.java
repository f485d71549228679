/*
 * Every subclass is hosted by MainActivity.getInstance(), read at construction time, and draws
 * into the main_activity_page_layer view.
 */
package com.ellaza.android.page;

import com.ellaza.android.MainActivity;
import com.ellaza.violation.R;

/**
 * 主容器页面基类,用来处理需要显示在容器的页面
 */
public abstract class MainContainerPage extends AppBasePage {
	
	public MainContainerPage() {
		super(MainActivity.getInstance());
	}

	@Override
	protected int getContainerViewId() {
		return R.id.main_activity_page_layer;
	}

}
