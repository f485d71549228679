/*
 * Answers a client's heartbeat. Only the client that TransportServerController treats as the
 * target is served, and any other client gets SERVICE_UNAVAILABLE. For the target it cancels the
 * pending disconnect monitor and marks the client connected. It then takes the client's queued
 * commands from DeviceManager and opens a new disconnect monitor. Finally it replies with the
 * commands or with a no-command message. It is a terminal handler and never calls chain.proceed.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.manager.transport.DeviceManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import org.json.JSONObject;

public class HeartBeatHandler implements RequestHandler<IRequest, IResponse> {

    private IResponse buildResponse(IRequest request) {
        String appToken = request.getHeaders().get(
                "app_token");


        // A non-target client is turned away before any controller state is touched, so its
        // disconnect monitor is neither cancelled nor reopened.
        if (!TransportServerController.SingletonHolder.INSTANCE.isTargetClient(appToken)) {

            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "服务器很忙,暂时不能处理你的请求");
            }
            return TransportResponse.newJsonBuilder("服务器很忙,暂时不能处理你的请求")
                    .status(StatusCode.SERVICE_UNAVAILABLE.statusCode())
                    .build();
        }
        // The old monitor is cancelled before the command fetch and reopened only after it. The
        // fetch therefore runs with no disconnect monitor open for this token.
        TransportServerController.SingletonHolder.INSTANCE.cancleLastDisconnectMonitor(appToken);
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER,
                    "HeartBeatHandler 接收到客户端的心跳请求,appToken为:%s", appToken);
        }
        TransportServerController.SingletonHolder.INSTANCE.clientConnected(appToken);

        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER,
                    "getCommands --> 开始获取 token :%s 对应的命令", appToken);
        }
        JSONObject commandJsonObj = DeviceManager.InstanceHolder.INSTANCE
                .fetchCommands(appToken);

        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER,
                    "getCommands --> 获取结束 token :%s 对应的命令", appToken);
        }

        TransportServerController.SingletonHolder.INSTANCE.openDisconnectMonitor(appToken);

        // A null result means no commands are queued for this token. The client then gets a plain
        // message with status OK.
        if (commandJsonObj != null) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler 现在有命令需要客户端去做");
            }
            return TransportResponse.newJsonBuilder(commandJsonObj).build();
        } else {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler has no command");
            }
            return TransportResponse.newJsonBuilder("暂无指令")
                    .status(StatusCode.OK.statusCode())
                    .build();
        }
    }

    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler 心跳类型的处理器正在处理");
        }
        return buildResponse(chain.getRequest());
    }
}
