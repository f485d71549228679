package com.ellaza.android.sdkota.api;

import com.ellaza.android.sdkota.model.InnerDexModel;

/**
 * Receives install results. onLoaded and onError from loadDex are called inside TaskScheduler
 * tasks.
 */
public interface PluginCallback {

	void onMissing(InnerDexModel pluginInfo);

	void onLoaded(InnerDexModel pluginInfo, ClassLoader loadClass);

	void onError(String exInfo, InnerDexModel pluginInfo);

}
