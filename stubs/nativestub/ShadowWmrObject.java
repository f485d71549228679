/*
 * Stand-in for the engine's region objects (native, not part of this build). The world holds no
 * regions (ShadowWorldManager), so a region has no parent, child or sibling: each answers -1, the
 * engine's "no id".
 */
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.mapdal.WmrObject")
public class ShadowWmrObject {

    private static final int NO_ID = -1;

    @Implementation
    protected static int nativeGetParent(int id) {
        return NO_ID;
    }

    @Implementation
    protected static int nativeGetFirstChild(int id) {
        return NO_ID;
    }

    @Implementation
    protected static int nativeGetFirstChildWithVirtualNode(int id, boolean lookInVirtualOne) {
        return NO_ID;
    }

    @Implementation
    protected static int nativeGetNextSibling(int id) {
        return NO_ID;
    }

    @Implementation
    protected static int nativeFindChild(int id, String adminName) {
        return NO_ID;
    }

    @Implementation
    protected static int nativeGetAdminCodeByWmrId(int id) {
        return NO_ID;
    }
}
