/*
 * Relative server paths for car-device requests: brand list, pushing to the car, binding and
 * unbinding a device, and last-mile push.
 */
package com.ellaza.android.net.endpoint;

public class AutoDeviceApi {
    public static final String BRAND_LIST_PATH = "/autoBrand/brandList";// 获取品牌列表
    public static final String SEND_TO_CAR_ADD_PATH = "/autoDeviceInfo/sendToCarAdd";// 车机推送
    public static final String DEVICE_BIND_PATH = "/deviceBind/bind";// 设备绑定
    public static final String DEVICE_UNBIND_PATH = "/deviceBind/unBind";//设备解绑
    public static final String LAST_MILE_PUSH_PATH = "/autoDeviceInfo/lastMilePush";//最后一公里推送
}
