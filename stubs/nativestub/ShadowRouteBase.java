/*
 * Stand-in for the route engine's computed routes (native, not part of this build). Under
 * Robolectric each route that ShadowNaviSession plans is kept here: one segment per leg of the
 * plan (start to the first way point, ..., last way point to the end), each leg the straight line
 * between its two points. Length, time, bounding box and points are computed from those legs.
 * Road data (names, TMC, tolls, restrictions) is engine data that this stand-in does not have:
 * those getters answer with nothing.
 */
package nativestub;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RoutePlan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.navi.RouteBase")
public class ShadowRouteBase {

    /** Average speeds (m/s) for the estimated time: about 40 km/h by car, 5 km/h on foot. */
    static final double CAR_SPEED = 40 / 3.6, WALK_SPEED = 5 / 3.6;

    static class Route {
        /** A plan of its own, copied from the plan routed. */
        final long plan;
        final Point[][] segments;
        final int[] segmentLengths;
        final int length;
        final int estimatedTime;
        int refs;

        Route(long plan, Point[][] segments, int[] segmentLengths, int length, int estimatedTime) {
            this.plan = plan;
            this.segments = segments;
            this.segmentLengths = segmentLengths;
            this.length = length;
            this.estimatedTime = estimatedTime;
        }
    }

    private static final Map<Long, Route> ROUTES = new HashMap<Long, Route>();
    private static long nextHandle = 1;

    /**
     * Plans a route through the given plan's points, or returns 0 when it has fewer than two.
     * The route's plan is a copy of the given one.
     */
    static synchronized long plan(long routePlan) {
        List<PoiFavorite> points = ShadowRoutePlan.points(routePlan);
        if (points.size() < 2) {
            return 0;
        }
        int legs = points.size() - 1;
        Point[][] segments = new Point[legs][];
        int[] lengths = new int[legs];
        int length = 0;
        for (int i = 0; i < legs; i++) {
            Point a = points.get(i).pos, b = points.get(i + 1).pos;
            segments[i] = new Point[] {new Point(a), new Point(b)};
            lengths[i] = distance(a, b);
            length += lengths[i];
        }
        boolean walk = ShadowRoutePlan.nativeGetTransportationType(routePlan)
                == RoutePlan.TransportationType.walk;
        int time = (int) Math.round(length / (walk ? WALK_SPEED : CAR_SPEED));
        long handle = nextHandle++;
        ROUTES.put(handle, new Route(ShadowRoutePlan.nativeCopy(routePlan), segments, lengths, length, time));
        return handle;
    }

    /** Metres between two points in 1/100000 degrees (longitude x, latitude y), on a sphere. */
    static int distance(Point a, Point b) {
        double lat1 = Math.toRadians(a.y / 1e5), lat2 = Math.toRadians(b.y / 1e5);
        double dLat = lat2 - lat1, dLon = Math.toRadians((b.x - a.x) / 1e5);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    static synchronized Route route(long routeBase) {
        return ROUTES.get(routeBase);
    }

    /** The names of the route's points: start, way points, end. */
    static String[] names(Route r) {
        List<PoiFavorite> points = ShadowRoutePlan.points(r.plan);
        String[] names = new String[points.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = points.get(i).name;
        }
        return names;
    }

    /** The compass bearing from a to b in degrees (0 north, 90 east). */
    static int bearing(Point a, Point b) {
        double dx = (b.x - a.x) * Math.cos(Math.toRadians((a.y + b.y) / 2e5)), dy = b.y - a.y;
        return (int) Math.round((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360);
    }

    private static Point[] segment(long routeBase, int segIndex) {
        Route r = route(routeBase);
        return r != null && segIndex >= 0 && segIndex < r.segments.length ? r.segments[segIndex] : null;
    }

    @Implementation
    protected static synchronized void nativeAddRef(long routeBase) {
        Route r = ROUTES.get(routeBase);
        if (r != null) {
            r.refs++;
        }
    }

    @Implementation
    protected static synchronized void nativeRelease(long routeBase) {
        Route r = ROUTES.get(routeBase);
        if (r != null && --r.refs <= 0) {
            ROUTES.remove(routeBase);
            ShadowRoutePlan.nativeCleanup(r.plan);
        }
    }

    @Implementation
    protected static int nativeGetLength(long routeBase) {
        Route r = route(routeBase);
        return r != null ? r.length : 0;
    }

    @Implementation
    protected static int nativeGetEstimatedTime(long routeBase) {
        Route r = route(routeBase);
        return r != null ? r.estimatedTime : 0;
    }

    @Implementation
    protected static int nativeGetType(long routeBase) {
        return com.ellaza.navi.RouteBase.Type.offline;
    }

    /** A new plan object each call, holding a copy of the route's plan. */
    @Implementation
    protected static RoutePlan nativeGetPlan(long routeBase) {
        Route r = route(routeBase);
        if (r == null) {
            return null;
        }
        RoutePlan plan = new RoutePlan();
        ShadowRoutePlan.copy(r.plan, plan.getRoutePlan());
        return plan;
    }

    @Implementation
    protected static int nativeGetSegmentNumber(long routeBase) {
        Route r = route(routeBase);
        return r != null ? r.segments.length : 0;
    }

    @Implementation
    protected static Point[] nativeGetSegmentFinePoints(long routeBase, int segIndex) {
        Point[] s = segment(routeBase, segIndex);
        return s != null ? new Point[] {new Point(s[0]), new Point(s[1])} : null;
    }

    @Implementation
    protected static int nativeGetSegmentLength(long routeBase, int segIndex) {
        Route r = route(routeBase);
        return r != null && segIndex >= 0 && segIndex < r.segments.length ? r.segmentLengths[segIndex] : 0;
    }

    @Implementation
    protected static Rect nativeGetBoundingBox(long routeBase) {
        Route r = route(routeBase);
        if (r == null) {
            return null;
        }
        Point first = r.segments[0][0];
        Rect box = new Rect(first.x, first.y, first.x, first.y);
        for (Point[] s : r.segments) {
            for (Point p : s) {
                box.union(p.x, p.y);
            }
        }
        return box;
    }

    @Implementation
    protected static Point nativeGetFirstShapePoint(long routeBase) {
        Point[] s = segment(routeBase, 0);
        return s != null ? new Point(s[0]) : null;
    }

    @Implementation
    protected static Point nativeGetLastShapePoint(long routeBase) {
        Point[] s = segment(routeBase, nativeGetSegmentNumber(routeBase) - 1);
        return s != null ? new Point(s[1]) : null;
    }

    /** The segment that the given distance from the start lies on (the last one past the end). */
    @Implementation
    protected static int nativeGetSegmentIndexByDistance(long routeBase, int distanceFromStart) {
        Route r = route(routeBase);
        int index = 0, start = 0;
        for (int i = 0; r != null && i < r.segments.length; i++) {
            if (start <= distanceFromStart) {
                index = i;
            }
            start += r.segmentLengths[i];
        }
        return index;
    }

}
