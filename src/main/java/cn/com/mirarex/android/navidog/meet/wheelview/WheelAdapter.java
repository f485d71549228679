/*
 * Contract for a wheel's data: indexed string items, their count and maximum length.
 */
package cn.com.mirarex.android.navidog.meet.wheelview;

public interface WheelAdapter {

	/**
	 * 获取条目
     */
	public String getItem(int index);

	/**
	 * 获取条目个数
     */
	public int getItemsCount();
	
	/**
	 * 获取最大长度
     */
	public int getMaximumLength();
}
