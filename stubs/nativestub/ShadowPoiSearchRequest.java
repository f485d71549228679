/*
 * Stand-in for the engine's POI search request (native, not part of this build): each request
 * keeps what the program sets on it (keyword, city, centre, nearby and its range, page size) for
 * the offline search stand-in (ShadowPoiSearch) to read.
 */
package nativestub;

import android.graphics.Point;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.poiquery.PoiSearchRequest")
public class ShadowPoiSearchRequest {

    static class Request {
        String keyword;
        /** The city the search is in: a region of the table, or null when none is set or known. */
        Regions.Region city;
        Point center;
        boolean nearby;
        int range;
        int pageSize = 10;
    }

    private static final Map<Long, Request> REQUESTS = new HashMap<Long, Request>();
    private static long nextHandle = 1;

    static synchronized Request request(long handle) {
        Request r = REQUESTS.get(handle);
        return r != null ? r : new Request();
    }

    @Implementation
    protected static synchronized long nativeCreate() {
        long handle = nextHandle++;
        REQUESTS.put(handle, new Request());
        return handle;
    }

    @Implementation
    protected static void nativeSetKeyword(long handle, String keyword) {
        request(handle).keyword = keyword;
    }

    @Implementation
    protected static String nativeGetKeyword(long handle) {
        return request(handle).keyword;
    }

    /** True when the name is a city of the region table ("北京" or "北京市"). */
    @Implementation
    protected static boolean nativeSetCity(long handle, String city) {
        Regions.Region found = null;
        for (Regions.Region r : Regions.all()) {
            if (city != null && !city.isEmpty() && r.isCity() && (r.name.startsWith(city) || city.startsWith(r.name))) {
                found = r;
            }
        }
        request(handle).city = found;
        return found != null;
    }

    @Implementation
    protected static void nativeSetCenter(long handle, int x, int y) {
        request(handle).center = new Point(x, y);
    }

    @Implementation
    protected static Object nativeGetCenter(long handle) {
        Point center = request(handle).center;
        return center != null ? new Point(center) : null;
    }

    @Implementation
    protected static void nativeForceNearBy(long handle, boolean isForce) {
        request(handle).nearby = isForce;
    }

    @Implementation
    protected static void nativeSetRange(long handle, int range) {
        request(handle).range = range;
    }

    @Implementation
    protected static int nativeGetRange(long handle) {
        return request(handle).range;
    }

    @Implementation
    protected static void nativeSetPageSize(long handle, int pageSize) {
        request(handle).pageSize = pageSize;
    }

    @Implementation
    protected static int nativeGetPageSize(long handle) {
        return request(handle).pageSize;
    }
}
