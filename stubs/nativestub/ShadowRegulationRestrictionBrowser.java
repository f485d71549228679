/*
 * Stand-in for the engine's city restriction rules (native, not part of this build; nothing is
 * fetched). Under Robolectric the rules are the table stubs/nativestub/restrictions.csv: the
 * browser lists the cities that have rules (named by the region table), and a city's regulation
 * (ShadowCityRegulation) gives its rules, each with its vehicle type, description and shapes.
 * A refresh of either is reported done on the main thread.
 */
package nativestub;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.navi.CityRegulation;
import com.ellaza.navi.RegulationCityItem;
import com.ellaza.navi.RegulationRestriction;
import com.ellaza.navi.RegulationRestrictionBrowser;
import com.ellaza.navi.RegulationShape;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.navi.RegulationRestrictionBrowser")
public class ShadowRegulationRestrictionBrowser {

    private static final Map<Long, RegulationRestrictionBrowser.Listener> BROWSERS =
            new HashMap<Long, RegulationRestrictionBrowser.Listener>();
    private static long nextHandle = 1;

    /** The admin codes of the cities that have rules, in table order. */
    private static List<Integer> cities() {
        List<Integer> codes = new ArrayList<Integer>();
        for (String[] c : Regions.table("restrictions.csv")) {
            Integer code = Integer.valueOf(c[0]);
            if (!codes.contains(code)) {
                codes.add(code);
            }
        }
        return codes;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Implementation
    protected static synchronized long nativeAlloc(RegulationRestrictionBrowser.Listener lsn) {
        long handle = nextHandle++;
        BROWSERS.put(handle, lsn);
        return handle;
    }

    @Implementation
    protected static long nativeAllocWithUrl(String url, RegulationRestrictionBrowser.Listener lsn) {
        return nativeAlloc(lsn);
    }

    @Implementation
    protected static synchronized void nativeCleanup(long handle) {
        BROWSERS.remove(handle);
    }

    @Implementation
    protected static void nativeRefreshCityList(long handle) {
        final RegulationRestrictionBrowser.Listener listener;
        synchronized (ShadowRegulationRestrictionBrowser.class) {
            listener = BROWSERS.get(handle);
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRefreshed();
                }
            });
        }
    }

    @Implementation
    protected static RegulationCityItem[] nativeGetCityList(long handle) {
        List<Integer> codes = cities();
        RegulationCityItem[] items = new RegulationCityItem[codes.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new RegulationCityItem(Regions.byAdminCode(codes.get(i)).name, codes.get(i));
        }
        return items;
    }

    /** A city's regulation is named by its admin code. */
    @Implementation
    protected static long nativeGetCityRegulationByIndex(long handle, int index) {
        List<Integer> codes = cities();
        return index >= 0 && index < codes.size() ? codes.get(index) : 0;
    }

    /** Stand-in for one city's regulation: its rules from the table. */
    @Implements(className = "com.ellaza.navi.CityRegulation")
    public static class ShadowCityRegulation {

        private static final Map<Long, CityRegulation.Listener> LISTENERS = new HashMap<Long, CityRegulation.Listener>();
        /** The city of each delegate. */
        private static final Map<Long, Long> CITIES = new HashMap<Long, Long>();
        private static long nextDelegate = 1;

        private static List<String[]> rules(long city) {
            List<String[]> rules = new ArrayList<String[]>();
            for (String[] c : Regions.table("restrictions.csv")) {
                if (Long.parseLong(c[0]) == city) {
                    rules.add(c);
                }
            }
            return rules;
        }

        @Implementation
        protected static synchronized long nativeInit(long nativeHandle, CityRegulation.Listener nativeListener) {
            long delegate = nextDelegate++;
            LISTENERS.put(delegate, nativeListener);
            CITIES.put(delegate, nativeHandle);
            return delegate;
        }

        @Implementation
        protected static synchronized void nativeRelease(long nativeHandle, long delegateHandle) {
            LISTENERS.remove(delegateHandle);
            CITIES.remove(delegateHandle);
        }

        @Implementation
        protected static int nativeGetAdminCode(long nativeHandle) {
            return (int) nativeHandle;
        }

        @Implementation
        protected static String nativeGetCityName(long nativeHandle) {
            Regions.Region city = Regions.byAdminCode((int) nativeHandle);
            return city != null ? city.name : null;
        }

        @Implementation
        protected static int nativeGetRegulationNum(long nativeHandle) {
            return rules(nativeHandle).size();
        }

        @Implementation
        protected static RegulationRestriction nativeGetRegulationRestrictionByIndex(long nativeHandle, int index) {
            List<String[]> rules = rules(nativeHandle);
            if (index < 0 || index >= rules.size()) {
                return null;
            }
            String[] c = rules.get(index);
            String[] pairs = c[3].split(";");
            Point[] points = new Point[pairs.length];
            for (int i = 0; i < pairs.length; i++) {
                String[] lonLat = pairs[i].trim().split(" ");
                points[i] = new Point(Regions.units(lonLat[0]), Regions.units(lonLat[1]));
            }
            int vehicle = Integer.parseInt(c[1]);
            boolean smallCar = vehicle == 1 || vehicle == 3 || vehicle == 5;
            try {
                Constructor<RegulationRestriction> r = RegulationRestriction.class.getDeclaredConstructor(int.class,
                        String.class, int.class, RegulationShape[].class);
                r.setAccessible(true);
                return r.newInstance(vehicle, c[4].replace('|', '\n'), smallCar ? 1 : 0,
                        new RegulationShape[] {new RegulationShape(Integer.parseInt(c[2]), points)});
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The regulations of the city are told they were refreshed. */
        @Implementation
        protected static void nativeRefresh(final long nativeHandle) {
            final List<CityRegulation.Listener> listeners = new ArrayList<CityRegulation.Listener>();
            synchronized (ShadowCityRegulation.class) {
                for (Map.Entry<Long, Long> e : CITIES.entrySet()) {
                    if (e.getValue() == nativeHandle) {
                        listeners.add(LISTENERS.get(e.getKey()));
                    }
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (CityRegulation.Listener l : listeners) {
                        l.onRegulationRefreshed();
                    }
                }
            });
        }
    }
}
