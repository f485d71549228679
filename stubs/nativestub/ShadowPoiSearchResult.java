/*
 * Stand-in for the engine's POI search results (native, not part of this build): each result that
 * the search and suggestion stand-ins (ShadowPoiSearch, ShadowPoiSuggest) make holds its items, in
 * their order, and whether it was a nearby search. All of a result's items are loaded at once.
 */
package nativestub;

import android.graphics.Point;

import com.ellaza.mapdal.BaseItem;
import com.ellaza.mapdal.PoiItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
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

    /**
     * Makes the places (their distance from center) a new result in place of the old one, hands it
     * to the search or suggestion object (its updateResult, as the engine does) and gives its handle.
     */
    static long replace(long old, List<Places.Place> places, Point center, boolean nearby, Class<?> type,
            Object owner) {
        List<PoiItem> items = new ArrayList<PoiItem>();
        for (Places.Place p : places) {
            items.add(Places.item(p, center));
        }
        remove(old);
        long handle = add(items, nearby);
        try {
            Method update = type.getDeclaredMethod("updateResult", long.class);
            update.setAccessible(true);
            update.invoke(owner, handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return handle;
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
