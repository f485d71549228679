/*
 * Builds a search-service URL from a base address, a service name and parameters read from
 * annotated subclass fields, sends it through the shared HTTP handler, and hands the parsed
 * response to the listener. The constructor resolves the response class once from the subclass's
 * generic type argument. Parameters are read at the moment execute builds the URL, so field values
 * and setters must be in place before execute is called. The listener must also be set before
 * then, because the success path calls it without a check.
 */
package com.ellaza.android.query.bean.request;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.PoiJsonParser;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.ellaza.android.util.HttpHandlerHolder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * @Description: 查询的请求与响应分离
 * 未设置请求类型时默认使用POST
 */
public abstract class AbstractQueryRequest<T extends QueryResponse> {

    /** POI搜索接口地址 */
    private String  baseUrl          = "https://search.example/search2015";

    /**
     * Reused across calls; getQueryParams clears and refills it each time, so it holds only the
     * result of the latest build.
     */
    private Map<String, Object> queryParams;
    /**
     * Extra parameters copied in before the annotated fields, so an annotated field with the same
     * key replaces the value taken from here.
     */
    private Map<String, Object> applayParams;
    /** 运行平台的Context */
    protected Context           context;
    /** 请求的服务名称 */
    private String serviceName;

    /** 指定该请求属于哪个http组 */
    private String httpGroupName     = null;
    /** http请求类型  */
    private HttpHandler.HttpRequestType httpRequestType;
    private QueryListener queryListener;

    /**
     * Caller data kept with the request; it is never added to the URL and is read back only
     * through getCallerParam.
     */
    private HashMap<String, Object> callerParam = new HashMap<String, Object>();
    /**
     * Response class passed to PoiJsonParser so the parser can build the concrete response type.
     */
    private Class<T>                clazz;

    /**
     * 响应类型取自子类声明的泛型参数
     * @param context
     */
    public AbstractQueryRequest(Context context) {
        this.context = context;
        // Needs the runtime class to extend this one directly with a concrete type argument, as in
        // X extends AbstractQueryRequest<NormalQueryResponse>. If the direct superclass is not
        // parameterized, getGenericSuperclass returns a plain Class and this cast throws
        // ClassCastException.
        clazz = (Class<T>)((ParameterizedType)getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /** 发起搜索请求 */
    public void execute() {
        // 获取网络连接
        HttpHandler con = HttpHandlerHolder.getHttpHandler();
        // 如果没有设置请求的类型，默认就是POST类型
        HttpHandler.HttpRequestType type = httpRequestType == null ? HttpHandler.HttpRequestType.POST
                : httpRequestType;
        // 设置网络连接的类型和地址
        con.setRequest(getServiceUrl(), type);
        // Set on the handler after the URL is built, so it is not part of the string that
        // getServiceUrl returns.
        con.addParam("is_country_search", "true");
        con.setGzipEnabled(true);

        // 设置请求所属的http组
        if (httpGroupName != null) {
            // setGroup is called only when a group name was set.
            con.setGroup(httpGroupName);
        }
        con.setResponseListener(new HttpHandler.ResponseListener() {
            
            @Override
            public void onResponse(int responseId, String step, byte[] result) {
                // 当响应成功时
                if (responseId == 200 && result != null) {

                    // Only status 200 with a non-null body reaches here; any other response never
                    // reaches the listener.
                    try {
                        // The body is decoded as UTF-8 and parsed into an instance of clazz, and
                        // the request itself is passed as the third argument.
                        QueryResponse response = PoiJsonParser
                                .parseResponse(
                                        new String(result, "utf-8"),
                                        clazz, AbstractQueryRequest.this);
                        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                            Log.d(LogTag.QUERY, " -->> 获取专题数据 ");
						}
                        queryListener.onResult(response);

                    } catch (UnsupportedEncodingException e) {

				    	if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
				    		Log.i(LogTag.QUERY, "result字符串转换异常");
						}
                        // UTF-8 is a standard charset, so this branch is not expected; if it is
                        // reached, the listener gets no result.
                        e.printStackTrace();
                    }
                }

            }
        });
        // URL, request type, group and listener must all be on the handler before this call.
        con.startRequest();
    }

    public Object getCallerParam(String key) {
        return callerParam.get(key);
    }

    protected Context getContext() {
        return context;
    }

    public QueryListener getQueryListener() {
        return queryListener;
    }

    /**
     * 获取查询参数集合
     * 集合是key(参数名称)-value(参数值)的形式
     * @return
     */
    public Map<String, Object> getQueryParams() {
        if (queryParams == null) {
            queryParams = new HashMap<String, Object>();
        }
        // Cleared before rebuilding, so a field that has become null since the last call drops out
        // instead of keeping its old value.
        queryParams.clear();
        if (applayParams != null && applayParams.size() != 0) {
            queryParams.putAll(applayParams);
        }
        // getDeclaredFields returns only fields declared on the concrete class, not inherited
        // ones, so annotated parameters must be declared on the final subclass.
        Field[] fields = getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                RequestParam annotation = field
                        .getAnnotation(RequestParam.class);
                if (annotation != null) {
                    try {
                        // Allows private subclass fields to be read by reflection.
                        field.setAccessible(true);
                        Object paramValue = field.get(this);
                        if (paramValue == null) {
                            if (annotation != null && annotation.allowNull()) {
                                throw new RuntimeException("请求参数"
                                        + field.getName() + "不可以为空");
                            }
                        } else {
                            // paramFormat is a MessageFormat pattern that takes the field value as
                            // {0}; for example, pattern "{0}" with value "a b" gives "a b", which
                            // the next step encodes to "a+b".
                            String formatStr = MessageFormat.format(annotation
                                    .paramFormat(), paramValue);
                            // 对参数进行URL encode
                            if (!annotation.isMd5() && annotation.needEncode()) {
                                formatStr = URLEncoder.encode(formatStr,
                                        "utf-8");
                            }
                            // The annotation value is the key, so for a shared key the later field
                            // in iteration order wins, and any field overrides an applayParams
                            // entry with that key.
                            queryParams.put(annotation.value(), formatStr);
                        }
                    } catch (Exception e) {
                    	if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
                    		Log.i(LogTag.QUERY, "参数解析异常");
						}
                        // Reflection and encoding failures, and the RuntimeException thrown just
                        // above (wrapped again here), all reach the caller unchecked and abort URL
                        // building and execute.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return queryParams;
    }

    /** 获取请求的服务名称 */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * 获取服务的URl地址
     * @return
     */
    public String getServiceUrl() {
        // 先拼接一个此服务对外的URL地址
        StringBuilder urlBuilder = new StringBuilder(MessageFormat.format(
                "{0}/{1}", baseUrl, getServiceName()));
        // 获取该服务需要的参数集合
        Map<String, Object> params = getQueryParams();
        // With no parameters the URL is just baseUrl/serviceName, with no "?".
        if (params != null && params.size() != 0) {
            // 开始遍历参数集合，将参数挨个拼接到搜索URL地址上
            urlBuilder.append("?");
            Set<Entry<String, Object>> entrySet = params.entrySet();
            // Keys and values are appended as stored, with values already encoded where needEncode
            // applies; HashMap gives no fixed order. For example, {city=x, kw=a+b} yields
            // base/name?city=x&kw=a+b, in either order.
            for (Entry<String, Object> entry : entrySet) {
                urlBuilder.append(entry.getKey());
                urlBuilder.append("=");
                urlBuilder.append(entry.getValue());
                urlBuilder.append("&");
            }
            // 去掉最后面的&
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);

			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> ");
			}
        }
        return urlBuilder.toString();
    }

    public void putCallerParam(HashMap<String, Object> callerParam) {
        // Merges into the existing map and overwrites matching keys; a null argument throws
        // NullPointerException.
        this.callerParam.putAll(callerParam);
    }
    
    public void putCallerParam(String key, Object value){
        callerParam.put(key, value);
    }

    /**
     * 设置baseUrl
     * @param baseUrl
     */
    public void setBaseUrl(String baseUrl) {
        // Takes effect at the next getServiceUrl call; "/" is inserted between the base and the
        // service name, so the base should not end with one.
        this.baseUrl = baseUrl;
    }

    /**
     * 设置该服务请求的放入的对应的组名称
     * @param httpGroupName
     */
    public void setHttpGroupName(String httpGroupName) {
        this.httpGroupName = httpGroupName;
    }
    
    
    public void setHttpRequestType(HttpHandler.HttpRequestType httpRequestType) {
        this.httpRequestType = httpRequestType;
    }

    /**
     * 设置查询完成时的回调
     * 当结果返回时，调用
     * @param queryListener
     */
    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    /**
     * 设置该请求调用的服务名称
     * @param serviceName
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
