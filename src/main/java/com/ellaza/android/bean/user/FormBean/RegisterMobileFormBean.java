/*
 * Holds a mobile number, password, SMS code and product for mobile registration, and serializes
 * all four to JSON bytes with its own toByte. No validity check runs before serializing.
 * checkAccount and checkPassword are separate calls a caller makes itself.
 */
package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.login.AccountValidator;

import org.json.JSONException;
import org.json.JSONStringer;

public class RegisterMobileFormBean {
	
	private String mobile = null;
	
	private String password = null;
	
	private String smsCode;
	
	/**
	 * Set only through the constructor or setProduct. It does not default to the shared product
	 * constant.
	 */
	private String product;
	
	
	public RegisterMobileFormBean(String mobile, String password,
			String smsCode, String product) {
		super();
		this.mobile = mobile;
		this.password = password;
		this.smsCode = smsCode;
		this.product = product;
	}
	
	public RegisterMobileFormBean() {
		super();
	}

	public int checkAccount() {
		return AccountValidator.validateAccount(mobile);
	}

	public int checkPassword() {
		return AccountValidator.validatePassword(password);
	}


	
	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public String getProduct() {
		return product;
	}

	public String getSmsCode() {
		return smsCode;
	}
	
	/**手机号*/
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProduct(String product) {
		this.product = product;
	}
	
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
	
	/**
	 * All four keys are written whatever their values, as there is no validity gate here like the
	 * one in AbsFormBean.
	 */
	public byte[] toByte(){
		 JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("mobile");
			jsonStringer.value(mobile);
			
			jsonStringer.key("password");
			jsonStringer.value(password);
			
			jsonStringer.key("smsCode");
			jsonStringer.value(smsCode);
			
			jsonStringer.key("product");
			jsonStringer.value(product);
			
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			// the form holds the password, so only the length is logged
			Log.d(LogTag.USER_CENTER, " -->> ," + " jsonStringer.length() = "
					+ jsonStringer.toString().length());
		} 
		// Uses the platform default charset for the bytes, whereas AbsFormBean.toByte asks for
		// UTF-8.
		return jsonStringer.toString().getBytes();
	}

	@Override
	public String toString() {
		return "RegisterFromBean{" +
				"mobile='" + mobile + '\'' +
				", password='" + password + '\'' +
				", smsCode='" + smsCode + '\'' +
				", product='" + product + '\'' +
				'}';
	}
}
