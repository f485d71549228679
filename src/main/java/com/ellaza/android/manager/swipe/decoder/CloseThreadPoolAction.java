package com.ellaza.android.manager.swipe.decoder;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

/** 关闭扫描线程池的执行体 */
public class CloseThreadPoolAction extends a_2{

	/**
	 * 多参数构造器
	 * @param args
	 */
	public CloseThreadPoolAction(Object[] args) {
		super(args);
	}

	/**
	 * 方法执行扫描子线程的终止的实现
	 */
	@Override
	public Object f(Object[] args) {
		// state holds the controller and its join point, in the order
		// DecodeController.closeThreadPool builds them.
		Object[] state = this.a;
		DecodeController.runCloseThreadPool((DecodeController)state[0],(c_2)state[1]);
		return null;
	}

}
