/*
 * Describes a GET request to the "search/hitlog" service carrying the imei, keywords, city, the
 * chosen POI id with its sequence, and an interface path. Callers fill these fields through the
 * setters before the inherited request code sends them.
 */
package com.ellaza.android.query.bean.request;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.response.TypedQueryResponse;

/**
 * 搜索hitlog请求.
 */
public class HitLogRequest extends AbstractQueryRequest<TypedQueryResponse> {

    /**
     * Public path strings for search and suggest, each with a goto variant; the class itself only
     * stores whatever string setInterfacePath receives.
     */
    public static final String SEARCH_PATH = "/search";
    public static final String SUGGEST_PATH = "/search/suggest";
    public static final String SEARCH_GOTO_PATH = "/search/goto";
    public static final String SUGGEST_GOTO_PATH = "/search/suggest/goto";

    @RequestParam(value = "imei", allowNull = false)
    private String imei;
    @RequestParam(value = "keywords", allowNull = false, needEncode = true)
    private String keywords;
    @RequestParam(value = "city", allowNull = false, needEncode = true)
    private String city;
    @RequestParam(value = "poi_id", allowNull = false)
    private String poiId;
    /**
     * Being an int, poi_sequence holds 0 when setPoiSequence is never called, rather than being
     * null like the String fields.
     */
    @RequestParam(value = "poi_sequence", allowNull = false)
    private int poiSequence;
    @RequestParam(value = "interface_path", allowNull = false, needEncode = true)
    private String interfacePath;

    /**
     * The service name and GET method are fixed here, so every instance targets the same endpoint
     * and only the parameter fields vary.
     */
    public HitLogRequest(Context context) {
        super(context);
        setServiceName("search/hitlog");
        setHttpRequestType(HttpHandler.HttpRequestType.GET);
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setInterfacePath(String interfacePath) {
        this.interfacePath = interfacePath;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoiSequence(int poiSequence) {
        this.poiSequence = poiSequence;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

}
