package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.android.sdkota.constant.ConstantsHolder;
import com.ellaza.android.sdkota.model.DexFileModel;
import com.ellaza.android.sdkota.model.FileModel;
import com.ellaza.android.sdkota.model.InnerDexModel;
import com.ellaza.android.sdkota.model.OTAPath;
import com.ellaza.android.sdkota.model.OTAPath.PathType;
import com.ellaza.android.sdkota.model.SoModel;
import com.ellaza.android.sdkota.model.SplitJson;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs and loads one plugin dex, either from files already on disk or by unpacking a package
 * shipped in assets. Loading runs on TaskScheduler, and results go to PluginCallback.
 */
public class PluginInstaller {

	private PluginCallback callback;
	private Context context;
	private String appName;
	private TaskScheduler taskQueue;
	private long lastTime;

	public PluginInstaller(Context context, PluginCallback callback,
			String appName) {
		this.callback = callback;
		this.context = context;
		this.appName = appName;
		taskQueue = TaskScheduler.getInstance();
	}

	/**
	 * 加载Dex
	 * 
	 * @param pluginInfo
	 */
	final void loadDex(final InnerDexModel pluginInfo, final String className,
			final String soFilePath) {
		// The callbacks below are invoked from inside this task, not on the caller's thread.
		taskQueue.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (pluginInfo != null) {
						if (soFilePath != null) {
							// 加载.so文件
							if (isDalvikAvailable()) {
								// From API 23 nativeLibraryDirectories is a List<File>. Older
								// releases use File[], which is handled in addNativeLibraryPath.
								if (Build.VERSION.SDK_INT >= 23) {
									// This throws ClassCastException if the app loader is not a
									// PathClassLoader. The catch below reports it through onError.
									Object dexPathList = getPathList((PathClassLoader) context.getClassLoader());
									Field pathListField= dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
									pathListField.setAccessible(true);
									List<File> nativeLibraryDirectories = (List<File>) pathListField.get(dexPathList);
									List<File> pathList=new ArrayList<File>();
									pathList.add(0,new File(soFilePath));
									// Existing entries shift up by one so soFilePath is searched
									// first; for example [a, b] becomes [so, a, b]. Each call
									// prepends again, even if the same path is already there.
									for(int i=1;i<nativeLibraryDirectories.size()+1;i++){
										pathList.add(i,nativeLibraryDirectories.get(i-1));
									}
									pathListField.set(dexPathList,pathList);
								} else {
									addNativeLibraryPath(context, soFilePath);
								}
							}
						}
						// 加载Dex
						String filePath = pluginInfo.getDexFilePath();
						String fileName = pluginInfo.getDexFileName();
						String dexPath = filePath + File.separator + fileName;
						// The optimized dex is written next to the jar. A null soFilePath gives no
						// extra native search path.
						DexClassLoader classLoader = new DexClassLoader(dexPath,
								filePath, soFilePath, context.getClassLoader());
						// The class is loaded here so that a bad dex or class name fails now and
						// is reported through onError.
						classLoader.loadClass(className);
						Logger2.isDebug();
						Logger2
								.isDebug();
						if (callback != null) {
							callback.onLoaded(pluginInfo, classLoader);
						}
					}
				} catch (Exception e) {
					Logger2.isDebug();
					if (callback != null) {
						callback.onError(e + "", pluginInfo);
					}
				}
			}
		});
	}

	/**
	 * 加载已安装的plugin
	 */
	final void installOrLoad(final InnerDexModel pluginInfo,
			String className, final String soFilePath) {

		// A null pluginInfo does nothing and triggers no callback.
		if (pluginInfo != null) {

			String filePath = pluginInfo.getDexFilePath();
			String fileName = pluginInfo.getDexFileName();

			File pluginFile = new File(filePath + File.separator + fileName);

			if (pluginFile.exists()) {
				loadDex(pluginInfo, className, soFilePath);
			} else {
				// 文件不存在，回调
				callback.onMissing(pluginInfo);
			}
		}
	}

	/**
	 * The asset is a small header of length-prefixed fields followed by a zip. The header is
	 * skipped, the zip is written to the decode dir and unpacked into initFile, and then the parts
	 * listed there are copied and loaded.
	 */
	private void extractPlugin(final InnerDexModel pluginInfo,
			String assertFileName, final String className,
			final String soFilePath) {
		AssetManager assetManager = context.getAssets();
		if (pluginInfo != null) {
			String modelName = pluginInfo.getModel();
			try {
				// 打开插件文件；
				InputStream fileAssets = null;
				// If the asset cannot be opened, the same name is looked up as a classpath
				// resource.
				if (assetManager != null) {
					try {
						fileAssets = assetManager.open(assertFileName);
						if (fileAssets != null) {

						} else {
							fileAssets = ConstantsHolder.class
									.getResourceAsStream(assertFileName);
							Logger2.isDebug();
						}

					} catch (Exception e) {
						fileAssets = ConstantsHolder.class
								.getResourceAsStream(assertFileName);
						Logger2.isDebug();
					}
				} else {
					fileAssets = PluginInstaller.class.getResourceAsStream(
							assertFileName);
					Logger2.isDebug();
				}
				// 定位文件内容，找到apk的入口
				byte[] zipFileHead = new byte[4];
				// 第一段
				fileAssets.read(zipFileHead, 0, zipFileHead.length);
				// Each length is a 4-byte little-endian int. The fields must be consumed in
				// exactly this order, because the zip data starts right after the last 4-byte
				// read.
				int fileNameLen = LittleEndianReader
						.readLittleEndianInt(zipFileHead);
				byte[] fileNameByte = new byte[fileNameLen];
				fileAssets.read(fileNameByte, 0, fileNameByte.length);
				fileAssets.read(zipFileHead, 0, zipFileHead.length);
				int extraLen = LittleEndianReader
						.readLittleEndianInt(zipFileHead);
				byte[] extraBytes = new byte[extraLen];
				fileAssets.read(extraBytes, 0, extraBytes.length);

				// 第二段
				fileAssets.read(zipFileHead, 0, zipFileHead.length);
				int fileNameLen2 = LittleEndianReader
						.readLittleEndianInt(zipFileHead);
				byte[] fileNameByte2 = new byte[fileNameLen2];
				fileAssets.read(fileNameByte2, 0, fileNameByte2.length);
				fileAssets.read(zipFileHead, 0, zipFileHead.length);
				int extraLen2 = LittleEndianReader
						.readLittleEndianInt(zipFileHead);
				byte[] extraBytes2 = new byte[extraLen2];
				fileAssets.read(extraBytes2, 0, extraBytes2.length);

				// 第三段
				fileAssets.read(zipFileHead, 0, zipFileHead.length);
				int fileNameLen3 = LittleEndianReader
						.readLittleEndianInt(zipFileHead);
				byte[] fileNameByte3 = new byte[fileNameLen3];
				fileAssets.read(fileNameByte3, 0, fileNameByte3.length);

				// 第四段
				byte[] readTmp = new byte[4];
				// These 4 bytes are read and discarded.
				fileAssets.read(readTmp, 0, readTmp.length);
				fileAssets.read(zipFileHead, 0, zipFileHead.length);
				int fileNameLen6 = LittleEndianReader
						.readLittleEndianInt(zipFileHead);
				byte[] fileNameByte6 = new byte[fileNameLen6];
				fileAssets.read(fileNameByte6, 0, fileNameByte6.length);
				// This trailing 4-byte field is also discarded. The stream now points at the zip
				// data.
				fileAssets.read(zipFileHead, 0, zipFileHead.length);

				// 创建文件的准备
				String fileName = PathUtil
						.zipName(appName, modelName, 0);
				String filePath = PathUtil.getDecodeDir(context,appName,modelName, 0);
				Logger2.isDebug();
				FileModel fileModel = new FileModel();
				fileModel.setFilePath(filePath);
				fileModel.setFileName(fileName);
				fileModel.setModel(modelName);
				fileModel.setFileVersion(0);
				String fileTargetPath = fileModel.getFilePath()
						+ File.separator + fileModel.getFileName();
				File file = new File(fileModel.getFilePath());
				if (!file.exists()) {
					file.mkdirs();
					Logger2.isDebug();
				}
				FileOutputStream outStream = new FileOutputStream(
						fileTargetPath);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Everything left in the stream after the header is the zip file.
				while ((len = fileAssets.read(buffer, 0, 1024)) > 0) {
					outStream.write(buffer, 0, len);
				}
				// 构造数据的存储路径
                String targetPath = context.getFilesDir().getAbsolutePath() + File.separator + appName + File.separator + modelName.replace(".","").replace("-","").replace("/","") +File.separator+"0"+ File.separator + "initFile" ;
                Logger2.isDebug();

				// 解压Init文件
				ZipFile zipFile = null;
				// FileOutputStream writes go straight to the file, so the zip is complete on disk
				// even though outStream is closed later.
				zipFile = new ZipFile(fileTargetPath);

				Enumeration emu = zipFile.entries();
				// 设置缓冲
				byte[] buf = new byte[1024];
				while (emu.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) emu.nextElement();
					if (entry.isDirectory()) {
						Logger2.isDebug();
						String name = targetPath + File.separator
								+ entry.getName();
						// Directory names are re-decoded from ISO-8859-1 to GB2312. mkdir creates
						// only the last path level.
						name = new String(name.getBytes("8859_1"), "GB2312");
						Logger2.isDebug();
						File filedir = new File(name);
						filedir.mkdir();
						continue;
					}
					Logger2.isDebug();
					OutputStream outFile = new BufferedOutputStream(
							new FileOutputStream(ZipUtil.entryFile(targetPath,
									entry.getName())));
					InputStream fileIn = new BufferedInputStream(
							zipFile.getInputStream(entry));
					while (true) {
						int readCount = fileIn.read(buf, 0, 1024);
						if (readCount == -1) {
							break;
						}
						outFile.write(buf, 0, readCount);
                    }
					fileIn.close();
					outFile.close();
                }
				outStream.flush();
				outStream.close();
				fileAssets.close();
				zipFile.close();
				Logger2.isDebug();
				// loadPluginFiles reads update/filesystem_config.txt inside targetPath.
				loadPluginFiles(targetPath, pluginInfo, className, soFilePath);
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.isDebug();
				callback.onError(e + "", pluginInfo);
			}
		}
	}

	final void install(final InnerDexModel pluginInfo, final String assertFileName,
			final String className, final String soFilePath) {
		try {
			String filePath = pluginInfo.getDexFilePath();
			String fileName = pluginInfo.getDexFileName();
			File pluginFile = new File(filePath + File.separator + fileName);
			// On first use (not initialized, version 0) the package is always unpacked from assets
			// and the method returns, whether or not files already exist.
			if (!pluginInfo.isInitSuccess()
					&& pluginInfo.getDexVersion() == 0) {
				// 未初始化成功，且文件版本为0；
				extractPlugin(pluginInfo, assertFileName,className, soFilePath);
				return;
			}

			if (!pluginFile.exists()) {
				callback.onMissing(pluginInfo);
			} else {
				Logger2.isDebug();
				// soFilePath is passed on only when it is an existing, non-empty directory.
				boolean hasSo = false;
				if (soFilePath != null) {
					File file = new File(soFilePath);
					if (!file.exists()) {
						Logger2.isDebug();
					} else if (!file.isDirectory()) {
						Logger2.isDebug();
					} else if (file.list().length == 0) {
						Logger2.isDebug();
					} else {
						hasSo = true;
					}
				}
				if (hasSo) {
					loadDex(pluginInfo, className, soFilePath);
				} else {
					loadDex(pluginInfo, className, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is the File[] form used below API 23. A new array one longer is built with path first;
	 * for example [a, b] becomes [path, a, b].
	 */
	private void addNativeLibraryPath(Context context, String path)
			throws Exception {
		PathClassLoader classLoader = (PathClassLoader) context
				.getClassLoader();
		Object dexPathList = getPathList(classLoader);
		Field pathListField = dexPathList.getClass().getDeclaredField(
				"nativeLibraryDirectories");
		pathListField.setAccessible(true);
		File[] nativeLibraryDirectories = (File[]) pathListField
				.get(dexPathList);
		Class<?> clazz = File.class;
		Object nativeLibraryPathElements = Array.newInstance(clazz,
				nativeLibraryDirectories.length + 1);
		Array.set(nativeLibraryPathElements, 0, new File(path));
		for (int i = 1; i < nativeLibraryDirectories.length + 1; i++) {
			Array.set(nativeLibraryPathElements, i,
					nativeLibraryDirectories[i - 1]);
		}
		pathListField.set(dexPathList, nativeLibraryPathElements);
	}

	/**
	 * Reads the private pathList field of BaseDexClassLoader through reflection.
	 */
	private Object getPathList(Object baseDexClassLoader)
			throws ClassNotFoundException, NoSuchFieldException,
			IllegalAccessException {
		Field pathListField = Class.forName("dalvik.system.BaseDexClassLoader")
				.getDeclaredField("pathList");
		pathListField.setAccessible(true);
		return pathListField.get(baseDexClassLoader);
	}

	/**
	 * 判断BaseDexClassLoader类是否存在。
	 */
	private static boolean isDalvikAvailable() {
		try {
			Class.forName("dalvik.system.BaseDexClassLoader");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * 加载多个文件；并且判断所有的jar是否均加载完毕；
	 * 
	 * @param initDir
	 * @param pluginInfo
	 * @param className
	 * @param soFilePath
	 */
	@SuppressWarnings("deprecation")
	private void loadPluginFiles(final String initDir,
			final InnerDexModel pluginInfo, final String className,
			final String soFilePath) {
		final int size;
		final String modelName;
		modelName = pluginInfo.getModel();
		Logger2.isDebug();
		lastTime = System.currentTimeMillis();
		SplitJson models = FileUtil.parseModuleInfo(initDir + File.separator
				+ "update" + File.separator + "filesystem_config.txt");
		Logger2.isDebug();
		if (models != null) {
			try {
				List<OTAPath> spiltFiles = models.getSpiltFiles();
				size = spiltFiles.size();
				for (final OTAPath pathFile : spiltFiles) {
					PathType driver = pathFile.getType();
					if (driver == PathType.DEX) {
						// 放入线程池异步进行拷贝工作；
						taskQueue.execute(new Runnable() {
							@Override
							public void run() {
								String fileName = pathFile.getFileName();
								// 拷贝update目录中的dex文件到固定的目录下
								String copyDir = initDir + File.separator
										+ "update" + File.separator + fileName;
								final DexFileModel dexFileModel = new DexFileModel();
								String destDir = PathUtil.getModuleDir(context,appName,modelName, 0);
								// Every DEX entry is copied to this same jar name.
								String jarName = PathUtil.jarName(appName,modelName, 0);
								Logger2.isDebug();
								dexFileModel.setModel(modelName);
								dexFileModel.setDexFilePath(destDir);
								dexFileModel.setDexFileName(jarName);
								dexFileModel.setDexVersion(0);
								String destPath = dexFileModel.getDexFilePath();
								String dexName = dexFileModel.getDexFileName();
								Logger2.isDebug();
								FileUtil.copyFile(copyDir, destPath, dexName);
								Message secondMsg = new Message();
								secondMsg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putInt("FILE_NUM_KEY", size);
								bundle.putString("CLASS_NAME_KEY", className);
								bundle.putString("SO_FILE_KEY", soFilePath);
								secondMsg.obj = pluginInfo;
								secondMsg.setData(bundle);
								handler.sendMessage(secondMsg);
							}
						});
					}
					if (driver == PathType.SO) {
						Logger2.isDebug();
						taskQueue.execute(new Runnable() {
							@Override
							public void run() {
								String fileName = pathFile.getFileName();
								// 拷贝update目录中的so文件到固定的目录下
								String copyDir = initDir + File.separator
										+ "update" + File.separator + fileName;
								final SoModel soFileModel = new SoModel();
								String destDir = PathUtil.getSoDir(context,appName,modelName, 0);
								Logger2.isDebug();
								soFileModel.setModel(modelName);
								soFileModel.setSoFilePath(destDir);
								soFileModel.setSoVersion(0);
								String destPath = soFileModel.getSoFilePath();
								Logger2.isDebug();
								FileUtil.copyFile(copyDir, destPath, fileName);
								Logger2.isDebug();
								Message secondMsg = new Message();
								secondMsg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putInt("FILE_NUM_KEY", size);
								bundle.putString("CLASS_NAME_KEY", className);
								bundle.putString("SO_FILE_KEY", soFilePath);
								bundle.putBoolean("HAVE_SO_KEY", true);
								secondMsg.obj = pluginInfo;
								secondMsg.setData(bundle);
								handler.sendMessage(secondMsg);
							}
						});
					}
				}
			} catch (Exception e) {
				Logger2.isDebug();
				callback.onError(e.toString(), pluginInfo);
			}
		}
	}

	/**
	 * Runs on the main looper, so the counters are only touched from one thread. The state belongs
	 * to this installer instance.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		private InnerDexModel pluginInfo;
		private int fileCount = 0;
		private int receivedCount = 0;
		private boolean hasSo = false;
		private String className;
		private String soFile;

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Each message overwrites these fields, so the values used at completion come from
				// the last message received. DEX messages carry no HAVE_SO_KEY, which reads as
				// false.
				pluginInfo = (InnerDexModel) msg.obj;
				Bundle bundle = msg.getData();
				fileCount = bundle.getInt("FILE_NUM_KEY");
				hasSo = bundle.getBoolean("HAVE_SO_KEY");
				className = bundle.getString("CLASS_NAME_KEY");
				soFile = bundle.getString("SO_FILE_KEY");
				receivedCount += 1;
				Logger2.isDebug();
			}
			// For example, with 3 files the third message triggers loading. The count is reset so
			// that a later batch starts again from zero.
			if (receivedCount == fileCount) {
				Logger2.isDebug();
				Logger2.isDebug();
				receivedCount = 0;
				if (hasSo) {
					loadDex(pluginInfo, className, soFile);
				} else {
					loadDex(pluginInfo, className, null);
				}
			}
		}
	};
}
