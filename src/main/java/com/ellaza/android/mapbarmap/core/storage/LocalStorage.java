package com.ellaza.android.mapbarmap.core.storage;

import java.io.File;

/**
 * 本地目录上的存储设备，配额每次读取时按目录所在卷计算。
 */
public class LocalStorage implements IStorageDevice {
	private final Type type;
	private final String path;

	public LocalStorage(Type type, String path) {
		this.type = type;
		this.path = path;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public Quota getQuota() {
		File dir = new File(path);
		return new Quota(dir.getTotalSpace(), dir.getUsableSpace());
	}
}
