/*
 * Around-closure body for DecodeController.setCameraConfigHelper: the state slots hold the
 * controller, the helper and the join point, in the order that method packs them, and
 * runSetCameraConfigHelper forwards the helper.
 */
package com.ellaza.android.manager.swipe.decoder;

import com.ellaza.android.manager.camera.CameraConfigHelper;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

/** 设置摄像头参数辅助的执行体 */
public class SetCameraConfigHelperAction extends AroundClosure{

	/**
	 * 多参数构造器
	 * @param args
	 */
	public SetCameraConfigHelperAction(Object[] args) {
		super(args);
	}

	/**
	 * 设置调用摄像机参数的实现
	 */
	@Override
	public Object run(Object[] args) {
		DecodeController.runSetCameraConfigHelper((DecodeController)state[0], (CameraConfigHelper)state[1],(JoinPoint)state[2]);
		return null;
	}

}
