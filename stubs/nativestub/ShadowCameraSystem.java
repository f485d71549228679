/*
 * Stand-in for the engine's electronic eye system (native, not part of this build). Under
 * Robolectric it keeps the user's own eyes, in the order added, each with an id of its own: added
 * (at most CameraSystem.MAX_USER_CAMERA_NUMBER, none where no region is, none twice at one spot
 * of one type), replaced, removed and listed; saving keeps them for the program's life (nothing
 * is written). The eyes near the engine's last position (within 500 m) are its current cameras.
 * No camera data of its own, and no voice.
 */
package nativestub;

import android.graphics.Point;

import com.ellaza.mapdal.MapbarGpsInfo;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.UserCameraData;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.navi.CameraSystem")
public class ShadowCameraSystem {

    /** Two eyes of one type closer than this (metres) stand at the same spot. */
    private static final int SAME_SPOT = 10;
    private static final int NEAR = 500;

    private static final List<UserCameraData> EYES = new ArrayList<UserCameraData>();
    private static int nextId = 1;

    private static UserCameraData copy(UserCameraData eye) {
        UserCameraData c = new UserCameraData(new Point(eye.position), eye.type, eye.speedLimit, eye.name,
                eye.userData);
        c.id = eye.id;
        return c;
    }

    /** The error code for an eye at (x, y) of the type, the one at index aside (-1 for none). */
    private static int check(int x, int y, int type, int index) {
        if (Regions.at(x, y) == null) {
            return CameraSystem.ErrorCode.userCameraInvalidPos;
        }
        for (int i = 0; i < EYES.size(); i++) {
            UserCameraData e = EYES.get(i);
            if (i != index && e.type == type && ShadowRouteBase.distance(e.position, new Point(x, y)) < SAME_SPOT) {
                return CameraSystem.ErrorCode.userCameraRepeat;
            }
        }
        return CameraSystem.ErrorCode.noError;
    }

    @Implementation
    protected static synchronized int nativeAddUserCamera(int x, int y, int type, short speedLimit, String name,
            String userData) {
        if (EYES.size() >= CameraSystem.MAX_USER_CAMERA_NUMBER) {
            return CameraSystem.ErrorCode.userCameraFull;
        }
        int error = check(x, y, type, -1);
        if (error == CameraSystem.ErrorCode.noError) {
            UserCameraData eye = new UserCameraData(new Point(x, y), type, speedLimit, name, userData);
            eye.id = nextId++;
            EYES.add(eye);
        }
        return error;
    }

    @Implementation
    protected static synchronized int nativeReplaceUserCamera(int index, int x, int y, int type, short speedLimit,
            String name, String userData) {
        if (index < 0 || index >= EYES.size()) {
            return CameraSystem.ErrorCode.userCameraInvalidIndex;
        }
        int error = check(x, y, type, index);
        if (error == CameraSystem.ErrorCode.noError) {
            UserCameraData eye = new UserCameraData(new Point(x, y), type, speedLimit, name, userData);
            eye.id = EYES.get(index).id;
            EYES.set(index, eye);
        }
        return error;
    }

    @Implementation
    protected static synchronized int nativeGetUserCameraNum() {
        return EYES.size();
    }

    @Implementation
    protected static synchronized UserCameraData[] nativeGetUserCamera(int beginIndex, int num) {
        List<UserCameraData> eyes = new ArrayList<UserCameraData>();
        for (int i = Math.max(0, beginIndex); i < EYES.size() && i < beginIndex + num; i++) {
            eyes.add(copy(EYES.get(i)));
        }
        return eyes.toArray(new UserCameraData[eyes.size()]);
    }

    @Implementation
    protected static synchronized boolean nativeRemoveUserCamera(int index) {
        if (index < 0 || index >= EYES.size()) {
            return false;
        }
        EYES.remove(index);
        return true;
    }

    @Implementation
    protected static synchronized boolean nativeRemoveUserCameraById(int cameraId) {
        for (int i = 0; i < EYES.size(); i++) {
            if (EYES.get(i).id == cameraId) {
                EYES.remove(i);
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static boolean nativeSaveUserCamera2File() {
        return true;
    }

    /** The user's eyes within 500 m of the engine's last position on the map, the nearest first. */
    @Implementation
    protected static synchronized CameraData[] nativeGetCameras() {
        MapbarGpsInfo fix = ShadowGPSManager.engineFix;
        List<CameraData> near = new ArrayList<CameraData>();
        if (fix != null && fix.valid) {
            Point car = ShadowGPSManager.onMap(fix);
            for (UserCameraData eye : EYES) {
                UserCameraData c = copy(eye);
                c.distance = ShadowRouteBase.distance(car, c.position);
                c.absDistance = c.distance;
                if (c.distance <= NEAR) {
                    int i = 0;
                    while (i < near.size() && near.get(i).distance <= c.distance) {
                        i++;
                    }
                    near.add(i, c);
                }
            }
        }
        return near.toArray(new CameraData[near.size()]);
    }
}
