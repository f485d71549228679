package com.ellaza.android.mapbarmap.core.page;

import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * @description view容器的基本操作.
 * 
 */
interface ViewContainer {

	/** 把view加到布局中 */
	void addView(View view);

	/** 返回该容器的根view */
	ViewGroup root();
}
