package com.ellaza.android.manager.swipe.decoder;

import android.hardware.Camera;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

/** 解码摄像头数据的执行体 */
public class DecodeCameraDataAction extends a_2{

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
	public Object f(Object[] args) {
		// state holds the controller, the frame, the camera and the join point, as built by
		// DecodeController.decodeCameraData.
		Object[] state = this.a;
		DecodeController.runDecodeCameraData((DecodeController)state[0], (byte[]) state[1], (Camera)state[2],(c_2)state[3]);
		return null;
	}

}
