package com.ellaza.android.manager.swipe.decoder;

import com.ellaza.android.manager.camera.CameraManager;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

/** 设置摄像头管理的执行体 */
public class SetCameraManagerAction extends a_2{

	/**
	 * 多参数构造器
	 * @param args
	 */
	public SetCameraManagerAction(Object[] args) {
		super(args);
	}

	/**
	 * 设置调用摄像机的实现
	 */
	@Override
	public Object f(Object[] args) {
		// state holds the controller, the manager and the join point, in the order
		// DecodeController.setCameraManager builds them.
		Object[] state = this.a;
		DecodeController.runSetCameraManager((DecodeController)state[0], (CameraManager)state[1],(c_2)state[2]);
		return null;
	}

}
