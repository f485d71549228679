package com.ellaza.android.sdkota.api;

import android.content.Context;

/**
 * Makes start and stop final so subclasses cannot override them.
 */
public class PluginLoaderCompat  extends PluginLoader {
	public PluginLoaderCompat(Context context ,String appName, PluginCallback callback) {
		super(context, appName, callback);
	}

	@Override
	public final void start(){
		super.start();
	}
	
	@Override
	public final void stop(){
		super.stop();
	}
}
