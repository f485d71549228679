/*
 * Runnable that OutBeginController posts with a 100 ms delay; when run it passes the raw WeChat
 * message and its already parsed bean to WechatController.handleLocationMessage with the flag set
 * to true.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.wechat.WechatReceiveBean;

class WechatDelayTask implements Runnable {
	final OutBeginController controller;
	final String message;
	final WechatReceiveBean wechatReceiveBean;

	WechatDelayTask(final OutBeginController controller, final String message, final WechatReceiveBean wechatReceiveBean) {
		this.controller = controller;
		this.message = message;
		this.wechatReceiveBean = wechatReceiveBean;
	}

	@Override
	public void run() {
		WechatController.getInstance().handleLocationMessage(message, wechatReceiveBean, true);
	}
}
