/*
 * Stand-in for the navigation engine's GPS tracker (native, not part of this build). Under
 * Robolectric it answers GpsTracker's native query with the engine's last fix, the one
 * ShadowGPSManager kept from the fed locations, and tells the tracker's listener when the GPS
 * connects (GpsTracker.GPSEvent.connected, with the listener's own data).
 */
package nativestub;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.MapbarGpsInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GpsTracker.class)
public class ShadowGpsTracker {

    private static GpsTracker.GPSEventHandler handler;
    private static Object userData;

    @Implementation
    protected static MapbarGpsInfo nativeGetGpsInfo() {
        MapbarGpsInfo fix = ShadowGPSManager.engineFix;
        return fix != null ? fix : new MapbarGpsInfo();
    }

    @Implementation
    protected static void nativeRegisterGpsTrackerListener(GpsTracker.GPSEventHandler eventHandle, Object data) {
        handler = eventHandle;
        userData = data;
    }

    @Implementation
    protected static void nativeUnregisterGpsTrackerListener() {
        handler = null;
        userData = null;
    }

    static void connected() {
        if (handler != null) {
            handler.onGPSEvent(GpsTracker.GPSEvent.connected, userData);
        }
    }
}
