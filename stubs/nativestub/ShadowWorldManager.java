/*
 * Stand-in for the engine's world (administrative region) data (native, not part of this build).
 * Under Robolectric the world is the region table of Regions (stubs/nativestub/regions.csv): the
 * root, ids by admin code and by position (the smallest region holding the point), region names
 * at a point, and the search of regions by name or pinyin. -1 is the engine's "no id".
 */
package nativestub;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.mapdal.WorldManager")
public class ShadowWorldManager {

    /** WorldManager.DistrictLevel's bits, one a level: province 1, city 2, village (district) 4. */
    private static final int[] LEVEL_BITS = {1, 2, 4};

    @Implementation
    protected static int nativeGetRoot() {
        return Regions.ROOT;
    }

    @Implementation
    protected static int nativeGetIdByAdminCode(int adminCode) {
        Regions.Region r = Regions.byAdminCode(adminCode);
        return r != null ? r.id : Regions.NO_ID;
    }

    @Implementation
    protected static int nativeGetIdByPosition(int x, int y) {
        Regions.Region r = Regions.at(x, y);
        return r != null ? r.id : Regions.NO_ID;
    }

    @Implementation
    protected static int nativeGetAdminCodeByWmrId(int wmrObjId) {
        Regions.Region r = Regions.byId(wmrObjId);
        return r != null ? r.adminCode : Regions.NO_ID;
    }

    /** The names of the regions holding the point, from the province down to the given level. */
    @Implementation
    protected static String nativeGetCompleteRegionName(int x, int y, int level) {
        StringBuilder name = new StringBuilder();
        for (Regions.Region r : Regions.chain(Regions.at(x, y))) {
            if (r.level <= level) {
                name.append(r.name);
            }
        }
        return name.length() > 0 ? name.toString() : null;
    }

    /** The names of the regions holding the point at the levels whose bits are set, top down. */
    @Implementation
    protected static String nativeGetRegionName(int x, int y, int levels) {
        StringBuilder name = new StringBuilder();
        for (Regions.Region r : Regions.chain(Regions.at(x, y))) {
            if (r.level <= LEVEL_BITS.length && (levels & LEVEL_BITS[r.level - 1]) != 0) {
                name.append(r.name);
            }
        }
        return name.length() > 0 ? name.toString() : null;
    }

    /**
     * The regions below wmrObjId whose name holds the keyword or whose pinyin starts with it, in
     * table order, at most limit of them.
     */
    @Implementation
    protected static int[] nativeQueryByKeywordOrPY(int wmrObjId, String keyword, int typeModle, int limit) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Regions.Region r : Regions.all()) {
            if (ids.size() >= limit) {
                break;
            }
            if (r.id != wmrObjId && below(r, wmrObjId) && Regions.matches(r.name, r.pinyin, keyword)) {
                ids.add(r.id);
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    private static boolean below(Regions.Region r, int ancestor) {
        for (; r != null; r = Regions.byId(r.parent)) {
            if (r.parent == ancestor) {
                return true;
            }
        }
        return false;
    }
}
