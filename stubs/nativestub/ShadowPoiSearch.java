/*
 * Stand-in for the engine's offline POI search (native, not part of this build). Under
 * Robolectric it searches the places table (Places) for the request (ShadowPoiSearchRequest): the
 * places whose name holds the keyword or whose kind or category is the keyword; for a nearby
 * search those within the range of the centre, nearest first; else those in the request's city
 * (or the city at the centre), name matches first, then the nearer. All results are loaded at
 * once (the program pages them by the request's page size). Like the engine it reports, on the
 * main thread, the search's end (event 4) with error code none, or noResult when nothing matched.
 */
package nativestub;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.poiquery.PoiSearch")
public class ShadowPoiSearch {

    private static final int SEARCH_ENDED = 4;
    private static final int SEARCH_CANCELLED = 2;

    private static class Search {
        PoiSearch search;
        PoiSearch.Listener listener;
        Runnable pending;
        long result;
        int dataPreference;
    }

    private static final Map<Long, Search> SEARCHES = new HashMap<Long, Search>();
    private static long nextHandle = 1;

    private static synchronized Search search(long handle) {
        Search s = SEARCHES.get(handle);
        return s != null ? s : new Search();
    }

    @Implementation
    protected static synchronized long nativeCreate() {
        long handle = nextHandle++;
        SEARCHES.put(handle, new Search());
        return handle;
    }

    @Implementation
    protected static synchronized void nativeSetCallback(long handle, PoiSearch search, PoiSearch.Listener l) {
        search(handle).search = search;
        search(handle).listener = l;
    }

    @Implementation
    protected static synchronized void nativeDestroy(long handle) {
        Search s = SEARCHES.remove(handle);
        if (s != null) {
            ShadowPoiSearchResult.remove(s.result);
        }
    }

    @Implementation
    protected static void nativeSetDataPreference(long handle, int dataPreference) {
        search(handle).dataPreference = dataPreference;
    }

    @Implementation
    protected static int nativeGetDataPreference(long handle) {
        return search(handle).dataPreference;
    }

    @Implementation
    protected static void nativeClearResult(long handle) {
        Search s = search(handle);
        ShadowPoiSearchResult.remove(s.result);
        s.result = 0;
    }

    @Implementation
    protected static void nativeCancel(long handle) {
        Search s = search(handle);
        if (s.pending != null) {
            s.pending = null;
            if (s.listener != null) {
                s.listener.onPoiSearch(SEARCH_CANCELLED, null);
            }
        }
    }

    @Implementation
    protected static void nativeSearch(long handle, long request) {
        final Search s = search(handle);
        final ShadowPoiSearchRequest.Request r = ShadowPoiSearchRequest.request(request);
        s.pending = new Runnable() {
            @Override
            public void run() {
                if (s.pending != this) {
                    return;
                }
                s.pending = null;
                List<Places.Place> found = find(r);
                s.result = ShadowPoiSearchResult.replace(s.result, found, r.center, r.nearby, PoiSearch.class,
                        s.search);
                if (s.listener != null) {
                    s.listener.onPoiSearch(SEARCH_ENDED, found.isEmpty()
                            ? new PoiSearchErrorInfo(PoiSearchErrorInfo.ErrorCode.noResult, "no result")
                            : new PoiSearchErrorInfo(PoiSearchErrorInfo.ErrorCode.none, null));
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(s.pending);
    }

    /** The places that the request finds, in the order the engine gives them. */
    static List<Places.Place> find(ShadowPoiSearchRequest.Request r) {
        Point center = r.center;
        Regions.Region city = r.city;
        if (city == null && center != null) {
            city = Regions.cityOf(Regions.at(center.x, center.y));
        }
        List<Places.Place> found = new ArrayList<Places.Place>();
        for (Places.Place p : Places.all()) {
            if (Places.match(p, r.keyword) < 0) {
                continue;
            }
            if (r.nearby ? center != null && ShadowRouteBase.distance(center, p.pos) <= r.range
                    : city == null || p.city == city) {
                found.add(p);
            }
        }
        Places.sort(found, r.keyword, center, r.nearby);
        return found;
    }
}
