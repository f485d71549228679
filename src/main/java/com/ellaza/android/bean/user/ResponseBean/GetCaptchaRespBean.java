/*
 * Holds a captcha image that arrives as raw bytes instead of JSON. parse(int, String, byte[]) sets
 * the status and stores the image in data, while parseRespData reads nothing.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCaptchaRespBean extends AbsRespBean{

	private Data data = new Data();
	
	@Override
	protected void parseRespData(JSONObject jsonRoot) throws JSONException {
		
	}
	
	@Override
	public void parse(int code, String msg, byte[] imageBytes) {
		// Success needs both code 200 and non-null bytes, so a 200 with null bytes takes the error
		// branch. The msg argument is never read.
		if (code == 200 && imageBytes != null) {
			data.imageBytes = imageBytes;
			this.code = 200;
			this.status = EnumResponseCode.RESPONSE_OK;			
		} else {
			this.msg = "服务端返回了错误的信息";
			this.status = EnumResponseCode.valueOf(EnumResponseCode.RESPONSE_ERROR.getCode());
		}
		// This runs after both branches, so data always holds the final status.
		data.setEvent(this.status);
	}
	
	@Override
	public Data getData() {
		return data;
	}
	
	public static class Data extends BaseEventInfo<EnumResponseCode>{

		private byte[] imageBytes;

		public byte[] getImageBytes() {
			return imageBytes;
		}
		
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
