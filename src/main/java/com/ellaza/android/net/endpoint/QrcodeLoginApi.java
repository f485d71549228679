/*
 * Relative server paths for QR-code login: getting a login code, reading and changing its status,
 * and logging in by scan.
 */
package com.ellaza.android.net.endpoint;

public class QrcodeLoginApi {
    public static final String GET_LOGIN_QRCODE_PATH = "/user/getLoginQrcode";// 获取扫码登录二维码
    public static final String GET_LOGIN_QRCODE_STATUS_PATH = "/user/getLoginQrcodeStatus";// 获取扫码登录二维码状态
    public static final String MODIFY_QRCODE_STATUS_PATH = "/user/modiyQrcodeStatus";// 修改登录二维码状态
    public static final String QRCODE_LOGIN_PATH = "/user/qrcodeLogin";// 二维码扫码登录
}
