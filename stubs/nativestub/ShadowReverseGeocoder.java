/*
 * Stand-in for the engine's reverse geocoder (native, not part of this build). Under Robolectric
 * it names a point from the region table (Regions) and the places table (Places): the province
 * and city that hold the point, and as its place the nearest place of that city within 5 km (its
 * name, address, district and position), else the city itself at its centre. Like the engine it
 * reports started at once and then, on the main thread, succeeded with the detail, or failed
 * when no region holds the point. Road data (road names) is engine data it does not have.
 */
package nativestub;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.poiquery.ReverseGeocodeErrorInfo;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.poiquery.ReverseGeocoder")
public class ShadowReverseGeocoder {

    private static final String HANDLER = "com.ellaza.poiquery.ReverseGeocoder$InternalEventHandler";
    /** How far from the point a place may be to name it, in metres. */
    private static final int PLACE_RANGE = 5000;

    private static final Map<Long, Object> HANDLERS = new HashMap<Long, Object>();
    private static final Map<Long, Runnable> PENDING = new HashMap<Long, Runnable>();
    private static long nextHandle = 1;

    @Implementation
    protected static synchronized long nativeAlloc(@ClassName(HANDLER) Object eventHandler) {
        long handle = nextHandle++;
        HANDLERS.put(handle, eventHandler);
        return handle;
    }

    @Implementation
    protected static synchronized void nativeDestory(long hEngine) {
        HANDLERS.remove(hEngine);
        PENDING.remove(hEngine);
    }

    @Implementation
    protected static void nativeCancel(long hEngine) {
        if (take(hEngine, null)) {
            send(hEngine, ReverseGeocoder.Event.canceled, null);
        }
    }

    @Implementation
    protected static void nativeStart(final long hEngine, final int lon, final int lat) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (!take(hEngine, this)) {
                    return;
                }
                ReverseGeocoderDetail detail = geocode(new Point(lon, lat));
                if (detail != null) {
                    send(hEngine, ReverseGeocoder.Event.succeeded, detail);
                } else {
                    send(hEngine, ReverseGeocoder.Event.failed, new ReverseGeocodeErrorInfo(
                            ReverseGeocodeErrorInfo.Error.noData, "no region at this point"));
                }
            }
        };
        synchronized (ShadowReverseGeocoder.class) {
            PENDING.put(hEngine, request);
        }
        send(hEngine, ReverseGeocoder.Event.started, null);
        new Handler(Looper.getMainLooper()).post(request);
    }

    /** Removes the engine's pending request if it is the given one (any one for null). */
    private static synchronized boolean take(long hEngine, Runnable request) {
        Runnable pending = PENDING.get(hEngine);
        if (pending == null || (request != null && pending != request)) {
            return false;
        }
        PENDING.remove(hEngine);
        return true;
    }

    /** The point's region and place, or null when no region holds it. */
    static ReverseGeocoderDetail geocode(Point point) {
        Regions.Region region = Regions.at(point.x, point.y);
        if (region == null) {
            return null;
        }
        Regions.Region city = Regions.cityOf(region);
        Regions.Region province = Regions.provinceOf(region);
        String cityName = city != null ? city.name : null;
        List<Places.Place> near = new ArrayList<Places.Place>();
        for (Places.Place p : Places.all()) {
            if (p.city == city && ShadowRouteBase.distance(point, p.pos) <= PLACE_RANGE) {
                near.add(p);
            }
        }
        Places.Place place = Places.nearest(point, near);
        Point pos = place != null ? place.pos : (city != null ? city : region).center;
        String name = place != null ? place.name : (city != null ? city : region).name;
        String area = place != null ? place.district : null;
        return new ReverseGeocoderDetail(pos.x, pos.y, ShadowRouteBase.distance(point, pos), 0, pos.x, pos.y,
                0, province.name, cityName, area, place != null ? place.kind : null, null, area, cityName,
                name, place != null ? place.address : null, null, null, null);
    }

    private static void send(long hEngine, int event, Object info) {
        Object handler;
        synchronized (ShadowReverseGeocoder.class) {
            handler = HANDLERS.get(hEngine);
        }
        if (handler == null) {
            return;
        }
        try {
            Method m = Class.forName(HANDLER).getDeclaredMethod("onReverseGeoRequest", int.class, Object.class);
            m.setAccessible(true);
            m.invoke(handler, event, info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
