/*
 * Loads native libraries once per process, first through System.loadLibrary and, if linking fails,
 * by copying the library for the device ABI out of the installed APK into files/libso and loading
 * it by absolute path. A static list of loaded names, touched only inside the synchronized
 * loadLibrary, short-circuits repeat calls. Extraction reports failure as a message string and
 * loading reports it as false, so callers never see an exception.
 */
package com.ss.sys.ces.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {
    /**
     * Holds a name only after one of the two load paths has succeeded.
     */
    private static List<String> loadedLibs = new ArrayList<String>();

    /**
     * Returns the libso directory under the app's files directory, creating it if missing, or null
     * when the context or its files directory is null.
     */
    private static File getLibDir(Context context) {
        if ((context == null) || (context.getFilesDir() == null)) {
        } else {
            File dir = new File(context.getFilesDir(), "libso");
            if (!dir.exists()) {
                IoUtils.mkdirs(dir.getAbsolutePath());
            }
            return dir;
        }

        return null;
    }

    /**
     * Returns null after the entry has been copied and its mode set, otherwise a description of
     * the failure.
     */
    private static String extractLibrary(Context context, String libName, File dstFile) {

        ZipFile zipFile = null;

        InputStream fis = null;

        FileOutputStream fos = null;

        try {
            ApplicationInfo ai = context.getApplicationInfo();
            zipFile = new ZipFile(new File(ai.sourceDir), ZipFile.OPEN_READ);

            // Tries the full ABI name first, e.g. lib/arm64-v8a/libfoo.so for libName foo.
            ZipEntry libEntry = zipFile.getEntry("lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(libName));

            if (libEntry == null) {
                // Strips from the first hyphen on, so armeabi-v7a falls back to armeabi; an ABI
                // with no hyphen is looked up again unchanged.
                int index = Build.CPU_ABI.indexOf('-');
                String arm = "lib/" + Build.CPU_ABI.substring(0, index > 0 ? index : Build.CPU_ABI.length())
                        + "/" + System.mapLibraryName(libName);
                libEntry = zipFile.getEntry(arm);

                if (null == libEntry) {

                    return "Library entry not found:" + arm;

                }
            }
            dstFile.createNewFile();

            fis = zipFile.getInputStream(libEntry);
            fos = new FileOutputStream(dstFile);
            byte[] buffer = new byte[16 * 1024];
            int count = fis.read(buffer);
            while (count > 0) {
                fos.write(buffer, 0, count);
                count = fis.read(buffer);
            }
            // Octal 0755 gives the owner read, write and execute, and everyone else read and
            // execute.
            IoUtils.setPermissions(dstFile.getAbsolutePath(), 0755);

        } catch (Throwable t) {

            return t.getMessage();

        } finally {
            // The output stream and entry stream close before the zip file that backs the entry
            // stream.
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(fis);
            IoUtils.closeZipQuietly(zipFile);
        }

        return null;
    }

    /**
     * Returns true when the library is already loaded or either load path succeeds; an error from
     * loadLibrary other than UnsatisfiedLinkError returns false without trying extraction.
     */
    public static synchronized boolean loadLibrary(Context ctx, String libName) {
        if (loadedLibs.contains(libName)) {
            return true;
        }
        try {
            System.loadLibrary(libName);
            loadedLibs.add(libName);
        } catch (UnsatisfiedLinkError e) {
            boolean succ = false;
            File dst = getLibFile(ctx, libName);
            if (dst == null) {
                return false;
            }
            if (dst.exists()) {
                //如果存在先删除
                dst.delete();
            }
            //从安装包中解压具体的so文件
            String ret = extractLibrary(ctx, libName, dst);
            // Only a successful extraction leads to loading the copied file; a failing System.load
            // leaves succ false and the name unrecorded.
            if (ret == null) {
                try {
                    System.load(dst.getAbsolutePath());
                    loadedLibs.add(libName);
                    succ = true;
                } catch (Throwable t) {
                }
            }

            return succ;
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    /**
     * Maps foo to libfoo.so inside the libso directory, or returns null when no directory is
     * available.
     */
    private static File getLibFile(Context context, String libName) {
        String fileName = System.mapLibraryName(libName);
        File dir = getLibDir(context);
        if (dir != null) {
            return new File(dir, fileName);
        }
        return null;
    }

}
