/*
 * Turns an internal request into a response. It uses the request URI to look up a handler list in
 * the shared HandlerRegistry and runs that list through a HandlerChain that starts at index 0.
 * Handlers are registered in the constructor, so creating a RequestDispatcher, including the
 * SingletonHolder instance, fills the registry before the first dispatch. Four handlers are
 * registered under a null key first and the path-keyed ones after; how they are combined into one
 * list per URI is decided by HandlerRegistry.
 */
package com.ellaza.android.manager.transport.convert;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.manager.transport.handler2.AuthHandler;
import com.ellaza.android.manager.transport.handler2.AvailableSizeHandler;
import com.ellaza.android.manager.transport.handler2.DisconnectHandler;
import com.ellaza.android.manager.transport.handler2.DownloadHandler;
import com.ellaza.android.manager.transport.handler2.ErrorHandler;
import com.ellaza.android.manager.transport.handler2.HandShakeHandler;
import com.ellaza.android.manager.transport.handler2.HandlerChain;
import com.ellaza.android.manager.transport.handler2.HandlerRegistry;
import com.ellaza.android.manager.transport.handler2.HeartBeatHandler;
import com.ellaza.android.manager.transport.handler2.JsonParamHandler;
import com.ellaza.android.manager.transport.handler2.LocalDataSyncHandler;
import com.ellaza.android.manager.transport.handler2.MissionHandler;
import com.ellaza.android.manager.transport.handler2.ProgressHandler;
import com.ellaza.android.manager.transport.handler2.RequestHandler;
import com.ellaza.android.manager.transport.handler2.SyncDataHandler;
import com.ellaza.android.manager.transport.handler2.UnknownTypeHandler;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.List;

public class RequestDispatcher extends Converter<IRequest, IResponse> {
    /**
     * The holder creates the instance, and so runs handler registration, the first time
     * SingletonHolder is touched.
     */
    public static final class SingletonHolder {//单例模式
        public static final RequestDispatcher instance = new RequestDispatcher();
    }

    /**
     * The constructor is public, so each further instance calls register again for every handler
     * on the same shared registry.
     */
    public RequestDispatcher() {
        this.registerHandlers();//注册
    }

    @Override
    public IResponse convert(IRequest request) {
        return this.dispatch(request);
    }

    /**
     * Uses the URI as the lookup key, fetches its handlers and hands the request to a chain
     * positioned at the first handler; the chain's proceed result is returned unchanged.
     */
    private IResponse dispatch(IRequest request) {
        String flag = this.extractUri(request);
        List<RequestHandler<IRequest, IResponse>> handlers =
                HandlerRegistry.InstanceHolder.INSTANCE.getHandlers(flag);//找到对应的处理器
        // Both the log and the chain use the list directly, so getHandlers must return a non-null
        // list even for a URI with no path-keyed handler.
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "此类型: %s 共有 %s 个处理器参加其处理过程", flag, handlers.size());
        }
        return new HandlerChain(request, handlers, 0).proceed(request);//返回结果
    }

    private String extractUri(IRequest request) {
        return request.getUri();
    }

    /**
     * Registers four handlers under a null key, in the order error, JSON parameters, auth and
     * unknown type, then one handler for each endpoint path, such as /first for the first
     * handshake and the /datastore/ paths for data sync.
     */
    private void registerHandlers() {
        HandlerRegistry.InstanceHolder.INSTANCE.register(null, new ErrorHandler());
        HandlerRegistry.InstanceHolder.INSTANCE.register(null, new JsonParamHandler());
        HandlerRegistry.InstanceHolder.INSTANCE.register(null, new AuthHandler());
        HandlerRegistry.InstanceHolder.INSTANCE.register(null, new UnknownTypeHandler());
        HandlerRegistry.InstanceHolder.INSTANCE.register("/first", new HandShakeHandler());//第一次操作时的握手
        //命令:
        HandlerRegistry.InstanceHolder.INSTANCE.register("/commands", new HeartBeatHandler());
        HandlerRegistry.InstanceHolder.INSTANCE.register("/bye", new DisconnectHandler());
        //数据同步:
        HandlerRegistry.InstanceHolder.INSTANCE.register("/datastore/download", new DownloadHandler());
        HandlerRegistry.InstanceHolder.INSTANCE.register("/datastore/download_cancel", new MissionHandler());
        HandlerRegistry.InstanceHolder.INSTANCE.register("/datastore/download_progress", new ProgressHandler());
        HandlerRegistry.InstanceHolder.INSTANCE.register("/datastore/download_finish", new AvailableSizeHandler());
        HandlerRegistry.InstanceHolder.INSTANCE.register("/datastore/local_data_info", new LocalDataSyncHandler());
        HandlerRegistry.InstanceHolder.INSTANCE.register("/datastore/send_data", new SyncDataHandler());
    }
}
