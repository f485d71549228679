/*
 * Stand-in for the engine's search suggestions (native, not part of this build). Under
 * Robolectric each typed text is matched against the names in the places table (Places): the
 * places whose name holds it, nearest to the suggestion centre first, at most a page (10) of them.
 * Like the engine it answers on the main thread: the result (ShadowPoiSearchResult) is handed to
 * the suggestion object, and its listener gets error code 0 and the result; a search cancelled
 * before then gets no answer.
 */
package nativestub;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.poiquery.PoiSuggest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.poiquery.PoiSuggest")
public class ShadowPoiSuggest {

    private static final int PAGE_SIZE = 10;

    private static class Suggest {
        PoiSuggest suggest;
        PoiSuggest.Listener listener;
        Point center;
        Runnable pending;
        long result;
    }

    private static final Map<Long, Suggest> SUGGESTS = new HashMap<Long, Suggest>();
    private static long nextHandle = 1;

    private static synchronized Suggest suggest(long handle) {
        Suggest s = SUGGESTS.get(handle);
        return s != null ? s : new Suggest();
    }

    @Implementation
    protected static synchronized long nativeCreate() {
        long handle = nextHandle++;
        SUGGESTS.put(handle, new Suggest());
        return handle;
    }

    @Implementation
    protected static synchronized void nativeDestroy(long handle) {
        SUGGESTS.remove(handle);
    }

    @Implementation
    protected static void nativeSetCallback(long handle, PoiSuggest instance, PoiSuggest.Listener listener) {
        suggest(handle).suggest = instance;
        suggest(handle).listener = listener;
    }

    @Implementation
    protected static void nativeSetCenter(long handle, int x, int y) {
        suggest(handle).center = new Point(x, y);
    }

    @Implementation
    protected static void nativeCancel(long handle) {
        suggest(handle).pending = null;
    }

    @Implementation
    protected static void nativeSearch(long handle, final String keyword) {
        final Suggest s = suggest(handle);
        s.pending = new Runnable() {
            @Override
            public void run() {
                if (s.pending != this) {
                    return;
                }
                s.pending = null;
                List<Places.Place> found = new ArrayList<Places.Place>();
                for (Places.Place p : Places.all()) {
                    if (Places.match(p, keyword) == 0) {
                        found.add(p);
                    }
                }
                Places.sort(found, keyword, s.center, true);
                s.result = ShadowPoiSearchResult.replace(s.result, found.subList(0, Math.min(PAGE_SIZE, found.size())),
                        s.center, false, PoiSuggest.class, s.suggest);
                if (s.listener != null) {
                    s.listener.onPoiSuggest(0, s.suggest.getSearchResult());
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(s.pending);
    }
}
