/*
 * Keeps two kinds of handlers. Common ones sit in a list guarded by a read-write lock, and typed
 * ones sit in a concurrent map keyed by request type. getHandlers builds a fresh list for each
 * request: the common handlers in registration order, then the one typed handler if present. That
 * list is what a HandlerChain walks, so common handlers run first and can pass the request on to
 * the typed handler at the end.
 */
package com.ellaza.android.manager.transport.handler2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <b>描述</b>：处理器注册中心
 */
public class HandlerRegistry {

    public static final class InstanceHolder{
        public static final HandlerRegistry INSTANCE = new  HandlerRegistry();
    }

    //读写锁机制
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();

    /**
     * Common handlers, registered with an empty type and deduplicated by equals; guarded by the
     * lock.
     */
    private List<RequestHandler<IRequest,IResponse>> handlers
            = new ArrayList<RequestHandler<IRequest,IResponse>>();

    /**
     * Typed handlers, at most one per type; the first one registered is kept.
     */
    private ConcurrentHashMap<String,RequestHandler<IRequest,IResponse>> handlerMap
            = new ConcurrentHashMap<String,RequestHandler<IRequest,IResponse>>();

    public HandlerRegistry(){
    }
    
    /**
     * 通过一个确定的类型获取到与之对应的Handler，如果没有此处理器，则返回 null
     */
    @Nullable private RequestHandler<IRequest,IResponse> getHandler(String type) {
        // Returns null for an empty type and for an unknown type. The miss is logged only in debug
        // mode.
        if (TextUtils.isEmpty(type)) return null;
        
        RequestHandler<IRequest,IResponse> handler = handlerMap.get(type);
        if (handler == null) {
            if (GlobalUtil.isDebugMode() && Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, String.format("未指定此类型对应的处理器: %s", type));
            }
            return null;
        }
        return handler;
    }
    
   /**
    * 通过处理器类型获取到handler，公用处理器在前
    */
    public List<RequestHandler<IRequest,IResponse>> getHandlers(@Nullable String type) {
        List<RequestHandler<IRequest,IResponse>> hanlesCopy = new ArrayList<RequestHandler<IRequest,IResponse>>();
        readLock.lock(); 
        try {
            // The common list is copied under the read lock, so registrations made later do not
            // affect a chain already built. Callers may change the returned list without touching
            // the registry.
            hanlesCopy.addAll(handlers);
        } finally {
            readLock.unlock();
        }
        RequestHandler<IRequest,IResponse> handler = null;
        handler = getHandler(type);
        if (handler != null) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "找到了 %s 类型对应的业务处理器", type);
            }
            hanlesCopy.add(handler);
        }
        return hanlesCopy;
    }
    
    public boolean hasHandler(String type) {
        if (TextUtils.isEmpty(type)) return false;
        return handlerMap.containsKey(type);
    }
    
    /**
     * 添加自定义处理器,如果是公用处理器，type 传null
     */
    public void register(@Nullable String type,RequestHandler<IRequest,IResponse> handler) {
        // A null handler throws in debug mode and is silently ignored otherwise.
        if (handler == null) {
            if (GlobalUtil.isDebugMode()) {
                throw new IllegalArgumentException("不允许添加空处理器");
            } else
                return;
        }
        // A null or empty type makes the handler common. A handler already in the list is not
        // added twice.
        if (TextUtils.isEmpty(type)) {
            writeLock.lock();
            try {
                if (!handlers.contains(handler)) {
                    handlers.add(handler);
                }
            } finally {
                writeLock.unlock();
            }
            return;
        }
        // Registering a second handler for the same type only logs a warning; putIfAbsent then
        // keeps the first one.
        if (handlerMap.containsKey(type)) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.INFO)) {
                Log.w(LogTag.TRANSPORT_SERVER, String.format("已有对 %s 类型的处理器,不能重复添加相同的处理器!考虑是否改为公用处理器?", type));
            }
            GlobalUtil.isDebugMode();
        }
        
        handlerMap.putIfAbsent(type, handler);
    }
}
