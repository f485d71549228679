/*
 * Front end for route planning. It edits the shared RoutePoisInfo held by NaviManager (end point,
 * vias, direction) and recalculates through navigationRoute, or sends one-off requests with their
 * own RoutePoisInfo to RouteTaskScheduler. navigationRoute stops early in bus mode or when a
 * walking route is too long; otherwise it sets the walk and restriction flags, starts navigation
 * and records the end point in history. The constructor subscribes RouteEventListener to
 * NaviManager; the listener shows a cancellable loading dialog during routing and drives the
 * parking search around it. routeToEndPoi and routeToEndWithVias either edit the live route or
 * open RoutePlanPage, depending on navigation status.
 */
package com.ellaza.android.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 路线管理器
 */
public class RouteManager {

    /**
     * Id returned when the loading dialog is shown on START, kept so that the same dialog is
     * dismissed when routing ends.
     */
    int     loadingDialogId;
    private final Listener.GenericListener<NaviConfigEventInfo> routeEventListener = new RouteEventListener();
    /**
     * Holds the shared RoutePoisInfo that most methods here read and change in place.
     */
    public NaviManager                                routePlanController = NaviManager
                                                                                  .getInstance();

    public static class RouteManagerHolder {
        private static final RouteManager instance = new RouteManager();
    }

    public static RouteManager getInstance() {
        return RouteManagerHolder.instance;
    }

    /**
     * Applies only while walking. For example, a calculateDistance result of 60000 gives true, and
     * 50000 gives false because the limit is strict.
     */
    private boolean isWalkRouteTooFar(RoutePoisInfo routePoisInfo) {
        if (!NaviStatus.NAVI_WALK.isActive()) {
            return false;
        }
        Poi startPoi = routePoisInfo.getStartPoi();
        Poi endPoi = routePoisInfo.getEndPoi();
        int distance = GISUtils.calculateDistance(startPoi.getPoint(), endPoi.getPoint());
        return distance > 50 * 1000;
    }

    /**
     * Drops every via whose generated key equals the target's key. Matches are collected first and
     * removed afterwards, because removing inside the for-each loop would throw
     * ConcurrentModificationException.
     */
    private void removeDuplicatePoi(List<Poi> viaPois, Poi targetPoi) {
        List<Poi> poiToRemove = new ArrayList<Poi>(viaPois.size());
        Poi.PoiKey targetKey = targetPoi.generateKey();
        for (Poi poi : viaPois) {
            Poi.PoiKey poiKey = poi.generateKey();
            if (poiKey.equals(targetKey)) {
                poiToRemove.add(poi);
            }
        }
        viaPois.removeAll(poiToRemove);
    }

    /**
     * Works as an on/off switch for one via: a via with the same key is removed, otherwise the POI
     * is added, and the route is recalculated either way. Only the first matching via is removed.
     */
    public void toggleViaPoi(Poi poi) {
        UmengEventReporter.sendManualRouteCount();
        RoutePoisInfo routeInfo = routePlanController.getRoutePoisInfo();
        ArrayList<Poi> viaPoi = routeInfo.getViaPois();
        for (int i = 0; i < viaPoi.size(); i++) {
            Poi.PoiKey key = viaPoi.get(i).generateKey();
            if (key.equals(poi.generateKey())) {
                viaPoi.remove(i);
                refreshRoute();
                return;
            }
        }
        viaPoi.add(Poi.clonePOI(poi));
        refreshRoute();
    }

    public void navigationRoute(@Nullable NaviConfig naviConfig) {
        // Bus mode returns silently, so nothing is recalculated and no history is written.
        if (RoutePlanViewer.busModeActive) {
            return;
        }
        RoutePoisInfo routeInfo = routePlanController.getRoutePoisInfo();
        if (isWalkRouteTooFar(routeInfo)) {
            DebugToast.showDebugToastNow("距离过远，建议选择公交或驾车");
            return;
        }
        boolean isWalk = NaviStatus.NAVI_WALK.isActive();
        if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
            Log.d(LogTag.NAVI, " -->> isWalkActive = " + isWalk);
        }
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            String msg = naviConfig == null ? "navigationRoute方法 null" : naviConfig
                    .getTargetPage() == null ? "navigationRoute方法 targetPage : null"
                    : "navigationRoute方法 targetPage:"
                            + naviConfig.getTargetPage().getClass().getSimpleName()
                            + "; useMineConfig:" + naviConfig.useMineConfig();
            Log.i(LogTag.ROUTE, msg);
        }
        // The flags are set on the shared info before startNavigation, so the calculation uses the
        // current walk state and restriction setting.
        routePlanController.getRoutePoisInfo().setWalkMode(isWalk);
        routePlanController.getRoutePoisInfo().setRestrictionMode();
        routePlanController.startNavigation(naviConfig);
        // History is written every time the method gets past the bus and distance checks.
        FavoriteProviderUtil.recordHistory(GlobalUtil.getContext(),
                routePlanController.getRoutePoisInfo().getEndPoi());
    }

    /**
     * Recalculates the shared route with no NaviConfig; every edit method except
     * setEndPoiAndNavigate ends here.
     */
    public void refreshRoute() {
        navigationRoute(null);
    }

    /**
     * Queues an independent calculation and leaves the shared route in NaviManager alone. Routes
     * that are not normal get setHomeOrCompanyOrTmcRoute(true), and the current walk state is
     * copied onto the request. In bus mode it returns without ever calling routeListener.
     */
    public void requestRoute(RoutePoisInfo routePoiInfo,
            Listener.GenericListener<RouteEventInfo> routeListener) {
        if (RoutePlanViewer.busModeActive) {
            return;
        }
        if (!routePoiInfo.isNormalRoute()) {
            routePoiInfo.setHomeOrCompanyOrTmcRoute(true);
        }
        boolean isWalk = NaviStatus.NAVI_WALK.isActive();
        routePoiInfo.setWalkMode(isWalk);
        RouteTaskScheduler.getInstance().addTask(
                new NaviRoutePoiRequest(routePoiInfo, routeListener));
    }

    public void routeTo(@Nullable Poi start, @NonNull Poi end,
            Listener.GenericListener<RouteEventInfo> routeListener) {
        routeToWithVias(start, end, null, routeListener);
    }

    /**
     * Builds a fresh RoutePoisInfo; the start is set only when given and the vias only when the
     * list is non-empty, leaving RoutePoisInfo's own defaults otherwise.
     */
    public void routeToWithVias(@Nullable Poi start, @NonNull Poi end, @Nullable ArrayList<Poi> vias,
            Listener.GenericListener<RouteEventInfo> routeListener) {
        RoutePoisInfo routePoiInfo = new RoutePoisInfo();
        if (start != null) {
            routePoiInfo.setStartPoi(start);
        }
        routePoiInfo.setEndPoi(end);
        if (vias != null && vias.size() > 0) {
            routePoiInfo.setViaPois(vias);
        }
        requestRoute(routePoiInfo, routeListener);
    }

    /**
     * Swaps start and end and reverses the vias in place, so A→B→C becomes C→B→A before the route
     * is recalculated.
     */
    public void reverseRoute() {
        if (NaviStatus.NAVI_WALK.isActive()) {
            UMengAnalysis.sendEvent("walk_route",
                    "步行_路线详情_查看返程");
        }
        RoutePoisInfo RoutePoisInfo = routePlanController.getRoutePoisInfo();
        Poi endPoi = RoutePoisInfo.getEndPoi();
        Poi startPoi = RoutePoisInfo.getStartPoi();
        RoutePoisInfo.setEndPoi(startPoi);
        RoutePoisInfo.setStartPoi(endPoi);
        ArrayList<Poi> viaPois = RoutePoisInfo.getViaPois();
        if (viaPois != null) {
            Collections.reverse(viaPois);
        }
        refreshRoute();
    }

    public void requestRouteToPoi(Poi poi, Listener.GenericListener<RouteEventInfo> routeListener) {
        RoutePoisInfo routePoiInfo = new RoutePoisInfo();
        routePoiInfo.setEndPoi(poi);
        requestRoute(routePoiInfo, routeListener);
    }

    /**
     * Replaces all vias: the old ones are cleared, and the passed ones are copied into a new list
     * without any that match the end by key. A call with no extra arguments passes an empty array,
     * leaving no vias; only an explicit null array skips setViaPois.
     */
    public void setEndPoiWithVias(Poi endPoi, Poi... viapois) {
        RoutePoisInfo routePoisInfo = routePlanController.getRoutePoisInfo();
        routePoisInfo.getViaPois().clear();
        routePoisInfo.setEndPoi(endPoi);
        if (viapois != null) {
            ArrayList<Poi> vias = new ArrayList<Poi>();
            vias.addAll(Arrays.asList(viapois));
            removeDuplicatePoi(vias, endPoi);
            routePoisInfo.setViaPois(vias);
        }
        if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
            Log.i(LogTag.LIGHT_NAVI, "set end point");
        }
        refreshRoute();
    }

    /**
     * Keeps the existing vias, except any that equal the new end by key.
     */
    public void setEndPoi(Poi end) {
        RoutePoisInfo routePoisInfo = routePlanController.getRoutePoisInfo();
        routePoisInfo.setEndPoi(end);
        removeDuplicatePoi(routePoisInfo.getViaPois(), end);
        if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
            Log.i(LogTag.LIGHT_NAVI, "set end point");
        }
        refreshRoute();
    }

    /**
     * Same edit as setEndPoi, but it starts navigation with the given config instead of a plain
     * refresh.
     */
    public void setEndPoiAndNavigate(Poi endPoi, NaviConfig naviConfig) {
        RoutePoisInfo routePoisInfo = routePlanController.getRoutePoisInfo();
        routePoisInfo.setEndPoi(endPoi);
        removeDuplicatePoi(routePoisInfo.getViaPois(), endPoi);
        if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
            Log.i(LogTag.LIGHT_NAVI, "set end point");
        }
        navigationRoute(naviConfig);
    }

    /**
     * With the vias cleared first, setEndPoi's duplicate removal has nothing to do and the route
     * is left with no vias.
     */
    public void setEndPoiClearVias(Poi endPoi) {
        RoutePoisInfo routePoisInfo = routePlanController.getRoutePoisInfo();
        routePoisInfo.getViaPois().clear();
        setEndPoi(endPoi);
    }

    public void routeToEndPoi(Poi end) {
        // In navigation-related states the live route is changed in place; otherwise RoutePlanPage
        // opens with the end as TERMINAL and setAutoNavi(1).
        if (NaviStatus.NAVI_RELATED.isActive()) {
            if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
                Log.i(LogTag.LIGHT_NAVI, "导航相关状态，直接更改终点");
            }
            getInstance().setEndPoi(end);
        } else {
            if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
                Log.i(LogTag.LIGHT_NAVI, "非导航相关状态，跳转到 RoutePlanPage 页面，然后算路");
            }
            RoutePlanPage page = new RoutePlanPage();
            RoutePlanPage.RoutePlanData tempPageData = page.getPageData();
            tempPageData.setSpecifyPoiPurpose(SpecifyPoiPurpose.TERMINAL);
            tempPageData.setPoiReturn(end);
            tempPageData.setAutoNavi(1);
            PageManager.go(page);
        }
    }

    public void routeToEndWithVias(Poi end, Poi... vias) {
        if (NaviStatus.NAVI_RELATED.isActive()) {
            if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
                Log.i(LogTag.LIGHT_NAVI, "导航相关状态，直接更改终点");
            }
            getInstance().setEndPoiWithVias(end, vias);
        } else {
            if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
                Log.i(LogTag.LIGHT_NAVI, "非导航相关状态，跳转到 RoutePlanPage 页面，然后算路");
            }
            RoutePlanPage page = new RoutePlanPage();
            RoutePlanPage.RoutePlanData tempPageData = page.getPageData();
            // A varargs call with no vias passes an empty array, not null, so this branch still
            // uses VIAS_AND_END with zero vias; TERMINAL is used only when null is passed
            // explicitly.
            if (vias != null) {
                tempPageData.setSpecifyPoiPurpose(SpecifyPoiPurpose.VIAS_AND_END);
                tempPageData.setViaPois(vias);
                tempPageData.setPoiReturn(end);
            } else {
                tempPageData.setSpecifyPoiPurpose(SpecifyPoiPurpose.TERMINAL);
                tempPageData.setPoiReturn(end);
            }
            tempPageData.setAutoNavi(1);
            PageManager.go(page);
        }
    }

    private final class RouteEventListener implements Listener.GenericListener<NaviConfigEventInfo> {
        @Override
        public void onEvent(NaviConfigEventInfo naviConfigEventInfo) {
            // START shows the loading dialog wired to cancelListener and starts a parking search
            // at the end point. FAIL and COMPLETE dismiss that dialog and tell the parking manager
            // that routing is over.
            switch (naviConfigEventInfo.getEvent()) {
                case START:
                    loadingDialogId = LoadingDialogManager.showWithListenerAndResId(cancelListener,
                            R.string.routing);
                    ParkingSearchManager.ParkingManagerHolder.INSTANCE.searchParking(routePlanController
                            .getRoutePoisInfo().getEndPoi());
                    break;
                // There is no break, so after leaving RouteBrowsePage, CANCEL falls through to the
                // FAIL/COMPLETE steps and the dialog is still dismissed.
                case CANCEL:
                    if (BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage) {
                        PageManager.back();
                    }
                case FAIL:
                case COMPLETE:
                    LoadingDialogManager.dismissById(loadingDialogId);
                    ParkingSearchManager.ParkingManagerHolder.INSTANCE.onRouted();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The listener is registered once for the singleton and is never removed in this class.
     */
    private RouteManager() {
        routePlanController.addRouteListener(routeEventListener);
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when the constructor registers for events. Cancelling the loading dialog aborts the routing
     * in NaviManager.
     */
    private com.ellaza.android.util.LoadingDialogManager.LoadingCancelListener cancelListener = new com.ellaza.android.util.LoadingDialogManager.LoadingCancelListener() {
        @Override
        public void onCancel() {
            if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
                Log.i(LogTag.LOADING, "取消算路。。。cancle listener on cancle");
            }
            routePlanController.cancelRouting();
        }
    };

}
