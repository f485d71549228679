/*
 * Holds the parameters of one file download as a mutable bean: where to fetch it, where to save
 * it, the tokens sent as request headers, and the expected MD5 and size used to verify the
 * finished file.
 */
package com.ellaza.android.manager.transport.data_download;

import androidx.annotation.NonNull;

public class DownloadItem {

    /**
     文件下载地址.
     */
    private String downloadUrl;
    /**
     文件保存地址.
     */
    private String filePath;
    /**
     文件MD5字符串.
     */
    private String md5;
    /**
     用于下载文件的token.
     */
    private String missionToken;
    /**
     用于下载文件的token.
     */
    private String appToken;
    /**
     文件大小.
     */
    private Long size;
    /**
     * When non-empty, a fully downloaded and MD5-verified file triggers a package install keyed by
     * this value.
     */
    private String keyId;

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(@NonNull String appToken) {
        this.appToken = appToken;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(@NonNull String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(@NonNull String filePath) {
        this.filePath = filePath;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(@NonNull String md5) {
        this.md5 = md5;
    }

    public String getMissionToken() {
        return missionToken;
    }

    public void setMissionToken(@NonNull String missionToken) {
        this.missionToken = missionToken;
    }

    public Long getSize() {
        return size;
    }

    /**
     * The download task unboxes this when comparing it with the file length, so it must be set
     * before the item is downloaded.
     */
    public void setSize(@NonNull Long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // keyId is left out of this text.
        return "DownLoadItem{" +
                "filePath='" + filePath + '\'' +
                ", md5='" + md5 + '\'' +
                ", downloadURL='" + downloadUrl + '\'' +
                ", missionToken='" + missionToken + '\'' +
                ", appToken='" + appToken + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
