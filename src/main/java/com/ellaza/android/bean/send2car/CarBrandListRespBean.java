/*
 * Response bean for a car brand list that fills itself with Gson. parseWholeData maps the whole
 * JSON object onto the nested Data class, and getData exposes the result. The field-by-field hook
 * parseRespData is deliberately left empty, so all parsing goes through the Gson path.
 */
package com.ellaza.android.bean.send2car;

import com.google.gson.Gson;
import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarBrandListRespBean extends AbsRespBean {
	
	/**
	 * Stays null until parseWholeData has run.
	 */
	private Data data;
	
	/**
	 * 获取统计功能的具体名称
	 */
	@Override
	public String getUMengAnalysisName() {
		return "";
	}
	
	@Override
	public Data getData() {
		return data;
	}
	
	/**
	 * 实际的数据内容
	 */
	public static class Data extends BaseEventInfo<EnumResponseCode> {
		private List<CarBrandBean> data;
		
		public List<CarBrandBean> getData() {
			return data;
		}
		
		public void setData(List<CarBrandBean> data) {
			this.data = data;
		}
		
	}
	
	/**
	 * gson版本解析
	 * 
	 * @param jsonObject
	 */
	@Override
	public void parseWholeData(JSONObject jsonObject) {
		Gson gson = new Gson();
		// Turns the JSONObject back into text and lets Gson bind it to Data, so a "data" array in
		// the JSON fills the brand list. Keys that are missing leave the matching fields at their
		// defaults.
		data = gson.fromJson(jsonObject.toString(), Data.class);
	}
	
	/**
	 * 走gson解析，此方法不解析数据
	 * @param jsonObject
	 * @throws JSONException
	 */
	@Override
	protected void parseRespData(JSONObject jsonObject) throws JSONException {

	}
}
