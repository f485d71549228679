/*
 * Wraps the send-to-car server calls: binding and unbinding a car device, pushing a last-mile
 * route, adding a send-to-car record, and fetching car brands. Each method builds a response bean
 * and wraps it, with the caller's listener, in a UserResponseHandler bound to the OrientationUtils
 * handler. It then hands the request to SendToCar with headers from HeaderBuilder(false). The four
 * POST calls use anonymous beans whose parseRespData reads nothing, so their listeners receive
 * only an EnumResponseCode.
 */
package com.ellaza.android.manager.send2car;

import com.ellaza.android.bean.send2car.CarBrandListRespBean;
import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HeaderBuilder;
import com.ellaza.android.net.SendToCar;
import com.ellaza.android.net.user.UserResponseHandler;
import com.ellaza.android.util.OrientationUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送到车API，封装发送到车的各类网络请求
 * 
 */
public class SendToCarApi {

	public static class SendToCarApiHolder {
		/**
		 * Created when the holder class is first loaded, which happens on the first getInstance
		 * call.
		 */
		private static final SendToCarApi instance = new SendToCarApi();
	}

	public static SendToCarApi getInstance() {
		return SendToCarApiHolder.instance;
	}

	/**
	 * 绑定车机设备
	 */
	public void bindDevice(HashMap<String, String> params, Listener.SimpleListener<EnumResponseCode> listener) {
		// The bean parses no fields from the response, so the SimpleListener gets only the
		// EnumResponseCode.
		AbsRespBean respBean = new AbsRespBean() {

			@Override
			public String getUMengAnalysisName() {
				return "";
			}

			@Override
			protected void parseRespData(JSONObject respJson) throws JSONException {
			}

		};
		// The page activity class is read when the request starts, not when the response arrives.
		UserResponseHandler handler = new UserResponseHandler(respBean, listener, OrientationUtils.getHandler());
		SendToCar.requestPost("/deviceBind/bind", params, new HeaderBuilder(false).getHeaders(), handler);
	}

	public void requestCarBrands(String url, Listener.GenericListener listener) {
		// Unlike the POST calls, the caller supplies the full request url, and
		// CarBrandListRespBean parses the brand list. The second argument to requestGet is an
		// empty string.
		CarBrandListRespBean respBean = new CarBrandListRespBean();
		UserResponseHandler handler = new UserResponseHandler(respBean, listener, OrientationUtils.getHandler());
		SendToCar.requestGet(url, "", new HeaderBuilder(false).getHeaders(), handler);
	}

	public void pushLastMile(HashMap<String, String> params, Listener.SimpleListener<EnumResponseCode> listener) {
		AbsRespBean respBean = new AbsRespBean() {

			@Override
			public String getUMengAnalysisName() {
				return "";
			}

			@Override
			protected void parseRespData(JSONObject respJson) throws JSONException {
			}

		};
		UserResponseHandler handler = new UserResponseHandler(respBean, listener, OrientationUtils.getHandler());
		// Follows the same empty-bean pattern as bindDevice, posting the caller's params unchanged
		// to the last-mile push path.
		SendToCar.requestPost("/autoDeviceInfo/lastMilePush", params, new HeaderBuilder(false).getHeaders(), handler);
	}

	public void addSendToCar(HashMap<String, String> params, Listener.SimpleListener<EnumResponseCode> listener) {
		AbsRespBean respBean = new AbsRespBean() {

			@Override
			public String getUMengAnalysisName() {
				return "";
			}

			@Override
			protected void parseRespData(JSONObject respJson) throws JSONException {
			}

		};
		UserResponseHandler handler = new UserResponseHandler(respBean, listener, OrientationUtils.getHandler());
		SendToCar.requestPost("/autoDeviceInfo/sendToCarAdd", params, new HeaderBuilder(false).getHeaders(), handler);
	}

	public void unbindDevice(HashMap<String, String> params, Listener.SimpleListener<EnumResponseCode> listener) {
		AbsRespBean respBean = new AbsRespBean() {

			@Override
			public String getUMengAnalysisName() {
				return "";
			}

			@Override
			protected void parseRespData(JSONObject respJson) throws JSONException {
			}

		};
		UserResponseHandler handler = new UserResponseHandler(respBean, listener, OrientationUtils.getHandler());
		// Mirrors bindDevice, but posts to the unbind path.
		SendToCar.requestPost("/deviceBind/unBind", params, new HeaderBuilder(false).getHeaders(), handler);
	}
}
