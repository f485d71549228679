/*
 * Adapts the library JSON handler to the app's status rule: a response succeeds only when its
 * status field, or failing that its code field, equals 200. Both outcomes are posted to the
 * GlobalUtil handler, so onSuccess, onErrorMessage and onFailureData run there rather than on the
 * parsing thread. Transport failures only show a debug toast.
 */
package com.ellaza.android.net;

import android.text.TextUtils;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.JsonResponse;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DebugToast;

import org.json.JSONObject;

public abstract class JsonResponseHandler extends com.ellaza.android.http.JsonResponseHandler {

	@Override
	public void onFailure(HttpError error) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				DebugToast.showDebugToastRes(R.string.net_error);
			}
		});
	}

	public abstract void onSuccess(JSONObject json);

	@Override
	protected void onParsed(final JsonResponse response) {
		int status;
		if(response.getJson().has("status")) {
			status = response.getJson().optInt("status");
		} else {
			// Examples: {"code":200} succeeds. {"status":500,"code":200} fails with 500 because
			// status wins. A body with neither field fails with status 0.
			status = response.getJson().has("code") ? response.getJson().optInt("code") : 0;
		}
		if (status == 200) {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					onSuccess(response.getJson());
				}
			});
		} else {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					onErrorMessage(status,response.getJson().optString("message"));
					onFailureData(status, response.getJson());
				}
			});
		}
	}

	/**
	 * 非200错误执行方法
	 * @param status 错误code
	 * @param msg 错误信息
	 */
	public void onErrorMessage(int status , String msg){
		// Falls back to the net_error string resource when the server sends an empty or missing
		// message.
		DebugToast.showDebugToastNow(TextUtils.isEmpty(msg) ? GlobalUtil.getResources().getString(R.string.net_error) : msg);
	}

	/**
	 * Does nothing by default; override it to inspect the whole JSON body of a non-200 response.
	 */
	public void onFailureData(int status, JSONObject json) {
	}
}
