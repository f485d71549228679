/*
 * Small file helpers that close streams and zip files while swallowing IOException, create
 * directory chains, and set file modes through a reflective static call on android.os.FileUtils.
 */
package com.ss.sys.ces.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    /**
     * Passes the mode and two -1 values as boxed Integers, which match int parameters through
     * ReflectUtils' wrapper table; any reflection failure is swallowed, so the call may have no
     * effect.
     */
    public static void setPermissions(String s, int i) {
        ReflectUtils.invokeStaticQuietly("android.os.FileUtils", s, i, -1, -1);
    }

    public static void closeZipQuietly(ZipFile zipFile) {
        if (zipFile == null) {
            return;
        }
        try {
            zipFile.close();
        } catch (IOException e) {
        }
    }

    public static boolean mkdirs(String dirPath){

        File file = new File(dirPath);

        boolean result = file.mkdirs();

        return result;

    }
}
