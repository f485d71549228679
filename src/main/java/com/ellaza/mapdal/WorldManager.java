/*
 * Wraps a process-wide native region database behind a singleton guarded by a static init flag:
 * init and cleanup each run their native call only when the flag changes state, and every query
 * returns a sentinel (-1, null, false or NaviDataGeneration.unknown) instead of calling native
 * code while uninitialized. Queries take region ids, points or rectangles and pass them as plain
 * ints to static native calls. getCityId is the one method with Java logic, climbing parent links
 * through WmrObject. Nested classes hold integer codes for data states, district level bit flags
 * and data generations.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WorldManager {
    // Attribute
    private static boolean mInited = false;
    /**
     * Singleton
     */
    public static WorldManager getInstance() {
        return SingletonHolder.instance;
    }

    public void cleanup() {
        if (mInited) {
            nativeCleanup();
            mInited = false;
        }
    }

    public boolean dataExist(int wmrObjId) {
        return mInited ? nativeDataExits(wmrObjId) : false;
    }

    public int get0achinaNode() {
        return mInited ? nativeGet0achinaNode() : -1;
    }

    public int getAdminCodeByWmrId(int wmrObjId) {
        return mInited ? nativeGetAdminCodeByWmrId(wmrObjId) : -1;
    }

    /**
     * Walks from the given id up through parent ids until a node with hasPed set is found and
     * returns that id, or -1 if a parent lookup returns -1 first or the manager is uninitialized;
     * each step constructs a WmrObject, which calls native code. Example: ids 7 -> 3 -> 1 where
     * only 3 has hasPed returns 3 after two objects.
     */
    public int getCityId(int wmrObjId) {
        int iCid = -1;

        if (mInited) {
            int iid = wmrObjId;

            while (iid != -1) {
                WmrObject objtemp = new WmrObject(iid);
                if (objtemp.hasPed) {
                    iCid = iid;
                    break;
                } else {
                    iid = objtemp.getParentId();
                }
            }

        }

        return iCid;
    }

    public String getCompleteRegionName(Point objPos, int district) {
        return mInited ? nativeGetCompleteRegionName(objPos.x, objPos.y, district) : null;
    }

    public String getDataFileWithoutExt(int wmrObjId) {
        return mInited ? nativeGetDataFileWithoutExt(wmrObjId) : null;
    }

    public int getDataState(int wmrObjId) {
        return mInited ? nativeGetDataState(wmrObjId) : -1;
    }

    public int getIdByAdminCode(int adminCode) {
        return mInited ? nativeGetIdByAdminCode(adminCode) : -1;
    }

    public int getIdByAdminCodeStr(String szAdminCode) {
        return mInited ? nativeGetWmrIdByAdminCodeStr(szAdminCode) : -1;
    }

    /**
     * The point is dereferenced only when initialized, so a null point yields -1 before init
     * rather than an exception.
     */
    public int getIdByPosition(Point objPos) {
        return mInited ? nativeGetIdByPosition(objPos.x, objPos.y) : -1;
    }

    public int getNaviDataGeneration() {
        return mInited ? nativeGetNaviDataGeneration() : NaviDataGeneration.unknown;
    }

    public int getPedIdByPosition(Point objPos) {
        return mInited ? nativeGetPedIdByPosition(objPos.x, objPos.y) : -1;
    }

    public DistrictInfo getPedObjArray(int wmrObjId) {
        return mInited ? nativeGetPedObjArray(wmrObjId) : null;
    }

    /**
     * DistrictLevel values are bit flags; any level containing the pedAdmin bit, including all
     * (255), takes the ped-admin lookup and ignores its other bits. Example: city|pedAdmin = 10
     * takes that branch, while city|village = 6 reaches nativeGetRegionName.
     */
    public String getRegionNameByPosition(Point objPos, int districtLevel) {
        if (mInited) {
            if ((districtLevel & DistrictLevel.pedAdmin) == DistrictLevel.pedAdmin) {
                return nativeGetPedAdminRegionName(objPos.x, objPos.y);
            }

            return nativeGetRegionName(objPos.x, objPos.y, districtLevel);
        }

        return null;
    }

    public int getRoot() {
        return mInited ? nativeGetRoot() : -1;
    }

    public Rect getWorldBound() {
        return mInited ? nativeGetWorldBound() : null;
    }

    /**
     * Returns the node id itself, not a count or flag, and -1 when uninitialized.
     */
    public int has0achinaNode() {
        return get0achinaNode();
    }

    /**
     * A second call is a no-op; after cleanup it runs nativeInit again.
     */
    public void init() {
        if (!mInited) {
            nativeInit();
            mInited = true;
        }
    }

    public boolean isInited() {
        return mInited;
    }

    /**
     * The four Rect edges go to native code in left, top, right, bottom order, followed by iX
     * unchanged.
     */
    public int[] queryAvfObjectIds(Rect area, int iX) {
        return mInited
                ? nativeQueryAvfObjects(area.left, area.top, area.right, area.bottom, iX)
                :
                null;
    }

    public int[] queryByKeywordOrPY(int wmrObjId, String keyword, int TypeModle, int limit) {
        return mInited ? nativeQueryByKeywordOrPY(wmrObjId, keyword, TypeModle, limit) : null;
    }

    public int[] queryPoiObjectIds(Rect area, int iX) {
        return mInited
                ? nativeQueryPoiObjects(area.left, area.top, area.right, area.bottom, iX)
                : null;
    }

    public PoiWmrObj[] queryPoiWmrObj(Point objPos, int wmrObjId, int limit) {
        return mInited ? nativeQueryPoiWmrObj(objPos.x, objPos.y, wmrObjId, limit) : null;
    }

    // Operation
    private WorldManager() {
    }


    private static class SingletonHolder {
        public static final WorldManager instance = new WorldManager();
    }


    /******************** Native *********************/
    private static final String TAG = "[WorldManager]";
    private static native void nativeInit();
    private static native void nativeCleanup();
    private static native boolean nativeDataExits(int wmrObjId);
    private static native int nativeGet0achinaNode();
    private static native int nativeGetAdminCodeByWmrId(int wmrObjId);
    private static native String nativeGetCompleteRegionName(int x, int y, int Proi);
    private static native String nativeGetDataFileWithoutExt(int wmrObjId);
    private static native int nativeGetDataState(int wmrObjId);
    private static native int nativeGetIdByAdminCode(int adminCode);
    private static native int nativeGetIdByPosition(int x, int y);
    private static native int nativeGetNaviDataGeneration();
    private static native String nativeGetPedAdminRegionName(int x, int y);
    private static native int nativeGetPedIdByPosition(int x, int y);
    private static native DistrictInfo nativeGetPedObjArray(int wmrObjId);
    private static native String nativeGetRegionName(int x, int y, int mLevel);
    private static native int nativeGetRoot();
    private static native Rect nativeGetWorldBound();
    private static native int[] nativeQueryAvfObjects(int iX, int y, int mWidth, int height, int Area);
    private static native int nativeGetWmrIdByAdminCodeStr(String adminCodeStr);
    private static native int[] nativeQueryByKeywordOrPY(int wmrObjId, String keyword, int TypeModle, int limit);
    private static native int[] nativeQueryPoiObjects(int iX, int y, int mWidth, int height, int Area);
    private static native PoiWmrObj[] nativeQueryPoiWmrObj(int x, int y, int wmrObjId, int limit);


    /******************** Nest Class *********************/
    public class DataState { // Note: State of database
        public static final int invalid = 3;
        public static final int invalidWmrObjId = 1;
        public static final int notAuthorized = 4;
        public static final int notExists = 2;
        public static final int ok = 0;
        public static final int guidMissmatch = 5;
        public static final int uninitialized = -1;

    }

    /**
     * Flags can be OR-ed together; all (255) contains every bit of the others (1|2|4|8 = 15).
     */
    public class DistrictLevel {
        public static final int all = 255;
        public static final int city = 2;
        public static final int pedAdmin = 8;
        public static final int province = 1;
        public static final int village = 4;
    }

    /**
     * unknown (0) is also what getNaviDataGeneration returns before init.
     */
    public static class NaviDataGeneration {
        public static final int dat = 0x0001;
        public static final int db = 0x0002;
        public static final int nkvd = 0x0003;
        public static final int unknown = 0x0000;
    }

}
