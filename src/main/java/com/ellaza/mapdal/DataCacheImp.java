/*
 * Stores byte payloads as files in one cache directory, one file per key, named from the key's
 * hash code; each file holds an 8-byte little-endian header value followed by the data. A
 * timestamp is kept in hex in a side file: it is loaded at construction, and updateDataVersion
 * raises it and deletes cached files modified at or before it, or otherwise sweeps files older
 * than a week. contains answers from two in-memory maps of keys known present and keys known
 * missing, and goes to disk only when a key is in neither. saveFile removes a key from the missing
 * map, deleteFile moves it there, and most file-touching methods synchronize on the instance.
 */
package com.ellaza.mapdal;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据缓存类
 */
@com.ellaza.mapdal.Internal
public final class DataCacheImp {
    private static final String TAG = "[DataCache]";
    
    /** 用于保存版本号的文件名 */
    private static final String UPDATE_FILE_NAME = "mbversion";
    
    /**
     * Size caps checked in contains; once a map holds more than 200 keys it is cleared whole
     * rather than trimmed key by key.
     */
    private static int mMaxExistsNumber = 200;
    private static int mMaxMissingNumber = 200;
    /**
     * 7 days * 24 h * 3600 s * 1000 ms = 604800000.
     */
    private static final int ONE_WEEK_IN_MILLISECOND = 604800000;
    
    private File mCacheRootDirectory = null;
    
    /**
     * Values are always mEmptyObject, so only key membership matters; the concurrent maps let
     * contains, clear and deleteFile use them without holding the instance lock.
     */
    private Map<String, Object> mHasExists = new ConcurrentHashMap<String, Object>(4);
    private Map<String, Object> mHasMissing = new ConcurrentHashMap<String, Object>(4);
    
    private Object mEmptyObject = new Object();
    /**
     * Milliseconds since the epoch; starts at construction time and is replaced by the stored
     * value if the version file can be parsed.
     */
    private long mLastUpdated;// 时间戳
    
    /**
     * mLastUpdated must be set before loadLastUpdated, because on a fresh directory that method
     * writes the current value out as the first stored timestamp.
     */
    public DataCacheImp(File cacheRootDirectory, String nativeName) {
        mLastUpdated = System.currentTimeMillis();
        mCacheRootDirectory = getCacheRoot(cacheRootDirectory, nativeName);
        loadLastUpdated();
    }
    
    
    /**
     * Deletes depth first, so each directory is emptied before its own delete call, which would
     * fail on a non-empty directory.
     */
    private void del(File file) throws Exception {
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
            } else {// 否则按目录处理
                File[] files = file.listFiles();// 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                    this.del(files[i]);// 把每个文件用这个方法进行迭代
                }
                file.delete();// 删除文件夹
            }
        }
    }
    
    /**
     * Inverse of toBytes: byte 0 is the lowest 8 bits, byte 7 the highest; masking with 0xFFL
     * stops negative bytes from sign-extending, so {0xFF,0,0,0,0,0,0,0} gives 255, not -1.
     */
    private long getCacheLimit(byte[] buffer) {
        return ((buffer[7] & 0xFFL) << 56 | (buffer[6] & 0xFFL) << 48
                | (buffer[5] & 0xFFL) << 40 | (buffer[4] & 0xFFL) << 32 | (buffer[3] & 0xFFL) << 24
                | (buffer[2] & 0xFFL) << 16 | (buffer[1] & 0xFFL) << 8 | (buffer[0] & 0xFFL) << 0);
    }
    
    /**
     * Builds the path DataCacheEnvironment.getCacheRoot() + "/" + cacheRoot, creating missing
     * directories; any exception is swallowed and null is returned.
     */
    private static File getCacheRoot(File root, String cacheRoot) {
        File cacheRootDir = null;
        
        try {
            String mounted = android.os.Environment.MEDIA_MOUNTED;
            
            // 存储状态只被查询, 结果不影响缓存目录的创建
            DataCacheEnvironment.getExternalStorageState().equals(mounted);
            cacheRoot = DataCacheEnvironment.getCacheRoot() + "/" + cacheRoot;
            cacheRootDir = new File(cacheRoot);
            if (!cacheRootDir.exists()) {
                cacheRootDir.mkdirs();
            }
        } catch (Exception e) {
            
        }
        
        return cacheRootDir;
    }
    
    /**
     * When the version file exists, every non-blank line is parsed as hex and the last one parsed
     * wins; when it does not, the current mLastUpdated is written. A parse or I/O exception stops
     * the load and keeps whatever value was set so far.
     */
    private void loadLastUpdated() {
        BufferedReader reader = null;
        BufferedWriter writer = null;
        
        try {
            File file = new File(mCacheRootDirectory, UPDATE_FILE_NAME);
            if (file.exists()) {
                reader = new BufferedReader(new FileReader(file));
                String line = null;
                
                while ((line = reader.readLine()) != null) {
                    String value = line.trim();
                    if (!TextUtils.isEmpty(value)) {
                        mLastUpdated = Long.parseLong(line, 16);
                    }
                }
                
                // Closing and nulling here leaves nothing for the finally block to close again;
                // the finally only covers the exception path.
                reader.close();
                reader = null;
            } else {
                writer = new BufferedWriter(new FileWriter(file));
                
                writer.write(Long.toHexString(mLastUpdated));
                writer.close();
                writer = null;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Maps a key to a file name via String.hashCode: a non-negative hash is its decimal text, a
     * negative one keeps its minus sign behind the "MB" prefix, so hash 42 gives "42" and hash -5
     * gives "MB-5". Keys with equal hash codes share a file.
     */
    private static String toHashString(String key) {
        
        final int hash = key.hashCode();
        
        final String pre = Long.toString(hash);
        
        if (hash < 0) {
            return "MB" + pre;
        }
        
        return pre;
    }
    
    /**
     * Overwrites the version file with mLastUpdated in hex; failures are ignored, so memory and
     * disk can disagree until the next successful write.
     */
    private void writeLastUpdated() {
        BufferedWriter writer = null;
        
        try {
            File file = new File(mCacheRootDirectory, UPDATE_FILE_NAME);
            writer = new BufferedWriter(new FileWriter(file));
            
            writer.write(Long.toHexString(mLastUpdated));
            writer.close();
            writer = null;
        } catch (Exception e) {
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Forgets only the in-memory answers; files stay, and the next contains call for each key
     * checks the disk again.
     */
    public void clear() {
        mHasExists.clear();
        mHasMissing.clear();
    }
    
    public boolean contains(final String key) {
        return contains(key, 0);
    }
    
    /**
     * Removes the root directory itself as well as its contents.
     */
    public void deleteAllFiles() {
        try {
            mHasExists.clear();
            mHasMissing.clear();
            
            synchronized (this) {
                del(mCacheRootDirectory);
            }
        } catch (Exception e) {
            
        }
    }
    
    /**
     * The key is marked missing before the file goes, so concurrent contains calls answer false
     * without touching the disk.
     */
    public void deleteFile(String key) {
        try {
            mHasMissing.put(key, mEmptyObject);
            mHasExists.remove(key);
            synchronized (this) {
                File file = new File(mCacheRootDirectory, toHashString(key));
                if (file.exists()) {
                    file.delete();
                    file = null;
                }
            }
        } catch (Exception e) {
            
        }
    }
    
    /**
     * expiredTime is in seconds, since both timestamps are divided by 1000; with expiredTime 3600,
     * a file last modified 7200 s ago is deleted. Empty files are deleted whatever their age.
     */
    public synchronized void deleteOldFiles(long expiredTime) {
        
        File[] files = mCacheRootDirectory.listFiles();
        
        if (files != null) {
            long currentTime = System.currentTimeMillis() / 1000;
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null && files[i].exists()
                        && (currentTime - files[i].lastModified() / 1000) >= expiredTime) {
                    files[i].delete();
                } else if (files[i] != null && files[i].length() == 0) {
                    files[i].delete();
                }
            }
        }
    }
    
    /**
     * Returns null when the file is absent, empty or unreadable; otherwise splits it into the
     * 8-byte header, decoded by getCacheLimit, and the remaining bytes, with the modification time
     * in seconds.
     */
    public synchronized CacheData getContent(String key) {
        File file = null;
        BufferedInputStream reader = null;
        
        try {
            file = new File(mCacheRootDirectory, toHashString(key));
            if (file != null && file.exists() && file.length() > 0) {
                
                byte[] buffer = null;
                byte[] bytes = null;
                
                reader = new BufferedInputStream(new FileInputStream(file), 8192);
                
                // A file shorter than 8 bytes gives a negative array size; the exception is caught
                // and null is returned.
                buffer = new byte[(int) (file.length() - 8)];
                bytes = new byte[8];
                
                reader.read(bytes, 0, 8);
                reader.read(buffer);
                reader.close();
                reader = null;
                
                return new CacheData(getCacheLimit(bytes), buffer, file.lastModified() / 1000);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        
        return null;
    }
    
    /**
     * Returns the file time in milliseconds, or 0 when the file is absent or the check throws.
     */
    public long getLastModified(String key) {
        long lastModified = 0;
        
        try {
            File file = new File(mCacheRootDirectory, toHashString(key));
            if (file.exists()) {
                lastModified = file.lastModified();
            }
        } catch (Exception e) {
            
        }
        return lastModified;
    }
    
    /**
     * Null or empty data is ignored. The file is overwritten as the 8-byte configTime header plus
     * data; the key is dropped from mHasMissing but not added to mHasExists, so the next contains
     * call reads the disk.
     */
    public synchronized void saveFile(String key, byte[] data, long configTime) {
        BufferedOutputStream writer = null;
        
        if (data != null && data.length > 0) {
            try {
                mHasMissing.remove(key);
                
                File file = new File(mCacheRootDirectory, toHashString(key));
                writer = new BufferedOutputStream(new FileOutputStream(file));
                
                writer.write(toBytes(configTime));
                writer.write(data);
                writer.close();
                writer = null;
            } catch (Exception e) {
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * A newer changeTime is stored and written out, then every file modified at or before it in
     * milliseconds is deleted at minimum thread priority, which is set back afterwards. An older
     * or equal changeTime only triggers the weekly sweep.
     */
    public synchronized void updateDataVersion(int version, long changeTime) {
        
        if (mLastUpdated < changeTime) {
            mLastUpdated = changeTime;
            writeLastUpdated();
            
            try {
                int priority = Thread.currentThread().getPriority();
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                
                File[] files = mCacheRootDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null && files[i].exists()
                            && (mLastUpdated - files[i].lastModified()) >= 0) {
                        files[i].delete();
                    } else if (files[i] != null && files[i].length() == 0) {
                        files[i].delete();
                    }
                }
                
                Thread.currentThread().setPriority(priority);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            long currentTime = System.currentTimeMillis();
            // The week is measured from the stored timestamp; since this branch does not update
            // it, later calls keep sweeping until a newer changeTime arrives.
            if (currentTime - mLastUpdated >= ONE_WEEK_IN_MILLISECOND) {
                try {
                    int priority = Thread.currentThread().getPriority();
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    
                    File[] files = mCacheRootDirectory.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        if (files[i] != null && files[i].exists()
                                && (System.currentTimeMillis() - files[i].lastModified()) >= ONE_WEEK_IN_MILLISECOND) {
                            files[i].delete();
                        } else if (files[i] != null && files[i].length() == 0) {
                            files[i].delete();
                        }
                    }
                    
                    Thread.currentThread().setPriority(priority);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public class CacheData {
        /**
         * Holds the 8-byte header value that saveFile wrote from its configTime argument.
         */
        public long cacheLimit;// 缓存的有效周期
        public byte[] data;
        public long lastModify;// 最后修改时间
        
        public CacheData(long limit, byte[] bytes, long lastModified) {
            cacheLimit = limit;
            data = bytes;
            lastModify = lastModified;
        }
    }
    
    /**
     * A file counts as present only if it is strictly longer than maxLength, header included; with
     * the default 0, a file holding only its header counts. A cached true or false is returned
     * without rechecking the length, so maxLength matters only on the first disk lookup.
     */
    public boolean contains(String key, int maxLength) {
        boolean bExists = false;
        
        try {
            if (mHasExists.containsKey(key)) {
                bExists = true;
            } else if (!mHasMissing.containsKey(key)) {
                File file = new File(mCacheRootDirectory, toHashString(key));
                if (file.exists() && file.length() > maxLength) {
                    bExists = true;
                }
                
                if (bExists) {
                    mHasExists.put(key, mEmptyObject);
                } else {
                    mHasMissing.put(key, mEmptyObject);
                }
            }
            
            // The caps are checked after each insert, so a map reaching 201 keys is emptied and
            // lookups fall back to the disk.
            if (mHasExists.size() > mMaxExistsNumber) {
                mHasExists.clear();
            }
            
            if (mHasMissing.size() > mMaxMissingNumber) {
                mHasMissing.clear();
            }
        } catch (Exception e) {
        }
        
        return bExists;
    }
    
    /**
     * Little-endian encoding for the file header: 258 becomes {2, 1, 0, 0, 0, 0, 0, 0}.
     */
    private byte[] toBytes(long l) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) ((l >> 0) & 0xFF);
        bytes[1] = (byte) ((l >> 8) & 0xFF);
        bytes[2] = (byte) ((l >> 16) & 0xFF);
        bytes[3] = (byte) ((l >> 24) & 0xFF);
        bytes[4] = (byte) ((l >> 32) & 0xFF);
        bytes[5] = (byte) ((l >> 40) & 0xFF);
        bytes[6] = (byte) ((l >> 48) & 0xFF);
        bytes[7] = (byte) ((l >> 56) & 0xFF);
        
        return bytes;
    }
}
