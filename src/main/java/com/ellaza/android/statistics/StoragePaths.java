/*
 * Works out external storage paths at init and keeps them in static fields. From KitKat on, it
 * asks ContextCompat for the app's external files directories and keeps the storage root above the
 * first one when a test file can be created there. Below KitKat, or when that lookup throws, it
 * takes Environment's external storage directory as primary. It then walks candidate mount points,
 * gathered from StorageManager by reflection plus a fixed list, and compares each with the primary
 * by name, writability, total and free space, and entry count. Each init call replaces the
 * instance and the primary path.
 */
package com.ellaza.android.statistics;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * 外存储路径工具类
 */
public final class StoragePaths {
	/** 单例 */
	private static StoragePaths instance;
	/** 首选路径 */
	private static String primaryPath;
	/** 存储路径列表 */
	private static List<String> storagePaths;
	/** 应用ExternalFilesDir集合 */
	private static File[] externalDirs;
	/** 上下文 */
	private Context context;
	/** 监听器集合 */
	private List<Object> listeners = new LinkedList<Object>();
	
	private StoragePaths(Context context) {
		// 创建广播接收器（未注册）
		new MediaReceiver();
		// The context is kept for listVolumePaths, which gets StorageManager from it.
		this.context = context;
	}
	
	/**
	 * 获取某外存具体路径的可用空间
	 * 
	 * @param path
	 *            外存的路径
	 * @return 可用空间
	 */
	private static long getAvailableBytes(String path) {
		StatFs stat;
		long availableSpace = 0;
		try {
			stat = new StatFs(path);
			int blockSize = stat.getBlockSize();
			// The cast to long comes before multiplying so large volumes do not overflow int; e.g.
			// 3,000,000 blocks of 4096 bytes is 12,288,000,000 bytes, beyond int range. Any StatFs
			// failure leaves 0.
			availableSpace = (long) stat.getAvailableBlocks() * blockSize;
		} catch (Exception e) {
		}
		return availableSpace;
	}

	/**
	 * 获取某外存具体路径的总共空间
	 * 
	 * @param path
	 *            外存的路径
	 * @return 总空间
	 */
	private static long getTotalBytes(String path) {
		StatFs statfs;
		long size = 0;
		try {
			statfs = new StatFs(path);
			int blockSize = statfs.getBlockSize();
			// Same long widening as getAvailableBytes. A failure yields 0, so two unreadable paths
			// compare equal in the space checks.
			size = (long) statfs.getBlockCount() * blockSize;
		} catch (Exception e) {
		}
		return size;
	}
	
	/**
	 * 初始化
	 * @param context 上下文
	 */
	public static void init(Context context) {
		instance = new StoragePaths(context);
		// storagePaths is filled only on the legacy route, so on the KitKat route it is set only
		// if the lookup throws.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// 首选路径
			primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			//扫描其他外存路径
			instance.probeCandidatePaths();
		} else {
			try {
				// Index 0 is the primary external files directory and index 1, when present, a
				// secondary volume. Entries can be null when a volume is unavailable.
				externalDirs = ContextCompat.getExternalFilesDirs(context, null);
				if (externalDirs != null) {
					if (externalDirs.length > 0 && externalDirs[0] != null) {
						// 首选可读写外存路径
						primaryPath = resolveStoragePath(context, externalDirs[0].getAbsolutePath());
					}
					if (externalDirs.length > 1 && externalDirs[1] != null) {
						// 其他外存路径
						resolveStoragePath(context, externalDirs[1].getAbsolutePath());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				//获取外存路径失败
				// 首选路径
				primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				//扫描其他外存路径
				instance.probeCandidatePaths();
			}
		}
	}
	
	@SuppressLint("InlinedApi")
	private List<String> listVolumePaths() {
		List<String> volPathList = new LinkedList<String>();
		// Any reflection failure, such as a missing method, leaves the list empty, and
		// probeCandidatePaths still adds its fixed paths.
		if (Build.VERSION_CODES.HONEYCOMB_MR2 <= Build.VERSION.SDK_INT) {
			StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			try {
				Method getVolumeList = sm.getClass().getMethod("getVolumeList");
				Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
				Method getPath = storageVolumeClazz.getMethod("getPath");
				// Volume paths are added in the order returned, so in storagePaths they come
				// before the fixed paths.
				Object[] volumeList = (Object[]) getVolumeList.invoke(sm);
				if (volumeList != null && volumeList.length > 0) {
					for (Object volume : volumeList) {
						volPathList.add((String) getPath.invoke(volume));
					}
				}
			} catch (Exception e) {
			}
		}
		return volPathList;
	}
	
	@SuppressWarnings("deprecation")
	private static final String resolveStoragePath(Context context, String fullPath) {
		// E.g. with package com.x, "/storage/emulated/0/Android/data/com.x/files" becomes
		// "/storage/emulated/0". A path without that suffix stays unchanged.
		String rootPath = fullPath.replace(
				"/Android/data/" + context.getPackageName() + "/files", "");
		// The timestamped name makes a clash with an existing file unlikely. createNewFile returns
		// false when the file exists, and fullPath is then returned.
		File temp = new File(rootPath, "temp" + System.currentTimeMillis() + ".txt");
		try {
			// Writability of the root is tested by creating and deleting a real file. A
			// SecurityException is not caught here, so it reaches init's catch, which switches to
			// the legacy path.
			if (temp.createNewFile()) {
				temp.delete();
				return rootPath;
			} else {
				return fullPath;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fullPath;
	}
	
	/** 扫描可能的外存路径 */
	@SuppressLint("SdCardPath")
	private void probeCandidatePaths() {
		// listVolumePaths returns a LinkedList, so the fixed paths below can be appended to it.
		storagePaths = listVolumePaths();
		
		storagePaths.add("/mnt/emmc");
		storagePaths.add("/mnt/extsdcard");
		storagePaths.add("/mnt/ext_sdcard");
		storagePaths.add("/sdcard-ext");
		storagePaths.add("/mnt/sdcard-ext");
		storagePaths.add("/sdcard2");
		storagePaths.add("/sdcard");
		storagePaths.add("/mnt/sdcard2");
		storagePaths.add("/mnt/sdcard");
		storagePaths.add("/sdcard/sd");
		storagePaths.add("/sdcard/external");
		storagePaths.add("/flash");
		storagePaths.add("/mnt/flash");
		storagePaths.add("/mnt/sdcard/external_sd");
		storagePaths.add("/mnt/external1");
		storagePaths.add("/mnt/sdcard/extra_sd");
		storagePaths.add("/mnt/sdcard/_ExternalSD");
		storagePaths.add("/mnt/extrasd_bin");

		storagePaths.add("/storage/extSdCard");
		storagePaths.add("/storage/sdcard0");
		storagePaths.add("/storage/sdcard1");
		
		/*
		 * 整合合并了上述路径后，开始遍历过滤 检查规则： 
		 * 1.路径必须不同; 2.路径必须存在并可写; 3.路径总空间必须与主存一致;
		 * 4.路径可用空间必须与主存一致; 5.路径下的文件数必须与主存一致
		 */
		String masterPath = primaryPath;
		// len is read once after all additions; the loop body never changes the list size.
		for (int i = 0, len = storagePaths.size(); i < len; i++) {
			boolean ok = true;
			// 1.路径必须不相同
			if (TextUtils.isEmpty(masterPath) || TextUtils.isEmpty(storagePaths.get(i))) {
				ok = false;
			} else {
				String master = masterPath.trim().toLowerCase();
				String candidate = storagePaths.get(i).trim().toLowerCase();
				// Names match case-insensitively after trimming, and also when one is the other
				// with a /mnt prefix. E.g. primary /sdcard rules out both /sdcard and /mnt/sdcard.
				// An empty primary rejects every candidate.
				if (master.equals(candidate) || candidate.equals(("/mnt" + masterPath).trim().toLowerCase())
						|| master.equals(("/mnt" + storagePaths.get(i)).trim().toLowerCase())) {
					ok = false;
				}
			}
			if (ok) {
				// 2.路径必须存在并可写
				File path = new File(storagePaths.get(i));
				// A missing or unwritable candidate is skipped and the scan moves to the next one.
				if (!(path.exists() && path.canWrite())) {
					ok = false;
				}
			}
			if (ok) {
				// Space is compared only for candidates that passed both the name and write
				// checks.
				long masterTotal = getTotalBytes(masterPath);
				long pathTotal = getTotalBytes(storagePaths.get(i));
				long masterAvailable = getAvailableBytes(masterPath);
				long pathAvailable = getAvailableBytes(storagePaths.get(i));
				// 3.路径总空间必须与主存一致
				if (masterTotal != pathTotal) {
					ok = false;
				}
				// 4.路径可用空间必须与主存一致
				if (ok && masterAvailable != pathAvailable) {
					ok = false;
				}
				// 5.路径下的文件数必须与主存一致
				if (ok) {
					File masterDir = new File(masterPath);
					File pathDir = new File(storagePaths.get(i));
					final String[] masterSubDirs = masterDir.list();
					final String[] pathSubDirs = pathDir.list();
					// Entry counts agree when both list calls return null or both return arrays of
					// equal length. One null and one array counts as a mismatch.
					if (!((masterSubDirs == null && pathSubDirs == null) || (masterSubDirs != null
							&& pathSubDirs != null && masterSubDirs.length == pathSubDirs.length))) {
						ok = false;
					}
				}
				// The first candidate that passes the name and write checks but differs from the
				// primary in total space, free space or entry count ends the whole scan.
				// Candidates matching on all three let it continue.
				if (!ok) {
					// 发现不合格路径即停止扫描
					storagePaths.get(i);
					return;
				}
			}
		}
	}
	
	/** 多媒体挂载改变后的广播接收器 */
	public final class MediaReceiver extends BroadcastReceiver {
		
		/**
		 * 创建多媒体挂载改变后的广播接收器
		 */
		public MediaReceiver() {
			super();
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			synchronized (listeners) {
				for (int i = listeners.size() - 1; i >= 0; i--) {
					listeners.get(i);
				}
			}
		}
	}
	
	/** 多媒体挂载改变广播过滤器 */
	private static IntentFilter mediaFilter = new IntentFilter();
	static {
		mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		mediaFilter.addAction(Intent.ACTION_MEDIA_NOFS);
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
		// Media broadcasts carry a file: URI, and a filter with no data scheme matches only
		// intents without data, so this scheme lets the actions above match.
		mediaFilter.addDataScheme("file");
	};
}
