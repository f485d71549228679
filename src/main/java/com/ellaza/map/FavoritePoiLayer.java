package com.ellaza.map;

import com.ellaza.mapdal.NcPoiFavoriteItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地图上收藏点图层, 显示和管理所有收藏点;
 */
public class FavoritePoiLayer {
	private final static String TAG = "[FavoritePoiLayer]";

	/**
	 * Registered by client to receive event notifications.
	 */
	public static interface Listener {
		/**
		 * Called when favorite point is clicked.
		 * 
		 * @param aFavoritePoi
		 *            Clicked favorite item.
		 */
		public void onFavPoiClicked(NcPoiFavoriteItem aFavoritePoi);

		/**
		 * Called when home icon is clicked.
		 * 
		 * @param aHomePoi
		 *            The Favorite Home item.
		 */
		public void onHomeClicked(NcPoiFavoriteItem aHomePoi);

		/**
		 * Called when company icon is clicked.
		 * 
		 * @param aCompanyPoi
		 *            The Favorite Company item.
		 */
		public void onCompanyClicked(NcPoiFavoriteItem aCompanyPoi);
	}

	private long mHandle = 0; // Won't be zero if constructed successfully.

	/*
	 * Native event listener.
	 */
	private static interface InternalListener {
		void onFavPoiClicked(long aPoiHandle);

		void onHomeClicked();

		void onCompanyClicked();
	}

	// Listeners.
	private ArrayList<Listener> mListeners = new ArrayList<Listener>();

	/**
	 * Receives native events and forwards each to every registered Listener. A listener that calls
	 * addListener or removeListener from inside a callback changes mListeners during the for-each
	 * loop and causes ConcurrentModificationException.
	 */
	private InternalListener mListenerProxy = new InternalListener() { // Dispatch
																		// events.

		@Override
		public void onCompanyClicked() {
			// mCompanyItem is null if setCompanyItem was never called with a live layer or was
			// given null. Listeners then receive null.
			for (Listener l : mListeners) {
				l.onCompanyClicked(mCompanyItem);
			}
		}

		@Override
		public void onFavPoiClicked(long aPoiHandle) {
			NcPoiFavoriteItem item = null;
			// A handle that was not in the last syncItems list finds no item, and the click
			// reaches no listener.
			item = mItemsContainer.get(aPoiHandle); // Find out item by item
													// handle.
			if (item != null) {
				for (Listener l : mListeners) {
					l.onFavPoiClicked(item);
				}
			}
		}

		@Override
		public void onHomeClicked() {
			// mHomeItem is null if setHomeItem was never called with a live layer or was given
			// null. Listeners then receive null.
			for (Listener l : mListeners) {
				l.onHomeClicked(mHomeItem);
			}
		}
	};

	// Map item handle to item buffer.
	private HashMap<Long, NcPoiFavoriteItem> mItemsContainer = new HashMap<Long, NcPoiFavoriteItem>();

	// Company item buffer, null for not exist.
	private NcPoiFavoriteItem mCompanyItem;

	// Home item buffer, null for not exist.
	private NcPoiFavoriteItem mHomeItem;

	/**
	 * 构造一个图层;
	 * 
	 * @param aMapRenderer
	 *            其getMapRenderHandle()返回的句柄用于创建本图层.
	 */
	public FavoritePoiLayer(MapRenderer aMapRenderer) {
		// Field initialisers run before the constructor body, so mListenerProxy is already set
		// when it is handed to nativeAlloc.
		mHandle = nativeAlloc(aMapRenderer.getMapRenderHandle(), mListenerProxy);
	}

	// 把aItems数组中的每个元素附加到mItemsContainer集合中;
	private void buildItemHash(ArrayList<NcPoiFavoriteItem> aItems) {
		// Cleared first so items from an earlier sync are dropped. If two items share a handle,
		// the later one wins.
		mItemsContainer.clear();
		if (aItems != null) {
			for (NcPoiFavoriteItem item : aItems) {
				mItemsContainer.put(item.getHandle(), item);
			}
		}
	}

	/**
	 * 添加监听器;
	 * 
	 * @param aListener
	 *            监听器.
	 */
	public void addListener(Listener aListener) {
		mListeners.add(aListener);
	}

	@Override
	protected void finalize() throws Throwable {
		// Falls back to release for callers that never called it.
		super.finalize();
		release();
	}

	/**
	 * 使用完本类后, 需要对其对象调用release方法,以便释放资源;<br>
	 * 如果没有调用, 怎在在其对象的finalize方法中其候进行资源释放;<br>
	 * 所以最好能够显示调用.
	 */
	public void release() {
		if (mHandle != 0) {
			// mHandle is zeroed before nativeRelease. A second call, such as an explicit release
			// followed by finalize, then skips the native release.
			long handle = mHandle;
			mHandle = 0;

			nativeRelease(handle);

			// After release mListeners is null, so addListener and removeListener must not be
			// called again.
			mListeners = null;
			mItemsContainer = null;
			mListenerProxy = null;
		}
	}

	/**
	 * 从本图层中移除指定的监听器;
	 * 
	 * @param aListener
	 *            需移除的监听器;
	 */
	public void removeListener(Listener aListener) {
		mListeners.remove(aListener);
	}

	/**
	 * 选中本图层中的指定favorite item;<br>
	 * Note: 只能同时选中一个item;<br>
	 * 已有选中item, 又再次选中新的item, 则已有item被取消选中.
	 * 
	 * @param anItem
	 *            指定要选中的item.
	 */
	public void selectItem(NcPoiFavoriteItem anItem) {
		if (mHandle != 0) {
			// anItem must not be null while the layer is live.
			nativeSelectItem(mHandle, anItem.getHandle());
		}
	}

	/**
	 * 设置公司收藏点;<br>
	 * Note: 在syncItems()之前调用, 否则无效;<br>
	 * 只能存在一个公司;<br>
	 * 可设置为null, 清除公司.
	 * 
	 * @param aCompanyItem
	 *            公司收藏点;
	 */
	public void setCompanyItem(NcPoiFavoriteItem aCompanyItem) {
		if (mHandle != 0) {
			// The item is kept only while the layer is live. A null item sends handle 0, which
			// clears the company point.
			mCompanyItem = aCompanyItem;
			if (aCompanyItem != null) {
				nativeSetCompanyItem(mHandle, aCompanyItem.getHandle());
			} else {
				nativeSetCompanyItem(mHandle, 0);
			}
		}
	}

	/**
	 * 设置家收藏点;<br>
	 * 只能存在一个家.<br>
	 * 可设置为null, 清除家.
	 * 
	 * @param aHomeItem
	 *            家收藏点;
	 */
	public void setHomeItem(NcPoiFavoriteItem aHomeItem) {
		if (mHandle != 0) {
			// The item is kept only while the layer is live. A null item sends handle 0, which
			// clears the home point.
			mHomeItem = aHomeItem;
			if (aHomeItem != null) {
				nativeSetHomeItem(mHandle, aHomeItem.getHandle());
			} else {
				nativeSetHomeItem(mHandle, 0);
			}
		}
	}

	/**
	 * 同步收藏点数据;<br>
	 * 把收藏点数组(如用户对收藏夹中点进行了增删改操作)同步到本图层;<br>
	 * 本图层以传入的收藏点数据源为准, 进行全量更新; 不支持增量更新;<br>
	 * 不能把setHomeItem和setCompanyItem所设置的点, 传入到此处;<br>
	 * Note: 在setHomeItem和setCompanyItem之后调用, 否则它们所设置的点会被移除;<br>
	 * 
	 * @param aItems
	 *            收藏点数组; 可设置为null, 清除本图层所有收藏点;<br>
	 */
	public void syncItems(ArrayList<NcPoiFavoriteItem> aItems) {
		if (mHandle != 0) {
			if (aItems != null) {
				buildItemHash(aItems);

				// Handles go to the native side in list order, one per item. For example, three
				// items give a three-element array.
				long[] handles = new long[aItems.size()];
				for (int i = 0; i < aItems.size(); i++) {
					handles[i] = aItems.get(i).getHandle();
				}
				nativeSyncItems(mHandle, handles);
			} else {
				nativeSyncItems(mHandle, null);
			}
		}
	}

	/**
	 * 取消选中本图层上的所有选中item;
	 */
	public void unselectAll() {
		if (mHandle != 0) {
			nativeUnselectAll(mHandle);
		}
	}

	/*
	 * Native methods.
	 */
	private static native long nativeAlloc(long aRendererHandle,
			InternalListener aListener);

	private static native void nativeRelease(long aHandle);

	private static native void nativeSelectItem(long aHandle, long aItemHandle);

	private static native void nativeSetCompanyItem(long aHandle,
			long aItemHandle);

	private static native void nativeSetHomeItem(long aHandle, long aItemHandle);

	private static native void nativeSyncItems(long aHandle, long[] aItemHandles);

	private static native void nativeUnselectAll(long aHandle);
}
