/*
 * Authorizes transport requests as one step in a handler chain. A request goes on to the next
 * handler if its mission_token and app_token headers match a command known to the device manager,
 * or else if its URI is allowed. Otherwise the chain stops here with an unauthorized JSON
 * response.
 */
package com.ellaza.android.manager.transport.handler2;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.transport.DeviceManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.Map;

public class AuthHandler implements RequestHandler<IRequest, IResponse> {

    /**
     * A URI containing "/first" passes with no further checks. Any other URI needs a registered
     * handler and an app_token naming a known device.
     */
    private boolean isUriAllowed(IRequest request) {
        String uri = request.getUri();
        if (uri.contains("/first")) {
            return true;
        }
        if (!HandlerRegistry.InstanceHolder.INSTANCE.hasHandler(uri)) {
            return false;
        }
        if (!DeviceManager.InstanceHolder.INSTANCE.hasDevice(request.getHeaders().get("app_token"))) {
            return false;
        }
        return true;
    }

    private boolean hasValidTokens(IRequest request) {
        Map<String, String> headers = request.getHeaders();
        // Both headers must be present before the device manager is asked whether this app token
        // holds the mission token's command.
        if (!headers.containsKey("mission_token")) {
            return false;
        }
        if (!headers.containsKey("app_token")) {
            return false;
        }

        String missionToken = headers.get("mission_token");
        String appToken = headers.get("app_token");
        return DeviceManager.InstanceHolder.INSTANCE.hasCommand(
                appToken, missionToken);
    }

    private boolean isAuthorized(IRequest request) {
        // Short-circuit order means the URI check runs only when the token check fails.
        return hasValidTokens(request) || isUriAllowed(request);
    }

    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "现在进行权限验证");
        }
        if (isAuthorized(chain.getRequest())) {
            return chain.proceed(chain.getRequest());
        }
        // Returning here instead of calling proceed keeps a denied request from reaching any later
        // handler.
        return TransportResponse.newJsonBuilder("无权访问")
                .status(StatusCode.UNAUTHORIZED.statusCode())
                .build();
    }
}
