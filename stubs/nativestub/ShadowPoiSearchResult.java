/*
 * Stand-in for the engine's POI search results (native, not part of this build): each result that
 * the search and suggestion stand-ins (ShadowPoiSearch, ShadowPoiSuggest) make holds its items, in
 * their order, and whether it was a nearby search. All of a result's items are loaded at once.
 */
package nativestub;

import com.ellaza.mapdal.BaseItem;
import com.ellaza.mapdal.PoiItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.poiquery.PoiSearchResult")
public class ShadowPoiSearchResult {

    private static class Result {
        final List<PoiItem> items;
        final boolean nearby;

        Result(List<PoiItem> items, boolean nearby) {
            this.items = items;
            this.nearby = nearby;
        }
    }

    private static final Map<Long, Result> RESULTS = new HashMap<Long, Result>();
    private static long nextHandle = 1;

    /** Keeps a new result and gives its handle. */
    static synchronized long add(List<PoiItem> items, boolean nearby) {
        long handle = nextHandle++;
        RESULTS.put(handle, new Result(items, nearby));
        return handle;
    }

    static synchronized void remove(long handle) {
        RESULTS.remove(handle);
    }

    private static synchronized Result result(long handle) {
        return RESULTS.get(handle);
    }

    /** The number of items of the type (only places, BaseItem.ItemType.poi, are made). */
    @Implementation
    protected static int nativeGetItemNum(long handle, int type) {
        Result r = result(handle);
        return r != null && type == BaseItem.ItemType.poi ? r.items.size() : 0;
    }

    @Implementation
    protected static BaseItem nativeGetItemByIndex(long handle, int type, int index) {
        Result r = result(handle);
        return r != null && type == BaseItem.ItemType.poi && index >= 0 && index < r.items.size()
                ? r.items.get(index) : null;
    }

    @Implementation
    protected static boolean nativeIsNearby(long handle) {
        Result r = result(handle);
        return r != null && r.nearby;
    }
}
