/*
 * Callback for route-plan and route-selection screen events, with a list size.
 */
package cn.com.mirarex.android.navidog.frame;

public interface TrafficRouteNotifyInterface
{
    /* type含义
     * 0,的routeplan完成
     * 1，进入路线选择界面
     * 2，退出路线选择界面
     */
    public void TrafficRoute_CallBack(int type, int listsize);
}
