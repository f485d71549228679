package com.ellaza.hamster.core;

/**
 * What the driver assistance reports to the screen that shows it.
 */
public interface IAdasCallBack {

	/** {@link AdasCore#init} is done. */
	void onInited();

	/** The licence server's answer to {@link AdasCore#auth}: an authority to keep, or null. */
	void onAuthority(String authority);

	/** Whether a kept authority was accepted by {@link AdasCore#verify}. */
	void onVerify(boolean verified);

	/** A result: 0 a list of vehicles, 2 a lane, 5 the lanes of the road. */
	void onResult(int type, Object result);

	/** A warning: 0 and 1 of the vehicle ahead, 2 of leaving the lane. */
	void onWarning(int msgId);

	/** The detection rate, as text. */
	void onFps(String msg);
}
