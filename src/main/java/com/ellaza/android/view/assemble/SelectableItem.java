package com.ellaza.android.view.assemble;

/**
 * 可选择，单击菜单
 * 
 */
public interface SelectableItem {

	/**
	 * 是否被选中
	 * 
	 * @return <b>true</b> 已被选中，<b>false</b> 未被选择
	 */
	boolean isSelected();

	/**
	 * 单击
	 */
	void onClick();

	/**
	 * 在item范围内摸点
	 * 
	 * @param x 触点x坐标
	 * @param y 触点y坐标
	 */
	void onTap(int x, int y);

	/**
	 * 设置是否可选中
	 * 
	 * @param selected <b>true</b>被选择，<b>false</b>未被选择
	 */
	void setSelected(boolean selected);

	/**
	 * 获取点击时的背景色
	 * 
	 * @return 可选中状态的背景色，如NO_COLOR
	 */
	int getPressColor();

	/**
	 * 是否可点击
	 * 
	 * @return <b>true</b> 可点击，<b>false</b> 不可点击
	 */
	boolean isClickable();

	/**
	 * 状态机改变监听
	 * 
	 * @param from 从哪个状态开始
	 * @param to 转至哪种状态
	 * @param via 条件触发
	 */
	void onStateChange(int from, int to, int via);
}
