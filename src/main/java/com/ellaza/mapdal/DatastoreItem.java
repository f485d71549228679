/*
 * Wraps one native data-item handle as a tree node: the private constructor fills the public
 * fields and keeps the handle, and native calls return arrays of these items. getSubnodes asks
 * native code for children on first use and caches them, setSubnodes can replace that cache, and
 * finalize frees the handle.
 */
package com.ellaza.mapdal;

import java.util.Arrays;

/**
 * 数据仓库的数据项.
 */
public class DatastoreItem {
	/**
	 * 数据项的状态.
	 */
	public class State {
		/**
		 * 0 未下载.
		 */
		public final static int notDownloaded = 0;
		/**
		 * 1 有更新.
		 */
		public final static int hasUpdate = 1;
		/**
		 * 2 已经是最新.
		 */
		public final static int upToDate = 2;
	}
	
	/**
	 * Native handle; zero means nothing to free, and finalize zeroes it after freeing so the
	 * handle is released at most once.
	 */
	private long mDatastoreItem = 0;
	
	/**
	 * 数据项节点名称.
	 */
	public String name;		
	/**
	 * 数据项节点id.
	 */
	public String id;		
	/**
	 * 数据项节点状态.
	 * @see DatastoreItem.State
	 */
	public int state;		
	/**
	 * 数据项的本地数据大小 单位B.
	 */
	public int localDataSize;
	/**
	 * 数据项的全量数据大小 单位B.
	 */
	public int fullUpdateDataSize;
	/**
	 * 数据项的增量数据大小 单位B.
	 */
	public int incrementUpdateDataSize;
	/**
	 * 数据项节点描述.
	 */
	public String description;
	public boolean hasSubnodes; 	///< 数据项是否有子节点
	private DatastoreItem[] mSubDatastoreItems;

	private DatastoreItem(long datastoreItem, String name, String id,
			int state, int localDataSize, int fullUpdateDataSize,
			int incrementUpdateDataSize, String description,
			boolean isHasSubnodes) {
		mDatastoreItem = datastoreItem;
		this.name = name;
		this.id = id;
		this.state = state;
		this.localDataSize = localDataSize;
		this.fullUpdateDataSize = fullUpdateDataSize;
		this.incrementUpdateDataSize = incrementUpdateDataSize;
		this.description = description;
		this.hasSubnodes = isHasSubnodes;
	}
	
	//释放本机资源
	@Override
	protected void finalize() throws Throwable
	{
		if (mDatastoreItem != 0)
		{
			nativeDestory(mDatastoreItem);
			mDatastoreItem = 0;
		}
		super.finalize();
	}
	
	/**
	 * 获取子节点.
	 * @return 数据项节点.
	 */
	public DatastoreItem[] getSubnodes() {
		// The cache is filled on first call only; if native code returns null, the field stays
		// null and the next call asks again.
		if (mSubDatastoreItems == null) {
			mSubDatastoreItems = nativeGetSubnodes(mDatastoreItem);
		}
		return mSubDatastoreItems;
	}
	
	/** 
	 * 设置子节点.
	 * @param subDatastoreItems 数据项节点.
	 */
	public void setSubnodes(DatastoreItem[] subDatastoreItems) {
		// Passing null clears the cache, so the next getSubnodes call reloads the children from
		// the native handle.
		mSubDatastoreItems = subDatastoreItems;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" before children are loaded, otherwise it calls each
		// child's toString, so a deep loaded tree gives a long string.
		return "DatastoreItem [mDatastoreItem=" + mDatastoreItem + ", name="
				+ name + ", id=" + id + ", state=" + state
				+ ", localDataSize=" + localDataSize + ", fullUpdateDataSize="
				+ fullUpdateDataSize + ", incrementUpdateDataSize="
				+ incrementUpdateDataSize + ", description=" + description
				+ ", isHasSubnodes=" + hasSubnodes + ", mSubDatastoreItems="
				+ Arrays.toString(mSubDatastoreItems) + "]";
	}

	private static native void nativeDestory(long datastoreItem);
	private static native DatastoreItem[] nativeGetSubnodes(long datastoreItem);
}
