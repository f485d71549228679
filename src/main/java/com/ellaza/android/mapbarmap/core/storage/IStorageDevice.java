package com.ellaza.android.mapbarmap.core.storage;

/**
 * 存储设备接口，所有存储器实现该接口.
 */
public interface IStorageDevice {

	/**
	 * 存储设备类型.
	 */
	public enum Type {
		/**
		 * 保留区域.
		 */
		INNER,
		/**
		 * 内部存储区
		 */
		INTERNAL,
		/**
		 * 外部存储器.
		 */
		EXTERNAL,
		/**
		 * USB存储器.
		 */
		USB,
		/**
		 * root 存储器.
		 */
		ROOT,
		/**
		 * 远程存储器.
		 */
		REMOTE
	}

	/**
	 * 获取存储设备类型.
	 */
	public Type getType();

	/**
	 * 存储设备的根地址.
	 */
	public String getPath();

	/**
	 * 获取配额信息.
	 */
	public Quota getQuota();
}
