/*
 * Keeps only the code, message and status set by the base parse; the data object is ignored and
 * analytics is off.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountRespBean extends AbsRespBean {

	@Override
	protected void parseRespData(JSONObject data) throws JSONException {
	}

	@Override
	public boolean needUMengAnalysis() {
		return false;
	}

	@Override
	public String getUMengAnalysisName() {
		return "";
	}

}
