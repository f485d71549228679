/*
 * Configuration keys used to look up app keys, push switches, and the URLs for maps, traffic,
 * routes, voice data, services and updates.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.core.config.IEnumType;

/**
 * 描述：URI类型，主要用于URI的获取
 */
public enum UriType implements IEnumType {
	OBRETOR_APP_KEY,
	BAIDU_APP_KEY,
	ENABLE_BAIDU_PUSH, // 是否打开百度推送服务

	ENABLE_OBRETOR_PUSH,// 是否打开个推服务
	BASIC_MAP,
	BASIC_MAP_3D,
	BASIC_TMC,// 旧实况
	BASIC_TMC_TIMESTAMP,// 旧实况时间戳
	ROUTE,
	EXPAND,
	ROADEXPAND,
	DATA_URL,
	VOICE_DATA_URL,
	ROUTE_TMC,
	NEW_ROUTE_TMC, // 新实况
	SERVICE_URL,
	UPDATE_CK,
	UPDATE_MJO,
	UPDATE_RESTRICATION,
	UPDATE_ROUTE_RESTRICATION,
	UPDATE_DATASTORE_DATA,
	UPDATE_TTS_DATA,
	UPDATE_TOYOTA_DATASTORE_DATA,
	UPDATE_ENROUTE,
	UPDATE_POI_DETAIL,

}
