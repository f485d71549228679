/*
 * Declares the two directions of a transport adapter. toRequest turns the framework's incoming
 * object into an IRequest subtype, and fromResponse turns an IResponse subtype back into the
 * framework's outgoing object.
 */
package com.ellaza.android.manager.transport.convert;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;

/**
 * 请求与响应的转化器
 *
 * @param <Source>  转化源
 * @param <BSource> 内部请求体, 继承自 IRequest
 * @param <BTarget> 内部响应体, 继承自 IResponse
 * @param <Target>  转化目标
 */
public abstract class RequestResponseConverter<Source, BSource extends IRequest, BTarget extends IResponse, Target> {

    public abstract Target fromResponse(BTarget response);

    /**
     * 转化为内部定义的请求体
     */
    public abstract BSource toRequest(Source oriRequest);

}
