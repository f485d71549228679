/*
 * Holds a token, treats the form as valid only when the token is non-empty, and writes it as a
 * one-key JSON object.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONStringer;

public class ValidateTokenFormBean extends AbsFormBean {
	
	private String token;
	
	public ValidateTokenFormBean(String token) {
		this.token = token;
	}

	@Override
	public boolean isFormValid() {
		return !TextUtils.isEmpty(token);
	}

	@Override
	protected String toJsonString() {
		// Example: token "abc" gives {"token":"abc"}.
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object();
			stringer.key("token");
			stringer.value(token);
			stringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stringer.toString();
	}

}
