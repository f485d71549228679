package com.ellaza.android.sdkota.api;

import android.content.Context;

import com.ellaza.android.sdkota.model.InnerDexModel;

/**
 * Each install call creates a fresh PluginInstaller, so no handler state is shared between calls.
 */
public class PluginLoader {

	private PluginCallback callback;
	private Context context;
	private String appName;
	private boolean started;
	public PluginLoader(Context context ,String appName,PluginCallback callback) {
		this.context = context;
		this.appName= appName;
		this.callback = callback;
	}

	/**
	 * This only sets the flag; a second call has no effect.
	 */
	public void start() {
		if(!started){
    		started = true;
        }else{
        	return;
        }
	}

	public void stop() {
        started = false;

	}

	/**
	 * 判断前文件是否加载成功，并加载成功后的操作；
	 * 
	 * @param plugInfo
	 *            插件的信息；
	 */
	public final void install(InnerDexModel plugInfo, String className, String soFilePath) {

        new PluginInstaller(context, callback, appName).installOrLoad(plugInfo, className, soFilePath);

	}

	/**
	 * 首先加载，文件不存在，则解压平台assets文件夹里的Init文件； 解压成功之后加载，否则直接异步加载已存在插件文件；
	 * 
	 * @param plugInfo
	 *            模块的信息；
	 * @param assertFileName
	 *            Init的名字
	 * @param className
	 *            类名
	 * @param soFilePath
	 *            so文件所在的路径；
	 */
	public final void install(InnerDexModel plugInfo, String assertFileName, String className,
							  String soFilePath) {
		new PluginInstaller(context, callback, appName).install(plugInfo, assertFileName, className, soFilePath);
	}

}
