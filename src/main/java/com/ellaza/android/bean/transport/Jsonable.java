/*
 * Contract for objects that produce their own JSONObject form, implemented here by the commands
 * and by file entries.
 */
package com.ellaza.android.bean.transport;

import org.json.JSONObject;

/**
 * <b>功能：</b>能转换为 Json 格式的数据<br>
 */
public interface Jsonable {
	JSONObject parseToJson();
}
