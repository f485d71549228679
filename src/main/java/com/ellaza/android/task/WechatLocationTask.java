/*
 * Startup step that registers the shared-location receive listener, then replays any stored
 * location message into history and finishes. The message is a ';'-separated list of
 * "lat_lon_name" entries. Each well-formed entry becomes a location bean whose point is
 * reverse-geocoded asynchronously and saved to the favourites history. The stored message is
 * cleared after the loop, so each entry is processed once.
 */
package com.ellaza.android.task;

import android.graphics.Point;

import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.config.WeChatPreferences;
import com.ellaza.android.controller.WechatController;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.query.inverse.InverseResult;

public class WechatLocationTask extends TaskNode {

    @Override
    public void doWork(){
        WechatController.getInstance().registerReceiveListener();
        String message = WeChatPreferences.getMessage();
        if (!StringUtil.isEmpty(message)) {
            String[] split = message.split(";");
            // The check matters: a message made only of ';' splits into an empty array, so nothing
            // is added.
            if (split.length > 0) {
                for (String theSplit : split) {
                    String[] everySplit = theSplit.split("_");
                    // Entries that do not split into exactly three parts are skipped, for example
                    // "31.2_121.5" or a name that contains '_'. An empty lat or lon becomes 0.
                    if (everySplit.length == 3) {
                        WechatReceiveBean.LocationBean locationBean = new WechatReceiveBean.LocationBean();
                        locationBean.setLat(StringUtil.isEmpty(everySplit[0]) ? 0 : Double.parseDouble(everySplit[0]));
                        locationBean.setLon(StringUtil.isEmpty(everySplit[1]) ? 0 : Double.parseDouble(everySplit[1]));
                        locationBean.setName(everySplit[2]);
                        addLocationHistory(locationBean);
                    }
                }
            }
            // The message is cleared only when one existed, after every entry has been queued for
            // lookup.
            WeChatPreferences.saveLocationMessage(null);
        }
        finish();
    }

    /**
     * <b>描述：</b>转化经纬度，保存Poi记录</br>
     */
    private void addLocationHistory(WechatReceiveBean.LocationBean locationBean) {
        Point point = new Point();
        // Longitude is passed before latitude.
        GISUtils.locationToPoint(locationBean.getLon(), locationBean.getLat(), point);
        // Both callbacks save to the same history: a full inverse result is first converted to a
        // Poi, while onPoi receives one directly.
        InverseQuery.queryAsync(point, new InverseListener(){

            @Override
            public void onInverseResult(InverseResult inverseResult) {
                Poi poi = inverseResult.toPoi();
                FavoriteProviderUtil.addWechatHistory(GlobalUtil.getContext(), poi);
            }

            @Override
            public void onPoi(Poi poi) {
                FavoriteProviderUtil.addWechatHistory(GlobalUtil.getContext(), poi);
            }});
    }
}
