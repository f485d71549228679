/*
 * Connects WeChat push messages and requests to navigation. registerReceiveListener installs a
 * push listener that parses each message and, by its type, saves or clears the bound user or hands
 * a shared location to handleLocationMessage. That method reverse-geocodes the location
 * asynchronously and records the resulting POI in WeChat history. It then shows a notification,
 * does nothing, or sets the POI as the route destination, depending on app and navigation state.
 * sendWechatRequest reports bind and unbind request outcomes as success or failure events.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.bean.wechat.WechatUserInfoBean;
import com.ellaza.android.config.WeChatPreferences;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.UmengEventReporter;
import com.ellaza.android.manager.WechatManager;
import com.ellaza.android.manager.data.NotificationHelper;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.query.inverse.InverseResult;
import com.ellaza.android.widget.DialogManager;

import org.json.JSONException;

/**
 * Description: 微信导航控制类
 */
public class WechatController {

    /**
     * Shared by every method here and by the callbacks they create.
     */
    private static final WechatManager wechatManager = WechatManager.getInstance();

    // 收到的消息类型
    public enum ReceiveType {

        WECHAT_UNBIND, // 解绑

        WECHAT_BIND, // 绑定

        WECHAT_LOCATION, // 微信导航
    }

    private static class WechatHolder {

        /**
         * Created on the first getInstance call, when the JVM initializes this holder class.
         */
        private static final WechatController INSTANCE = new WechatController();
    }

    private WechatController() {}

    /**
     * 单例模式
     */
    public static WechatController getInstance() {
        return WechatHolder.INSTANCE;
    }

    /**
     * 获取微信id
     */
    public String getWechatId() {
        // Returns whatever WechatManager.getQrcode2 gives, without caching.
        return wechatManager.getQrcode2();
    }

    /**
     * 处理微信解绑和绑定的结果
     */
    private void handleBindResult(int what, WechatUserInfoBean userInfo) {
        // 保存或清除用户信息
        WeChatPreferences.saveUserInfo(userInfo);
        // 删除微信导航的历史记录
        FavoriteProviderUtil.deleteAlls(GlobalUtil.getContext(), 2, -1, true);
        // Posted last, so handlers of the bind or unbind event see the saved user info and the
        // cleared history.
        EventManager.getInstance().sendToCycle(what);
    }

    /**
     * 注册微信消息接收监听
     */
    public void registerReceiveListener() {
        // Installs a new listener object on every call.
        PushController.getInstance().setListener(new Listener.SimpleListener<ReceiveType>() {

            @Override
            public void onEvent(ReceiveType eventInfo) {
                // The listener receives only the type; the message text is fetched from
                // PushController.
                String msg = PushController.getInstance().getMessage2();

                WechatReceiveBean wechatBean = null;
                // A parse failure is only logged and leaves wechatBean null: unbind still
                // proceeds, while bind and location are then skipped.
                try {
                    wechatBean = wechatManager.parseReceiveMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                switch (eventInfo) {
                    case WECHAT_BIND: // 绑定成功
                        // Bind needs parsed bind info; without it no state changes and no event is
                        // posted.
                        if (wechatBean != null && wechatBean.getBindInfo() != null) {
                            handleBindResult(R.id.wechat_receive_bind, wechatBean.getBindInfo());
                        }
                        break;
                    case WECHAT_UNBIND: // 解除绑定
                        handleBindResult(R.id.wechat_receive_unbind, null);
                        break;
                    case WECHAT_LOCATION: // 微信导航
                        // false because this message came straight from push rather than from
                        // tapping a notification, so a backgrounded app gets a notification.
                        handleLocationMessage(msg, wechatBean, false);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 处理微信导航消息
     * 
     * @param msg
     *            push透传的微信消息文本
     * @param wechatBean
     *            解析后的消息bean
     * @param isPushNotification
     *            是否是通过push消息栏（notification）触发
     * 
     */
    public void handleLocationMessage(final String msg, WechatReceiveBean wechatBean, final boolean isPushNotification) {
        // A null bean or missing location info makes the call a no-op.
        if (wechatBean != null && wechatBean.getLocationInfo() != null) {
            final WechatReceiveBean.LocationBean locationInfo = wechatBean.getLocationInfo();

            Point point = new Point();
            // 需要将搜索回来的经纬度 转成图层像素坐标系上的横纵比例系数
            GISUtils.locationToPoint(locationInfo.getLon(), locationInfo.getLat(), point);

            // Both result callbacks funnel into handlePoi, so an inverse result and a direct POI
            // are treated alike.
            InverseQuery.queryAsync(point, new InverseListener() {

                @Override
                public void onInverseResult(InverseResult inverseResult) {
                    Poi poi = inverseResult.toPoi();
                    handlePoi(poi);
                }

                @Override
                public void onPoi(final Poi poi) {
                    handlePoi(poi);
                }

                public void handlePoi(final Poi poi) {

                    // Every POI is logged and saved to WeChat history before any of the early
                    // returns below.
                    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
                        Log.i(LogTag.PUSH, " -->> ,"
                                + " this = " + this
                                + ", poi = " + poi);
                    }

                    // 将poi信息存储在微信收藏夹的历史记录中
                    FavoriteProviderUtil.addWechatHistory(GlobalUtil.getContext(), poi);

                    // 在后台且不是通过消息栏触发时，以状态栏消息的形式提示
                    if (GlobalUtil.isBackGround() && !isPushNotification) {
                        // In the background and not already from a notification, one is shown
                        // carrying the original text and the POI address, and the method stops
                        // without routing.
                        NotificationHelper.getInstance().showWechatNotification(GlobalUtil.getContext(),
                                msg,
                                poi.getAddress());
                        return;
                    }
                    // Any open dialog is dismissed before the page check, so it closes even when
                    // the disclaimer or guide page then blocks routing.
                    DialogManager.getInstance().dismissCurrent();

                    // 在免责声明和精简版page导航时，不做处理
                    if (BackStackManager.getInstance().getCurrent() instanceof DisclaimerPage ||
                            BackStackManager.getInstance().getCurrent() instanceof NaviGuidePage) {
                        return;
                    }
                    // 先判断是否是在导航的进行状态，或导航状态的临时退出态，或途中搜索的状态
                    if (NaviStatus.NAVIGATING.isActive()) {
                        // 设置终点
                        RouteManager.getInstance().setEndPoiClearVias(poi);
                    } else if (NaviStatus.NAVI_RELATED.isActive()) {
                        // 设置终点
                        RouteManager.getInstance().setEndPoiClearVias(poi);
                    } else {
                        // 微信开车手动算路
                        UmengEventReporter.sendManualRouteCount();
                        // 如果当前没有在导航，就直接以该点为终点
                        RouteManager.getInstance().routeToEndPoi(poi);
                    }
                }
            });
        }
    }

    /**
     * 发送绑定、解绑微信的消息，收到发送结果是情况
     * 
     * @param bindMsg
     *            指定绑定、解绑的消息内容
     */
    public void sendWechatRequest(String bindMsg) {
        // bindMsg is passed through unchanged; the outcome arrives later in the listener.
        wechatManager.queryDeviceInfo(bindMsg, new Listener.SimpleListener<WechatManager.ResultStatus>() {

            @Override
            public void onEvent(WechatManager.ResultStatus status) {
                // RESULT_OK posts success, the three error statuses post failure, and any other
                // status posts nothing.
                switch (status) {
                    case RESULT_OK:
                        EventManager.getInstance().sendToCycle(R.id.wechat_request_success);
                        break;
                    case RESULT_SERVICE_ERROR:
                    case RESULT_DATA_ERROR:
                    case RESULT_NET_ERROR:
                        EventManager.getInstance().sendToCycle(R.id.wechat_request_failed);
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
