/*
 * Holds the fixed identifiers and download addresses of the map data store, and builds the local
 * paths of its JSON config files. Each URL getter first asks TestHelper for a replacement tied to
 * its own UriType, and returns the built-in address when StringUtil.isNull holds for that
 * replacement. This lets the address be overridden without changing the constants. getJsonPath
 * keeps the part of a given path from "/datastore" onward, places it under the storage root's
 * "userdata" folder, and ends with a config file chosen by JsonType.
 */
package com.ellaza.android.mapbarmap.datastore2;

import com.ellaza.android.listener.UriType;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.storage.StoragePaths;

/**
 * <b>描述：</b> 数据中心配置<br>
 */

public class DatastoreConfig {
    /**
     * 数据ID：导航base数据包
     */
    public static final String DATA_ID_BASE = "cn";
    public static final String FREE_IMEI = "140106-wl-1401020";
    /**
     * 云端下载地址
     */
    private static final String DOWNLOAD_URL = "http://datastore.example/map/project/nc/v1/datastore/cn/006000000/";

    /**
     * 定制版下载地址
     */
    private static final String DOWNLOAD_URL_TOYOTA =
            "https://oemstore.example/project/oem/map/oemavn/datastore/006000000/";
    /**
     * 云端tts下载地址
     */
    private static final String NAVI_VOICE_URL = "http://datastore.example/map/project/nc/v1/datastore/tts_002/";
    /**
     * 默认基础播报项，普通话
     */
    public static final String DIALECT_DEFAULT = "普通话女";

    /**
     * cmr数据包id
     */
    public static final String DATASOTRE_ITEM_ID_CMR = "cn/cmr";

    /**
     * Json文件类型
     *
     */
    public static enum JsonType {
        /**
         * 数据中心信息
         */
        DATA_STORE,
        /**
         * 本地数据中心信息
         */
        LOCAL_DATA,
        ;
    }

    public static String getDownloadDataUrl() {
        String replaceURL = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_DATASTORE_DATA);
        return StringUtil.isNull(replaceURL) ? DOWNLOAD_URL : replaceURL;
    }

    public static String getDownloadDataUrlForToyota() {
        String replaceURL = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_TOYOTA_DATASTORE_DATA);
        return StringUtil.isNull(replaceURL) ? DOWNLOAD_URL_TOYOTA : replaceURL;
    }

    public static String getDownloadTTSUrl() {
        String replaceURL = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_TTS_DATA);
        return StringUtil.isNull(replaceURL) ? NAVI_VOICE_URL : replaceURL;
    }

    /**
     * The path must contain "/datastore": otherwise indexOf gives -1 and substring(-1) throws
     * StringIndexOutOfBoundsException. For example, "/sdcard/app/datastore/cn/" with DATA_STORE
     * gives root + "userdata/datastore/cn/config/datastore.json". The tail is appended as is, so
     * it needs a trailing slash for "config/" to become a folder.
     */
    public static String getJsonPath(String path, JsonType type) {
        StringBuilder builder = new StringBuilder();
        builder.append(StoragePaths.getRootPath()).append("userdata");
        int index = path.indexOf("/datastore");
        builder.append(path.substring(index)).append("config/");
        switch (type) {
            case DATA_STORE:
                builder.append("datastore.json");
                break;

            case LOCAL_DATA:
                builder.append("local_data.json");
                break;

            default:
                break;
        }
        return builder.toString();
    }

}
