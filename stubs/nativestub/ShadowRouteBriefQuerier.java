/*
 * Stand-in for the engine's brief route queries (native, not part of this build), which the
 * traffic subscription asks for each of its routes. Under Robolectric a query plans as the route
 * stand-in does (ShadowRouteBase): the straight line from the start to the end, its length the
 * great-circle distance and its time at the car's average speed; no traffic lights, and a traffic
 * bar (when asked for) of one section whose state is unknown. It answers on the main thread;
 * without both ends it fails (routingFailed); a cancelled query answers cancelled.
 */
package nativestub;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.navi.RouteBrief;
import com.ellaza.navi.RouteBriefQuerier;
import com.ellaza.navi.TmcSections;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.navi.RouteBriefQuerier")
public class ShadowRouteBriefQuerier {

    private static class Query {
        RouteBriefQuerier.RouteBriefRequestListener listener;
        Point start;
        Point end;
        boolean tiBar;
        int tiBarLength;
        Runnable pending;
    }

    private static final Map<Long, Query> QUERIES = new HashMap<Long, Query>();
    private static long nextHandle = 1;

    private static synchronized Query query(long handle) {
        Query q = QUERIES.get(handle);
        return q != null ? q : new Query();
    }

    @Implementation
    protected static synchronized long nativeCreate(RouteBriefQuerier.RouteBriefRequestListener listener) {
        Query q = new Query();
        q.listener = listener;
        long handle = nextHandle++;
        QUERIES.put(handle, q);
        return handle;
    }

    @Implementation
    protected static synchronized void nativeDestroy(long handle) {
        QUERIES.remove(handle);
    }

    @Implementation
    protected static void nativeSetStartPosition(long handle, int x, int y) {
        query(handle).start = new Point(x, y);
    }

    @Implementation
    protected static void nativeSetEndPosition(long handle, int x, int y) {
        query(handle).end = new Point(x, y);
    }

    @Implementation
    protected static void nativeEnableTiBarRequired(long handle, boolean required) {
        query(handle).tiBar = required;
    }

    @Implementation
    protected static void nativeSetTiBarLength(long handle, int length) {
        query(handle).tiBarLength = length;
    }

    @Implementation
    protected static void nativeCancel(long handle) {
        Query q = query(handle);
        if (q.pending != null) {
            q.pending = null;
            q.listener.onRouteBriefRequestCancelled();
        }
    }

    @Implementation
    protected static void nativeStartRequest(long handle) {
        final Query q = query(handle);
        q.pending = new Runnable() {
            @Override
            public void run() {
                if (q.pending != this) {
                    return;
                }
                q.pending = null;
                if (q.start == null || q.end == null) {
                    q.listener.onRouteBriefRequestFailed(RouteBriefQuerier.RouteBriefError.routingFailed, "no start or end");
                    return;
                }
                int length = ShadowRouteBase.distance(q.start, q.end);
                TmcSections bar = q.tiBar && q.tiBarLength > 0
                        ? new TmcSections(new int[] {q.tiBarLength}, new int[] {TmcSections.State.unknown}) : null;
                q.listener.onRouteBriefRequestSucceeded(new RouteBrief(length,
                        (int) Math.round(length / ShadowRouteBase.CAR_SPEED), 0, bar));
            }
        };
        new Handler(Looper.getMainLooper()).post(q.pending);
    }
}
