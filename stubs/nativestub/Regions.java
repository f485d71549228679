/*
 * The engine stand-ins' region tree (the native world data is not part of this build): the table
 * stubs/nativestub/regions.csv, read once, with the lookups that the world manager, the region
 * objects, reverse geocoding and the data store make on it. Positions are in 1/100000 degrees
 * (longitude x, latitude y), as the engine gives them. A municipality's city node (a city row under
 * a municipality) is in the engine's tree only, below its municipality: the lookups of regions by
 * position, name, code and the data store's list see the municipality alone.
 */
package nativestub;

import android.graphics.Point;
import android.graphics.Rect;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Regions {

    static final int NO_ID = -1;
    static final int ROOT = 0;

    static final class Region {
        int id;
        int parent;
        int level;
        int adminCode;
        boolean special;
        String name;
        String pinyin;
        Point center;
        /** The extent: left the west edge, top the south edge, right the east, bottom the north. */
        Rect area;
        /** The size of its map data in the data store, in KB. */
        int dataKB;
        /** A municipality's city node (the engine's virtual node). */
        boolean virtual;

        /** A city, or a municipality, which is its own city. */
        boolean isCity() {
            return level == 2 || special;
        }
    }

    private static List<Region> all;
    /** The engine's tree: the regions and the municipalities' city nodes. */
    private static List<Region> tree;
    private static final Map<String, List<String[]>> TABLES = new HashMap<String, List<String[]>>();

    private Regions() {
    }

    /** The rows of a table in stubs/nativestub, read once: comma-separated, '#' lines are comments. */
    static synchronized List<String[]> table(String file) {
        List<String[]> rows = TABLES.get(file);
        if (rows != null) {
            return rows;
        }
        rows = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(new File("stubs/nativestub", file).toPath(),
                    StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split(",", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("engine stand-in table " + file, e);
        }
        rows = Collections.unmodifiableList(rows);
        TABLES.put(file, rows);
        return rows;
    }

    /**
     * The engine's search of regions and data items by name: the name holds the keyword or the
     * pinyin starts with it (lower case); a blank keyword finds nothing.
     */
    static boolean matches(String name, String pinyin, String keyword) {
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        return !key.isEmpty() && (name.contains(key) || pinyin.startsWith(key));
    }

    /** Degrees to the engine's 1/100000 degrees. */
    static int units(String degrees) {
        return (int) Math.round(Double.parseDouble(degrees) * 1e5);
    }

    static synchronized List<Region> all() {
        if (all == null) {
            List<Region> regions = new ArrayList<Region>(), rows = new ArrayList<Region>();
            for (String[] c : table("regions.csv")) {
                Region r = new Region();
                r.id = Integer.parseInt(c[0]);
                r.parent = Integer.parseInt(c[1]);
                r.level = Integer.parseInt(c[2]);
                r.adminCode = Integer.parseInt(c[3]);
                r.special = "1".equals(c[4]);
                r.name = c[5];
                r.pinyin = c[6];
                r.center = new Point(units(c[7]), units(c[8]));
                r.area = new Rect(units(c[9]), units(c[10]), units(c[11]), units(c[12]));
                r.dataKB = Integer.parseInt(c[13]);
                Region parent = byId(rows, r.parent);
                r.virtual = r.level == 2 && parent != null && parent.special;
                rows.add(r);
                if (!r.virtual) {
                    regions.add(r);
                }
            }
            all = Collections.unmodifiableList(regions);
            tree = Collections.unmodifiableList(rows);
        }
        return all;
    }

    /** The region or municipality's city node of this id, or null. */
    static Region byId(int id) {
        all();
        return byId(tree, id);
    }

    private static Region byId(List<Region> rows, int id) {
        for (Region r : rows) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    static Region byAdminCode(int adminCode) {
        for (Region r : all()) {
            if (r.adminCode == adminCode && r.id != ROOT) {
                return r;
            }
        }
        return null;
    }

    /** The regions right below id (a municipality has none). */
    static List<Region> children(int id) {
        return children(all(), id);
    }

    /** The nodes right below id in the engine's tree: a municipality's is its city node. */
    static List<Region> treeChildren(int id) {
        all();
        return children(tree, id);
    }

    private static List<Region> children(List<Region> rows, int id) {
        List<Region> children = new ArrayList<Region>();
        for (Region r : rows) {
            if (r.parent == id && r.id != id) {
                children.add(r);
            }
        }
        return children;
    }

    /** The smallest region below the root whose extent holds the point, or null. */
    static Region at(int x, int y) {
        Region found = null;
        for (Region r : all()) {
            if (r.id != ROOT && r.area.left <= x && x <= r.area.right && r.area.top <= y && y <= r.area.bottom
                    && (found == null || size(r.area) < size(found.area))) {
                found = r;
            }
        }
        return found;
    }

    private static long size(Rect a) {
        return (long) a.width() * a.height();
    }

    /** The region and its parents up to the province, province first. */
    static List<Region> chain(Region r) {
        List<Region> chain = new ArrayList<Region>();
        for (; r != null && r.id != ROOT; r = byId(r.parent)) {
            chain.add(0, r);
        }
        return chain;
    }

    /** The city (or municipality) that the region lies in, or null. */
    static Region cityOf(Region r) {
        for (; r != null && r.id != ROOT; r = byId(r.parent)) {
            if (r.isCity()) {
                return r;
            }
        }
        return null;
    }

    /** The province that the region lies in, or null. */
    static Region provinceOf(Region r) {
        List<Region> chain = chain(r);
        return chain.isEmpty() ? null : chain.get(0);
    }
}
