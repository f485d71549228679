/*
 * Stand-in for the route and guidance engine's session (native, not part of this build). Under
 * Robolectric it plans routes: startRoute plans one route through the plan's points
 * (ShadowRouteBase) and, like the engine, reports routeStarted and then routeComplete with the
 * routes (or routeFailed) to the session's event handler, on the main thread. It keeps the route
 * taken for guidance, so that getRoute and getPlan answer with it. Guidance itself (tracking,
 * voice, simulation) is engine work that this stand-in does not do.
 */
package nativestub;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.navi.NaviDataHolder;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.navi.NaviSession")
public class ShadowNaviSession {

    /** The engine's error code for a plan without both a start and an end. */
    private static final int ERROR_INCOMPLETE = RoutePlan.ErrorCode.incomplete;

    private static NaviSession.EventHandler listener;
    /** The pending route request, if any; cancelling drops it. */
    private static Runnable pending;
    private static long takenRoute;
    private static Handler handler;

    private static void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    private static void send(int event, Object payload) {
        if (listener != null) {
            listener.onNaviSessionEvent(event, payload);
        }
    }

    @Implementation
    protected static void nativeInit(NaviSession.EventHandler eventListener, NaviDataHolder holder, int modules,
            boolean reroute, boolean autoRemoveRoute, boolean voiceFeedback, boolean debugGAD,
            boolean enableEtaLog, boolean needNavInfoId, boolean enableOnlineJunctionView,
            boolean needPhysicalRestrictions) {
        listener = eventListener;
    }

    @Implementation
    protected static void nativeCleanup() {
        listener = null;
        pending = null;
        takenRoute = 0;
    }

    @Implementation
    protected static void nativeStartRoute(final long plan, final int routeMethod) {
        ShadowRoutePlan.setRule(plan, routeMethod);
        final long route = ShadowRouteBase.plan(plan);
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (pending != this) {
                    return;
                }
                pending = null;
                if (route == 0) {
                    send(NaviSession.Event.routeFailed, new RouterErrorInfo(ERROR_INCOMPLETE));
                } else {
                    send(NaviSession.Event.routeComplete,
                            new RouteCollection(new RouteBase[] {new RouteBase(route)}));
                }
            }
        };
        pending = request;
        send(NaviSession.Event.routeStarted, null);
        post(request);
    }

    @Implementation
    protected static boolean nativeIsRouting() {
        return pending != null;
    }

    @Implementation
    protected static void nativeCancelRouting() {
        if (pending != null) {
            pending = null;
            send(NaviSession.Event.routeCancelled, null);
        }
    }

    @Implementation
    protected static void nativeTakeRoute(long route) {
        take(route);
    }

    @Implementation
    protected static void nativeTakeRouteQuietly(long route) {
        take(route);
    }

    private static void take(long route) {
        ShadowRouteBase.nativeAddRef(route);
        long old = takenRoute;
        takenRoute = route;
        if (old != 0) {
            ShadowRouteBase.nativeRelease(old);
        }
        send(NaviSession.Event.newRouteTaken, null);
    }

    @Implementation
    protected static void nativeRemoveRoute() {
        if (takenRoute != 0) {
            ShadowRouteBase.nativeRelease(takenRoute);
            takenRoute = 0;
            send(NaviSession.Event.routeRemoved, null);
        }
    }

    /** The route taken, or a route with handle 0 when there is none. */
    @Implementation
    protected static RouteBase nativeGetRoute() {
        return new RouteBase(takenRoute);
    }

    @Implementation
    protected static RoutePlan nativeGetPlan() {
        return takenRoute != 0 ? ShadowRouteBase.nativeGetPlan(takenRoute) : null;
    }
}
