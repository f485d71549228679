package com.ellaza.android.query.poisearch.utils;

public enum EnumRespType {
	TYPE_ALONG_ROUTE,
	/**
	 * key word 查询
	 */
	TYPE_KEYWORD,
}
