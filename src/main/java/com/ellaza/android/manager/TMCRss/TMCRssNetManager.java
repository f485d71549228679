package com.ellaza.android.manager.TMCRss;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.TokenHttpRequest;
import com.ellaza.android.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the traffic-subscription service. Every call checks connectivity first and then POSTs
 * without cache or gzip. Results arrive through the callback from the response listener.
 */
public class TMCRssNetManager {

    private static final String baseUrl = UrlConfig.RSS_HOST;
    private static final String addUrl = baseUrl + "/push/add.json";
    private static final String deleteUrl = baseUrl + "/push/delete.json";
    private static final String updateUrl = baseUrl + "/push/update.json";
    private static final String findUrl = baseUrl + "/push/find.json";
    private static final String formatKey = "json";
    private static final String msgKey = "msg";
    private static final String stateCodeKey = "stateCode";
    private static final String listKey = "list";
    private static final String idKey = "id";
    private static final String timeKey = "time";
    private static final String periodKey = "period";
    private static final String pushableKey = "pushable";
    private static final String poisKey = "pois";
    private static final String startKey = "start";
    private static final String endKey = "end";
    private static final String nameKey = "name";
    private static final String visibleLonKey = "visiableLon";
    private static final String visibleLatKey = "visiableLat";
    private static final String naviLatKey = "naviLat";
    private static final String naviLonKey = "naviLon";
    private static final String customDataKey = "customData";
    private static final String tagTypeKey = "tagType";
    private static final String successCodeValue = "0";
    /**
     * This is read once, when the instance is built, so GlobalUtil's context must be set before
     * InstanceHolder.INSTANCE is first touched.
     */
    private final String networkErrorText = GlobalUtil.getContext().getString(R.string.network_error);
    public interface OnFinishedListenerVH<S,F>{
        void onSuccess(@Nullable S result);
        void onFailure(F error);
    }
    public interface OnFinishedListener{
        void onSuccess(String result);
        void onFailure(String error);
    }


    private TMCRssNetManager() {
    }

    /**
     * The holder class is initialized on first access, which makes creating the singleton lazy and
     * thread-safe under JVM class-init rules.
     */
    public static class InstanceHolder {

        public static final TMCRssNetManager INSTANCE = new TMCRssNetManager();
        public static final TMCRssNetManager instance = INSTANCE;
    }

    /**
     * Returns true only when stateCode is present and reads as "0". A missing key or a different
     * code counts as failure.
     */
    private boolean isStateOk(JSONObject json){
        if(json.has(stateCodeKey)){
            try {
                return successCodeValue.equalsIgnoreCase(json.getString(stateCodeKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Inserts the id verbatim without escaping. For example, id 42 gives {"id":"42"}.
     */
    private String buildIdJson(@NonNull String id){
        StringBuilder builder = new StringBuilder();
        builder.append("{").append("\"").append(idKey).append("\"")
                .append(":").append("\"").append(id).append("\"").append("}");
        return String.valueOf(builder);
    }

    /**
     * Succeeds only when the response carries an id, which is passed to onSuccess. Otherwise msg
     * is reported as the failure.
     */
    public void addRss(@NonNull TMCRssBean bean,@NonNull final OnFinishedListener callback){
        NetStatusManager netStatusManager = NetStatusManager.getInstance();
        if (!netStatusManager.isConnected()) {
            // Without a network the failure is delivered synchronously on the caller's thread, and
            // no request is sent.
            callback.onFailure(networkErrorText);
            return;
        }
        TokenHttpRequest request = new TokenHttpRequest(GlobalUtil.getContext());
        request.setRequest(addUrl, HttpHandler.HttpRequestType.POST);
        request.setCacheType(HttpHandler.CacheType.NOCACHE);
        request.setGzipEnabled(false);
        request.addParam(formatKey, bean.convertJsonNotNull());
        request.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int i, String s, byte[] bytes) {
                // No content: the server was not reached.
                if (bytes == null) {
                    callback.onFailure(networkErrorText);
                    return;
                }
                // Decodes with the platform default charset.
                String data = new String(bytes);
                try {
                    JSONObject json = new JSONObject(data);
                    if(json.has(idKey)){
                        String id = json.getString(idKey);
                        callback.onSuccess(id);
                    }else if(json.has(msgKey)){
                        String msg = json.getString(msgKey);
                        callback.onFailure(msg);
                    }else{
                        callback.onFailure("添加失败");
                    }
                } catch (JSONException e) {
                    if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)){
                        Log.w(LogTag.TMCRSS, "解析失败"+e.getMessage());
                    }
                    callback.onFailure("解析失败");
                }
            }
        });
        request.execute();
    }

    /**
     * Start and end are set only when present in pois. A time bean is attached only if time or
     * period is non-empty.
     */
    @Nullable
    protected TMCRssBean parseRssBean(@NonNull JSONObject subscript){
        TMCRssBean rssBean = new TMCRssBean();
        rssBean.setId(subscript.optString(idKey));
        rssBean.setPushable(subscript.optString(pushableKey));
        final JSONObject poisJson = subscript.optJSONObject(poisKey);
        final JSONObject pois = poisJson != null ? poisJson : new JSONObject();
        JSONObject start = pois.optJSONObject(startKey);
        if(start!=null){
            PoiBean poiBean = new PoiBean();
            poiBean.name = start.optString(nameKey);
            poiBean.visiableLat = start.optString(visibleLatKey);
            poiBean.visiableLon = start.optString(visibleLonKey);
            poiBean.naviLat = start.optString(naviLatKey);
            poiBean.naviLon = start.optString(naviLonKey);
            // customData arrives as an escaped string, so backslashes are stripped before parsing.
            // For example, {\"tagType\":\"1\"} becomes {"tagType":"1"}. An absent customData
            // yields "", which fails to parse; the POI is still kept, just without a tagType.
            String customData = start.optString(customDataKey).replace("\\","");
            try {
                JSONObject customJson = new JSONObject(customData);
                poiBean.setTagType(customJson.optString(tagTypeKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rssBean.setStart(poiBean);
        }
        JSONObject end = pois.optJSONObject(endKey);
        if(end!=null) {
            PoiBean poiBean = new PoiBean();
            poiBean.name = end.optString(nameKey);
            poiBean.visiableLat = end.optString(visibleLatKey);
            poiBean.visiableLon = end.optString(visibleLonKey);
            poiBean.naviLat = end.optString(naviLatKey);
            poiBean.naviLon = end.optString(naviLonKey);
            String customData = end.optString(customDataKey).replace("\\", "");
            try {
                JSONObject customJson = new JSONObject(customData);
                poiBean.setTagType(customJson.optString(tagTypeKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rssBean.setEnd(poiBean);
        }
        // The null default lets an absent key and an empty string both skip via TextUtils.isEmpty.
        String time = subscript.optString(timeKey,null);
        String period = subscript.optString(periodKey,null);
        HourMinutePeriodBean hourMinutePeriodBean = null;
        if(!TextUtils.isEmpty(time)){
            hourMinutePeriodBean = new HourMinutePeriodBean();
            hourMinutePeriodBean.setHourMinute(time);
        }
        if(!TextUtils.isEmpty(period)){
            if(hourMinutePeriodBean==null){
                hourMinutePeriodBean = new HourMinutePeriodBean();
            }
            hourMinutePeriodBean.setPeriod(period);
        }
        if(hourMinutePeriodBean!=null){
            rssBean.setTime(hourMinutePeriodBean);
        }
        return rssBean;
    }

    @Nullable
    protected List<TMCRssBean> parseRssList(JSONArray array){
        if(array==null){
            return null;
        }
        int count = array.length();
        if(count==0){
            return null;
        }
        List<TMCRssBean>result = new ArrayList<>();
        for(int index=0;index<count;index++){
            try {
                JSONObject subscript = array.getJSONObject(index);
                if(null!=subscript){
                    result.add(parseRssBean(subscript));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }
        return result;
    }

    /**
     * On success the callback receives the id that was passed in, not a value from the response.
     */
    public void deleteRss(final @NonNull String id, @NonNull final OnFinishedListener callback){
        NetStatusManager netStatusManager = NetStatusManager.getInstance();
        if (!netStatusManager.isConnected()) {
            callback.onFailure(networkErrorText);
            return;
        }
        TokenHttpRequest request = new TokenHttpRequest(GlobalUtil.getContext());
        request.setRequest(deleteUrl, HttpHandler.HttpRequestType.POST);
        request.setCacheType(HttpHandler.CacheType.NOCACHE);
        request.setGzipEnabled(false);
        // The body is just the id object, for example {"id":"42"}.
        request.addParam(formatKey, buildIdJson(id));
        request.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int i, String s, byte[] bytes) {
                // No content: the server was not reached.
                if (bytes == null) {
                    callback.onFailure(networkErrorText);
                    return;
                }
                String data = new String(bytes);
                try {
                    JSONObject json = new JSONObject(data);
                    if(isStateOk(json)){
                        callback.onSuccess(id);
                    }else{
                        if(json.has(msgKey)){
                            String msg = json.getString(msgKey);
                            callback.onFailure(msg);
                        }else{
                            callback.onFailure("删除失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("解析失败");
                }
            }
        });
        request.execute();
    }

    /**
     * Sends no parameters. onSuccess may receive null when the list is empty. An ok state with no
     * list key throws, and that is reported as a parse failure.
     */
    public void findRssList(final OnFinishedListenerVH<List<TMCRssBean>, String> callback){
        final NetStatusManager netStatusManager =  NetStatusManager.getInstance();
        if (!netStatusManager.isConnected()) {
            callback.onFailure(networkErrorText);
            return;
        }
        TokenHttpRequest request = new TokenHttpRequest(GlobalUtil.getContext());
        request.setRequest(findUrl, HttpHandler.HttpRequestType.POST);
        request.setCacheType(HttpHandler.CacheType.NOCACHE);
        request.setGzipEnabled(false);
        request.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int i, String s, byte[] bytes) {
                // No content: the server was not reached.
                if (bytes == null) {
                    callback.onFailure(networkErrorText);
                    return;
                }
                String data = new String(bytes);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)){
                    Log.i(LogTag.TMCRSS,"fetchRssList>>>"+data);
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if(isStateOk(json)){
                        // getJSONArray throws when list is absent, which lands in the
                        // parse-failure branch.
                        JSONArray array = json.getJSONArray(listKey);
                        List<TMCRssBean>result = parseRssList(array);
                        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG) && result!=null){
                            for(int index=0;index<result.size();index++) {
                                TMCRssBean bean = result.get(index);
                                Log.i(LogTag.TMCRSS,"从网络获取的数据 bean >>>"+bean.toString());
                            }
                        }
                        callback.onSuccess(result);
                    }else{
                        if(json.has(msgKey)){
                            String msg = json.getString(msgKey);
                            callback.onFailure(msg);
                        }else{
                            callback.onFailure("获取失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("解析失败");
                }
            }
        });
        request.execute();
    }

    /**
     * On success the callback gets the same bean that was sent, not data from the server.
     */
    public void updateRss(final @NonNull TMCRssBean bean,@NonNull final OnFinishedListenerVH<TMCRssBean,String> callback){
        final NetStatusManager netStatusManager = NetStatusManager.getInstance();
        if (!netStatusManager.isConnected()) {
            callback.onFailure(networkErrorText);
            return;
        }
        TokenHttpRequest request = new TokenHttpRequest(GlobalUtil.getContext());
        request.setRequest(updateUrl, HttpHandler.HttpRequestType.POST);
        request.setCacheType(HttpHandler.CacheType.NOCACHE);
        request.setGzipEnabled(false);
        request.addParam(formatKey, bean.convertJsonNotNull());
        request.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int i, String s, byte[] bytes) {
                // No content: the server was not reached.
                if (bytes == null) {
                    callback.onFailure(networkErrorText);
                    return;
                }
                String data = new String(bytes);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)){
                    Log.i(LogTag.TMCRSS,"更新订阅信息 >>> "+data);
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if(isStateOk(json)){
                        callback.onSuccess(bean);
                        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)){
                            Log.i(LogTag.TMCRSS,"update netmgr bean>"+bean.toString());
                        }
                    }else{
                        if(json.has(msgKey)){
                            String msg = json.getString(msgKey);
                            callback.onFailure(msg);
                        }else{
                            // This fixed text is used when a non-ok response carries no msg.
                            callback.onFailure("更新失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("解析失败");
                }
            }
        });
        request.execute();
    }

    /**
     * Sends a fresh bean holding only id, start and end, with pushable explicitly cleared. The
     * success callback therefore receives this partial bean, not the caller's.
     */
    public void updatePois(@NonNull TMCRssBean bean,OnFinishedListenerVH<TMCRssBean,String> callback){
        TMCRssBean rssBean = new TMCRssBean();
        rssBean.setId(bean.getId());
        rssBean.setStart(bean.getStart());
        rssBean.setEnd(bean.getEnd());
        rssBean.setPushable(null);
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)){
            Log.i(LogTag.TMCRSS,"update updatePois bean>"+bean.toString());
        }
        updateRss(rssBean,callback);
    }

    /**
     * Sends only id and pushable. Success echoes this partial bean.
     */
    public void updatePushable(@NonNull TMCRssBean bean,OnFinishedListenerVH<TMCRssBean,String> callback){
        TMCRssBean rssBean = new TMCRssBean();
        rssBean.setId(bean.getId());
        rssBean.setPushable(bean.getPushable());
        updateRss(rssBean,callback);
    }

    /**
     * Sends only id and time, with pushable explicitly cleared. Success echoes this partial bean.
     */
    public void updateTime(@NonNull TMCRssBean bean,OnFinishedListenerVH<TMCRssBean,String> callback){
        TMCRssBean rssBean = new TMCRssBean();
        rssBean.setId(bean.getId());
        rssBean.setTime(bean.getTime());
        rssBean.setPushable(null);
        updateRss(rssBean,callback);
    }

}
