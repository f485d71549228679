/*
 * Stand-in for the engine's small local data store (native, not part of this build), which the
 * car side of the data transport lists and installs received packages into. Under Robolectric its
 * items are the data this device has (the installed map data of ShadowDatastore), an item's files
 * those really in its folder under the base directory (named from the base directory, as the
 * transport sends them); installing an item moves its received files from its folder in the
 * temporary directory into the base directory and reports the install's end (error code 0, or 1
 * when none was received); a refresh is reported done. All on the main thread. Nothing is decrypted.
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

    /** The paths, from the base directory, of the files in its folder of that name (an item's data). */
    @Implementation
    protected static String[] nativeGetFilePath(long handle, String folderName) {
        Store s = store(handle);
        List<String> paths = new ArrayList<String>();
        File[] files = s != null ? new File(s.baseDir, folderName).listFiles(File::isFile) : null;
        for (File file : files != null ? files : new File[0]) {
            paths.add(folderName + "/" + file.getName());
        }
        return paths.toArray(new String[paths.size()]);
    }

    /** Moves the item's received files from its folder in the temporary directory into the base directory's. */
    @Implementation
    protected static void nativeInstallFile(long handle, final String id) {
        final Store s = store(handle);
        if (s == null) {
            return;
        }
        File[] files = new File(s.tempDir, id).listFiles(File::isFile);
        boolean moved = files != null && files.length > 0;
        for (File from : files != null ? files : new File[0]) {
            File to = new File(s.baseDir, id + "/" + from.getName());
            to.getParentFile().mkdirs();
            moved &= (!to.exists() || to.delete()) && from.renameTo(to);
        }
        final boolean installed = moved;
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
