/*
 * Stand-in for the engine's world (administrative region) data (native, not part of this build,
 * and no region data is shipped). Under Robolectric the world holds no regions: every lookup of a
 * region id answers -1, the engine's "no id", and every query finds nothing, so that the callers
 * that walk the region tree stop at once.
 */
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.mapdal.WorldManager")
public class ShadowWorldManager {

    private static final int NO_ID = -1;

    @Implementation
    protected static int nativeGetRoot() {
        return NO_ID;
    }

    @Implementation
    protected static int nativeGet0achinaNode() {
        return NO_ID;
    }

    @Implementation
    protected static int nativeGetIdByAdminCode(int adminCode) {
        return NO_ID;
    }

    @Implementation
    protected static int nativeGetWmrIdByAdminCodeStr(String adminCodeStr) {
        return NO_ID;
    }

    @Implementation
    protected static int nativeGetIdByPosition(int x, int y) {
        return NO_ID;
    }

    @Implementation
    protected static int nativeGetPedIdByPosition(int x, int y) {
        return NO_ID;
    }

    @Implementation
    protected static int nativeGetAdminCodeByWmrId(int wmrObjId) {
        return NO_ID;
    }

    @Implementation
    protected static int[] nativeQueryByKeywordOrPY(int wmrObjId, String keyword, int typeModle, int limit) {
        return new int[0];
    }

    @Implementation
    protected static int[] nativeQueryAvfObjects(int x, int y, int width, int height, int area) {
        return new int[0];
    }

    @Implementation
    protected static int[] nativeQueryPoiObjects(int x, int y, int width, int height, int area) {
        return new int[0];
    }
}
