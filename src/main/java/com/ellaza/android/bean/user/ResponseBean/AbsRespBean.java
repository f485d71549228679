/*
 * Base for user-center responses: parse turns an HTTP status and raw body into a code, a message
 * and an EnumResponseCode status, then hands the JSON to subclasses. Failed HTTP outcomes and
 * empty bodies stop early with a preset message and a debug toast. Only a body whose code field is
 * 200 reaches parseRespData, or parseWholeData when it has no data object. Callers read the
 * outcome through getCode, getMsg and getStatus after parse returns.
 */
package com.ellaza.android.bean.user.ResponseBean;

import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.DebugToast;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsRespBean {
	
	/**
	 * 未经过定义的返回码
	 */
	public static final int UNDEFINE_CODE = 20000;;

	public static final int CONNECTION_TIMEOUT = 20001;

	public static final int NET_DISCONNECT = 20002;

	
	protected int code;
	
	protected String msg;
	
	/**
	 * Starts as RESPONSE_ERROR, so a bean that was never parsed, or whose parsing failed, reports
	 * an error.
	 */
	protected EnumResponseCode status = EnumResponseCode.RESPONSE_ERROR;
	
	
	/**
	 * 递归替换去掉json中的null值
	 */
	private void filterNull(JSONObject jsonObj) {
		Iterator<?> it = jsonObj.keys();
		try {
			while (it.hasNext()) {
				String key = (String) it.next();
				Object obj = jsonObj.get(key);
				if (obj instanceof JSONObject) {
					filterNull((JSONObject) obj);
				}
				if (obj instanceof JSONArray) {
					JSONArray obj_array = (JSONArray) obj;
					for (int i = 0; i < obj_array.length(); i++) {
						filterNull(obj_array.getJSONObject(i));
					}
				}
				if (obj == null || obj.toString().equals("null")) {
					jsonObj.put(key, "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The body is logged as text only when debug logging is on for the user-center tag; a null
	 * body is logged as empty.
	 */
	public void parse(int httpCode, String httpMsg, byte[] json) {
		if (json != null) {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER, "onResponse() httpCode=" + httpCode + 
						",httpMsg=" + httpMsg + ",json=" + new String(json));
			}
		} else {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER, "onResponse() httpCode=" + httpCode + 
						",httpMsg=" + httpMsg + ",json=");
			}
		}
		//请求超时
		if (httpCode == HttpURLConnection.HTTP_ACCEPTED) {
			this.code = CONNECTION_TIMEOUT;
			this.msg = "网络超时，请稍后再试";
			status = EnumResponseCode.valueOf(CONNECTION_TIMEOUT);
			DebugToast.showDebugToastNow(msg);
			return ;
		}
		//网络错误
		if (httpCode == HttpURLConnection.HTTP_UNAVAILABLE) {
			this.code = CONNECTION_TIMEOUT;
			this.msg = GlobalUtil.getResources().getString(R.string.network_failed);
			status = EnumResponseCode.valueOf(NET_DISCONNECT);
			DebugToast.showDebugToastNow(msg);
			return ;
		}
		//非预期的状态码或无返回内容
		if (httpCode != HttpURLConnection.HTTP_OK 
				&& httpCode != HttpURLConnection.HTTP_UNAUTHORIZED
				&& httpCode != HttpURLConnection.HTTP_BAD_REQUEST || json == null) {
			msg = "服务端返回了错误的信息";
			status = EnumResponseCode.valueOf(UNDEFINE_CODE);
			handleUnknowHttpCode(httpCode, httpMsg, json);
			return ;
		}
		try {
			String str_json = null;
			str_json = new String(json, "utf-8");
			if (TextUtils.isEmpty(str_json)) {
				msg = "服务端返回了错误的信息";
				status = EnumResponseCode.valueOf(UNDEFINE_CODE);
				handleUnknowHttpCode(httpCode, httpMsg, json);
				return ;
			}
			// A 401 or 400 also gets here, so the server's own code and message are read from the
			// body; missing keys give 0 and an empty string.
			JSONObject jsonObj = new JSONObject(str_json);
			code = jsonObj.optInt("code");
			msg = jsonObj.optString("message");
			status = EnumResponseCode.valueOf(code);
			if (status == EnumResponseCode.RESPONSE_ERROR) {
				if (TextUtils.isEmpty(msg)) {
					msg = "操作失败";
				}
				DebugToast.showDebugToastOnUi(msg + "。错误码：" + code);
			}
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				Log.d(LogTag.USER_CENTER, " -->> , code = " + code + ", msg = " + msg + ", status = " + status);
			}
			// Payload parsing happens only for code 200. A data object goes to parseRespData;
			// otherwise the whole object goes to parseWholeData, which does nothing unless
			// overridden.
			if (200 == code) {
				JSONObject data = jsonObj.optJSONObject("data");
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, " -->> , data = " + data);
				}
				if (data != null) {
					parseRespData(data);
				} else {
					parseWholeData(jsonObj);
				}
					
			}
		} catch (JSONException e) {
			status = EnumResponseCode.RESPONSE_ERROR;
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			status = EnumResponseCode.RESPONSE_ERROR;
			e.printStackTrace();
		}
	}
	
	public boolean needUMengAnalysis() {
		return status != null && status == EnumResponseCode.RESPONSE_OK;
	}
	
	public void parseWholeData(JSONObject json) {
	}
	
	public abstract String getUMengAnalysisName();
	
	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
	
	public EnumResponseCode getStatus() {
		return status;
	}

	protected abstract void parseRespData(JSONObject data) throws JSONException ;
	
	
	/**
	 * 处理未知异常的Http状态码
	 */
	private void handleUnknowHttpCode(int httpCode, String httpMsg, byte[] byteJson) {
		DebugToast.showDebugToastOnUi("网络错误，状态码为：" + httpCode);
	}

	
	public BaseEventInfo<EnumResponseCode> getData() {
		return null;
	}

}
