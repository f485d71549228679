/*
 * Stand-in for the route and guidance engine's session (native, not part of this build). Under
 * Robolectric it plans routes: startRoute plans one route through the plan's points
 * (ShadowRouteBase) and, like the engine, reports routeStarted and then routeComplete with the
 * routes (or routeFailed) to the session's event handler, on the main thread. It keeps the route
 * taken for guidance, so that getRoute and getPlan answer with it.
 * Guidance: while a route is taken, each valid position fed in (ShadowGPSManager), shifted to the
 * map's coordinates as the program shifts a fix (ShadowGPSManager.onMap), is placed on the
 * nearest point of the route's legs; from it the session computes the distance travelled and
 * left, the current leg, the next turn (the way point or the end the leg arrives at) and the time
 * left at the route's average speed, and reports them as the engine does: the progress data
 * (NaviProgressMonitor), the tracking event with the session data, the guidance text on a new leg
 * and its distance (GuidanceTextGenerator), way point arrival and, within 30 m of the end, arrival.
 * A simulation moves the car along the route at the route's average speed times the simulation
 * speed, a step each second, until the end. No voice, lanes, cameras or road names.
 */
package nativestub;

import android.os.Handler;
import android.os.Looper;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.MapbarGpsInfo;
import com.ellaza.navi.GuidanceText;
import com.ellaza.navi.GuidanceTextGenerator;
import com.ellaza.navi.Maneuver;
import com.ellaza.navi.NaviDataHolder;
import com.ellaza.navi.NaviProgressMonitor;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.navi.NaviSession")
public class ShadowNaviSession {

    /** The engine's error code for a plan without both a start and an end. */
    private static final int ERROR_INCOMPLETE = RoutePlan.ErrorCode.incomplete;

    /** Within this many metres of the end the car has arrived. */
    private static final int ARRIVAL_RANGE = 30;
    private static final long SIMULATION_STEP_MS = 1000;

    private static NaviSession.EventHandler listener;
    private static NaviDataHolder holder;
    /** The leg the car is on, -1 before the first position on the taken route. */
    private static int leg = -1;
    private static boolean arrived;
    private static long tripStart;
    private static boolean simulating;
    private static boolean simulationPaused;
    private static float simulationSpeed = 1f;
    /** How far along the route the simulated car is, in metres. */
    private static double simulated;
    private static Runnable simulationStep;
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
        ShadowNaviSession.holder = holder;
    }

    @Implementation
    protected static void nativeCleanup() {
        stopSimulation();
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

    /** Taking a route starts guidance on it (naviBegin for the first), from the last position. */
    private static void take(long route) {
        ShadowRouteBase.nativeAddRef(route);
        long old = takenRoute;
        takenRoute = route;
        if (old != 0) {
            ShadowRouteBase.nativeRelease(old);
        }
        leg = -1;
        arrived = false;
        tripStart = System.currentTimeMillis();
        send(NaviSession.Event.newRouteTaken, null);
        if (old == 0) {
            send(NaviSession.Event.naviBegin, null);
        }
        MapbarGpsInfo fix = ShadowGPSManager.engineFix;
        if (fix != null && fix.valid) {
            fed(fix);
        }
    }

    @Implementation
    protected static void nativeRemoveRoute() {
        stopSimulation();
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

    /** A position fed in (ShadowGPSManager): guidance on it, on the main thread. */
    static void fed(final MapbarGpsInfo fix) {
        post(new Runnable() {
            @Override
            public void run() {
                onFix(fix);
            }
        });
    }

    /**
     * A position fed in: guidance on the taken route, at the fix's place on the map
     * (ShadowGPSManager.onMap), unless a simulation drives the car.
     */
    private static void onFix(MapbarGpsInfo fix) {
        if (takenRoute != 0 && fix.valid && !simulating) {
            track(ShadowGPSManager.onMap(fix), fix.speed / 128f, true);
        }
    }

    /**
     * Places the car at the nearest point of the taken route to pos and reports the guidance there;
     * arrivals only for real positions (arrive).
     */
    private static void track(Point pos, float speed, boolean arrive) {
        ShadowRouteBase.Route r = ShadowRouteBase.route(takenRoute);
        if (r == null || holder == null) {
            return;
        }
        int legs = r.segments.length, best = 0;
        double bestDistance = Double.MAX_VALUE, bestAlong = 0;
        for (int i = 0; i < legs; i++) {
            Point a = r.segments[i][0], b = r.segments[i][1];
            double k = Math.cos(Math.toRadians(a.y / 1e5));
            double dx = (b.x - a.x) * k, dy = b.y - a.y, px = (pos.x - a.x) * k, py = pos.y - a.y;
            double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / (dx * dx + dy * dy)));
            double d = Math.hypot(px - t * dx, py - t * dy);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
                bestAlong = t;
            }
        }
        int before = 0;
        for (int i = 0; i < best; i++) {
            before += r.segmentLengths[i];
        }
        Point a = r.segments[best][0], b = r.segments[best][1];
        Point car = along(a, b, bestAlong);
        int travelled = before + (int) Math.round(bestAlong * r.segmentLengths[best]);
        int left = Math.max(0, r.length - travelled);
        int toTurn = Math.max(0, before + r.segmentLengths[best] - travelled);
        int icon = ShadowRouteDetailBrowser.arrivalIcon(best, legs);
        String next = ShadowRouteBase.names(r)[best + 1];
        double averageSpeed = r.estimatedTime > 0 ? (double) r.length / r.estimatedTime : 1;
        int progress = r.segmentLengths[best] > 0 ? 100 - toTurn * 100 / r.segmentLengths[best] : 100;
        invoke(NaviDataHolder.class, "setNaviProgressData", new Class<?>[] {int.class, int.class, int.class,
                long.class, int.class, int.class, Rect.class}, best, r.length, travelled, tripStart,
                (int) ((System.currentTimeMillis() - tripStart) / 1000), (int) Math.round(left / averageSpeed),
                new Rect(Math.min(car.x, r.segments[legs - 1][1].x), Math.min(car.y, r.segments[legs - 1][1].y),
                        Math.max(car.x, r.segments[legs - 1][1].x), Math.max(car.y, r.segments[legs - 1][1].y)));
        ShadowNaviProgressMonitor.updated();
        invoke(NaviDataHolder.class, "setNaviSessionData", new Class<?>[] {int.class, int.class, short.class,
                float.class, int.class, int.class, String.class, boolean.class, boolean.class, int.class, int.class,
                int.class, int.class, int.class, int.class, boolean.class, int.class, int.class, String.class,
                String.class, int.class, int.class, Maneuver[].class}, car.x, car.y,
                (short) ShadowRouteBase.bearing(a, b), speed, Math.round(speed), 0, "", false, false, r.length,
                travelled, icon, progress, toTurn, 0, true, r.segmentLengths[best], toTurn, next,
                ShadowRouteDetailBrowser.length(toTurn), 0, best, new Maneuver[0]);
        send(NaviSession.Event.tracking, null);
        if (best != leg) {
            if (arrive && leg >= 0 && best > leg) {
                send(NaviSession.Event.wayPointArrived, Integer.valueOf(leg));
            }
            leg = best;
            ShadowGuidanceTextGenerator.text(new GuidanceText(0, best == legs - 1 ? "到达" : "途经", next, icon, null, null));
        }
        ShadowGuidanceTextGenerator.distance(toTurn);
        if (arrive && left <= ARRIVAL_RANGE && !arrived) {
            arrived = true;
            send(NaviSession.Event.destArrived, null);
        }
    }

    /** Calls a private method of the engine's data holder, as the engine fills it. */
    private static void invoke(Class<?> type, String name, Class<?>[] parameters, Object... args) {
        try {
            Method m = type.getDeclaredMethod(name, parameters);
            m.setAccessible(true);
            m.invoke(holder, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeStartSimulation() {
        if (takenRoute == 0 || simulating) {
            return;
        }
        simulating = true;
        simulationPaused = false;
        simulated = 0;
        send(NaviSession.Event.simNaviBegin, null);
        simulationStep = new Runnable() {
            @Override
            public void run() {
                ShadowRouteBase.Route r = ShadowRouteBase.route(takenRoute);
                if (simulationStep != this || r == null) {
                    return;
                }
                float speed = (r.estimatedTime > 0 ? (float) r.length / r.estimatedTime : 0) * simulationSpeed;
                if (!simulationPaused) {
                    simulated = Math.min(r.length, simulated + speed * SIMULATION_STEP_MS / 1000.0);
                    track(pointAt(r, simulated), speed, false);
                }
                if (simulated >= r.length) {
                    stopSimulation();
                    send(NaviSession.Event.simNaviEnd, null);
                } else {
                    handler.postDelayed(this, SIMULATION_STEP_MS);
                }
            }
        };
        post(simulationStep);
    }

    /** The point the given distance along the route. */
    private static Point pointAt(ShadowRouteBase.Route r, double distance) {
        for (int i = 0; i < r.segments.length; i++) {
            Point a = r.segments[i][0], b = r.segments[i][1];
            if (distance <= r.segmentLengths[i] || i == r.segments.length - 1) {
                double t = r.segmentLengths[i] > 0 ? Math.min(1, distance / r.segmentLengths[i]) : 1;
                return along(a, b, t);
            }
            distance -= r.segmentLengths[i];
        }
        return null;
    }

    /** The point the fraction t of the way from a to b. */
    private static Point along(Point a, Point b, double t) {
        return new Point((int) Math.round(a.x + t * (b.x - a.x)), (int) Math.round(a.y + t * (b.y - a.y)));
    }

    private static void stopSimulation() {
        simulating = false;
        simulationStep = null;
    }

    @Implementation
    protected static void nativeEndSimulation() {
        if (simulating) {
            stopSimulation();
            send(NaviSession.Event.simNaviEnd, null);
        }
    }

    @Implementation
    protected static boolean nativeIsInSimulation() {
        return simulating;
    }

    @Implementation
    protected static void nativePauseSimulation() {
        if (simulating && !simulationPaused) {
            simulationPaused = true;
            send(NaviSession.Event.simNaviPaused, null);
        }
    }

    @Implementation
    protected static void nativeResumeSimulation() {
        simulationPaused = false;
    }

    @Implementation
    protected static boolean nativeIsSimulationPaused() {
        return simulationPaused;
    }

    @Implementation
    protected static void nativeSetSimulationSpeed(float speedRatio) {
        simulationSpeed = speedRatio;
    }

    @Implementation
    protected static float nativeGetSimulationSpeed() {
        return simulationSpeed;
    }

    /** Stand-in for the engine's progress monitor: it tells its listener when guidance updates the progress. */
    @Implements(className = "com.ellaza.navi.NaviProgressMonitor")
    public static class ShadowNaviProgressMonitor {

        private static NaviProgressMonitor.NaviProgressUpdatedListener progressListener;

        @Implementation
        protected static void nativeCreate(NaviProgressMonitor.NaviProgressUpdatedListener listener,
                NaviDataHolder naviDataHolder) {
            progressListener = listener;
        }

        static void updated() {
            if (progressListener != null) {
                progressListener.onDataUpdated(null);
            }
        }
    }

    /** Stand-in for the engine's guidance text: each generator hears the texts and distances guidance gives. */
    @Implements(className = "com.ellaza.navi.GuidanceTextGenerator")
    public static class ShadowGuidanceTextGenerator {

        private static final Map<Long, GuidanceTextGenerator.GuidanceTextGeneratorChangedListener> GENERATORS =
                new HashMap<Long, GuidanceTextGenerator.GuidanceTextGeneratorChangedListener>();
        private static long nextGenerator = 1;

        @Implementation
        protected static synchronized long nativeCreate(GuidanceTextGenerator.GuidanceTextGeneratorChangedListener l) {
            long handle = nextGenerator++;
            GENERATORS.put(handle, l);
            return handle;
        }

        @Implementation
        protected static synchronized void nativeRelease(long handle) {
            GENERATORS.remove(handle);
        }

        static synchronized void text(GuidanceText text) {
            for (GuidanceTextGenerator.GuidanceTextGeneratorChangedListener l : GENERATORS.values()) {
                l.onTextChanged(text);
            }
        }

        static synchronized void distance(int distance) {
            for (GuidanceTextGenerator.GuidanceTextGeneratorChangedListener l : GENERATORS.values()) {
                l.onDistanceChanged(distance);
            }
        }
    }
}
