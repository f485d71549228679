package com.ellaza.android.manager.swipe.decoder;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

/** 解码图片数据的执行体 */
public class DecodeImageAction extends a_2{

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
	public Object f(Object[] args) {
		// state holds the controller, the path and the join point, as built by
		// DecodeController.decodeImage.
		Object[] state = this.a;
		DecodeController.runDecodeImage((DecodeController)state[0],(String)state[1],(c_2)state[2]);
		return null;
	}

}
