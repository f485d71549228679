/*
 * Integer codes for failures in the update flow: download, decode, unzip and split take 1 to 4,
 * while any other failure is 8.
 */
package com.ellaza.android.sdkota.constant;

public class ErrorCode {
    /**
     * 下载升级文件出错
     */
    public static final int DOWNLOAD_ERROR = 1;
    /**
     * 解码文件出错
     */
    public static final int DECODE_ERROR = 2;
    /**
     * 解压文件出错
     */
    public static final int UNZIP_ERROR = 3;
    /**
     * 切分文件夹出错
     */
    public static final int SPLIT_ERROR = 4;
    /**
     * 其他错误
     */
    public static final int OTHER_ERROR = 8;
}
