package com.ellaza.android.mapbarmap.core.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * <br>类名：IEConfig<br>
 * <br>简述：内部（安装包自带）与外部配置。init 先读内部配置，再读外部配置，外部的同名项覆盖内部的，
 * 最后由子类按配置初始化客户端。读取失败的部分当作没有。<br>
 */
public abstract class IEConfig {
	private JSONObject config = new JSONObject();

	public void init() {
		JSONObject merged = new JSONObject();
		try {
			putAll(merged, loadInternalConfigJsonString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			putAll(merged, loadExternalConfigJsonString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		config = merged;
		initClientConfig();
	}

	private static void putAll(JSONObject target, JSONObject source) throws JSONException {
		if (source == null) {
			return;
		}
		for (Iterator<String> keys = source.keys(); keys.hasNext();) {
			String key = keys.next();
			target.put(key, source.get(key));
		}
	}

	/**
	 * @return <br>合并后的配置，init 之前为空<br>
	 */
	public JSONObject getConfig() {
		return config;
	}

	protected abstract void initClientConfig();

	protected abstract JSONObject loadExternalConfigJsonString() throws JSONException;

	protected abstract JSONObject loadInternalConfigJsonString() throws JSONException, IOException;
}
