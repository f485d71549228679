/*
 * Runs route requests one at a time: requests wait in a FIFO list, and only the head is being
 * routed by NaviSessionManager. addTask checks the start, via and end points, reports a failure
 * straight to the request's listener, and starts routing only if the list was empty. Engine events
 * reach RouteTaskEventListener: a start is passed to the head, while any ending event removes the
 * head, starts the next request and then notifies the finished one. cancelTask either asks the
 * engine to cancel the head, which ends through that same event path, or drops a waiting request
 * at once.
 */
package com.ellaza.android.manager;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;

/**
 * 路线任务调度
 */
public class RouteTaskScheduler {

    private static final class RouteTaskSchedulerHolder {
        private static final RouteTaskScheduler instance = new RouteTaskScheduler();
    }

    public static RouteTaskScheduler getInstance() {
        return RouteTaskSchedulerHolder.instance;
    }

    private NaviSessionManager               routeEngine;
    /**
     * Pending requests: index 0 is the one the engine is working on, and the rest wait in arrival
     * order.
     */
    private ArrayList<NaviRoutePoiRequest>     routeTasks;
    private RouteTaskEventListener            eventListener = new RouteTaskEventListener();

    /**
     * Final with constant initializers, so they are constant variables and can label the cases in
     * notifyFailure.
     */
    private final int                         startPoiError = 1;
    private final int                         viaPoiError   = 2;
    private final int                         endPoiError   = 3;

    private RouteTaskScheduler() {
        routeEngine = NaviSessionManager.getInstance();
        routeTasks = new ArrayList<NaviRoutePoiRequest>();
        // Engine events for all requests arrive through this one listener, and each is attributed
        // to the head of routeTasks.
        routeEngine.addRouteStartListener(eventListener);
    }

    /**
     * Precondition: the list is non-empty, since get(0) throws IndexOutOfBoundsException
     * otherwise.
     */
    private NaviRoutePoiRequest getCurrentTask() {
        return routeTasks.get(0);
    }

    /**
     * The next request starts before the finished one is notified. Example: with only A queued, A
     * completes, the list empties and nothing starts; if A's listener then adds B, addTask sees an
     * empty list and starts B once. Notifying first would let addTask start B and then
     * startNextTask start it a second time.
     */
    private void onRouteFinished(RouteEventInfo eventInfo) {
        NaviSessionManager.getInstance().updateDataPreference();
        NaviRoutePoiRequest finishTask = routeTasks.remove(0);
        startNextTask();
        finishTask.notifyEvent(eventInfo);
    }

    /**
     * 选择下一个任务进行算路
     */
    private void startNextTask() {
        if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
            int size = routeTasks.size();
            Log.i(LogTag.ROUTE, " -->> , routeTasks.size() = " + size);
        }
        if (routeTasks.size() > 0) {
            NaviRoutePoiRequest task = getCurrentTask();
            routeEngine.startRoute(task.getRoutePois());
        }
    }

    /**
     * 路线事件监听
     */
    private class RouteTaskEventListener implements Listener.GenericListener<RouteEventInfo> {

        @Override
        public void onEvent(RouteEventInfo eventInfo) {
            if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
                String msg = String.valueOf(eventInfo);
                Log.i(LogTag.ROUTE, " -->> , eventInfo = " + msg);
            }
            switch (eventInfo.getEvent()) {
                case FAILED:
                    onRouteFinished(eventInfo);
                    NaviStatisticsManager.setEnabled(true);
                    VoiceControlManager.SingletonHolder.instance.setStyle(7);
                    break;
                case STARTED:
                    getCurrentTask().notifyEvent(eventInfo);
                    VoiceControlManager.SingletonHolder.instance.setStyle(5);
                    break;
                case CANCELLED:
                    onRouteFinished(eventInfo);
                    NaviStatisticsManager.setEnabled(true);
                    break;
                case COMPLETE:
                	// The result carries a clone of the head's points and its NaviConfig, taken
                	// before onRouteFinished removes the head.
                	eventInfo.setRoutePoisInfo(RoutePoisInfo.clonePoisInfo(getCurrentTask().getRoutePois()));
                	eventInfo.setNaviConfig(getCurrentTask().getNaviConfig());
                	// Statistics are reported only when enabled during real navigation; in every
                	// other case the flag is simply turned back on.
                	if (NaviStatisticsManager.isEnabled() && NaviStatus.NAVIGATING.isActive() && NaviStatus.REAL_NAVI.isActive()) {
                		NaviStatisticsManager.reportUserStatistics();
					} else {
                        NaviStatisticsManager.setEnabled(true);
                    }
                    onRouteFinished(eventInfo);
                    VoiceControlManager.SingletonHolder.instance.setStyle(6);
                    break;
                default:
                    // Any other event type also ends the head request.
                    onRouteFinished(eventInfo);
                    break;
            }
        }
    }

    /**
     * Checks start, vias and end in that order and stops at the first unusable point with its
     * error. Start and end get checkAndSupplement before failing; vias do not.
     */
    private boolean checkPoisUsable(NaviRoutePoiRequest task) {
        RoutePoisInfo routePoisInfo = task.getRoutePois();

        if (!routePoisInfo.getStartPoi().getCouldUse()) {
            routePoisInfo.getStartPoi().checkAndSupplement();
            notifyFailure(task, startPoiError);
            return false;
        }

        ArrayList<Poi> viaPois = routePoisInfo.getViaPois();
        if (viaPois.size() > 0) {
            for (int i = 0; i < viaPois.size(); i++) {
                if (!viaPois.get(i).getCouldUse()) {
                    notifyFailure(task, viaPoiError);
                    return false;
                }
            }
        }

        if (!routePoisInfo.getEndPoi().getCouldUse()) {
            routePoisInfo.getEndPoi().checkAndSupplement();
            notifyFailure(task, endPoiError);
            return false;
        }

        return true;
    }

    /**
     * The failure goes straight to the task's listener, because addTask, the only caller, has not
     * queued the task.
     */
    private void notifyFailure(NaviRoutePoiRequest task, int error) {
        RouteEventInfo eventInfo = new RouteEventInfo();
        eventInfo.setEvent(RouteEventType.FAILED);
        switch (error) {
            case startPoiError:
                eventInfo.setErrorCode(RouteEventInfo.ERR_START_INVALID);
                break;
            case viaPoiError:
                eventInfo.setErrorCode(RouteEventInfo.ERR_VIA_INVALID);
                break;
            case endPoiError:
                eventInfo.setErrorCode(RouteEventInfo.ERR_END_INVALID);
                break;
            default:
                break;
        }
        task.getListener().onEvent(eventInfo);
    }

    /**
     * For the head, this only asks the engine session to cancel, and the task stays queued until
     * an ending event removes it through onRouteFinished. A waiting task is removed at once and
     * sent CANCELLED. Returns false when the task is not in the list.
     */
    boolean cancelTask(NaviRoutePoiRequest task) {
        boolean cancelSuccess = false;
        int index = routeTasks.indexOf(task);
        if (index != -1) {
            cancelSuccess = true;
            if (index == 0) {
                routeEngine.getNaviSession().cancelRouting();
            } else {
                routeTasks.remove(index);
                RouteEventInfo eventInfo = new RouteEventInfo();
                eventInfo.setEvent(RouteEventType.CANCELLED);
                task.notifyEvent(eventInfo);
            }
        }
        return cancelSuccess;
    }

    protected void addTask(NaviRoutePoiRequest task) {
        RoutePoisInfo routePois = task.getRoutePois();
        // A missing end throws RuntimeException before anything is checked or queued.
        if (routePois.getEndPoi() == null) {
            throw new RuntimeException("end is null");
        }

        if (!checkPoisUsable(task)) {
            return;
        }

        // Checked before adding, so only a request that finds the list empty starts the engine;
        // later ones wait for onRouteFinished.
        boolean isFirstTask = routeTasks.isEmpty();
        routeTasks.add(task);
        if (isFirstTask) {
            if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
                String msg = String.valueOf(routePois.getRoutePlan().getRoutePreference());
                Log.d(LogTag.NAVI, " -->> rule = " + msg);
            }
            routeEngine.startRoute(routePois);
        }
    }

    /**
     * indexOf decides membership, so it follows NaviRoutePoiRequest.equals.
     */
    boolean containsTask(NaviRoutePoiRequest task) {
        return routeTasks.indexOf(task) == -1 ? false : true;
    }
}
