/*
 * Resolves the storage root and storage state used by the disk cache. An explicitly set value
 * wins, then NativeEnv's root directory, then the platform's external storage. The cache itself
 * lives in a subdirectory named by mPrefix under that root. Both overrides are static and apply
 * process-wide.
 */
package com.ellaza.mapdal;

import android.os.Environment;

import java.io.File;

@Internal
public final class DataCacheEnvironment extends Environment {
    private static final String TAG = "[DataCacheEnvironment]";
    private static final String mPrefix=".mbcache";
    private static String mRootDirectory; 
    private static String mStatus; 
    
    public static String getCacheRoot(){
        // Yields the root's absolute path followed by "/.mbcache".
        return getExternalStorageDirectory().getAbsolutePath() + "/" + mPrefix;
    }
    
    public static File getExternalStorageDirectory() {
        // With no override, an empty NativeEnv root means the platform directory is used. A new
        // File is built on every call and nothing is cached.
        if (null==mRootDirectory) {
            String rootDir = NativeEnv.getRootDirectory();
            if (rootDir.equals("")) {
                return Environment.getExternalStorageDirectory().getAbsoluteFile();
            } else {
                return new File(rootDir);
            }
        } else {
            return new File(mRootDirectory);
        }
    }
    
    /**
     * An override set through setExternalStorageState is returned as is.
     */
    public static String getExternalStorageState() {
        String ret = mStatus;
        if (null==ret) {
            String rootDir = NativeEnv.getRootDirectory();
            if (rootDir.equals("")) {
                ret = Environment.getExternalStorageState();
            } else {
                File f = new File(rootDir);
                // For a custom root, the state comes from permissions: writable gives mounted,
                // read-only gives read-only, and neither gives unmounted.
                if (f.canWrite()) {
                    ret = Environment.MEDIA_MOUNTED;
                } else {
                    if (f.canRead()) {
                        ret = Environment.MEDIA_MOUNTED_READ_ONLY;
                    } else {
                        ret = Environment.MEDIA_UNMOUNTED;
                    }
                }
            }
        }
        return ret;
    }
    
    public static void setExternalStorageDirectory(String root) {
        mRootDirectory = root;
    }
    
    public static void setExternalStorageState(String status) {
        mStatus = status;
    }

    public static String getPrefix() {
        return mPrefix;
    }
}
