/*
 * Sends usage statistics through UMengAnalysis.sendEvent, using fixed event ids and fixed Chinese
 * labels. Most methods return without sending while walk navigation is active. The navigation and
 * deviation counters also require real navigation to be active. The two suggest methods have no
 * navigation check. Labels for search results and input durations are assembled by the two private
 * helpers, which map positions and times into a small set of buckets.
 */
package com.ellaza.android.manager;

import android.text.TextUtils;

import com.ellaza.android.controller.NaviStatus;
import com.umeng.social.UMengAnalysis;

/**
 * 发送友盟统计事件的方法
 *
 */
public class UmengEventReporter {


    /**
     * 搜索结果，发送事件
     * @param resultPosition 选择的搜索结果的位置，从0开始
     * @param isOnline 是否为在线搜索
     */
    public static void sendSearchResultEvent(int resultPosition, boolean isOnline) {
        // No search event is recorded during walk navigation.
        if (NaviStatus.NAVI_WALK.isActive()) {
            return;
        }

        String eventLabel;

        // Positions 0 to 2 get their own labels, and anything else, including negative values,
        // falls into the "not in the top three" bucket. For example, position 1 offline gives
        // "离线_第二个结果_到这去".
        if (resultPosition == 0) {
            eventLabel = buildSearchLabel(isOnline, "第一个结果");
        } else if (resultPosition == 1) {
            eventLabel = buildSearchLabel(isOnline, "第二个结果");
        } else if (resultPosition == 2) {
            eventLabel = buildSearchLabel(isOnline, "第三个结果");
        } else {
            eventLabel = buildSearchLabel(isOnline, "非前三搜索结果");

        }
        UMengAnalysis.sendEvent("searchreslut", eventLabel);
    }

    private static String buildSearchLabel(boolean isOnline, String middle) {
        String online;
        if (isOnline) {
            online = "在线";
        } else {
            online = "离线";
        }
        // Builds the "online-or-offline_middle_go here" label from the two parts.
        return String.format("%s_%s_到这去", online, middle);
    }

    /**
     * 发送收藏夹事件
     */
    public static void sendFavoriteEvent() {
        if(NaviStatus.NAVI_WALK.isActive()) {
            return;
        }
        UMengAnalysis.sendEvent("favorite", "收藏夹_到这去");
    }

    /**
     * 发送历史目的地
     */
    public static void sendRouteHistoryDestination() {
        if(NaviStatus.NAVI_WALK.isActive()) {
            return;
        }
        UMengAnalysis.sendEvent("route", "路线规划_历史目的地");
    }

    /**发送自动结束导航次数
     * 仅在实时导航且非步行导航时发送
     */
    public static void sendAutoEndNaviCount() {
        // Sent only while real navigation is running and walk navigation is not.
        boolean shouldSendStatis = !NaviStatus.NAVI_WALK.isActive() && NaviStatus.REAL_NAVI.isActive();
        if(shouldSendStatis) {
            UMengAnalysis.sendEvent("navi", "自动结束导航次数");
        }
    }

    /**发送预测目的地
     *
     */
    public static void sendPredictDestination(){
        if(NaviStatus.NAVI_WALK.isActive()) {
            return;
        }
        UMengAnalysis.sendEvent("route", "预测目的地");
    }

    /**发送手动算路的次数
     */
    public static void sendManualRouteCount(){
        if(NaviStatus.NAVI_WALK.isActive()) {
            return;
        }
        UMengAnalysis.sendEvent("route", "手动算路调用次数");
    }

    /**导航次数
     * 仅在实时导航且非步行导航时发送
     */
    public static void sendNaviCount() {
        boolean shouldSendStatis = !NaviStatus.NAVI_WALK.isActive() && NaviStatus.REAL_NAVI.isActive();
        if (shouldSendStatis) {
            UMengAnalysis.sendEvent("navi", "导航次数");
        }
    }


    /**发送偏航次数
     * 仅在实时导航且非步行导航时发送，超过20次记为20+
     */
    public static void sendDeviateCount(){
        boolean shouldSendStatis = !NaviStatus.NAVI_WALK.isActive() && NaviStatus.REAL_NAVI.isActive();
        if(shouldSendStatis) {
            // The yaw count is read from NaviController at the moment of sending.
            int yawCount = com.ellaza.android.controller.NaviController.InstanceHolder.INSTANCE.getYawCount();
            String yawConutStr = String.valueOf(yawCount);
            // Counts above 20 collapse into one bucket: 25 gives "20+" and 7 gives "7". A zero
            // count sends nothing, and a positive count sends both the bucketed event and one
            // event counted per trip.
            if (yawCount > 20) {
                yawConutStr = "20+";
            }
            if(yawCount > 0){
                UMengAnalysis.sendEvent("navi", "行程偏航次数" + yawConutStr);
                UMengAnalysis.sendEvent("navi", "偏航行程数");

            }
        }
    }

    /**偏航次数
     * 仅在实时导航且非步行导航时发送
     */
    public static void sendDeviateRouteCount() {
        if (!NaviStatus.NAVI_WALK.isActive() && NaviStatus.REAL_NAVI.isActive()) {
            UMengAnalysis.sendEvent("route", "偏航次数");
        }
    }

    /**目的地推荐 点击次数
     * 点击推荐的目的地选项
     */
    public static void sendRecommendClickCount(){
        if(NaviStatus.NAVI_WALK.isActive()) {
            return;
        }
        UMengAnalysis.sendEvent("Intelligent_prediction", "目的地推荐的点击数");
    }

    /**推荐目的地的用户数
     */
    public static void sendRecommendUserCount(){
        if(NaviStatus.NAVI_WALK.isActive()) {
            return;
        }
        UMengAnalysis.sendEvent("Intelligent_prediction", "推荐目的地的用户数");
    }

    /**点击关闭目的地推荐
     */
    public static void sendRecommendClickOff(){
        if(NaviStatus.NAVI_WALK.isActive()) {
            return;
        }
        UMengAnalysis.sendEvent("Intelligent_prediction", "点击目的地推荐关闭");
    }

    /**
     *
     * @param second  选择输入的时长，单位毫秒
     */
    public static void sendSuggestVoiceDuration(int second){
        // The argument is in milliseconds despite its name, and formatRange turns it into a bucket
        // label.
        UMengAnalysis.sendEvent("searchreslut", String.format("suggest输入选择时长%s", formatRange(second)));
    }

    /**
     *输入的文字字长分布，
     * @param cotent  输入的内容 不足15字为实际输入字数，15字及以上为15+
     */
    public static void sendSuggestInputLength(String cotent){
        // Null or empty input sends nothing. Length counts UTF-16 chars, so 14 gives "14" and 15
        // or more gives "15+".
        if (TextUtils.isEmpty(cotent)) {
            return;
        }
        int len = cotent.length();
        String result = (len < 15) ? (len + "") : "15+";
        UMengAnalysis.sendEvent("searchreslut", String.format("suggest输入字长%s", result));
    }

    /**
     * 把值转换成范围文本
     *
     * @param duration 需要统计的值
     * @return 500的整数倍时为 值/500，其余按秒取0.5间隔，20000及以上为 20+
     */
    private static String formatRange(int duration) {

        // 20秒及以上的为20+
        if (duration >= 20000) {
            return "20+";
        }

        // Exact multiples of 500 return the number of half-seconds, so 1500 gives "3". Other
        // values return seconds rounded up to the next half, so the two branches use different
        // units.
        if (duration % 500 == 0) {
            return String.valueOf(duration / 500);
        }

        float temp = duration / 1000f;
        int result = (int) temp;
        // Both ternary branches are float, so 1200 gives 1.2 and then "1.5", while 1700 gives 1.7,
        // and since 2.2 is not below 2 the result is "2.0".
        return String.valueOf(temp + 0.5d < result + 1 ? result + 0.5f : result + 1);
    }
}
