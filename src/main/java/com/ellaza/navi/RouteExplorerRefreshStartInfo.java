/*
 * Plain holder of one public flag describing the start of a route calculation, printed by
 * toString.
 */
package com.ellaza.navi;

/** 算路开始信息 **/
public class RouteExplorerRefreshStartInfo {
    /** 是否是手动刷新 */
    public boolean isManual;

    public RouteExplorerRefreshStartInfo(boolean isManual) {
        this.isManual = isManual;
    }

    @Override
    public String toString() {
        return "RouteExplorerRefreshStartInfo{" +
        "isManual=" + isManual +
        '}';
    }
}
