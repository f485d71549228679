/*
 * Finds and caches the directories where the GUID is stored. initInnerSd picks the primary shared
 * storage root, getExternalGuidDir probes volume paths for a second writable card that can be told
 * apart from it, and getOriginDir places the origin file under the inner root. Results are kept in
 * static fields; the external search runs again on each call until it finds a card.
 */
package com.ellaza.android.guid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public final class StoragePaths {

	
	private static String innerSdPath;
	private static String externalSdPath;
	private static String innerGuidDir;
	private static String externalGuidDir;
	
	private static String originDir;

	
	private static List<String> externalCandidates = new LinkedList<String>();

	/**
	 * Strips the app-specific files suffix to reach the volume root, and keeps the root only if a
	 * timestamp-named test file can be created there, deleting it afterwards; otherwise the
	 * app-specific path is returned unchanged.
	 */
	private static final String resolveSdRoot(Context context, String path) {
		// 剔除 "/Android/data/" + context.getPackageName() + "/files"
		String root = path.replace(
				"/Android/data/" + context.getPackageName() + "/files", "");

		// 测试剔除后的路径是否可用，不可用则返回原路径
		File file = new File(root, System.currentTimeMillis() + ".txt");
		try {
			if (file.createNewFile()) {
				file.delete();
				return root;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return path;
	}

	/**
	 * Returns 0 instead of throwing when the path can't be read; availableBytes lets the exception
	 * through.
	 */
	private static long totalBytes(String path) {
		try {
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return blockSize * totalBlocks;
		} catch (Exception ex) {
		}
		return 0L;
	}

	private static long availableBytes(String path) {
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	/**
	 * 初始化内置SD卡路径
	 */
	private static void initInnerSd(Context context) {
		// 获取内置sd卡
		if (TextUtils.isEmpty(innerSdPath)) {
			// Before KitKat the primary external storage directory is used as it is; from KitKat
			// on, the first entry of getExternalFilesDirs is reduced to its volume root, falling
			// back to the primary directory if that call throws.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				if (isExternalStorageAvailable()) {
					innerSdPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
				}
			} else {
				try {
					File[] files = context.getExternalFilesDirs(null);
					if (files != null && files.length > 0 && files[0] != null) {
						innerSdPath = resolveSdRoot(
								context,
								files[0].getAbsolutePath());
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (isExternalStorageAvailable()) {
						innerSdPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath();
					}
				}
			}
		}
		if (GuidLog.isDebug()) {
			GuidLog.log("初始化内置SD卡完成,sd1=" + innerSdPath);
		}
	}

	@SuppressLint("InlinedApi")
	private static List<String> listVolumePaths(Context context) {
		// Reads volume paths through reflection on StorageManager.getVolumeList and
		// StorageVolume.getPath. Gives an empty list below Honeycomb MR2 or when reflection fails,
		// and the paths gathered so far if a later getPath call throws.
		List<String> paths = new LinkedList<String>();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			return paths;
		}

		StorageManager sm = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method getVolumeList = sm.getClass().getMethod("getVolumeList");
			Method getPath = Class.forName("android.os.storage.StorageVolume")
					.getMethod("getPath");
			Object[] vols = (Object[]) getVolumeList.invoke(sm);

			if (vols != null && vols.length > 0) {
				for (Object o : vols) {
					paths.add((String) getPath.invoke(o));
				}
			}
		} catch (Exception e) {
			; // ignore
		}
		return paths;
	}

	/**
	 * 获取内置SD卡的GUID路径
	 */
	protected static String getInnerGuidDir(Context context) {
		if (TextUtils.isEmpty(innerGuidDir)) {
			initInnerSd(context);
			innerGuidDir = innerSdPath + "/mapbar/guid";
		}

		return innerGuidDir;
	}

	/**
	 * 获取外置SD卡的GUID路径
	 */
	protected static String getExternalGuidDir(Context context) {
		if (TextUtils.isEmpty(externalGuidDir)) {
			if (TextUtils.isEmpty(innerSdPath)) {
				initInnerSd(context);
			}
			// Reported volumes come before the fixed mount points, so they are tried first; the
			// list is rebuilt each time this branch runs.
			externalCandidates = listVolumePaths(context);
			externalCandidates.add("/mnt/emmc");
			externalCandidates.add("/mnt/extsdcard");
			externalCandidates.add("/mnt/ext_sdcard");
			externalCandidates.add("/sdcard-ext");
			externalCandidates.add("/mnt/sdcard-ext");
			externalCandidates.add("/sdcard2");
			externalCandidates.add("/sdcard");
			externalCandidates.add("/mnt/sdcard2");
			externalCandidates.add("/mnt/sdcard");
			externalCandidates.add("/sdcard/sd");
			externalCandidates.add("/sdcard/external");
			externalCandidates.add("/flash"); 
			externalCandidates.add("/mnt/flash");
			externalCandidates.add("/mnt/sdcard/external_sd");
			externalCandidates.add("/mnt/external1");
			externalCandidates.add("/mnt/sdcard/extra_sd");
			externalCandidates.add("/mnt/sdcard/_ExternalSD");
			externalCandidates.add("/mnt/extrasd_bin");
			externalCandidates.add("/storage/extSdCard");
			externalCandidates.add("/storage/sdcard0");
			externalCandidates.add("/storage/sdcard1");

			int size = externalCandidates.size();
			String androidPath = "/Android/data/" + context.getPackageName()
					+ "/files";
			for (int i = 0; i < size; i++) {
				String sD1Path = StoragePaths.innerSdPath;
				String sD2Path = externalCandidates.get(i);
				// Skips blank paths and any path naming the inner root, ignoring case and
				// surrounding spaces, with or without a "/mnt" prefix on either side; for example,
				// an inner root of /sdcard rules out both /sdcard and /mnt/sdcard.
				boolean isBoo = isBlank(sD1Path) || isBlank(sD2Path)
						|| sD1Path.trim().toLowerCase()
								.equals(sD2Path.trim().toLowerCase())
						|| sD2Path.trim().toLowerCase()
								.equals(("/mnt" + sD1Path).trim().toLowerCase())
						|| sD1Path.trim().toLowerCase()
								.equals(("/mnt" + sD2Path).trim().toLowerCase());
				if (isBoo)
					continue;

				File sdcard = new File(externalCandidates.get(i));
				if (!sdcard.exists() || !sdcard.canWrite())
					continue;

				String internalSdCardPath = StoragePaths.innerSdPath;
				String externalSdCardPath = externalCandidates.get(i);

				// Equal total and free space may mean the same volume under another path, so the
				// top-level entry counts are compared too. The candidate is still treated as the
				// inner card only if both listings are null or both have the same length.
				boolean sameLength = (totalBytes(internalSdCardPath) == totalBytes(externalSdCardPath))
						&& (availableBytes(internalSdCardPath) == availableBytes(externalSdCardPath));
				if (sameLength) {
					// 如果两个空间的大小一样，还要进一步比较文件数量
					File internalSdCard = new File(internalSdCardPath);
					File externalSdCard = new File(externalSdCardPath);
					String[] internalFiles = internalSdCard.list();
					String[] externalFiles = externalSdCard.list();
					if (internalFiles != null || externalFiles != null) {
						if (internalFiles == null || externalFiles == null
								|| internalFiles.length != externalFiles.length) {
							sameLength = false;
						}
					}
				}

				// 能与内置SD卡区分开时，采用该路径作为外置SD卡
				if (!sameLength) {
					// The first candidate that can be told apart is taken, and the search stops.
					externalSdPath = externalCandidates.get(i);
					break;
				}
			}

			// 验证第二SD 卡是否可读写
			if (!TextUtils.isEmpty(externalSdPath)) {
				// If a test file can be created at the card root, it is deleted and the root kept;
				// otherwise the app's own files directory on that card is tried and used if
				// writable, and the root stays if neither works.
				File file = new File(externalSdPath, System.currentTimeMillis()
						+ ".txt");
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (!file.exists()) {
					file = new File(externalSdPath + androidPath,
							System.currentTimeMillis() + ".txt");
					try {
						if (file.createNewFile()) {
							file.delete();
							externalSdPath = externalSdPath + androidPath;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					file.delete();
				}
			}
			
			
			if (GuidLog.isDebug()) {
				GuidLog.log("初始化外置SD卡完成,sd2=" + externalSdPath);
			}
			// Cached once a card is found, so the candidates are probed only until then.
			if (!TextUtils.isEmpty(externalSdPath)) {
				externalGuidDir = externalSdPath + "/mapbar/guid";
			}
		}

		return externalGuidDir;
	}

	private static boolean isBlank(String value) {
		return value == null || "".equals(value.trim());
	}
	
	protected static String getOriginDir(Context context){
		if (TextUtils.isEmpty( originDir )) {
			if (TextUtils.isEmpty(innerSdPath)) {
				initInnerSd(context);
			}
			// The origin directory sits at /guid/origin directly under the inner root, apart from
			// the guid cache directories.
			originDir = innerSdPath + "/guid/origin";
		}
		return originDir;
	}

	@TargetApi(9)
	private static boolean isExternalStorageAvailable() {
		// True when primary storage is mounted, or when it is not removable, whatever its mount
		// state.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable();
	}
	
}
