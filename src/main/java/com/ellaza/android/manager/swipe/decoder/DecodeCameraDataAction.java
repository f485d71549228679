/*
 * Around-closure body for DecodeController.decodeCameraData. Its state slots (controller, frame
 * bytes, camera and join point, in that order) must match the array that method builds.
 */
package com.ellaza.android.manager.swipe.decoder;

import android.hardware.Camera;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

/** 解码摄像头数据的执行体 */
public class DecodeCameraDataAction extends AroundClosure{

	/**
	 * 多参数构造器
	 * @param args
	 */
	public DecodeCameraDataAction(Object[] args) {
		super(args);
	}

	/**
	 * 解码摄像机数据的实现
	 */
	@Override
	public Object run(Object[] args) {
		DecodeController.runDecodeCameraData((DecodeController)state[0], (byte[]) state[1], (Camera)state[2],(JoinPoint)state[3]);
		return null;
	}

}
