/*
 * Stand-in for the route engine's turn list (native, not part of this build). Under Robolectric
 * the details of a route (ShadowRouteBase) are one item a leg: named by the leg's two ends, with
 * its length, and one sub-item saying its direction and length and where it arrives (the way
 * point or the end). Loading is reported to the browser's listener on the main thread.
 */
package nativestub;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.navi.RouteDetailBrowser;
import com.ellaza.navi.RouteDetailItem;
import com.ellaza.navi.TmcSections;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.navi.RouteDetailBrowser")
public class ShadowRouteDetailBrowser {

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    /** RouteDetailItem.TurnIconID: the start, arrival and way points 1 to 4. */
    private static final int START = 31, ARRIVAL = 1;
    private static final int[] WAY_POINTS = {32, 33, 34, 52};

    private static class Browser {
        long route;
        RouteDetailBrowser.RouteDetailBrowserLoadedListener listener;
        int loaded;
    }

    private static final Map<Long, Browser> BROWSERS = new HashMap<Long, Browser>();
    private static long nextHandle = 1;

    /** "东北" for a bearing in degrees. */
    static String direction(int bearing) {
        return DIRECTIONS[(int) Math.round(bearing / 45.0) % 8];
    }

    /** "800米", "1.2公里". */
    static String length(int metres) {
        return metres < 1000 ? metres + "米" : String.format(java.util.Locale.ROOT, "%.1f公里", metres / 1000.0);
    }

    /** The turn icon at the end of leg i of n: arrival, or the way point reached. */
    static int arrivalIcon(int i, int n) {
        return i == n - 1 ? ARRIVAL : WAY_POINTS[Math.min(i, WAY_POINTS.length - 1)];
    }

    private static synchronized Browser browser(long handle) {
        return BROWSERS.get(handle);
    }

    @Implementation
    protected static synchronized long nativeCreate(long route,
            RouteDetailBrowser.RouteDetailBrowserLoadedListener listener) {
        Browser b = new Browser();
        b.route = route;
        b.listener = listener;
        long handle = nextHandle++;
        BROWSERS.put(handle, b);
        return handle;
    }

    @Implementation
    protected static synchronized void nativeDestroy(long handle) {
        BROWSERS.remove(handle);
    }

    private static int total(Browser b) {
        ShadowRouteBase.Route r = b != null ? ShadowRouteBase.route(b.route) : null;
        return r != null ? r.segments.length : 0;
    }

    @Implementation
    protected static void nativeLoadMore(final long handle, final int number) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Browser b = browser(handle);
                if (b != null) {
                    b.loaded = Math.min(total(b), b.loaded + number);
                    b.listener.onRouteDetailBrowserLoaded(b.loaded, total(b), b.loaded == total(b));
                }
            }
        });
    }

    @Implementation
    protected static int nativeGetLoadedDetailItemNumber(long handle) {
        Browser b = browser(handle);
        return b != null ? b.loaded : 0;
    }

    @Implementation
    protected static boolean nativeHasMore(long handle) {
        Browser b = browser(handle);
        return b != null && b.loaded < total(b);
    }

    @Implementation
    protected static RouteDetailItem nativeGetDetailItemAtIndex(long handle, int index) {
        Browser b = browser(handle);
        if (b == null || index < 0 || index >= b.loaded) {
            return null;
        }
        ShadowRouteBase.Route r = ShadowRouteBase.route(b.route);
        String[] names = ShadowRouteBase.names(r);
        Point from = r.segments[index][0], to = r.segments[index][1];
        int legs = r.segments.length, length = r.segmentLengths[index];
        String description = "向" + direction(ShadowRouteBase.bearing(from, to)) + "行驶" + length(length) + "，到达"
                + names[index + 1];
        RouteDetailItem arrive = item(description, null, length, arrivalIcon(index, legs), from, index,
                new RouteDetailItem[0], index == legs - 1 ? -1 : index);
        return item(description, "从" + names[index] + "到" + names[index + 1], length,
                index == 0 ? START : WAY_POINTS[Math.min(index - 1, WAY_POINTS.length - 1)], from, index,
                new RouteDetailItem[] {arrive}, -1);
    }

    private static RouteDetailItem item(String description, String roadName, int length, int icon, Point position,
            int segment, RouteDetailItem[] subItems, int wayPointIndex) {
        try {
            Constructor<RouteDetailItem> c = RouteDetailItem.class.getDeclaredConstructor(String.class, String.class,
                    int.class, int.class, int.class, int.class, int.class, int.class, int.class,
                    RouteDetailItem[].class, TmcSections.class, int.class);
            c.setAccessible(true);
            return c.newInstance(description, roadName, length, icon, position.x, position.y, segment, segment, 0,
                    subItems, null, wayPointIndex);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
