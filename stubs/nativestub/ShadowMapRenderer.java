/*
 * Stand-in for the native map renderer (not part of this build). Under Robolectric it takes the
 * place of MapRenderer's native calls for the camera: each renderer keeps its center, zoom level,
 * heading, elevation and viewport, and converts between the world and the screen with a plain
 * projection of that camera (2^zoom * 256 pixels span 360 degrees; north up, heading ignored),
 * which also fits world areas into the view; it also keeps whether the traffic (TMC) layer is on.
 * As the engine does, it reports each change of center, zoom (and with it scale), heading and
 * elevation to the renderer's listener (onCameraChanged with MapRenderer.CameraSetting's bits) on
 * the calling thread, ends a committed animation after its duration (onCameraAnimationEnded, on
 * the main thread; the camera has taken its new values at once), and pans under one finger: a
 * finger moved from one screen point to another moves the center by the world distance between
 * them. The touch arrays come as MapView hands them: ids, xs, ys. No fling, pinch or tap gestures.
 * Drawing and every other native call do nothing.
 */
package nativestub;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.map.MapState;
import com.ellaza.map.MapStateNds;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.NdsRect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.map.MapRenderer")
public class ShadowMapRenderer {

    private static final float MIN_ZOOM = 0f;
    private static final float MAX_ZOOM = 17f;

    /** The camera of one renderer; the center is kept in NDS units. */
    private static class Camera {
        int x;
        int y;
        float zoom = 10f;
        float minZoom = MIN_ZOOM;
        float maxZoom = MAX_ZOOM;
        float heading;
        float elevation = 90f;
        float viewShift;
        float viewShiftX;
        float viewShiftY;
        Rect viewport = new Rect();
        /** Whether the traffic (TMC) layer is on. */
        boolean tmc;
        /** The renderer's MapRenderer$InternalListener, and what changed while it was being told. */
        Object listener;
        int changed;
        boolean reporting;
        /** The last screen point of each finger on the map, by touch id. */
        Map<Integer, Point> touches = new HashMap<Integer, Point>();
        /** The end of the committed animation, while it is to come. */
        Runnable animationEnd;
    }

    private static Handler main;

    private static final Map<Long, Camera> CAMERAS = new HashMap<Long, Camera>();
    private static long nextHandle = 1;

    private static synchronized Camera camera(long renderer) {
        Camera c = CAMERAS.get(renderer);
        if (c == null) {
            c = new Camera();
            CAMERAS.put(renderer, c);
        }
        return c;
    }

    /** NDS units per screen pixel at a zoom level. */
    private static double ndsPerPixel(float zoom) {
        return 4294967296.0 / (256.0 * Math.pow(2, zoom));
    }

    private static synchronized Handler main() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    /** Calls a method of the renderer's listener (a private interface of MapRenderer). */
    private static void tell(Object listener, String name, Class<?>[] types, Object... args) {
        try {
            Class<?> type = Class.forName("com.ellaza.map.MapRenderer$InternalListener", false,
                    listener.getClass().getClassLoader());
            Method m = type.getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(listener, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the camera and reports what changed: center 0x1, scale 0x2 and zoom 0x80, heading 0x4,
     * elevation 0x8. A change made while the listener is being told goes out after it returns.
     */
    private static void apply(long renderer, int x, int y, float zoom, float heading, float elevation) {
        Camera c = camera(renderer);
        zoom = Math.max(c.minZoom, Math.min(c.maxZoom, zoom));
        heading = ((heading % 360) + 360) % 360;
        c.changed |= (x != c.x || y != c.y ? 0x1 : 0) | (zoom != c.zoom ? 0x82 : 0)
                | (heading != c.heading ? 0x4 : 0) | (elevation != c.elevation ? 0x8 : 0);
        c.x = x;
        c.y = y;
        c.zoom = zoom;
        c.heading = heading;
        c.elevation = elevation;
        if (c.listener == null || c.reporting) {
            return;
        }
        c.reporting = true;
        try {
            while (c.changed != 0) {
                int mask = c.changed;
                c.changed = 0;
                tell(c.listener, "onCameraChanged", new Class<?>[] {int.class}, mask);
            }
        } finally {
            c.reporting = false;
        }
    }

    /** Units of a Point (1e-5 degree) to NDS units. */
    private static int toNds(int v) {
        return NdsPoint.degreeToNds(v / 1e5);
    }

    private static int fromNds(int v) {
        return (int) Math.round(NdsPoint.ndsToDegree(v) * 1e5);
    }

    @Implementation
    protected static synchronized long nativeCreate(@ClassName("com.ellaza.map.MapRenderer$InternalListener") Object listener) {
        long handle = nextHandle++;
        Camera c = new Camera();
        c.listener = listener;
        CAMERAS.put(handle, c);
        return handle;
    }

    @Implementation
    protected static void nativeSetZoomLevel(long renderer, float zoomLevel) {
        Camera c = camera(renderer);
        apply(renderer, c.x, c.y, zoomLevel, c.heading, c.elevation);
    }

    @Implementation
    protected static float nativeGetZoomLevel(long renderer) {
        return camera(renderer).zoom;
    }

    @Implementation
    protected static void nativeZoomIn(long renderer, float pt) {
        nativeSetZoomLevel(renderer, camera(renderer).zoom + 1);
    }

    @Implementation
    protected static void nativeZoomOut(long renderer, float pt) {
        nativeSetZoomLevel(renderer, camera(renderer).zoom - 1);
    }

    @Implementation
    protected static void nativeSetZoomLevelAtPoint(long renderer, float zoomLevel, int x, int y) {
        nativeSetZoomLevel(renderer, zoomLevel);
    }

    @Implementation
    protected static Vector2DF nativeGetZoomLevelRange(long renderer) {
        Camera c = camera(renderer);
        return new Vector2DF(c.minZoom, c.maxZoom);
    }

    @Implementation
    protected static void nativeSetZoomLevelRange(long renderer, float min, float max) {
        Camera c = camera(renderer);
        c.minZoom = min;
        c.maxZoom = max;
    }

    @Implementation
    protected static Rect nativeGetViewport(long renderer) {
        return new Rect(camera(renderer).viewport);
    }

    @Implementation
    protected static void nativeSetViewport(long renderer, int left, int top, int right, int bottom, boolean animated) {
        camera(renderer).viewport.set(left, top, right, bottom);
    }

    @Implementation
    protected static void nativeSetViewportPurely(long renderer, int left, int top, int right, int bottom) {
        camera(renderer).viewport.set(left, top, right, bottom);
    }

    @Implementation
    protected static Object nativeGetCenter(long renderer, boolean isNDS) {
        Camera c = camera(renderer);
        return isNDS ? new NdsPoint(c.x, c.y) : new Point(fromNds(c.x), fromNds(c.y));
    }

    @Implementation
    protected static void nativeSetCenter(long renderer, int x, int y, boolean isNDS) {
        Camera c = camera(renderer);
        apply(renderer, isNDS ? x : toNds(x), isNDS ? y : toNds(y), c.zoom, c.heading, c.elevation);
    }

    @Implementation
    protected static void nativeSetHeading(long renderer, float heading) {
        Camera c = camera(renderer);
        apply(renderer, c.x, c.y, c.zoom, heading, c.elevation);
    }

    @Implementation
    protected static float nativeGetHeading(long renderer) {
        return camera(renderer).heading;
    }

    @Implementation
    protected static Vector2DF nativeGetViewShiftXY(long renderer) {
        Camera c = camera(renderer);
        return new Vector2DF(c.viewShiftX, c.viewShiftY);
    }

    @Implementation
    protected static void nativeSetViewShiftXY(long renderer, float x, float y) {
        camera(renderer).viewShiftX = x;
        camera(renderer).viewShiftY = y;
    }

    @Implementation
    protected static float nativeGetViewShift(long renderer) {
        return camera(renderer).viewShift;
    }

    @Implementation
    protected static void nativeSetViewShift(long renderer, float viewShift) {
        camera(renderer).viewShift = viewShift;
    }

    @Implementation
    protected static void nativeSetElevation(long renderer, float elevation) {
        Camera c = camera(renderer);
        apply(renderer, c.x, c.y, c.zoom, c.heading, elevation);
    }

    @Implementation
    protected static float nativeGetElevation(long renderer) {
        return camera(renderer).elevation;
    }

    @Implementation
    protected static void nativeSetMapState(long renderer, int x, int y, float heading, float zoomLevel,
            float elevation, int left, int top, int right, int bottom, float viewShift) {
        nativeSetMapStateNds(renderer, toNds(x), toNds(y), heading, zoomLevel, elevation, left, top, right, bottom, viewShift);
    }

    @Implementation
    protected static void nativeSetMapStateNds(long renderer, int x, int y, float heading, float zoomLevel,
            float elevation, int left, int top, int right, int bottom, float viewShift) {
        Camera c = camera(renderer);
        c.viewport.set(left, top, right, bottom);
        c.viewShift = viewShift;
        apply(renderer, x, y, zoomLevel, heading, elevation);
    }

    @Implementation
    protected static MapState nativeGetMapState(long renderer) {
        Camera c = camera(renderer);
        Rect v = c.viewport;
        return new MapState(fromNds(c.x), fromNds(c.y), c.heading, c.zoom, c.elevation, v.left, v.top, v.right, v.bottom, c.viewShift);
    }

    @Implementation
    protected static MapStateNds nativeGetMapStateNds(long renderer) {
        Camera c = camera(renderer);
        Rect v = c.viewport;
        try {
            Constructor<MapStateNds> ctor = MapStateNds.class.getDeclaredConstructor(int.class, int.class, float.class,
                    float.class, float.class, int.class, int.class, int.class, int.class, float.class);
            ctor.setAccessible(true);
            return ctor.newInstance(c.x, c.y, c.heading, c.zoom, c.elevation, v.left, v.top, v.right, v.bottom, c.viewShift);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static Object nativeScreen2World(long renderer, float x, float y, boolean isNDS) {
        Camera c = camera(renderer);
        double scale = ndsPerPixel(c.zoom);
        int nx = (int) Math.round(c.x + (x - c.viewport.exactCenterX()) * scale);
        int ny = (int) Math.round(c.y - (y - c.viewport.exactCenterY()) * scale);
        return isNDS ? new NdsPoint(nx, ny) : new Point(fromNds(nx), fromNds(ny));
    }

    @Implementation
    protected static PointF nativeWorld2screen(long renderer, int x, int y, boolean isNDS) {
        Camera c = camera(renderer);
        double scale = ndsPerPixel(c.zoom);
        int nx = isNDS ? x : toNds(x);
        int ny = isNDS ? y : toNds(y);
        return new PointF((float) (c.viewport.exactCenterX() + ((long) nx - c.x) / scale),
                (float) (c.viewport.exactCenterY() - ((long) ny - c.y) / scale));
    }

    /** A length in world units (1e-5 degree, or NDS units) as pixels. */
    @Implementation
    protected static float nativeUnitWorld2Screen(long renderer, float worldDistance, boolean isNDS) {
        double nds = isNDS ? worldDistance : worldDistance / 1e5 * NdsPoint.UNITS_PER_DEGREE;
        return (float) (nds / ndsPerPixel(camera(renderer).zoom));
    }

    @Implementation
    protected static float nativeUnitScreen2World(long renderer, float screenDistance, boolean isNDS) {
        double nds = screenDistance * ndsPerPixel(camera(renderer).zoom);
        return (float) (isNDS ? nds : nds / NdsPoint.UNITS_PER_DEGREE * 1e5);
    }

    @Implementation
    protected static void nativeFitWorldArea(long renderer, int left, int top, int right, int bottom) {
        Rect v = camera(renderer).viewport;
        nativeFitWorldAreaToRect(renderer, left, top, right, bottom, v.left, v.top, v.right, v.bottom, false);
    }

    /** Zooms so that the world rect fits the screen rect, and centres it there. */
    @Implementation
    protected static void nativeFitWorldAreaToRect(long renderer, int left, int top, int right, int bottom,
            int left2, int top2, int right2, int bottom2, boolean isNDS) {
        Camera c = camera(renderer);
        long l = isNDS ? left : toNds(left), r = isNDS ? right : toNds(right);
        long t = isNDS ? top : toNds(top), b = isNDS ? bottom : toNds(bottom);
        double nds = Math.max(Math.abs(r - l) / (double) Math.max(1, right2 - left2),
                Math.abs(b - t) / (double) Math.max(1, bottom2 - top2));
        float zoom = c.zoom;
        if (nds > 0) {
            zoom = Math.max(c.minZoom, Math.min(c.maxZoom, (float) (Math.log(4294967296.0 / (256.0 * nds)) / Math.log(2))));
        }
        double scale = ndsPerPixel(zoom);
        apply(renderer, (int) Math.round((l + r) / 2.0 - ((left2 + right2) / 2.0 - c.viewport.exactCenterX()) * scale),
                (int) Math.round((t + b) / 2.0 + ((top2 + bottom2) / 2.0 - c.viewport.exactCenterY()) * scale),
                zoom, c.heading, c.elevation);
    }

    @Implementation
    protected static Object nativeGetWorldRect(long renderer, boolean isNDS) {
        Camera c = camera(renderer);
        Rect v = c.viewport;
        Object lt = nativeScreen2World(renderer, v.left, v.top, isNDS);
        Object rb = nativeScreen2World(renderer, v.right, v.bottom, isNDS);
        if (isNDS) {
            NdsPoint a = (NdsPoint) lt, b = (NdsPoint) rb;
            return new NdsRect(a.x, b.y, b.x, a.y);
        }
        Point a = (Point) lt, b = (Point) rb;
        return new Rect(a.x, b.y, b.x, a.y);
    }

    @Implementation
    protected static void nativeEnableTmc(long renderer, boolean enable) {
        camera(renderer).tmc = enable;
    }

    @Implementation
    protected static boolean nativeIsTmcEnabled(long renderer) {
        return camera(renderer).tmc;
    }

    /** Keeps where each finger is: the touch arrays come as MapView hands them (ids, xs, ys). */
    private static void keep(Camera c, int count, int[] ids, int[] xs, int[] ys) {
        for (int i = 0; i < count; i++) {
            c.touches.put(ids[i], new Point(xs[i], ys[i]));
        }
    }

    @Implementation
    protected static boolean nativeOnTouchDown(long renderer, int count, int[] ids, int[] xs, int[] ys) {
        keep(camera(renderer), count, ids, xs, ys);
        return false;
    }

    /** One finger moved: the center moves by the world distance from its last point to the new one. */
    @Implementation
    protected static void nativeOnTouchMove(long renderer, int count, int[] ids, int[] xs, int[] ys) {
        Camera c = camera(renderer);
        Point last = count == 1 && c.touches.size() == 1 ? c.touches.get(ids[0]) : null;
        keep(c, count, ids, xs, ys);
        if (last != null) {
            NdsPoint from = (NdsPoint) nativeScreen2World(renderer, last.x, last.y, true);
            NdsPoint to = (NdsPoint) nativeScreen2World(renderer, xs[0], ys[0], true);
            apply(renderer, c.x + from.x - to.x, c.y + from.y - to.y, c.zoom, c.heading, c.elevation);
        }
    }

    @Implementation
    protected static void nativeOnTouchUp(long renderer, int count, int[] ids, int[] xs, int[] ys) {
        for (int i = 0; i < count; i++) {
            camera(renderer).touches.remove(ids[i]);
        }
    }

    @Implementation
    protected static void nativeResetTouch(long renderer) {
        camera(renderer).touches.clear();
    }

    /** The camera has its new values already; the animation ends after its duration. */
    @Implementation
    protected static void nativeCommitAnimations(long renderer, int duration, int curve) {
        final Camera c = camera(renderer);
        nativeCancelAnimations(renderer);
        c.animationEnd = new Runnable() {
            @Override
            public void run() {
                c.animationEnd = null;
                tell(c.listener, "onCameraAnimationEnded", new Class<?>[0]);
            }
        };
        main().postDelayed(c.animationEnd, duration);
    }

    @Implementation
    protected static void nativeCancelAnimations(long renderer) {
        Camera c = camera(renderer);
        if (c.animationEnd != null) {
            main().removeCallbacks(c.animationEnd);
            c.animationEnd = null;
        }
    }

    /** Asks the main looper, which drops what is posted when a test ends. */
    @Implementation
    protected static boolean nativeIsInAnimation(long renderer) {
        Runnable end = camera(renderer).animationEnd;
        return end != null && main().hasCallbacks(end);
    }
}
