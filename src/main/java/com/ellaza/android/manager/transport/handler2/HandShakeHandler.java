/*
 * Validates a client's handshake and registers it as a device. The JSON body must supply seven
 * descriptive fields plus a signature. The signature is checked as the MD5 of those fields
 * concatenated with a fixed salt. On success a ClientDevice is built and registered with
 * DeviceManager, and the reply describes this device and carries the issued token. Failures return
 * JSON codes -1 for missing fields and -2 for a bad signature.
 */
package com.ellaza.android.manager.transport.handler2;

import androidx.annotation.NonNull;

import com.ellaza.android.bean.transport.ClientDevice;
import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.manager.transport.DeviceManager;
import com.ellaza.android.manager.transport.TransportConstants;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.Md5Util;

import org.json.JSONObject;

/**
 * 提供握手相关功能
 * </br> 此处理器和 ClientDevice 耦合性强
 */
public class HandShakeHandler implements RequestHandler<IRequest,IResponse> {
    @NonNull private IResponse handleHandShake(IRequest request) {
        // The cast requires that the request was already turned into a
        // JsonParamHandler.JsonRequest earlier in the chain; any other request type throws
        // ClassCastException here.
        JSONObject json = ((JsonParamHandler.JsonRequest) request).getJson();
        String version_name = json.optString("version_name", null);
        int version_code = json.optInt("version_code", -1);
        String app_name = json.optString("app_name", null);
        String app_id = json.optString("app_id", null);
        String device_type = json.optString("device_type", null);
        String device_name = json.optString("device_name", null);
        String device_id = json.optString("device_id", null);
        String signature = json.optString("signature", null);
        
        // optString defaults to null and optInt to -1, so an absent field is detected by these
        // sentinels. A genuine version_code of -1 is also rejected.
        if (version_name == null
                || version_code == -1
                || app_name == null
                || app_id == null
                || device_type == null
                || device_name == null
                || device_id == null
                || signature == null) {
            return new TransportResponse.JsonBuilder(-1, "参数缺失").build();
        }
        // The client must concatenate in exactly this order. For example, version_name "1.0" and
        // version_code 3 contribute "1.03", followed by app_name, app_id, device_type,
        // device_name, device_id and the salt.
        String sal = version_name + version_code + app_name + app_id + device_type + device_name + device_id + TransportConstants.SIGNATURE_SALT;
        if (!Md5Util.stringMd5(sal).equals(signature)) {
            return new TransportResponse.JsonBuilder(-2, "签名错误").build();
        }
        ClientDevice device = new ClientDevice.Builder()
                .versionName(version_name)
                .versionCode("" + version_code)
                .appName(app_name)
                .appId(app_id)
                .deviceType(device_type)
                .deviceName(device_name)
                .deviceId(device_id)
                .signature(signature)
                .build();
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, String.format("获现在要添加设备: %s", device.toString()));
        }
        
        // The reply describes this side, not the client: its type comes from
        // AppPreferences.isMobile, its name from the Bluetooth name, and its id from a GUID.
        String deviceType = null;
        if (AppPreferences.isMobile()) {
            deviceType = "mobile";
        } else {
            deviceType = "car";
        }
        
        String bluetoothName = DeviceInfoUtil2.getBluetoothName();
        JsonObjectBuilder builder = JsonObjectBuilder.create();
        builder.put("app_name", DeviceInfoUtil2.getAppName(GlobalUtil.getContext()));
        builder.put("app_id", DeviceInfoUtil2.getPackageName2(GlobalUtil.getContext()));
        builder.put("version_name", DeviceInfoUtil2.getVersionName(GlobalUtil.getContext()));
        builder.put("version_code", DeviceInfoUtil2.getVersionCodeInt(GlobalUtil.getContext()));
        builder.put("device_type", deviceType);
        builder.put("device_name", bluetoothName);
        builder.put("device_id", GUIDController.getRandomGUID(GlobalUtil.getContext()));
        // Registration happens only after both checks pass. The token goes back under the key
        // "appToken", while other handlers read it from the "app_token" header.
        builder.put("appToken", DeviceManager.InstanceHolder.INSTANCE.registerDevice(device));
        return new TransportResponse.JsonBuilder(builder.build()).build();
    }

    @Override
    public IResponse handle(RequestHandler.Chain<IRequest,IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "HandShakeHandler >> 握手类型的处理器正在处理");
        }
        IRequest request = chain.getRequest();
        return handleHandShake(request);
    }
}
