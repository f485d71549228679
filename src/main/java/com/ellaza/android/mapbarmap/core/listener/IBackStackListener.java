/*
 * Single-method callback for code that reacts to changes in the back stack.
 */
package com.ellaza.android.mapbarmap.core.listener;

public interface IBackStackListener {
	/**
	 * 回退栈变化成功时会通知
	 */
	void onChange();
}
