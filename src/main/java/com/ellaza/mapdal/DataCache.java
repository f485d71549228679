/*
 * Caches byte arrays on disk, grouped by a type string, with one DataCacheImp per type kept in a
 * static concurrent map. init must run first: it builds the map and registers a DataCacheImp for
 * each existing subdirectory under the cache root, and put adds further types on demand. get
 * compares each entry's cacheLimit with the current time in seconds, deleting and hiding expired
 * entries. destroyOldCache passes a seven-day span to each type's deleteOldFiles on a background
 * thread. cleanup clears and nulls the map, after which the other calls throw or return defaults
 * until init runs again.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

@Internal
public final class DataCache {
    private static final String TAG = "[DataCache]";
    /**
     * Null until init and again after cleanup.
     */
    private static ConcurrentHashMap<String, DataCacheImp> mDataCacheMap;
    /**
     * 7 * 24 * 60 * 60 = 604800 seconds, written as a long.
     */
    private static final long CACHE_LIMIT = 7 * 24 * 60 * 60l;//7天
    public static Object SynObject = new Object();

    public static void cleanup() {
        // An exception from any clear stops the loop but is swallowed, so the map is still emptied
        // and nulled afterward.
        try{
            Collection<DataCacheImp> datas = mDataCacheMap.values();
            Iterator<DataCacheImp> dataIter = datas.iterator();
            while (dataIter.hasNext()) {
                DataCacheImp data = dataIter.next();
                data.clear();
            }
        }catch(Exception e){
            
        }
        mDataCacheMap.clear();
        mDataCacheMap = null;
    }

    public static boolean contains(String type, String key) {
        DataCacheImp data = mDataCacheMap.get(type);
        if(data != null){
            return data.contains(key);
        }
        return false;
    }

    public static void destroy() {
        // Deletes files but keeps the map entries, so every type stays registered for later puts.
        try{
            Collection<DataCacheImp> datas = mDataCacheMap.values();
            Iterator<DataCacheImp> dataIter = datas.iterator();
            while (dataIter.hasNext()) {
                DataCacheImp data = dataIter.next();
                data.deleteAllFiles();
            }
        }catch(Exception e){
            
        }
    }
    
    public static void destroyOldCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the thread because a cleanup may null the map before the thread
                // runs.
                if (mDataCacheMap != null) {
                    Collection<DataCacheImp> datas = mDataCacheMap.values();
                    Iterator<DataCacheImp> dataIter = datas.iterator();
                    while (dataIter.hasNext()) {
                        DataCacheImp data = dataIter.next();
                        data.deleteOldFiles(CACHE_LIMIT);
                    }
                }
            }
        }).start();
    }
    
    public static void destroy(String type){
        try{
            DataCacheImp data = mDataCacheMap.get(type);
            if(data != null){
                data.deleteAllFiles();
            }
        }catch(Exception e){
            
        }
        
    }

    public static byte[] get(String type, String key) {
        byte[] bytes = null;
        try {
            DataCacheImp data = mDataCacheMap.get(type);

            if (data != null) {
                DataCacheImp.CacheData cacheData = data.getContent(key);
                if (cacheData != null) {
                    // Times are in seconds. An entry whose cacheLimit equals the current second is
                    // still returned: a limit of 1000 survives at cur 1000 and is deleted at cur
                    // 1001.
                    long cur = System.currentTimeMillis() / 1000;
                    bytes = cacheData.data;
                    if (cacheData.cacheLimit < cur) {
                        // expired: drop it; if deleting fails the stale data is still returned
                        data.deleteFile(key);
                        bytes = null;
                    }
                }
            }
        } catch(Exception e) {
        }

        return bytes;
    }

    public static void init(final Context aContext) {
        // Each init replaces the map, dropping any types registered before.
        mDataCacheMap = new ConcurrentHashMap<String, DataCacheImp>();
        File file = new File(DataCacheEnvironment.getCacheRoot());
        // A missing root is created, and the map is left empty until put adds types.
        if (!file.exists()) {
            file.mkdirs();
        } else {
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File temp = files[i];
                    String type = temp.getName();
                    // The storage state is checked for each directory. When mounted, the entry is
                    // rooted at DataCacheEnvironment's directory; otherwise it is rooted at the
                    // app's cache directory.
                    if (DataCacheEnvironment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        mDataCacheMap.put(type, new DataCacheImp(DataCacheEnvironment.getExternalStorageDirectory(), type));
                    } else {
                        mDataCacheMap.put(type, new DataCacheImp(aContext.getCacheDir(), type));
                    }
                }
            }
        }
    }

    public static boolean put(String type, String key, byte[] data, long limit) {
        boolean ret = false;
        try {
            DataCacheImp mData = mDataCacheMap.get(type);
            if (mData == null) {
                // Types created here always use DataCacheEnvironment's root, with no app-cache
                // fallback.
                mData = new DataCacheImp(DataCacheEnvironment.getExternalStorageDirectory(), type);
                // If another thread registered the same type first, its instance is kept and used,
                // so each type maps to one DataCacheImp.
                DataCacheImp oldData = mDataCacheMap.putIfAbsent(type, mData);
                if (oldData != null) {
                    mData = oldData;
                }
            }
            mData.saveFile(key, data, limit);
            ret = true;
        } catch(Exception e) {
        }
        return ret;
    }

    public static boolean remove(String type, String key) {
        boolean ret = false;
        try {
            DataCacheImp data = mDataCacheMap.get(type);
            if (data != null) {
                data.deleteFile(key);
            }
            // Also returns true when the type is unknown and nothing was deleted.
            ret = true;
        } catch(Exception e) {
        }

        return ret;
    }

}
