/*
 * Static integer constants naming Alipay payment result codes. The class has no state or methods,
 * and the 4000-range codes and the 6000 and 9000 values are declared interleaved rather than in
 * numeric order.
 */
package com.ellaza.android.bean.pay;

public class AlipayResultItem {
	/**
	 * 错误:系统数据错误
	 */
	public static final int RESULT_SYSTEM_EXCEPTION = 4000;
	public static final int RESULT_UPGRADE = 6000;
	/**
	 * 错误:内部格式错误（订单格式错误）
	 */
	public static final int RESULT_FORMAT_ERROR = 4001;
	/**
	 * 用户取消交易
	 */
	public static final int RESULT_CANCEL = 6001;
	public static final int RESULT_REJECT_PAY = 4003;
	/**
	 * 错误:解绑错误（取消快捷支付账户绑定）
	 */
	public static final int RESULT_RELEASE_BIND = 4004;
	/**
	 * 支付成功
	 */
	public static final int RESULT_SUCCESS = 9000;
	/**
	 * 错误:支付错误
	 */
	public static final int RESULT_FAIL = 4006;
	/**
	 * 错误:快捷支付账户未绑定（进行首次绑定）
	 */
	public static final int RESULT_REBIND = 4010;
}
