/*
 * Builds the JSON body {"product": ...} for a QR-code request, using trinityAppId instead of the
 * base class's shared product.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;

import org.json.JSONException;
import org.json.JSONStringer;

public class LoadQRCodeFormBean extends AbsFormBean{
	/**
	 * Hides the inherited static product, so isFormValid and toJsonString both read this app id.
	 */
	private String product = AppConstants.trinityAppId;

	@Override
	public boolean isFormValid() {
		return !TextUtils.isEmpty(product);
	}

	@Override
	protected String toJsonString() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("product");
			jsonStringer.value(product);
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}
}
