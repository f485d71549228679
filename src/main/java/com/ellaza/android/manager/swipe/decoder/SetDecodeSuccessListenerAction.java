package com.ellaza.android.manager.swipe.decoder;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

/** 设置解码回调的执行体 */
public class SetDecodeSuccessListenerAction extends a_2{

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
	public Object f(Object[] args) {
		// state holds the controller, the listener and the join point, as built by
		// DecodeController.setDecodeSuccessListener.
		Object[] state = this.a;
		DecodeController.runSetDecodeSuccessListener((DecodeController)state[0], (DecodeCallback)state[1],(c_2)state[2]);
		return null;
	}

}
