/*
 * Views implementing this accept listeners that receive LayoutEvent notifications.
 */
package com.ellaza.android.mapbarmap.view;

import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * view监听的接口
 */
public interface ViewInterface {
	
	public void addLayoutListener(Listener.SimpleListener<LayoutEvent> listener);

}
