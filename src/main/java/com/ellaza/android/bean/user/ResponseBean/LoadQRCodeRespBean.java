/*
 * Parses the QR-code login response into data: a uid and a Base64 image string, both read with
 * optString, so a missing key yields an empty string.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadQRCodeRespBean extends AbsRespBean{

	private Data data = new Data();
	
	@Override
	protected void parseRespData(JSONObject jsonRoot) throws JSONException {
		data.uid = jsonRoot.optString("uid");
		data.imgBase64 = jsonRoot.optString("imgBase64");
		
		// Neither value is checked here, so the event carries whatever status held when parsing
		// ran, even if both values came back empty.
		data.setEvent(status);
	}
	
	@Override
	public Data getData() {
		return data;
	}

	@Override
	public String getUMengAnalysisName() {
		return "获取登录二维码";
	}

	public static class Data extends BaseEventInfo<EnumResponseCode>{
	
		private String uid;
		private String imgBase64;

		public String getImgBase64() {
			return imgBase64;
		}

		public String getUid() {
			return uid;
		}

		public void setImgBase64(String imgBase64) {
			this.imgBase64 = imgBase64;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}
		
	}
	
}
