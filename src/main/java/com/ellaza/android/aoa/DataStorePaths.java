/*
 * Builds file-system paths for data files of the currently selected car model, and offers small
 * helpers for closing streams and packing integers into bytes. resolvePath is the entry point used
 * by exists and getFileSize. Three fixed config file names go to a user-data path that
 * ensureTrailingSlash and buildUserDataPath rebuild from the model's URL. Every other name goes
 * under the data directory taken from StoragePaths and CarModelManager. The class holds no state
 * of its own; the current model and the storage roots come from CarModelManager and StoragePaths
 * on every call.
 */
package com.ellaza.android.aoa;

import android.text.TextUtils;

import com.ellaza.android.controller.CarModelManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class DataStorePaths {

    public static String getProductConfigPath(String s) {
        // The trailing slash is added first so that the suffix kept by buildUserDataPath ends in a
        // separator before "config/" is appended.
        String originPath = ensureTrailingSlash(CarModelManager.getInstance().findCarModel(CarModelManager.getSelectedModel()).getUrl());
        if (!TextUtils.isEmpty(originPath)) {
            return buildUserDataPath(originPath, s);
        } else {
            return null;
        }
    }

    public static String getInternalDataPath(String s) {
        // Concatenates the data root, the model's data directory and the name with no separator
        // added, so the first two parts must already supply any slashes.
        return StoragePaths.getDataPath() + CarModelManager.getInstance().buildDataDirectory(CarModelManager.getInstance().findCarModel(CarModelManager.getSelectedModel())) + s;
    }

    public static String getAlternateConfigPath(String s) {
        // Same as getProductConfigPath, except that the car model is looked up with the selected
        // brand rather than the selected model.
        String originPath = ensureTrailingSlash(CarModelManager.getInstance().findCarModel(CarModelManager.getSelectedBrand()).getUrl());
        if (!TextUtils.isEmpty(originPath)) {
            return buildUserDataPath(originPath, s);
        } else {
            return null;
        }
    }

    private static String buildUserDataPath(String s, String c) {
        // Keeps only the URL tail from the last "/datastore" onward and roots it under "userdata".
        // For example, "cars/m1/datastore/v2/" with "datastore.json" gives root +
        // "userdata/datastore/v2/config/datastore.json". The URL must contain "/datastore";
        // otherwise lastIndexOf returns -1 and substring throws.
        return new StringBuilder().append(StoragePaths.getRootPath()).append("userdata").append(s.substring(s.lastIndexOf("/datastore"))).append("config/").append(c).toString();
    }

    public static String ensureTrailingSlash(String path) {
        // Only the last character is compared, and the path must be non-empty: for "" the index
        // length() - 1 is -1 and substring throws.
        if (!path.substring(path.length() - 1).equals("/")) {
            return path + "/";
        } else {
            return path;
        }
    }

    /**
     * Null is ignored. A Closeable is closed, and an IOException from close is only logged. Any
     * other type throws IllegalArgumentException, which the catch does not cover, so it reaches
     * the caller.
     */
    public static void closeQuietly(Object object) {
        if (object != null) {
            try {
                if (object instanceof Closeable) {
                    ((Closeable) object).close();
                } else {
                    throw new IllegalArgumentException("Unknown object to close");
                }
            } catch (IOException e) {
                // The message is written at error level, but only when the WARN level is enabled
                // for the data-store tag.
                if (Log.isLoggable(LogTag.DATA_STORE, Log.WARN)) {
                    String msg = e.getMessage();
                    Log.e(LogTag.DATA_STORE, " -->> , aoautil = , e.getMessage() = " + msg);
                }
            }
        }
    }

    /**
     * 车型配置文件位于用户数据目录，其余文件位于数据目录
     */
    public static String resolvePath(String id) {
        // Matching is exact and case-sensitive, so a name with a directory prefix or a different
        // case falls through to the data directory.
        if ("datastore.json".equals(id) || "local_data.json".equals(id) || "datastore_eng.json".equals(id)) {
            return getProductConfigPath(id);
        } else {
            return getInternalDataPath(id);
        }

    }

    /**
     * 文件是否存在
     */
    public static boolean exists(String path) {
        // The argument is a file name, not a path; it is replaced by the resolved full path before
        // the check.
        path = resolvePath(path);
        File file = new File(path);
        return file.exists();
    }

    public static byte[] longToBytes(final long value) {

        if (value < 0) {
            throw new IllegalArgumentException("value < 0 ");
        }
        // Writes the low 32 bits with the most significant byte first. For example, 258 (0x0102)
        // gives {0, 0, 1, 2}, which bytesToLongBigEndian turns back into 258.
        byte[] bytes = { (byte) ((value & 0xff000000L) >>> 24),
                (byte) ((value & 0x00ff0000L) >>> 16),
                (byte) ((value & 0x0000ff00L) >>> 8), (byte) (value & 0x000000ffL) };
        return bytes;
    }

    /**
     * Dispatches on byte order; in little-endian order bytes[0] is the least significant. Each
     * byte is masked after shifting to strip the sign extension of negative bytes, so {0x01, 0x02}
     * gives 0x0201 = 513. Null or empty input gives 0, and bytes past the fourth are ignored.
     */
    public static long bytesToLong(byte[] bytes, boolean littleEndian) {
        if (!littleEndian) {
            return bytesToLongBigEndian(bytes);
        }
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        if (bytes.length == 1) {
            return (bytes[0] & 0x000000ffL);
        }
        if (bytes.length == 2) {
            return (bytes[0] & 0x000000ffL) | ((bytes[1] << 8) & 0x0000ff00L);
        }

        if (bytes.length == 3) {
            return (bytes[0] & 0x000000ffL) | ((bytes[1] << 8) & 0x0000ff00L)
                    | ((bytes[2] << 16) & 0x00ff0000L);
        }
        return (bytes[0] & 0x000000ffL) | ((bytes[1] << 8) & 0x0000ff00L)
                | ((bytes[2] << 16) & 0x00ff0000L)
                | ((bytes[3] << 24) & 0xff000000L);
    }

    /**
     * get file size
     */
    public static long getFileSize(String path) {
        long size = 0;
        // The name is resolved first. An empty resolved path and a missing file both give 0, so a
        // zero size does not tell an absent file from an empty one.
        path = resolvePath(path);
        if (TextUtils.isEmpty(path)) {
            return size;
        }
        File file = new File(path);
        if (file.exists()) {
            size = file.length();
        }
        return size;
    }

    /**
     * Reads up to four bytes with bytes[0] as the most significant. {0x01, 0x02} gives 0x0102 =
     * 258, and {0xFF} gives 255 because of the mask. Null or empty input gives 0, and bytes beyond
     * the fourth are ignored.
     */
    public static long bytesToLongBigEndian(byte[] bytes){
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        if (bytes.length == 1) {
            return (bytes[0] & 0x000000ffL);
        }
        if (bytes.length == 2) {
            return (bytes[1] & 0x000000ffL) | ((bytes[0] << 8) & 0x0000ff00L);
        }

        if (bytes.length == 3) {
            return (bytes[2] & 0x000000ffL) | ((bytes[1] << 8) & 0x0000ff00L)
                    | ((bytes[0] << 16) & 0x00ff0000L);
        }
        return (bytes[3] & 0x000000ffL) | ((bytes[2] << 8) & 0x0000ff00L)
                | ((bytes[1] << 16) & 0x00ff0000L)
                | ((bytes[0] << 24) & 0xff000000L);
    }
}
