package com.ellaza.android.mapbarmap.core.listener;

/**
 * 这是view注入的时间点
 */
public interface InjectViewListener {
	/** 进行view注入 */
	public void injectView();

	/** 将view注入到viewer的view */
	public void injectViewToSubViewer();

}
