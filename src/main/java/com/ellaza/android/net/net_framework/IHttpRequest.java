package com.ellaza.android.net.net_framework;

import org.apache.http.params.HttpParams;

/**
 * Http请求体接口
 */
public interface IHttpRequest {
    public static final int INVALID_VALUE = -1;
    /**
     * Only GET and POST exist here, so setHttpType cannot express any other HTTP method.
     */
    public static enum HttpType {
        GET, POST
    }
    
    /**
     * A long is used so lengths past the int limit of about 2 GB still fit.
     */
    void setContentLength(long length);

    void setUrl(String url);

    void addParam(String name, String value);

    void execute();

    void addHeader(String name, String value);

    void setBody(String body);
    
    String getUrl();

    /**
     * 设置http 请求优先级
     * 
     * @param priority
     *            优先级
     */
    void setPriority(int priority);

    /**
     * 设置http类型
     * 
     * @param type
     *            GET 或 POST
     */
    void setHttpType(HttpType type);

    /**
     * 设置HttpParams
     * 
     * @param params
     *            请求参数
     */
    void setParams(HttpParams params);
}
