/*
 * Response to the find-password request: it reads no fields from the JSON body and opts out of
 * analytics with an empty name.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 找回密码的反馈类
 */
public class FindPasswordRespBean extends AbsRespBean{

	@Override
	protected void parseRespData(JSONObject jsonRoot) throws JSONException {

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
