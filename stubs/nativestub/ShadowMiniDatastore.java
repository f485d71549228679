/*
 * Stand-in for the engine's small local data store (native, not part of this build), which the
 * car side of the data transport lists and installs received packages into. Under Robolectric its
 * items are the data this device has (the installed map data of ShadowDatastore), its files those
 * really under its base directory; installing moves a received package from its temporary
 * directory into the base directory and reports the install's end (error code 0, or 1 when the
 * package is missing); a refresh is reported done. All on the main thread. Nothing is decrypted.
 */
package nativestub;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.mapdal.MiniDatastore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.mapdal.MiniDatastore")
public class ShadowMiniDatastore {

    private static class Store {
        MiniDatastore.MiniDatastoreEventHandler handler;
        File baseDir;
        File tempDir;
    }

    private static final Map<Long, Store> STORES = new HashMap<Long, Store>();
    private static long nextHandle = 1;

    private static synchronized Store store(long handle) {
        return STORES.get(handle);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Implementation
    protected static synchronized long nativeAlloc(MiniDatastore.MiniDatastoreEventHandler handler,
            String baseDataDir, String tempDir, byte[] keyA, byte[] keyB) {
        Store s = new Store();
        s.handler = handler;
        s.baseDir = new File(baseDataDir);
        s.tempDir = new File(tempDir);
        long handle = nextHandle++;
        STORES.put(handle, s);
        return handle;
    }

    /** A root whose sub-items are the data this device has. */
    @Implementation
    protected static DatastoreItem nativeGetRoot(long handle) {
        DatastoreItem root = ShadowDatastore.root();
        if (root != null) {
            root.setSubnodes(ShadowDatastore.installed());
        }
        return root;
    }

    /** The paths of the files under the base directory's folder of that name. */
    @Implementation
    protected static String[] nativeGetFilePath(long handle, String folderName) {
        Store s = store(handle);
        List<String> paths = new ArrayList<String>();
        if (s != null) {
            collect(new File(s.baseDir, folderName), paths);
        }
        return paths.toArray(new String[paths.size()]);
    }

    private static void collect(File file, List<String> paths) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, paths);
            }
        } else if (file.isFile()) {
            paths.add(file.getPath());
        }
    }

    @Implementation
    protected static void nativeInstallFile(long handle, final String fileName) {
        final Store s = store(handle);
        if (s == null) {
            return;
        }
        File from = new File(s.tempDir, fileName);
        File to = new File(s.baseDir, fileName);
        to.getParentFile().mkdirs();
        final boolean installed = from.isFile() && from.renameTo(to);
        final String id = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        post(new Runnable() {
            @Override
            public void run() {
                if (installed) {
                    s.handler.onMiniDataItemStateChanged(id);
                }
                s.handler.onMiniDataItemInstallError(id, installed ? 0 : 1);
            }
        });
    }

    @Implementation
    protected static void nativeRefresh(long handle) {
        final Store s = store(handle);
        if (s != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    s.handler.onMiniDatastoreRefreshed();
                }
            });
        }
    }
}
