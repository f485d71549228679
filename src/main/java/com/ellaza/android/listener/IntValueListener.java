/*
 * Callback interface whose single method receives an int value when it changes.
 */
package com.ellaza.android.listener;

public interface IntValueListener {

	/**
	 * 描述：int型变量修改回调
	 */
	public void onValueChanged(int value);
}
