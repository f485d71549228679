package com.ellaza.android.util.storage;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.core.storage.IStorageDevice;
import com.ellaza.android.mapbarmap.core.storage.LocalStorage;
import com.ellaza.android.mapbarmap.core.storage.StorageManager;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

import java.io.File;

/**
 * <br>类名：StoragePaths<br>
 * <br>简述：应用数据目录。数据存放在所选存储类型（0 内置卡，1 外置卡，2 自定义路径）的卡根目录下的
 * 产品目录中；所选的卡不可用时存储类型为 4，目录退回内置卡。以 Path/Dir 结尾的目录带末尾的 '/'。<br>
 */
public final class StoragePaths {
	static final int TYPE_INNER = 0;
	static final int TYPE_OUTER = 1;
	static final int TYPE_CUSTOM = 2;
	static final int TYPE_INVALID = 4;

	private static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(null,
			"storage_paths", Context.MODE_PRIVATE);
	private static final IntPreferences dataStorageType = new IntPreferences(preferences, "dataStorageType", -1);
	private static final StringPreferences customPath = new StringPreferences(preferences, "customPath", null);

	private StoragePaths() {
	}

	/**
	 * @return <br>the storage type in effect (the settings page checks it when no change is pending); inner card when never chosen<br>
	 */
	public static int getDefaultStorageType() {
		int type = dataStorageType.get();
		return type == -1 ? TYPE_INNER : type;
	}

	/**
	 * 改变数据存储类型，重启后的目录按它计算。
	 */
	public static void setDataStorageType(int type) {
		dataStorageType.set(type);
	}

	/**
	 * @return <br>当前数据存储类型；所选的卡不可用时为 4<br>
	 */
	public static int getStorageType() {
		int type = dataStorageType.get();
		if (type == -1) {
			type = getDefaultStorageType();
		}
		return cardRoot(type) == null ? TYPE_INVALID : type;
	}

	public static boolean hasCustomPath() {
		return !TextUtils.isEmpty(customPath.get());
	}

	public static String getCustomPath() {
		return customPath.get();
	}

	public static void setCustomPath(String path) {
		customPath.set(path);
	}

	/**
	 * 存储类型对应的、可用的卡根目录，不可用时返回 null。
	 */
	private static String cardRoot(int type) {
		String root = null;
		if (type == TYPE_INNER && SdcardUtil.isExsitsSdcard()) {
			root = SdcardUtil.getSdcardPath();
		} else if (type == TYPE_OUTER && SdcardUtil.isExsitsSdcard2()) {
			root = SdcardUtil.getSdcard2Path();
		} else if (type == TYPE_CUSTOM && hasCustomPath() && new File(getCustomPath()).isDirectory()) {
			root = getCustomPath();
		}
		return root;
	}

	private static String currentCardRoot() {
		int type = getStorageType();
		if (type == TYPE_INVALID) {
			return SdcardUtil.getSdcardPath();
		}
		return cardRoot(type);
	}

	private static String productDir(String cardRoot) {
		if (cardRoot == null) {
			cardRoot = GlobalUtil.getContext().getFilesDir().getAbsolutePath();
		}
		String product = TextUtils.isEmpty(SdcardUtil.productPath) ? "/" : SdcardUtil.productPath;
		return new File(cardRoot).getAbsolutePath() + (product.startsWith("/") ? "" : "/")
				+ (product.endsWith("/") ? product : product + "/");
	}

	public static String getInnerCardPath() {
		return productDir(SdcardUtil.getSdcardPath());
	}

	public static String getOuterCardPath() {
		return productDir(SdcardUtil.getSdcard2Path());
	}

	public static String getCustomDataPath() {
		return productDir(getCustomPath());
	}

	/**
	 * @return <br>当前存储类型的产品目录，例 "/storage/emulated/0/NaviDog/"<br>
	 */
	public static String getMapbarPath() {
		return productDir(currentCardRoot());
	}

	/**
	 * 数据目录：传输的文件路径相对于它（FileListBean 的 MD5、ClientAppController 的大小）。
	 */
	public static String getRootPath() {
		return getDataDir();
	}

	public static String getRootDir() {
		return getMapbarPath();
	}

	public static String getBaseDir() {
		return getMapbarPath();
	}

	public static String getBasePath() {
		return getMapbarPath();
	}

	public static String getAppPath() {
		return getMapbarPath();
	}

	public static String getSdCardRootPath() {
		return getMapbarPath();
	}

	public static String getStorageRoot() {
		return getMapbarPath();
	}

	public static String getStoragePath() {
		return getMapbarPath();
	}

	/**
	 * 产品目录，不带末尾的 '/'。
	 */
	public static String getStorageRootPath() {
		String path = getMapbarPath();
		return path.substring(0, path.length() - 1);
	}

	/**
	 * 产品目录下的 navidata，传输的临时文件在其下的 temp（DownloadManager、DatastoreManager）。
	 */
	public static String getDataDir() {
		return getMapbarPath() + "navidata/";
	}

	public static String getDataDirPath() {
		return getDataDir();
	}

	/**
	 * 数据目录，不带末尾的 '/'。
	 */
	public static String getDataPath() {
		String path = getDataDir();
		return path.substring(0, path.length() - 1);
	}

	/**
	 * 传给连接设备的资源所在目录，即内置卡上的数据目录。
	 */
	public static String getInnerResPath() {
		return getInnerCardPath() + "navidata/";
	}

	public static String getLogDir() {
		return getMapbarPath() + "log/";
	}

	public static String getInternalDirPath() {
		return GlobalUtil.getContext().getFilesDir().getAbsolutePath() + "/";
	}

	public static String getExternalDirPath() {
		File dir = GlobalUtil.getContext().getExternalFilesDir(null);
		return dir == null ? getInternalDirPath() : dir.getAbsolutePath() + "/";
	}

	/**
	 * 创建产品目录、数据目录和日志目录。
	 */
	public static void initStorageDirs() {
		new File(getDataDir()).mkdirs();
		new File(getLogDir()).mkdirs();
	}

	/**
	 * @param refresh <br>先重新探测存储设备<br>
	 * @return <br>当前存储类型所在的存储设备<br>
	 */
	public static LocalStorage getStorage(boolean refresh) {
		if (refresh) {
			StorageManager.InstanceHolder.STORAGE_MANAGER.refreshStorage();
		}
		int type = getStorageType();
		IStorageDevice.Type deviceType = type == TYPE_INNER || type == TYPE_INVALID ? IStorageDevice.Type.INTERNAL
				: IStorageDevice.Type.EXTERNAL;
		// With no card the data lives in the app's files directory (as productDir puts it).
		String root = currentCardRoot();
		return new LocalStorage(deviceType, root != null ? root : GlobalUtil.getContext().getFilesDir().getAbsolutePath());
	}

	public static LocalStorage getLocalStorage(boolean refresh) {
		return getStorage(refresh);
	}
}
