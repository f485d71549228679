package com.ellaza.android.bitmap;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * 图片管理工具类
 */
public class BitmapManager {

	/**
	 * 静态内部类持有单例，由JVM在首次使用时初始化，保证线程安全且只创建一次。
	 */
	public static class InstanceHolder {
		/**
		 * Created on the first getInstance call, when the holder class is first loaded.
		 */
		private static final BitmapManager instance = new BitmapManager();
	}
	
	/**
     * 获取BitmapManager实例
     *
     * @return 返回BitmapManager单例
     */
	public static BitmapManager getInstance() {
		return InstanceHolder.instance;
	}

    private BitmapManager() {

    }

    /**
     * 异步保存图片到Disk Cache 路径。
     *
     * @param url    图片的网络URL
     * @param bitmap 保存图片Bitmap
     * @see com.ellaza.android.bitmap.BitmapLoader#saveToDiskAsync(String, Bitmap)
     */
    public void saveToDiskAsync(String url, Bitmap bitmap) {
        // A null or empty url, or a null bitmap, is ignored by the loader.
        BitmapLoader.getInstance().saveToDiskAsync(url, bitmap);
    }

    /**
     * 把图片对象放入Memory内存
     *
     * @param url 图片的URL
     * @param bmp 图片的的Bitmap
     * @see BitmapLoader#putToMemory(String, Bitmap)
     */
    public void putToMemory(String url, Bitmap bmp) {
        BitmapLoader.getInstance().putToMemory(url, bmp);
    }

    /**
     * 根据网络图片url从Memory缓存中查找
     *
     * @param url 图片的URL
     * @return Bitmap bmp 图片缓存bitmap
     * @see BitmapLoader#getFromMemory(String)
     */
    public Bitmap getFromMemory(String url) {
        return BitmapLoader.getInstance().getFromMemory(url);
    }

    /**
     * 从Disk缓存中删除图片
     *
     * @param url 图片的URL
     * @see BitmapLoader#removeFromDiskAsync(String)
     */
    public void removeFromDiskAsync(String url) {
        BitmapLoader.getInstance().removeFromDiskAsync(url);
    }

    /**
     * 从Memory 和（或） Disk中删除网络图片缓存
     *
     * @param url 图片的URL
     * @see #removeFromMemory(String)
     * @see #removeFromDiskAsync(String)
     */
    public void removeFromAll(String url) {
        // Memory removal finishes before this returns, but the disk entry may still be readable
        // until the queued task runs.
        removeFromMemory(url);
        removeFromDiskAsync(url);
    }

    /**
     * 从Memory删除图片缓存
     *
     * @param url 图片的URL
     * @return 是否从Memmory删除成功了
     * @see BitmapLoader#removeFromMemory(String)
     */
    public boolean removeFromMemory(String url) {
        // Returns true for any non-empty url, whether or not anything was cached.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            BitmapLoader.getInstance().removeFromMemory(url);
            return true;
        }
    }


}
