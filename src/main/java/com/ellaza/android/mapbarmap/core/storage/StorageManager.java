package com.ellaza.android.mapbarmap.core.storage;

import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 可用存储设备的列表：内置卡、外置卡和已存在的自定义目录。
 */
public class StorageManager {

	public static class InstanceHolder {
		public static final StorageManager STORAGE_MANAGER = new StorageManager();
	}

	private List<LocalStorage> storages = new ArrayList<LocalStorage>();

	private StorageManager() {
		refreshStorage();
	}

	/**
	 * 重新探测存储设备。
	 */
	public synchronized void refreshStorage() {
		List<LocalStorage> list = new ArrayList<LocalStorage>();
		if (SdcardUtil.isExsitsSdcard()) {
			list.add(new LocalStorage(IStorageDevice.Type.INTERNAL, SdcardUtil.getSdcardPath()));
		}
		if (SdcardUtil.isExsitsSdcard2()) {
			list.add(new LocalStorage(IStorageDevice.Type.EXTERNAL, SdcardUtil.getSdcard2Path()));
		}
		if (StoragePaths.hasCustomPath() && new File(StoragePaths.getCustomPath()).isDirectory()) {
			list.add(new LocalStorage(IStorageDevice.Type.EXTERNAL, StoragePaths.getCustomPath()));
		}
		storages = list;
	}

	/**
	 * @return <br>根路径等于 path 的存储设备，没有时返回 null<br>
	 */
	public static LocalStorage find(String path) {
		if (path == null) {
			return null;
		}
		String target = new File(path).getAbsolutePath();
		synchronized (InstanceHolder.STORAGE_MANAGER) {
			for (LocalStorage storage : InstanceHolder.STORAGE_MANAGER.storages) {
				if (new File(storage.getPath()).getAbsolutePath().equals(target)) {
					return storage;
				}
			}
		}
		return null;
	}
}
