/*
 * Around-closure body for DecodeController.setDecodeSuccessListener: the slots hold the
 * controller, callback and join point, matching that method's array; runSetDecodeSuccessListener
 * hands the callback to the worker.
 */
package com.ellaza.android.manager.swipe.decoder;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

/** 设置解码回调的执行体 */
public class SetDecodeSuccessListenerAction extends AroundClosure{

	/**
	 * 多参数构造器
	 * @param args
	 */
	public SetDecodeSuccessListenerAction(Object[] args) {
		super(args);
	}

	/**
	 * 设置解码回调的实现
	 */
	@Override
	public Object run(Object[] args) {
		DecodeController.runSetDecodeSuccessListener((DecodeController)state[0], (DecodeCallback)state[1],(JoinPoint)state[2]);
		return null;
	}

}
