package com.ellaza.android.view.wheel;

/**
 * 判断 wheel 中某个索引的 item 是否保留（不回收）。
 */
public interface WheelItemFilter {

	/** @return <br>保留 index 处的 item 时为 true<br> */
	boolean accept(int index);
}
