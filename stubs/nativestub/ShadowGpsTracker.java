/*
 * Stand-in for the navigation engine's GPS tracker (native, not part of this build). Under
 * Robolectric it answers GpsTracker's native query with the engine's last fix, the one
 * ShadowGPSManager kept from the fed locations.
 */
package nativestub;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.MapbarGpsInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GpsTracker.class)
public class ShadowGpsTracker {

    @Implementation
    protected static MapbarGpsInfo nativeGetGpsInfo() {
        MapbarGpsInfo fix = ShadowGPSManager.engineFix;
        return fix != null ? fix : new MapbarGpsInfo();
    }
}
