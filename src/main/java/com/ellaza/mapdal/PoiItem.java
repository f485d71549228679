/*
 * Wraps a native point-of-interest record, reached through the handle in mHandle, and mirrors its
 * name, address, ids, position and route-related figures in public Java fields. The constructors
 * either build the native record from explicit values or parse it from JSON. The setters and id
 * adders first require a non-zero handle, then update the Java field and the native record
 * together. Key/value lookups go only to the native side, under a prefixed key. After release
 * zeroes the handle, every handle-guarded method does nothing or returns 0 or null.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

import java.util.Arrays;

public class PoiItem extends BaseItem {
    /**
     * Prepended to every key passed to the int and string value accessors, so getIntValue("speed")
     * asks the native record for "android_speed".
     */
    private static final String KEY_PREFIX = "android_";
    private static final String TAG = "[PoiItem]";

    private static native long nativeAllocWithJson(PoiItem object, String json);

    private static native void nativeAddBrandId(long object, int brandId);

    private static native void nativeAddTypeId(long object, int typeId);

    private static native long nativeCreate(int type, int typeId, int brandId, String name,
                                            int x, int y, int entryX, int entryY);

    private static native int nativeGetIntValue(long object, String key);

    private static native String nativeGetStringValue(long object, String key);

    private static native void nativeRelease(long object);

    private static native void nativeSetAddress(long object, String address);

    private static native void nativeSetEntryPoint(long object, int x, int y);

    private static native void nativeSetIntValue(long object, String key, int value);

    private static native void nativeSetName(long object, String name);

    private static native void nativeSetStringValue(long object, String key, String value);

    private static native void nativeSetTypeName(long object, String typeName);

    private static native String nativeToJson(long object);

    /**
     * Address of the native record, where 0 means none was created or it has been released; every
     * guarded method checks this before calling native code.
     */
    protected long mHandle = 0;

    public String name = null;

    public String address = null;

    /**
     * Grows by one element per addBrandId call and stays null after the name-only or default
     * constructor until an id is added.
     */
    public int[] brandId;

    public int[] typeId;

    public Point position = null;

    public Point entryPoint = null;

    public String phoneNum = null;

    public int distance = 0;

    public String typeName = null;

    public PoiItem[] subPoiItems;

    public String shortNameAsSubPoi;

    public PoiItemBorder[] poiItemBorders;

    public int detourDistance;

    public int detourTime;

    public int distanceIncrease;

    public int timeIncrease;

    public int enrouteDistanceToCar;

    public PoiItemRoadLine[] poiItemRoadLines;

    /**
     * Leaves mHandle at 0, so the setters, adders and lookups do nothing; fields can still be
     * filled through set or direct writes.
     */
    public PoiItem() {
    }

    /**
     * Adopts an existing native record without copying any of its values into the Java fields.
     */
    protected PoiItem(long handle) {
        mHandle = handle;
    }

    /**
     * Copies both points, so later changes to the caller's objects don't alter this item, then
     * creates the native record with type 1 and single-element id lists.
     */
    public PoiItem(int typeId, int brandId, String name, Point pos, Point entrp) {
        type = 1;
        this.brandId = new int[]{
                brandId
        };
        this.typeId = new int[]{
                typeId
        };
        this.name = name;
        position = new Point(pos);
        entryPoint = new Point(entrp);
        mHandle = nativeCreate(type, typeId, brandId, name, pos.x, pos.y, entrp.x, entrp.y);
    }

    /**
     * Creates the native record with type 0, type id 0 and brand id -1, while the Java type field
     * and id arrays are not set here.
     */
    public PoiItem(String name, Point pos, Point entrp) {
        this.name = name;
        position = new Point(pos);
        entryPoint = new Point(entrp);
        mHandle = nativeCreate(0, 0, -1, name, pos.x, pos.y,
                entrp.x, entrp.y);
    }

    /**
     * The native side receives this object along with the JSON; the Java fields are not filled
     * here, and only type is set to 1 after the handle is obtained.
     */
    public PoiItem(String json) {
        mHandle = nativeAllocWithJson(this, json);
        type = 1;
    }

    /**
     * Rebuilds the array one slot longer, so {7} plus 9 gives {7, 9}, then adds the same id to the
     * native record; a repeated id is appended again on the Java side.
     */
    public void addBrandId(int id) {
        if (mHandle == 0)
            return;
        if (brandId != null) {
            int nLength = brandId.length;
            int[] newBrandId = new int[nLength + 1];
            System.arraycopy(brandId, 0, newBrandId, 0, nLength);
            newBrandId[nLength] = id;
            brandId = newBrandId;
        } else {
            brandId = new int[1];
            brandId[0] = id;
        }
        nativeAddBrandId(mHandle, id);
    }

    /**
     * Uses the same one-slot growth as addBrandId, applied to the type ids.
     */
    public void addTypeId(int id) {
        if (mHandle == 0)
            return;
        if (typeId != null) {
            int nLength = typeId.length;
            int[] newTypeId = new int[nLength + 1];
            System.arraycopy(typeId, 0, newTypeId, 0, nLength);
            newTypeId[nLength] = id;
            typeId = newTypeId;
        } else {
            typeId = new int[1];
            typeId[0] = id;
        }
        nativeAddTypeId(mHandle, id);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mHandle != 0) {
            release();
        }
    }

    public long getHandle() {
        return mHandle;
    }

    /**
     * Returns 0 without a handle, which can't be told apart from a stored 0.
     */
    public int getIntValue(String key) {
        if (mHandle != 0) {
            return nativeGetIntValue(mHandle, KEY_PREFIX + key);
        }
        return 0;
    }

    public String getStringValue(String key) {
        if (mHandle != 0) {
            return nativeGetStringValue(mHandle, KEY_PREFIX + key);
        }
        return null;
    }

    /**
     * Copies the handle and zeroes the field inside the object's lock before freeing, so later
     * guarded calls on this object see 0.
     */
    public void release() {
        synchronized (this) {
            long handle = mHandle;
            mHandle = 0;

            nativeRelease(handle);
        }
    }

    /**
     * Overwrites the Java fields only, leaving the native record untouched; the arrays are stored
     * by reference while the coordinates become new Points.
     */
    protected void set(int type,
                       int[] brandId,
                       int[] typeId,
                       String name,
                       String address,
                       String phoneNum,
                       String typeName,
                       int distance,
                       int posX,
                       int posY,
                       int entryX,
                       int entryY,
                       PoiItem[] subPoiItems,
                       String shortNameAsSubPoi,
                       PoiItemBorder[] borders,
                       int detourDistance,
                       int detourTime,
                       int distanceIncrease,
                       int timeIncrease,
                       int enrouteDistanceToCar,
                       PoiItemRoadLine[] poiItemRoadLines) {
        this.type = type;
        this.brandId = brandId;
        this.typeId = typeId;
        this.name = name;
        this.address = address;
        this.phoneNum = phoneNum;
        this.typeName = typeName;
        this.distance = distance;
        this.position = new Point(posX, posY);
        this.entryPoint = new Point(entryX, entryY);
        this.subPoiItems = subPoiItems;
        this.shortNameAsSubPoi = shortNameAsSubPoi;
        this.poiItemBorders = borders;
        this.detourDistance = detourDistance;
        this.detourTime = detourTime;
        this.distanceIncrease = distanceIncrease;
        this.timeIncrease = timeIncrease;
        this.enrouteDistanceToCar = enrouteDistanceToCar;
        this.poiItemRoadLines = poiItemRoadLines;
    }

    /**
     * Without a handle the Java field is left unchanged as well, keeping both copies in step.
     */
    public void setAddress(String address) {
        if (mHandle != 0) {
            this.address = address;
            nativeSetAddress(mHandle, address);
        }
    }

    /**
     * The point is copied, so the caller can reuse its object afterwards.
     */
    public void setEntryPoint(Point entrp) {
        if (mHandle != 0) {
            entryPoint = new Point(entrp);
            nativeSetEntryPoint(mHandle, entrp.x, entrp.y);
        }
    }

    /**
     * Goes only to the native record under the prefixed key; no Java field mirrors it.
     */
    public void setIntValue(String key, int value) {
        if (mHandle != 0) {
            nativeSetIntValue(mHandle, KEY_PREFIX + key, value);
        }
    }

    public void setName(String name) {
        if (mHandle != 0) {
            this.name = name;
            nativeSetName(mHandle, name);
        }
    }

    public void setStringValue(String key, String value) {
        if (mHandle != 0) {
            nativeSetStringValue(mHandle, KEY_PREFIX + key, value);
        }
    }

    public void setTypeName(String typeName) {
        if (mHandle != 0) {
            this.typeName = typeName;
            nativeSetTypeName(mHandle, typeName);
        }
    }

    /**
     * Serialises the native record rather than the Java fields, so values changed only through set
     * or direct field writes are not reflected.
     */
    public String toJson() {
        if (mHandle != 0) {
            return nativeToJson(mHandle);
        }
        return null;
    }

    /**
     * Ignores the handle, so it still works after release, and passes zero or null for the
     * arguments this item has no field for.
     */
    public PoiFavorite toPoiFavorite() {
        return new PoiFavorite(0, position.x, position.y, entryPoint.x, entryPoint.y, 0L, 0, name, address,
                phoneNum, null, typeName);
    }

    @Override
    public String toString() {
        return "PoiItem{" +
                "mHandle=" + mHandle +
                ", typeId=" + Arrays.toString(typeId) +
                ", brandId=" + Arrays.toString(brandId) +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", position=" + position +
                ", entryPoint=" + entryPoint +
                ", phoneNum='" + phoneNum + '\'' +
                ", distance=" + distance +
                ", typeName='" + typeName + '\'' +
                ", subPoiItems=" + Arrays.toString(subPoiItems) +
                ", shortNameAsSubPoi='" + shortNameAsSubPoi + '\'' +
                ", poiItemBorders=" + Arrays.toString(poiItemBorders) +
                ", detourDistance=" + detourDistance +
                ", detourTime=" + detourTime +
                ", distanceIncrease=" + distanceIncrease +
                ", timeIncrease=" + timeIncrease +
                ", enrouteDistanceToCar=" + enrouteDistanceToCar +
                ", poiItemRoadLines=" + Arrays.toString(poiItemRoadLines) +
                '}';
    }

    /**
     * Compares only name and position; ids, address and handle are ignored.
     */
    public boolean weakEquals(PoiItem poi) {
        if (poi != null && name.equals(poi.name) && position.equals(poi.position)) {
            return true;
        }
        return false;
    }
}
