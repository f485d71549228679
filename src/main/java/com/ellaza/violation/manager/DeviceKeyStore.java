/*
 * Keeps one device key in three places: DeviceSettings, and a file on each of two SD card
 * locations. Each file holds the key, a pipe and an MD5 checksum, and content whose checksum does
 * not match is treated as empty. loadOrCreateKey reads the internal store, then the first card,
 * then the second card, and each read looks at the flags set by the earlier reads. It then writes
 * the chosen key to every place found empty. The key and flags are instance fields kept between
 * calls on the shared instance.
 */
package com.ellaza.violation.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.Md5Encrypt;
import com.ellaza.violation.config.ViolationDirs;
import com.ellaza.violation.prefs.DeviceSettings;

import java.io.File;

/**
 * <p>Description:在本地设置和SDCard中缓存了设备的Key值 </p>
 */
public class DeviceKeyStore {
    private static DeviceKeyStore instance;
    private final String fileName = "deviceinfo.dat";
    private String key = "";
    /**
     * The three flags start true and stay true when a read returns early, for example when there
     * is no card or no file. This makes loadOrCreateKey try to write the key there, subject to its
     * own card-present checks.
     */
    private boolean internalEmpty = true;
    private boolean sdcardEmpty = true;
    private boolean sdcard2Empty = true;

    public DeviceKeyStore() {
    }

    private void readSdcardKey() {
        if (!SdcardUtil.isExsitsSdcard()) {
            return;
        }
        File file = new File(ViolationDirs.getSdcardDir(), fileName);
        if (!file.exists()) {
            return;
        }
        String temp = FileUtils.toString(file);
        // Invalid or mismatched content becomes null, so the card counts as empty and will be
        // rewritten.
        temp = parseKey(temp);

        sdcardEmpty = TextUtils.isEmpty(temp);
        // This relies on readInternalKey having run first to set internalEmpty.
        if (internalEmpty) { //只有当内部key为空时才使用SDCard中的值
            if (!sdcardEmpty) {
                key = temp;
            }
        }
    }

    private void readSdcard2Key() {
        if (!SdcardUtil.isExsitsSdcard2()) {
            return;
        }
        File file = new File(ViolationDirs.getSdcard2Dir(), fileName);
        String temp = FileUtils.toString(file);
        temp = parseKey(temp);

        sdcard2Empty = TextUtils.isEmpty(temp);
        // The check uses sdcardEmpty, not internalEmpty. For example, with an internal key "A", no
        // valid key on the first card and "B" on the second, the key becomes "B".
        if (sdcardEmpty) {
            if (!sdcard2Empty) {
                key = temp;
            }
        }
    }

    private void readInternalKey(Context context) {
        String mKey = DeviceSettings.getDeviceKey();

        // The internal value needs no checksum; any non-empty value counts as valid.
        internalEmpty = TextUtils.isEmpty(mKey);
        if (!internalEmpty) {
            key = mKey;
        }
    }

    public static DeviceKeyStore getInstance() {
        if (instance == null) {
            instance = new DeviceKeyStore();
        }
        return instance;
    }

    /**
     * Produces key + "|" + md5(key + fixed salt); parseKey checks the same form.
     */
    private String withChecksum(String key) {
        StringBuilder sb = new StringBuilder(key);
        sb.append("|");
        sb.append(Md5Encrypt.md5(key + "CHECKSUM_SALT_PLACEHOLDER"));
        return sb.toString();
    }

    private String parseKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // The split is on a literal pipe (regex-escaped); items[0] is the key and items[1] the
        // checksum, and any further segments are ignored. A key containing "|" would not pass this
        // check after being saved.
        String[] items = key.split("\\|");
        if (items.length < 2) {
            return null;
        }
        // The checksum is recomputed with the same salt as withChecksum. Any mismatch returns
        // null.
        if (Md5Encrypt.md5(items[0] + "CHECKSUM_SALT_PLACEHOLDER").equals(items[1])) {
            return items[0];
        }
        return null;
    }

    /**
     * 从本地设置和SDCard中读取key，并将有效的值同步保存到各处
     * 
     * @param context
     */
    public String loadOrCreateKey(Context context) {
        // 从本地设置中读取
        readInternalKey(context);
        // 从SDCard文件中读取
        readSdcardKey();
        readSdcard2Key();

        // 保存最“有效”的值到所有的区域
        if (!TextUtils.isEmpty(key)) {
            // Writes back only to places that were empty or invalid, so valid stored values are
            // never rewritten here.
            if (internalEmpty) {
                DeviceSettings.setDeviceKey(key);
            }
            if (sdcardEmpty && SdcardUtil.isExsitsSdcard()) {
                File file = new File(ViolationDirs.getSdcardDir(), fileName);
                String temp = withChecksum(key);
                FileUtils.toFile(temp, file);
            }
            if (sdcard2Empty && SdcardUtil.isExsitsSdcard2()) {
                File file = new File(ViolationDirs.getSdcard2Dir(), fileName);
                String temp = withChecksum(key);
                FileUtils.toFile(temp, file);
            }
        }

        // If no place held a valid key, this returns the field's previous value unchanged.
        return key;
    }

    /**
     * Writes the key to all three places unconditionally. The parameter shadows the key field, so
     * the cached value returned by loadOrCreateKey is not updated.
     */
    public void saveKey(String key) {
        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
            if (SdcardUtil.isExsitsSdcard()) {
                Log.d(LogTag.PUSH, " -->> deviceKey = " + key + ",inFilePath = "
                        + new File(ViolationDirs.getSdcardDir(), fileName).getAbsolutePath()
                        + ",outFilePath = "
                        + new File(ViolationDirs.getSdcard2Dir(), fileName).getAbsolutePath());
            }
        }

        DeviceSettings.setDeviceKey(key);

        String temp = withChecksum(key);
        if (SdcardUtil.isExsitsSdcard()) {
            File file = new File(ViolationDirs.getSdcardDir(), fileName);
            FileUtils.toFile(temp, file);
        }
        if (SdcardUtil.isExsitsSdcard2()) {
            File file = new File(ViolationDirs.getSdcard2Dir(), fileName);
            FileUtils.toFile(temp, file);
        }
    }
}
