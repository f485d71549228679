/*
 * Reset-password response that reads no body fields. Unlike the other empty beans, it keeps the
 * inherited needUMengAnalysis and names its event.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 重置密码的反馈类
 */
public class ResetPasswordRespBean extends AbsRespBean{
		
	@Override
	protected void parseRespData(JSONObject jsonRoot) throws JSONException {
	}
	
	@Override
	public String getUMengAnalysisName() {
		return "找回密码";
	}

}
