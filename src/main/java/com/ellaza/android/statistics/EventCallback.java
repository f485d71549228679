package com.ellaza.android.statistics;

/**
 * Receives an event that EventDispatcher hands on, on its worker thread.
 */
public interface EventCallback {
	void onEvent(int type, Object data);
}
