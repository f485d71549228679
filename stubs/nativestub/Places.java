/*
 * The engine stand-ins' places (the native POI data is not part of this build): the table
 * stubs/nativestub/places.csv, read once, with the matching and ordering that suggestions, the
 * offline POI search and reverse geocoding do on it, and the engine's result items made from it.
 */
package nativestub;

import android.graphics.Point;

import com.ellaza.mapdal.BaseItem;
import com.ellaza.mapdal.PoiItem;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Places {

    static final class Place {
        int id;
        String name;
        String kind;
        String category;
        Point pos;
        String district;
        String address;
        /** The city (region) that the place lies in, or null. */
        Regions.Region city;
    }

    private static List<Place> all;

    private Places() {
    }

    static synchronized List<Place> all() {
        if (all == null) {
            List<Place> places = new ArrayList<Place>();
            for (String[] c : Regions.table("places.csv")) {
                Place p = new Place();
                p.id = Integer.parseInt(c[0]);
                p.name = c[1];
                p.kind = c[2];
                p.category = c[3];
                p.pos = new Point(Regions.units(c[4]), Regions.units(c[5]));
                p.district = c[6];
                p.address = c[7];
                p.city = Regions.cityOf(Regions.at(p.pos.x, p.pos.y));
                places.add(p);
            }
            all = Collections.unmodifiableList(places);
        }
        return all;
    }

    /** 0 when the name holds the keyword, 1 when its kind or category matches it, else -1. */
    static int match(Place p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return -1;
        }
        String k = keyword.trim();
        if (p.name.contains(k)) {
            return 0;
        }
        return p.kind.contains(k) || k.contains(p.kind) || p.category.contains(k) || k.contains(p.category) ? 1 : -1;
    }

    /** Orders places by their match (name first), then by their distance from center when given. */
    static void sort(List<Place> places, final String keyword, final Point center, final boolean byDistance) {
        Collections.sort(places, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                if (!byDistance) {
                    int m = Integer.compare(match(a, keyword), match(b, keyword));
                    if (m != 0) {
                        return m;
                    }
                }
                return center == null ? 0 : Integer.compare(ShadowRouteBase.distance(center, a.pos),
                        ShadowRouteBase.distance(center, b.pos));
            }
        });
    }

    /** The nearest place to the point, or null when there is none. */
    static Place nearest(Point point, List<Place> places) {
        Place found = null;
        for (Place p : places) {
            if (found == null || ShadowRouteBase.distance(point, p.pos) < ShadowRouteBase.distance(point, found.pos)) {
                found = p;
            }
        }
        return found;
    }

    /** The engine's item for a place, its handle the place's id; distance from center when given. */
    static PoiItem item(Place p, Point center) {
        try {
            Constructor<PoiItem> c = PoiItem.class.getDeclaredConstructor(long.class);
            c.setAccessible(true);
            PoiItem item = c.newInstance((long) p.id);
            item.type = BaseItem.ItemType.poi;
            item.name = p.name;
            item.address = p.address;
            item.typeName = p.kind;
            item.position = new Point(p.pos);
            item.entryPoint = new Point(p.pos);
            item.distance = center == null ? 0 : ShadowRouteBase.distance(center, p.pos);
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
