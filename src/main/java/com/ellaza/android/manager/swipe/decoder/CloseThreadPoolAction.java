/*
 * Around-closure body for DecodeController.closeThreadPool: it reads the controller from state
 * slot 0 and the join point from slot 1, then calls runCloseThreadPool.
 */
package com.ellaza.android.manager.swipe.decoder;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

/** 关闭扫描线程池的执行体 */
public class CloseThreadPoolAction extends AroundClosure{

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
	public Object run(Object[] args) {
		DecodeController.runCloseThreadPool((DecodeController)state[0],(JoinPoint)state[1]);
		return null;
	}

}
