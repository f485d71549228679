/*
 * Integer result codes for registration and activation: negative values for default and local
 * errors, 1001–1009 for activation results, and 2001–2003 for verification-code failures.
 */
package com.ellaza.android.mapbarmap.datastore;

public class RegisterConstantValues {

	public static final int REGISTER_DEFAULT = -3;
	public static final int REGISTER_ERROR1 = -1;
	public static final int REGISTER_ERROR2 = -2;
	public static final int REGISTER_OK = 1001;
	public static final int REGISTER_USED = 1002;
	public static final int REGISTER_ERROR = 1003;//服务断网或关闭错误
	public static final int REGISTER_NUKNOWN = 1004;
	public static final int REGISTER_NET_ERROR = 1005;
	public static final int REGISTER_INVALIDATE_LICENSE = 1006;//激活授权码失效
	
	public static final int REGISTER_OUT_OF_DATE_CODE = 1007;//过期码
	
	public static final int REGISTER_CODE_OR_PRODUCT_EMPTY = 2001; // 验证码或校验码为空
	public static final int REGISTER_CODE_NOEXIST = 2002; // 验证码不存在
	public static final int REGISTER_CODE_UNBIND = 2003; // 验证码没有与产品id绑定
	
	/**
	 * These continue the 1001–1007 sequence even though they are declared after the 2000 range.
	 */
	public static final int REGISTER_CODE_MISMATCH_VERSION = 1008; // 激活码版本与软件不匹配
	public static final int REGISTER_CODE_MISMATCH_USER = 1009; // 该激活码已被其他用户使用
}
