package com.ellaza.android.bitmap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import androidx.collection.LruCache;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.DeviceUtil;
import com.jakewharton.disklrucache.DiskLruCache;
import com.ellaza.android.util.ImageUtils;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片下载工具类
 */
public class BitmapLoader {

    /** 内存缓存 */
    private LruCache<String, Bitmap> memoryCache;
    /** 磁盘缓存 */
    private DiskLruCache diskCache;
    /** 缓存文件名*/
    private static final String DISK_CACHE_SUBDIR = "img";
    /** 磁盘缓存的大小 单位：byte */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 50;

    /**
     * 回调
     */
    public interface BitmapCallback {
        /**
         * 在加载bitmap之后回调
         * @param bmp 加载的bitmap
         * @param url url
         * @param fromCache 是否从缓存中读取的。
         */
        void onBitmapLoaded(Bitmap bmp, String url, boolean fromCache);
    }

    /**
     * 出错回调
     */
    public interface ErrorCallback extends BitmapCallback {
        /**
         * 加载出错回调
         * @param url url
         * @param e 异常对象
         */
        void onLoadFailed(String url, Throwable e);
    }

    private BitmapLoader() {

        //计算可使用的最大内存  
        final long maxMemory = Runtime.getRuntime().maxMemory();
        //取1/8作为缓存   
        final int cacheSize = (int) (maxMemory / 8);
        // sizeOf sizes each entry in bytes, e.g. 100x100 ARGB_8888 is 400 row bytes * 100 = 40,000.
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                //按图片占用的字节数计算缓存大小
                return (value.getRowBytes() * value.getHeight());
            }
        };

        File cacheDir = new File(StoragePaths.getRootDir(), DISK_CACHE_SUBDIR);
        try {
            // diskCache stays null if this fails; the paths that check it then fall back to the
            // network. Entries are read and written at index 0 only.
            diskCache = DiskLruCache.open(cacheDir, DeviceInfoUtil2.getVersionCodeInt(GlobalUtil.getContext()), 1,
                    DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
            if (Log.isLoggable(LogTag.ADVERTISE, Log.WARN)) {
                Log.e(LogTag.ADVERTISE, "");
            }
        }

    }

    /**
     * 静态内部类持有单例，由JVM在首次使用时初始化，保证线程安全且只创建一次。
     */
    private static final class InstanceHolder {
        private static final BitmapLoader instance = new BitmapLoader();
    }
    
    /**
     * 获取实例
     * @return 返回BitmapLoader 单例
     */
    public static BitmapLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 返回bitmap如果已经在memory中已经有缓存了。
     * 
     * @param url url
     * @return 是否在memory缓存中已经存在这张图片。
     * @see #putToMemory(String, Bitmap)
     */
    public boolean hasMemoryCache(String url) {
        // A null or empty url always reports false without touching the cache.
        if (!TextUtils.isEmpty(url) && getFromMemory(url) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 把bitmap放入memory
     * @param url url
     * @param bmp 图片对象
     */
    public void putToMemory(String url, Bitmap bmp) {
        // A null or empty url, or a null bitmap, is ignored.
        if (!TextUtils.isEmpty(url) && bmp != null) {
            memoryCache.put(url, bmp);
        }
    }

    /**
     * Memory中是否有。disk中是否有。如果是其中一个。 就认为是已经缓存了。
     * 
     * @param url URL
     * @return 是否已经缓存
     * @see #putToMemory(String, Bitmap)
     * @see #saveToDiskAsync(String, Bitmap)
     */
    public boolean isCached(String url) {
        // Memory is checked first; the disk lookup uses the same hashed key as saveToDisk.
        if (getFromMemory(url) != null) {
            return true;
        } else {
            try {
                return diskCache != null && diskCache.get(hashKey(url)) != null;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 根据 URL 从内存中查找 Bitmap
     * @param uri URL
     * @return Bitmap
     */
    public Bitmap getFromMemory(String uri) {
        return memoryCache.get(uri);
    }

    /**
     * 异步删除 DiskCache中的文件
     * @param url URL
     */
    public void removeFromDiskAsync(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // diskCache is null when opening failed in the constructor.
                    if (diskCache != null) {
                        diskCache.remove(hashKey(url));
                    }
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }

        });
    }

    /**
     * 从 Memory Cache中删除
     * @param url URL
     */
    public void removeFromMemory(String url) {
        if (!TextUtils.isEmpty(url)) {
            memoryCache.remove(url);
        }
    }

    /**
     * volatile lets threads that skip the lock see the fully built pool.
     */
    private volatile ExecutorService executor = null;

    /**
     * 获取线程池
     * @return 线程池
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            // Double-checked lazy creation. The lock is the shared ExecutorService class object,
            // not this instance. Pool size is 2 * cores + 1, e.g. 17 on 8 cores.
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
                }
            }
        }
        return executor;
    }

    /**
     * 加载 bitmap
     * @param url URL
     * @param callback 回调
     * @param handler Handler
     * @see #loadAsync(String, BitmapCallback, boolean, boolean, int, int, boolean, Handler)
     */
    public void load(@NonNull  String url, @NonNull BitmapCallback callback, Handler handler) {
        // Checks both caches, does not scale, caches the result and delivers through the given
        // handler.
        loadAsync(url, callback, true, false, 0, 0, true, handler);
    }

    /**
     * 加载 bitmap
     * @param url         URL
     * @param callback    回调
     * @param handler     Handler
     * @param useDiskOnly 是否优先从内存和磁盘缓存中读取图片
     * @param scaled      是否进行缩放图片操作，如果是则根据view的宽高进行缩放
     * @param width       需要缩放的宽度
     * @param height      需要缩放的高度
     * @param cacheResult 是否把图片保存到内存
     * @see #loadAsync(String, BitmapCallback, boolean, boolean, int, int, boolean, Handler)
     */

    public void loadAsync(@NonNull String url, @NonNull BitmapCallback callback,
            boolean useDiskOnly, boolean scaled, int width,
            int height, boolean cacheResult, Handler handler) {
        // useDiskOnly reaches fetchBitmap unchanged: true means look in memory and on disk before
        // downloading.
        LoadTask loadTask = new LoadTask(this, url, useDiskOnly, scaled, width, height, cacheResult, handler, callback);
        getExecutor().execute(loadTask);
    }

    /**
     * 获取 Bitmap
     * @param url URL
     * @return Bitmap
     */
    public Bitmap getBitmap(@NonNull String url) {
        Bitmap bmp = null;
        try {
            // Runs on the calling thread. A download here calls saveToDisk, which throws a
            // RuntimeException on the UI thread; only IOException is swallowed.
            bmp = fetchBitmap(url, true, false, 0, 0, true);
        } catch (IOException ignored) { }
        return bmp;
    }
    /**
     * 加载 Bitmap
     * @param url         URL
     * @param useDiskOnly 是否优先从内存和磁盘缓存中读取图片
     * @param scaled      是否进行缩放图片操作，如果是则根据view的宽高进行缩放
     * @param width       需要缩放的宽度
     * @param height      需要缩放的高度
     * @param cacheResult 是否把图片保存到内存
     * @return Bitmap
     * @throws IOException 可能抛出的异常
     */
    public Bitmap fetchBitmap(@NonNull String url, boolean useDiskOnly, boolean scaled, int width,
            int height, boolean cacheResult)
            throws IOException {
        // Lookup order is memory, then disk, then network. With useDiskOnly false, both caches are
        // skipped and the image is always downloaded.
        Bitmap bmp = null;
        if (useDiskOnly) {
            bmp = getFromMemory(url);
        }
        if ((bmp == null)) {
            // 从 Disk Cache 到找 Bitmap
            if (useDiskOnly && diskCache != null) {
                DiskLruCache.Snapshot ss = diskCache.get(hashKey(url));
                if (ss != null) {
                    // Disk hits are decoded at full size even when scaled is true.
                    try {
                        bmp = BitmapUtil.decodeStreamWithHP(ss.getInputStream(0));
                    } finally {
                        ss.close();
                    }
                }
            }
            // 如果存在复用的对象，则把 Bitmap 加入到内存缓存中
            if (cacheResult && bmp != null) {
                putToMemory(url, bmp);
            }
        }
        // 如果内存和Disk中都没有找到 Bitmap 则从网络请求中读取
        if (bmp == null) {
            // 从网络中获取 Bitmap
            bmp = downloadBitmap(url, scaled, width, height);
            // A downloaded bitmap is written to memory and disk only when cacheResult is set; the
            // disk write needs a worker thread.
            if (cacheResult && bmp != null) {
                putToMemory(url, bmp); // 把 Bitmap 加入到内存缓存中
                saveToDisk(url, bmp);
            }
        }
        return bmp;
    }

    /**
     * 加载 bitmap
     * @param url 下载 bitmap 的 url
     * @see #loadBitmapWithFlag(String, BitmapCallback, boolean)
     */
    public void loadBitmap(String url, BitmapCallback callback) {
        loadBitmapWithFlag(url, callback, false);
    }

    /**
     * 加载 bitmap，可根据标志决定是否直接使用网络。
     * 
     * @param url 下载 bitmap 的 url
     * @param callback
     *            加载成功回调BitmapCallback
     * @param withoutDisk
     *            直接 使用网络 or disk
     * @see #loadInternal(String, BitmapCallback, boolean, boolean, int, int)
     */
    public void loadBitmapWithFlag(String url, BitmapCallback callback,
            boolean withoutDisk) {
        // withoutDisk true still uses a memory hit, but ignores the disk entry and does not write
        // the download to disk.
        loadInternal(url, callback, withoutDisk, false, 0, 0);

    }

    /**
     * 加载 bitmap，加载时指定大小，根据指定大小进行缩放
     * 
     * @param url 下载 bitmap 的 url
     * @param callback
     *            加载成功回调BitmapCallback
     * @param width
     *            宽
     * @param height
     *            高
     * @see #loadInternal(String, BitmapCallback, boolean, boolean, int, int)
     */
    public void loadScaledBitmap(String url,
            BitmapCallback callback, int width, int height) {
        loadInternal(url, callback, false, true, width, height);

    }

    /**
     * body method
     * 
     * @param url
     *            下载 bitmap 的 url
     * @param callback
     *            加载成功回调BitmapCallback
     * @param useMemOnly
     *            是否直接使用网络数据
     * @param scaled
     *            是否指定大小进行缩放
     * @param width
     *            宽
     * @param height
     *            高
     * @see #getFromMemory(String)
     * @see BitmapCallback#onBitmapLoaded(Bitmap, String, boolean)
     * @see #downloadBitmap(String, boolean, int, int)
     * @see #putToMemory(String, Bitmap)
     * @see #notifyListener(String, BitmapCallback, Bitmap)
     */
    private void loadInternal(String url, BitmapCallback callback,
            boolean useMemOnly, boolean scaled, int width, int height) {
        if (StringUtil.isNull(url)) {
            return;
        }
        // A memory hit calls back synchronously on the calling thread with fromCache true. Every
        // other path posts later with fromCache false. callback must be non-null.
        Bitmap bitmap = getFromMemory(url);
        if (bitmap != null) {
            callback.onBitmapLoaded(bitmap, url, true);
        } else {
            DiskLruCache.Snapshot value = null;
            try {
                if (diskCache != null) {
                    // The disk lookup runs on the calling thread, even when useMemOnly then
                    // ignores its result.
                    value = diskCache.get(hashKey(url));
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (!useMemOnly && value != null) {
                decodeCachedAsync(url, value, callback, scaled, width, height);
            } else {
                if (value != null) {
                    value.close();
                }
                downloadAsync(url, callback, useMemOnly, scaled, width, height);
            }
        }

    }

    /**
     * 从网络上下载 bitmap，并按指定大小进行缩放
     * 
     * @param url
     *            下载 bitmap 的 url
     * @param width
     *            宽
     * @param height
     *            高
     * @see #downloadBitmap(String, boolean, int, int)
     */
    private Bitmap downloadScaledBitmap(String url, int width, int height) {
        return downloadBitmap(url, true, width, height);
    }
    /**
     * 异步下载 Bitmap
     *
     * @param url         下载 bitmap 的 url
     * @param callback    加载成功回调BitmapCallback
     * @param useMemOnly  是否直接使用网络数据
     * @param scaled      是否指定大小进行缩放
     * @param width       宽
     * @param height      高
     */
    private void downloadAsync(final String url,
            final BitmapCallback callback, final boolean useMemOnly, final boolean scaled, final int width,
            final int height) {
        getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                Bitmap value;
                if (scaled) {
                    value = downloadScaledBitmap(url, width, height);
                } else {
                    value = downloadBitmap(url, false, width, height);
                }
                // A failed download produces no callback at all; ErrorCallback.onLoadFailed is not
                // called on this path.
                if (value != null) {
                    putToMemory(url, value);
                    // The result always goes to memory; disk is skipped when useMemOnly is set.
                    if (!useMemOnly) {
                        saveToDisk(url, value);
                    }
                    notifyListener(url, callback, value);
                }
            }

        });
    }

    /**
     * 从缓存中读取 Bitmap
     *
     * @param url         图片的 URL
     * @param snapshot    Disk缓存快照
     * @param callback    回调
     * @param scaled      是否进行缩放图片操作，如果是则根据view的宽高进行缩放
     * @param width       需要缩放的宽度
     * @param height      需要缩放的高度
     */
    private void decodeCachedAsync(
            final String url, final DiskLruCache.Snapshot snapshot, final BitmapCallback callback, final boolean scaled,
            final int width, final int height) {
        getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // If the cached entry cannot be decoded, it is downloaded again and the disk entry
                // is rewritten.
                Bitmap value = BitmapUtil.decodeStreamWithHP(snapshot.getInputStream(0));
                snapshot.close();
                if (value != null) {
                    putToMemory(url, value);
                    notifyListener(url, callback, value);
                } else {
                    if (scaled) {
                        value = downloadScaledBitmap(url, width, height);
                    } else {
                        value = downloadBitmap(url, false, width, height);
                    }
                    if (value != null) {
                        putToMemory(url, value);
                        saveToDisk(url, value);
                        notifyListener(url, callback, value);
                    }
                }
            }

        });
    }

    /**
     * 从网络上下载 bitmap
     * 
     * @param urlStr
     *            下载 bitmap 的 url
     * @param scaled
     *            是否指定大小进行缩放
     * @param width
     *            宽
     * @param height
     *            高
     * @return Bitmap
     */

    private Bitmap downloadBitmap(String urlStr, boolean scaled, int width,
            int height) {
        InputStream in = null;
        Bitmap bmp = null;
        try {
            // MalformedURLException and other I/O failures are logged and yield null. The stream
            // is always closed in finally.
            URL url = new URL(urlStr);
            in = url.openStream();
            if (in != null) {
                // Only the scaled path decodes with a target width and height.
                if (scaled) {
                    bmp = ImageUtils.decodeSampledBitmapFromStream(in, width, height);
                } else {
                    bmp = BitmapUtil.decodeStreamWithHP(in);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            DeviceUtil.closeQuietly(in);
        }
        return bmp;
    }

    /**
     * 
     * bitmap 通知监听器
     * @param url
     *            下载 bitmap 的 url
     * @param callback
     *            加载成功回调BitmapCallback
     * @param value
     *            bitmap
     */
    private void notifyListener(final String url,
            final BitmapCallback callback, final Bitmap value) {
        // Always posts to the GlobalUtil handler; any Handler given to loadAsync is used only by
        // LoadTask.
        final Handler handler = GlobalUtil.getHandler();
        handler.post(new Runnable() {
            public void run() {
                callback.onBitmapLoaded(value, url, false);
            }
        });
    }

    /**
     * 
     * bitmap 通知监听器
     * @param callback
     *            加载成功回调BitmapCallback
     * @param url
     *            下载 bitmap 的 url
     * @param value
     *            bitmap
     * @see BitmapCallback#onBitmapLoaded(Bitmap, String, boolean)
     */
    final void deliverBitmap(String url, Bitmap value,
            final BitmapCallback callback) {
        // A null bitmap reaches only ErrorCallback implementations; a plain BitmapCallback gets no
        // call.
        if (value == null) {
            if (callback instanceof ErrorCallback) {
                ((ErrorCallback) callback).onLoadFailed(url, new RuntimeException("load fail"));
            }
        } else {
            callback.onBitmapLoaded(value, url, false);
        }
    }

    /**
     * The key is the 32-character hex MD5 of the url. If MD5 is unavailable, it falls back to
     * String.hashCode, which may be negative, e.g. "-12345". A null url throws.
     */
    private String hashKey(String url) {
        String cacheKey = "";
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(url.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
        }
        return cacheKey;
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // & 0xFF turns the signed byte into 0..255, e.g. -1 becomes "ff", and 10 becomes "a",
            // which is padded to "0a".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * disk保存
     *
     * @param url    NetUrl
     * @param bitmap Bitmap
     * @throws RuntimeException 异常
     */
    @WorkerThread
    public void saveToDisk(String url, Bitmap bitmap) {
        // Callers must be on a worker thread; saveToDiskAsync and the pool tasks satisfy this.
        if (!GlobalUtil.isNotUIThread()) {
            throw new RuntimeException("can not do I/O operation in UI thread");
        }
        DiskLruCache.Editor eidtor = null;
        OutputStream out = null;
        try {
            // A null editor means nothing is written for this key.
            eidtor = diskCache.edit(hashKey(url));
            if (eidtor != null) {
                out = eidtor.newOutputStream(0);
                // The bitmap is re-encoded rather than saved as the original bytes; JPEG drops any
                // alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                eidtor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the edit is aborted instead of committed.
            if (eidtor != null) {
                try {
                    eidtor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } finally {
            DeviceUtil.closeQuietly(out);
        }
    }

    /**
     * 
     * 异步disk保存
     * @param url NetUrl
     * @param bitmap Bitmap
     */
    public void saveToDiskAsync(final String url, final Bitmap bitmap) {
        // A null or empty url, or a null bitmap, returns before any task is queued.
        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }

        getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                saveToDisk(url, bitmap);
            }

        });
    }

}
