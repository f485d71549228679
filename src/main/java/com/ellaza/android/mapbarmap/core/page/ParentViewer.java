package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * What a parent exposes to the sub-viewers bound to it: context, inflater, page, page data, and
 * whether it is in the middle of go or back.
 */
public interface ParentViewer {

	/** 添加view的重新创建事件处理 */
	void addRegain(Runnable regainRunnable);

	/**
	 * Description: [绑定子Viewer]
	 *
	 */
	void bind(BaseViewer subViewer);

	/**
	 * 设置子Viewer的懒加载
	 *
	 * @param lazy
	 * 		是否懒加载，子Viewer会使用该参数进行控制。
	 */
	void childLazy(BaseViewer subViewer, boolean lazy);

	Context getContext();

	LayoutInflater getInflater();

	BasePage getPage();

	PageData getPageData();

	/**
	 * <p>
	 * Description: [该代理是否正在执行back]
	 * </p>
	 *
	 */
	boolean isBacking();

	/**
	 * <p>
	 * Description: [该代理是否是正在执行 go]
	 * </p>
	 *
	 */
	boolean isGoing();

	boolean isPage();

	/**
	 * Description: [解绑子Viewer]
	 */
	void unbind(BaseViewer subViewer);

	/**
	 * 子Viewer调用了 use
	 */
	void useCalled(BaseViewer subViewer);
}
