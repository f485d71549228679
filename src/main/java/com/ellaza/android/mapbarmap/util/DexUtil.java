package com.ellaza.android.mapbarmap.util;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.HashMap;

/**
 * <br>类名：Dex工具<br>
 * <br>简述：加载私有目录、SD卡或网络下载的dex文件<br>
 */
public class DexUtil {
	private HashMap<String, DexClassLoader> dexClassLoaders = new HashMap<String, DexClassLoader>();
	private Context context = GlobalUtil.getContext();
	private File dexFile = new File(context.getFilesDir(), "dex");

	public DexUtil() {
		if (!dexFile.exists()) {
			dexFile.mkdirs();
		}
		init();
	}

	/**
	 * <br>功能简述:初始化实例<br>
	 * <br>功能详细描述:初始化非服务端实例<br>
	 * <br>注意:
	 */
	private void init() {
		initDirectory(dexFile, false);
	}

	/**
	 * <br>功能简述:根据文件来初始化对应的DexClassLoader<br>
	 * <br>功能详细描述:同时也把DexClassLoader加入到Hashmap里面<br>
	 * <br>注意:
	 * @param file
	 */
	private void initDexForFile(File file) {
		if (file == null) {
			if (Log.isLoggable(LogTag.DEX_LOG, Log.VERBOSE)) {
				Log.d(LogTag.DEX_LOG, " -->> file is null");
				LogUtil.printConsole(" -->> file is null");
			}
			return;
		}
		DexClassLoader cl = new DexClassLoader(file.getAbsolutePath(),
				context.getApplicationInfo().dataDir, null,
				context.getClassLoader());
		dexClassLoaders.put(file.getName(), cl);
		if (Log.isLoggable(LogTag.DEX_LOG, Log.VERBOSE)) {
			LogUtil.printConsole(" -->> " + file.getName() + ",初始化完成");
			Log.d(LogTag.DEX_LOG, " -->> " + file.getName() + ",初始化完成,cl = "
					+ cl);
		}
	}

	/**
	 * <br>
	 * 功能简述:初始化文件夹内所有的dex <br>
	 * 注意:
	 * 
	 * @param dir
	 *            要初始化的文件夹位置
	 * @param isSdcard
	 *            初始化的文件夹位置是否为sdcard
	 */
	private void initDirectory(File dir, boolean isSdcard) {
		if (!dir.exists() || dir.isFile()) {
			return;
		}
		File[] listFile = dir.listFiles();
		for (File file : listFile) {
			if (Log.isLoggable(LogTag.DEX_LOG, Log.VERBOSE)) {
				Log.d(LogTag.DEX_LOG, " -->> Dex file name : " + file.getName());
				LogUtil.printConsole(" -->> Dex file name : " + file.getName());
			}
			initDexForFile(file);
			if (isSdcard) {
				StreamUtils.copyFile(file, new File(dexFile, file.getName()));
			}
		}
	}

	/**
	 * <br>
	 * 功能简述:根据键值获取对应的DexClassLoader <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param id
	 *            键值
	 * @return 对应的classloader
	 */
	public DexClassLoader getDexClassLoader(String id) {
		if (dexClassLoaders.containsKey(id)) {
			return dexClassLoaders.get(id);
		}
		return null;
	}

	/**
	 * <br>
	 * 功能简述:新建一个线程下载对应的dex并存放 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param dexUrl
	 *            下载地址
	 * @param name
	 *            存放的文件名词
	 */
	public void initDexForNet(String dexUrl, final String name) {
		if (Log.isLoggable(LogTag.DEX_LOG, Log.VERBOSE)) {
			Log.d(LogTag.DEX_LOG, " -->> 通过网络初始化：" + name);
			LogUtil.printConsole(" -->> 通过网络初始化：" + name);
		}
		final File file = new File(dexFile, name);
		DownloadThread downloadThread = new DownloadThread(dexUrl, file);
		downloadThread
				.setOnDownloadOver(new DownloadThread.OnDownloadOver() {
					@Override
					public void onDownloadOver(File file) {
						if (Log.isLoggable(LogTag.DEX_LOG, Log.VERBOSE)) {
							Log.d(LogTag.DEX_LOG, " -->> " + name + " 下载完成");
							LogUtil.printConsole(" -->> " + name + " 下载完成");
						}
						initDexForFile(file);
					}

					@Override
					public void onDownloadError(int error) {
						if (Log.isLoggable(LogTag.DEX_LOG, Log.VERBOSE)) {
							Log.d(LogTag.DEX_LOG, " -->>" + name
									+ " 下载失败，错误码：" + error);
						}
					}
				});
		downloadThread.start();
	}

	/**
	 * <br>功能简述:初始化SD卡对应地址下的dex<br>
	 * <br>功能详细描述:初始化后将把这个文件直接复制到私有目录下<br>
	 * <br>注意:
	 * @param file SD卡的文件夹路径
	 */
	public void initSdcardFile(File file){
		initDirectory(file, true);
	}
}
