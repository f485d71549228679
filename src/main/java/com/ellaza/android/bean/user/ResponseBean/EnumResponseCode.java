/*
 * Maps numeric response codes to fixed constants, each pairing an int code with a message that can
 * be shown to the user. Each constant is built once by the private constructor; getCode and getMsg
 * expose the pair, and valueOf(int) turns a raw code back into a constant. The codes fall into
 * groups: HTTP-style statuses (200, 204, 302, 400, 401, 403, 500), 1001-1046 for account, login
 * and QR-code errors, 2004, 2005 and 206 for push and binding errors, and 20000-20006 for general,
 * network and WeChat-login failures. The response beans in this package keep one of these
 * constants as their status and hand it to their data objects.
 */
package com.ellaza.android.bean.user.ResponseBean;

/**
 * @Description: 错误代码枚举
 */ 
public enum EnumResponseCode {

	/**
	 * 请求成功
	 */
	RESPONSE_OK(200, "请求成功"),
	
	/**
	 * 服务端返回了错误的信息
	 */
	RESPONSE_ERROR(20000, ""),
	
	/**
	 * 网络耗时较长，请稍后再试
	 */
	RESPONSE_TIMEOUT(20001, "网络超时，请稍后再试"),
	
	/**
	 * 请检查网络连接
	 */
	RESPONSE_DISCONNECT(20002, "请检查网络连接"),
	
	/**
	 * Token过期
	 */
	RESPONSE_TOKEN_EXPIRED(20003, "当前登录信息已过期，需要重新登录"),
	
	/**
	 * 服务器返回结果，但没有内容
	 */
	RESPONSE_NO_CONTENT(204, "无结果!"),
	
	/**
	 * 请求跳转
	 */
	RESPONSE_MOVED_TEMP(302, "请求跳转!"),
	
	/**
	 * HTTP请求错误
	 */
	RESPONSE_BAD_REQUEST(400, "输入的账号不存在"),
	
	/**
	 * 未授权
	 */
	RESPONSE_UNAUTHORIZED(401, "未授权!"),
	
	/**
	 * HTTP请求资源被拒绝
	 */
	RESPONSE_FORBIDDEN(403, "拒绝访问!"),
	
	/**
	 * 服务器内部错误
	 */
	RESPONSE_INTERNAL_ERROR(500, "服务器内部错误!"),
	
	/**
	 * 参数错误
	 */
	RESPONSE_PARAM_ERROR(1001, "参数有误!"),
	
	/**
	 * 登录失败
	 */
	RESPONSE_LOGIN_FAILED(1002, "登录失败!"),
	
	/**
	 * 验证码错误
	 */
	RESPONSE_SMS_AUTH_ERROR(1003, "短信验证码错误!"),
	
	/**
	 * 获取第三方用户资料失败
	 */
	RESPONSE_REQUEST_THIRDPARTY_INFO_FAILED(1004, "获取第三方用户资料失败!"),
	
	/**
	 * 错误的产品类型
	 */
	RESPONSE_WRONG_PRDUCT_TYPE(1005, "product 错误!"),
	
	/**
	 * 手机号已存在
	 */
	RESPONSE_PHONE_EXISTED(1006, "手机号已存在!"),
	
	/**
	 * 电话号码未找到
	 */
	RESPONSE_PHONE_NOT_FOUND(1007, "手机号不存在!"),
	
	/**
	 * 邮箱已存在
	 */
	RESPONSE_EMAIL_EXISTED(1008, "该邮箱已绑定其它账号"),
	
	/**
	 * 电子邮件未找到
	 */
	RESPONSE_EMAIL_NOT_FOUND(1009, "邮箱不存在!"),
	
	/**
	 * 用户未找到
	 */
	RESPONSE_USER_NOT_FOUND(1010, "用户不存在!"),
	
	/**
	 * 验证码错误
	 */
	RESPONSE_ERROR_AUTH_CODE(1011, "验证码错误!"),
	
	/**
	 * 短信发送失败
	 */
	RESPONSE_SEND_SMS_FAILED(1012, "短信发送失败， 请稍后重试!"),
	
	/**
	 * 发送邮件失败
	 */
	RESPONSE_SEND_EMAIL_FAILED(1013, "发送邮件失败!"),
	
	/**
	 * 验证码已经过期
	 */
	RESPONSE_OVERDUE_AUTH_CODE(1014, "验证码已过期!"),
	
	/**
	 * 用户未登录
	 */
	RESPONSE_USER_NO_LOGIN(1015, "用户未登录!"),
	
	/**
	 * 不满足解绑条件
	 */
	RESPONSE_NO_CONDITION_FOR_UNBIND(1016, "请先绑定手机或邮箱用于登录，再进行解绑"),
	
	/**
	 * 需要验证码
	 */
	RESPONSE_NEED_CAPTCHA(1017, "多次登录失败， 需要输入验证码!"),

	/**
	 * token已过期
	 */
	RESPONSE_OVERDUE_TOKEN(1018, "token已过期!"),
	
	/**
	 * token无效
	 */
	RESPONSE_UNVALID_TOKEN(1019, "token无效!"),
	
	/**
	 * 链接已失效
	 */
	RESPONSE_UNVALID_LINK(1020, "链接已失效!"),

	/**
	 * 用户名或密码错误
	 */
	RESPONSE_WRONG_ACCOUNT_OR_PASSWORD(1021, "用户名或密码错误!"),

	/**
	 * 密码错误
	 */
	RESPONSE_WRONG_PASSWORD(1022, "密码错误!"),

	/**
	 * 账号未激活
	 */
	RESPONSE_ACCOUNT_NOT_ACTIVATED(1023, "帐号未激活!"),

	/**
	 * 账号已过期
	 */
	RESPONSE_OVERDUE_ACCOUNT(1024, "帐号已过期!"),

	/**
	 * 账号已禁用
	 */
	RESPONSE_FORBIDDEN_ACCOUNT(1025, "帐号已禁用!"),

	/**
	 * 账号已锁定
	 */
	RESPONSE_LOCKED_ACCOUNT(1026, "帐号已锁定!"),
	
	/**
	 * Token不匹配
	 */
	RESPONSE_UNMATCHED_TOKEN(1027, "Token不匹配!"),
	
	/**
	 * 发送短信已超出限制
	 */
	RESPONSE_OVERMUCH_SMS(1028, "发送短信已超出限制!"),
	
	/**
	 * 发送邮件已超出限制
	 */
	RESPONSE_OVERMUCH_EMAIL(1029, "发送邮件已超出限制!"),
	
	/**
	 * 发送短信过于频繁，稍后再试!
	 */
	RESPONSE_SO_FREQUENT_SMS(1030, "发送短信过于频繁，稍后再试!"),
	
	/**
	 * 发送邮件过于频繁，稍后再试!
	 */
	RESPONSE_SO_FREQUENT_EMAIL(1031, "发送邮件过于频繁，稍后再试!"),
	
	/**
	 * 手机号已绑定!
	 */
	RESPONSE_PHONE_BINDED(1032, "该手机已绑定其他账号"),
	
	/**
	 * 账号已经激活!
	 */
	RESPONSE_ACCOUNT_ACTIVATED(1033, "帐号已经激活!"),
	
	/**
	 * 车辆已经存在
	 */
	RESPONSE_VEHICLE_EXISTED(1034, "车已经存在!"),
	
	/**
	 * 第三方绑定失败
	 */
	RESPONSE_WRONG_BINDDING_THIRDPARTY(1035, "第三方绑定失败!"),
	
	/**
	 * 邮箱账号已经存在
	 */
	RESPONSE_ACCOUNT_BINDDING_EXISTED(1036, "该邮箱已绑定其它账号"),
	
	/**
	 * 账号存在于旧账号系统中
	 */
	RESULT_ACCOUNT_AT_OLD_SYSTEM(1041, "账号存在于旧账号系统中"),
	
	/**
	 * 手机正在执行扫码登录
	 */
	PHONE_SWIPE_QR_CODE_LOGINING(1044, "手机正在执行扫码登录"),
	
	/**
	 * 二维码已过期
	 */
	QR_CODE_TIME_OUT(1045, "二维码已过期"),
	
	/**
	 * 手机还未执行扫码登录
	 */
	PHONE_NOT_EXECUTE_SWIPE_CODE(1046, "手机还未执行扫码登录"),
	
	/**
	 * 微信登录出现错误
	 */
	RESULT_WEIXIN_LOGIN_ERROR(20004, "微信登录时出现错误"),
	
	/**
	 * 微信登录时已取消
	 */
	RESULT_WEIXIN_LOGIN_CANCEL(20005, "已取消微信登录"),
	
	/**
	 * 微信还未安装
	 */
	RESULT_WEIXIN_LOGIN_UNINSTALL(20006, "需要先安装微信才能使用微信登录"),
	
	//推送下引起的错误
	/**
	 * 无绑定设备，则返回没有绑定设备
	 */
	RESULT_PUSH_ERROR(2004, "没有绑定的设备"),
	
	/**
	 * 账号没有绑定记录
	 */
	RESULT_BIND_ERROR(206, "账号没有绑定记录"),
	
	/**
	 * 不在线
	 */
	RESULT_USER_OFFLINE(2005, "用户没有登录");
	
	
	/**
	 * 返回码
	 */
	private int code = 20000;
	
	/**
	 * 返回信息
	 */
	private String msg = "服务端返回了错误的信息";
	
	/**
	 * Field initializers run before this body, so every constant ends up with exactly the values
	 * passed in, and the defaults of 20000 and the error text never remain. RESPONSE_ERROR, for
	 * example, carries an empty msg, which is why GetCaptchaRespBean writes its own error text.
	 */
	private EnumResponseCode(int code, String msg) {
		this.code = code;
		// No two constants share a code, and valueOf depends on that. Message text can repeat:
		// 1008 and 1036 carry the same email-bound message, so callers that must tell them apart
		// have to compare codes.
		this.msg = msg;
	}
	
	/**
	 * 获取服务器返回码
	 * @return 返回码
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 获取服务器返回信息
	 * @return 返回信息
	 */
	public String getMsg() {
		return msg;
	}


	/**
	 * 枚举值
	 * @param code 返回码
	 * @return 对应的枚举值，未知返回码对应RESPONSE_ERROR
	 */
	public static EnumResponseCode valueOf(int code) {
		// A switch covers every declared code, so valueOf(c.getCode()) returns c for each
		// constant, whatever the order of the cases. This int overload is separate from the
		// valueOf(String) every enum has, which matches by constant name. A new constant needs its
		// own case here, or its code falls through to the default.
		switch(code) {
			case 200:
				return RESPONSE_OK;
			case 204:
				return RESPONSE_NO_CONTENT;
			case 302:
				return RESPONSE_MOVED_TEMP;
			case 400:
				return RESPONSE_BAD_REQUEST;
			case 401:
				return RESPONSE_UNAUTHORIZED;
			case 403:
				return RESPONSE_FORBIDDEN;
			case 500:
				return RESPONSE_INTERNAL_ERROR;
			case 1001:
				return RESPONSE_PARAM_ERROR;
			case 1002:
				return RESPONSE_LOGIN_FAILED;
			case 1003:
				return RESPONSE_SMS_AUTH_ERROR;
			case 1004:
				return RESPONSE_REQUEST_THIRDPARTY_INFO_FAILED;
			case 1005:
				return RESPONSE_WRONG_PRDUCT_TYPE;
			case 1006:
				return RESPONSE_PHONE_EXISTED;
			case 1007:
				return RESPONSE_PHONE_NOT_FOUND;
			case 1008:
				return RESPONSE_EMAIL_EXISTED;
			case 1009:
				return RESPONSE_EMAIL_NOT_FOUND;
			case 1010:
				return RESPONSE_USER_NOT_FOUND;
			case 1011:
				return RESPONSE_ERROR_AUTH_CODE;
			case 1012:
				return RESPONSE_SEND_SMS_FAILED;
			case 1013:
				return RESPONSE_SEND_EMAIL_FAILED;
			case 1014:
				return RESPONSE_OVERDUE_AUTH_CODE;
			case 1015:
				return RESPONSE_USER_NO_LOGIN;
			case 1016:
				return RESPONSE_NO_CONDITION_FOR_UNBIND;
			case 1017:
				return RESPONSE_NEED_CAPTCHA;
			case 1018:
				return RESPONSE_OVERDUE_TOKEN;
				
			case 1019:
				return RESPONSE_UNVALID_TOKEN;
			case 1020:
				return RESPONSE_UNVALID_LINK;
			case 1021:
				return RESPONSE_WRONG_ACCOUNT_OR_PASSWORD;
			case 1022:
				return RESPONSE_WRONG_PASSWORD;
			case 1023:
				return RESPONSE_ACCOUNT_NOT_ACTIVATED;
			case 1024:
				return RESPONSE_OVERDUE_ACCOUNT;
			case 1025:
				return RESPONSE_FORBIDDEN_ACCOUNT;
			case 1026:
				return RESPONSE_LOCKED_ACCOUNT;
			case 1027:
				return RESPONSE_UNMATCHED_TOKEN;
			case 1028:
				return RESPONSE_OVERMUCH_SMS;
			case 1029:
				return RESPONSE_OVERMUCH_EMAIL;
			case 1030:
				return RESPONSE_SO_FREQUENT_SMS;
			case 1031:
				return RESPONSE_SO_FREQUENT_EMAIL;
			case 1032:
				return RESPONSE_PHONE_BINDED;
			case 1033:
				return RESPONSE_ACCOUNT_ACTIVATED;
			case 1034:
				return RESPONSE_VEHICLE_EXISTED;
			case 1035:
				return RESPONSE_WRONG_BINDDING_THIRDPARTY;
			case 1036:
				return RESPONSE_ACCOUNT_BINDDING_EXISTED;
			case 1041:
				return RESULT_ACCOUNT_AT_OLD_SYSTEM;
			case 1044:
				return PHONE_SWIPE_QR_CODE_LOGINING;
			case 1045:
				return QR_CODE_TIME_OUT;
			case 1046:
				return PHONE_NOT_EXECUTE_SWIPE_CODE;
			// The push and binding codes sit out of numeric order. 206 still matches, because a
			// switch jumps straight to the equal label wherever it appears.
			case 2004:
				return RESULT_PUSH_ERROR;
			case 2005:
				return RESULT_USER_OFFLINE;
			case 206:
				return RESULT_BIND_ERROR;
			// 20000 is listed explicitly, although the default returns the same constant.
			case 20000:
				return RESPONSE_ERROR;
			case 20001:
				return RESPONSE_TIMEOUT;
			case 20002:
				return RESPONSE_DISCONNECT;
			case 20003:
				return RESPONSE_TOKEN_EXPIRED;
			case 20004:
				return RESULT_WEIXIN_LOGIN_ERROR;
			case 20005:
				return RESULT_WEIXIN_LOGIN_CANCEL;
			case 20006:
				return RESULT_WEIXIN_LOGIN_UNINSTALL;
			// Any code without a case returns RESPONSE_ERROR, for example 1037 from the gap
			// between 1036 and 1041, or a negative value. The caller then sees code 20000 and an
			// empty message, so the original number is lost unless it was kept separately.
			default:
				return RESPONSE_ERROR;
		}
	}
	
}
