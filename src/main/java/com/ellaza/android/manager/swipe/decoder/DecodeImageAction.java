/*
 * Around-closure body for DecodeController.decodeImage: it casts the state slots to controller,
 * image path and join point, matching that method's array, and calls runDecodeImage.
 */
package com.ellaza.android.manager.swipe.decoder;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

/** 解码图片数据的执行体 */
public class DecodeImageAction extends AroundClosure{

	/**
	 * 多参数构造器
	 * @param args
	 */
	public DecodeImageAction(Object[] args) {
		super(args);
	}

	/**
	 * 解码图片数据的实现
	 */
	@Override
	public Object run(Object[] args) {
		DecodeController.runDecodeImage((DecodeController)state[0],(String)state[1],(JoinPoint)state[2]);
		return null;
	}

}
