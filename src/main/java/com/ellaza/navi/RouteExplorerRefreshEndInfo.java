/*
 * Plain holder of four public flags describing the end of a route calculation, set by the
 * constructor and printed by toString.
 */
package com.ellaza.navi;

/** 算路结束信息 **/
public class RouteExplorerRefreshEndInfo {
    /** 是否是手动刷新 */
    public boolean isManual;
    /** 算路是否成功 */
    public boolean isSucc;
    /** 当前路线是否已改变 */
    public boolean isCurrentRouteChanged;
    /** 是否有新的路线 */
    public boolean isNewRouteAdded;

    /**
     * Assigns the four flags in argument order, with no checks.
     */
    public RouteExplorerRefreshEndInfo(boolean isManual, boolean isSucc,
            boolean isCurrentRouteChanged, boolean isNewRouteAdded) {
        this.isManual = isManual;
        this.isSucc = isSucc;
        this.isCurrentRouteChanged = isCurrentRouteChanged;
        this.isNewRouteAdded = isNewRouteAdded;
    }

    @Override
    public String toString() {
        return "RouteExplorerRefreshEndInfo{" +
        "isManual=" + isManual +
        ", isSucc=" + isSucc +
        ", isCurrentRouteChanged=" + isCurrentRouteChanged +
        ", isNewRouteAdded=" + isNewRouteAdded +
        '}';
    }
}
