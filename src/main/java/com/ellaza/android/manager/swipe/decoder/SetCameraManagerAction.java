/*
 * Around-closure body for DecodeController.setCameraManager: the slots hold the controller, camera
 * manager and join point, matching that method's array, before runSetCameraManager forwards the
 * manager.
 */
package com.ellaza.android.manager.swipe.decoder;

import com.ellaza.android.manager.camera.CameraManager;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

/** 设置摄像头管理的执行体 */
public class SetCameraManagerAction extends AroundClosure{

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
	public Object run(Object[] args) {
		DecodeController.runSetCameraManager((DecodeController)state[0], (CameraManager)state[1],(JoinPoint)state[2]);
		return null;
	}

}
