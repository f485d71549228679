/*
 * Stand-in for the engine's region objects (native, not part of this build). A region object is
 * a row of the region table (Regions, stubs/nativestub/regions.csv): creating one fills its
 * fields from the row, and its parent, first child and next sibling follow the table's tree, where
 * a municipality's one child is its city node (a virtual node, as the province/city lists read it).
 * -1 is the engine's "no id".
 */
package nativestub;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.WmrObject;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.mapdal.WmrObject")
public class ShadowWmrObject {

    @Implementation
    protected static boolean nativeCreate(int wmrId, WmrObject obj) {
        Regions.Region r = Regions.byId(wmrId);
        if (r == null) {
            return false;
        }
        obj.level = (short) r.level;
        obj.specialAdmin = r.special;
        obj.area = new Rect(r.area);
        obj.pos = new Point(r.center);
        obj.chsName = r.name;
        obj.adminCode = String.valueOf(r.adminCode);
        obj.isVirtualObj = r.virtual;
        obj.pinyin = r.pinyin;
        obj.hasPed = r.isCity();
        return true;
    }

    @Implementation
    protected static int nativeGetParent(int id) {
        Regions.Region r = Regions.byId(id);
        return r != null ? r.parent : Regions.NO_ID;
    }

    @Implementation
    protected static int nativeGetFirstChildWithVirtualNode(int id, boolean lookInVirtualOne) {
        List<Regions.Region> children = Regions.treeChildren(id);
        return children.isEmpty() ? Regions.NO_ID : children.get(0).id;
    }

    @Implementation
    protected static int nativeGetNextSibling(int id) {
        Regions.Region r = Regions.byId(id);
        if (r == null) {
            return Regions.NO_ID;
        }
        List<Regions.Region> siblings = Regions.treeChildren(r.parent);
        int next = siblings.indexOf(r) + 1;
        return next < siblings.size() ? siblings.get(next).id : Regions.NO_ID;
    }

    @Implementation
    protected static int nativeGetAdminCodeByWmrId(int id) {
        Regions.Region r = Regions.byId(id);
        return r != null ? r.adminCode : Regions.NO_ID;
    }
}
