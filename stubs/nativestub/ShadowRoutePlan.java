/*
 * Stand-in for the native route plan of the route engine (not part of this build). Under
 * Robolectric it keeps each plan's points (start, way points, end), in order, with the plan's
 * preference and transport type, so that the planning pages can set and read them, and the rule
 * (route method) a route was planned with. ShadowNaviSession plans the routes.
 */
package nativestub;

import com.ellaza.mapdal.PoiFavorite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.navi.RoutePlan")
public class ShadowRoutePlan {

    /** The engine takes at most this many points: a start, three way points and an end. */
    private static final int MAX_POINTS = 5;

    private static class Plan {
        final List<PoiFavorite> points = new ArrayList<PoiFavorite>();
        int routePreference;
        int transportationType;
        int rule;
    }

    private static final Map<Long, Plan> PLANS = new HashMap<Long, Plan>();
    private static long nextHandle = 1;

    private static synchronized Plan plan(long handle) {
        Plan p = PLANS.get(handle);
        if (p == null) {
            p = new Plan();
            PLANS.put(handle, p);
        }
        return p;
    }

    @Implementation
    protected static synchronized long nativeCreate() {
        long handle = nextHandle++;
        PLANS.put(handle, new Plan());
        return handle;
    }

    @Implementation
    protected static synchronized long nativeCopy(long routePlan) {
        long handle = nativeCreate();
        copy(routePlan, handle);
        return handle;
    }

    /** Copies one plan's points and settings into another. */
    static synchronized void copy(long fromPlan, long toPlan) {
        Plan from = plan(fromPlan), to = plan(toPlan);
        to.points.clear();
        to.points.addAll(from.points);
        to.routePreference = from.routePreference;
        to.transportationType = from.transportationType;
        to.rule = from.rule;
    }

    @Implementation
    protected static synchronized void nativeCleanup(long routePlan) {
        PLANS.remove(routePlan);
    }

    @Implementation
    protected static void nativeClearDestination(long routePlan) {
        plan(routePlan).points.clear();
    }

    @Implementation
    protected static PoiFavorite nativeGetDestination(long routePlan, int index) {
        List<PoiFavorite> points = plan(routePlan).points;
        return index >= 0 && index < points.size() ? points.get(index) : null;
    }

    @Implementation
    protected static int nativeGetDestinationNum(long routePlan) {
        return plan(routePlan).points.size();
    }

    @Implementation
    protected static boolean nativeIsFull(long routePlan) {
        return plan(routePlan).points.size() >= MAX_POINTS;
    }

    @Implementation
    protected static void nativeInsertDestination(long routePlan, int index, int type, int x, int y,
            int displayX, int displayY, long poiId, int childPoiNum, String name, String address,
            String phoneNumber, String regionName, String typeName) {
        List<PoiFavorite> points = plan(routePlan).points;
        if (points.size() < MAX_POINTS && index >= 0 && index <= points.size()) {
            points.add(index, new PoiFavorite(type, displayX, displayY, x, y, poiId, childPoiNum, name,
                    address, phoneNumber, regionName, typeName));
        }
    }

    @Implementation
    protected static void nativeSetDestination(long routePlan, int index, int type, int x, int y,
            int displayX, int displayY, long poiId, int childPoiNum, String name, String address,
            String phoneNumber, String regionName, String typeName) {
        List<PoiFavorite> points = plan(routePlan).points;
        if (index >= 0 && index < points.size()) {
            points.set(index, new PoiFavorite(type, displayX, displayY, x, y, poiId, childPoiNum, name,
                    address, phoneNumber, regionName, typeName));
        }
    }

    @Implementation
    protected static void nativeRemoveDestination(long routePlan, int index) {
        List<PoiFavorite> points = plan(routePlan).points;
        if (index >= 0 && index < points.size()) {
            points.remove(index);
        }
    }

    @Implementation
    protected static void nativeSwapDestinations(long routePlan, int index1, int index2) {
        List<PoiFavorite> points = plan(routePlan).points;
        if (index1 >= 0 && index2 >= 0 && index1 < points.size() && index2 < points.size()) {
            points.set(index1, points.set(index2, points.get(index1)));
        }
    }

    @Implementation
    protected static int nativeGetRoutePreference(long routePlan) {
        return plan(routePlan).routePreference;
    }

    @Implementation
    protected static void nativeSetRoutePreference(long routePlan, int routePreference) {
        plan(routePlan).routePreference = routePreference;
    }

    @Implementation
    protected static int nativeGetRule(long routePlan) {
        return plan(routePlan).rule;
    }

    /** Records the rule (route method) the plan is routed with. */
    static void setRule(long routePlan, int rule) {
        plan(routePlan).rule = rule;
    }

    /** The plan's points, in order: start, way points, end. */
    static synchronized List<PoiFavorite> points(long routePlan) {
        return new ArrayList<PoiFavorite>(plan(routePlan).points);
    }

    @Implementation
    protected static int nativeGetTransportationType(long routePlan) {
        return plan(routePlan).transportationType;
    }

    @Implementation
    protected static void nativeSetTransportationType(long routePlan, int transportationType) {
        plan(routePlan).transportationType = transportationType;
    }
}
