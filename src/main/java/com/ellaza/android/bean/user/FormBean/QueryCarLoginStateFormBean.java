/*
 * Builds a JSON body holding only uid and product. toByte returns null until setUid gives a
 * non-empty uid.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;

import org.json.JSONException;
import org.json.JSONStringer;

/**查询车机允许登陆状态，此接口不需要token*/
public class QueryCarLoginStateFormBean extends AbsFormBean{
	private String uid;
	/**
	 * An instance field that hides the inherited static product, holding the same constant.
	 */
	private String product = AppConstants.androidTrinity;
	
	@Override
	public boolean isFormValid() {
		return !TextUtils.isEmpty(product) && !TextUtils.isEmpty(uid);
	}

	@Override
	protected String toJsonString() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("uid");
			jsonStringer.value(uid);
			jsonStringer.key("product");
			jsonStringer.value(product);
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
