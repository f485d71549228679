/*
 * Type codes that let the online wrapper convert config strings before storing them.
 */
package com.ellaza.android.mapbarmap.util.preferences;

public interface OnlinePreferences {

	int DATA_TYPE_BOOLEAN = 1;

	int DATA_TYPE_INT = 2;

	int DATA_TYPE_LONG = 3;

	int DATA_TYPE_FLOAT = 4;

	int DATA_TYPE_STRING = 5;

	/**
	 * 获取数据类型
	 */
	int getDataType();
}
