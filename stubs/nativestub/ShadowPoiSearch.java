/*
 * Stand-in for the engine's offline POI search (native, not part of this build). No offline map
 * data is installed here, so each search ends, on the main thread as the engine reports it, with
 * the engine's "search ended" event (4) and the error "no data".
 */
package nativestub;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.poiquery.PoiSearch")
public class ShadowPoiSearch {

    private static final int SEARCH_ENDED = 4;

    private static final Map<Long, PoiSearch.Listener> CALLBACKS = new HashMap<Long, PoiSearch.Listener>();
    private static long nextHandle = 1;

    @Implementation
    protected static synchronized long nativeCreate() {
        return nextHandle++;
    }

    @Implementation
    protected static synchronized void nativeSetCallback(long handle, PoiSearch search, PoiSearch.Listener l) {
        CALLBACKS.put(handle, l);
    }

    @Implementation
    protected static synchronized void nativeDestroy(long handle) {
        CALLBACKS.remove(handle);
    }

    @Implementation
    protected static void nativeSearch(long handle, long request) {
        final PoiSearch.Listener listener;
        synchronized (ShadowPoiSearch.class) {
            listener = CALLBACKS.get(handle);
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearch(SEARCH_ENDED,
                        new PoiSearchErrorInfo(PoiSearchErrorInfo.ErrorCode.noData, "no offline data"));
            }
        });
    }
}
