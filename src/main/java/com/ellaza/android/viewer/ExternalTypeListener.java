/*
 * Callback that receives the new external type after it changes.
 */
package com.ellaza.android.viewer;

import com.ellaza.android.manager.MapbarControllable;

/**
 * 外置类型切换的回调接口
 */
public interface ExternalTypeListener {
	void onExternalTypeChanged(MapbarControllable.ExternalType newType);
}
