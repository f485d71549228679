/*
 * Process-wide singleton around a MiniDatastore rooted at the app data directory, with a temp
 * subdirectory for working files. init must run before any other instance method that forwards to
 * the datastore, since the field stays null until then. Repeated init calls keep the first
 * datastore and its keys. The JSON path getters only combine DatastoreConfig's download URL with a
 * JSON type and do not touch the datastore.
 */
package com.ellaza.android.manager.transport;

import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.mapdal.MiniDatastore;

import java.io.File;

public class DatastoreManager {
    private MiniDatastore datastore;
    private MiniDatastore.MiniDatastoreEventHandler eventHandler;

    private static final class DatastoreHolder {
        private static final DatastoreManager INSTANCE = new DatastoreManager();
    }

    public static String getBaseDir() {
        return StoragePaths.getDataDir();
    }

    public static DatastoreManager getInstance() {
        return DatastoreHolder.INSTANCE;
    }

    public static String getTempDir() {
        // No separator is added: a data dir of "/data/x/" gives "/data/x/temp", while "/data/x"
        // would give "/data/xtemp".
        return StoragePaths.getDataDir() + "temp";
    }

    public String getDataStoreJsonPath() {
        return DatastoreConfig.getJsonPath(DatastoreConfig.getDownloadDataUrl(), DatastoreConfig.JsonType.DATA_STORE);
    }

    public String[] getFilePaths(String fldName) {
        return datastore.getFilePath(fldName);
    }

    public String getLocalDataJsonPath() {
        return DatastoreConfig.getJsonPath(DatastoreConfig.getDownloadDataUrl(), DatastoreConfig.JsonType.LOCAL_DATA);
    }

    public DatastoreItem getRoot() {
        return datastore.getRoot();
    }

    /**
     * 初始化数据仓库
     */
    public void init(byte[] keyA, byte[] keyB) {
        String baseDataDir = getBaseDir();
        String tempDir = getTempDir();
        File file = new File(tempDir);
        // The temp directory is created before the datastore is built, since the datastore is
        // given its path.
        if (!file.exists()) {
            file.mkdirs();
        }
        // Later calls leave the existing datastore alone and ignore the keys passed in.
        if (datastore == null) {
            datastore = new MiniDatastore(baseDataDir, tempDir, keyA, keyB);
        }
    }

    public void installPackage(String fileName) {
        datastore.installFile(fileName);
    }

    public void refreshDatastore() {
        datastore.refresh();
    }


    /**
     * The handler is kept in the field and registered with the current datastore, so init has to
     * come first.
     */
    public void setEventHandler(MiniDatastore.MiniDatastoreEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        datastore.addMiniDatastoreEventHandler(eventHandler);
    }

    private void noOp() {}
}
