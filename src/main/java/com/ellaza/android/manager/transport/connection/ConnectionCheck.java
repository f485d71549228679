/*
 * Lets a finder listener judge a self-built connection and answer through onChecked.
 */
package com.ellaza.android.manager.transport.connection;

/**
 * 自建连接检查，检查是否需要继续.
 */
public interface ConnectionCheck {
	void onChecked(boolean act);

	void setParam(String key, Object value);

	int getPort();

	String getSerial();
}
