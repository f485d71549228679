/*
 * Holds a mobile number, SMS captcha, captcha type and product, and serializes all four into a
 * JSON body. Unlike the AbsFormBean forms, it runs no validity check before serializing. The
 * product is set per instance rather than taken from the shared constant.
 */
package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.login.AccountValidator;

import org.json.JSONException;
import org.json.JSONStringer;

public class MesVerifyBean {
	private String mobile = null;
	private String captcha = null;
	private String type = null;
	/**
	 * Null unless passed to the constructor or to setProduct.
	 */
	private String product = null;

	public MesVerifyBean(String mobile, String captcha, String type,
			String product) {
		super();
		this.mobile = mobile;
		this.captcha = captcha;
		this.type = type;
		this.product = product;
	}

	public MesVerifyBean() {
		super();
	}
	/**
	 * Only the mobile is validated. Captcha, type and product are not checked anywhere in this
	 * class.
	 */
	public int checkAccount() {
		return AccountValidator.validateAccount(mobile);
	}
	/**短信验证码凭证*/
	public String getCaptcha() {
		return captcha;
	}
	/**手机号*/
	public String getMobile() {
		return mobile;
	}
	public String getProduct() {
		return product;
	}
	/**短信验证码类型*/
	public String getType() {
		return type;
	}
	
	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setType(String type) {
		this.type = type;
	}

	public byte[] toByte() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("mobile");
			jsonStringer.value(mobile);
			
			jsonStringer.key("captcha");
			jsonStringer.value(captcha);
			
			jsonStringer.key("type");
			jsonStringer.value(type);
			
			jsonStringer.key("product");
			jsonStringer.value(product);
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			// the captcha is a credential, so only the length is logged
			Log.d(LogTag.USER_CENTER, " -->> ," + " jsonStringer.length() = "
					+ jsonStringer.toString().length());
		}
		// Encodes with the platform default charset, whereas AbsFormBean.toByte names UTF-8. Field
		// values go to JSONStringer.value without any check.
		return jsonStringer.toString().getBytes();
	}

	@Override
	public String toString() {
		return "MesCaptchBean{" +
				"mobile='" + mobile + '\'' +
				", captcha='" + captcha + '\'' +
				", type='" + type + '\'' +
				", product='" + product + '\'' +
				'}';
	}
}
