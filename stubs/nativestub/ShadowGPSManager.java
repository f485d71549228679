/*
 * Stand-in for the navigation engine's positioning input (native, not part of this build). Under
 * Robolectric it takes the place of GPSManager's native calls: the fix that GPSManager makes from
 * each fed android Location is kept as the engine's current position and handed to guidance
 * (ShadowNaviSession); the first valid fix (and the first after an invalid one) raises the GPS
 * tracker's "connected" event (ShadowGpsTracker).
 */
package nativestub;

import android.graphics.Point;

import com.ellaza.mapdal.MapbarGpsInfo;
import com.ellaza.mapdal.NaviCoreUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.mapdal.GPSManager")
public class ShadowGPSManager {

    /** The engine's last fix; null before the first one. */
    static MapbarGpsInfo engineFix;

    @Implementation
    protected static void nativeCallback(boolean valid, int longitude, int latitude, int altitude,
            int hdop, int ori, int speed, int satMaxNum, int satNum, short[] satID,
            short[] elevation, short[] azimuth, short[] snRatio, int updatedNum) {
        MapbarGpsInfo fix = new MapbarGpsInfo();
        fix.valid = valid;
        fix.longitude = longitude;
        fix.latitude = latitude;
        fix.altitude = altitude;
        fix.hop = hdop;
        fix.ori = ori;
        fix.speed = speed;
        boolean connected = engineFix != null && engineFix.valid;
        engineFix = fix;
        if (valid && !connected) {
            ShadowGpsTracker.connected();
        }
        ShadowNaviSession.fed(fix);
    }

    /**
     * A fix's position in the map's shifted coordinates, where the engine matches it against routes
     * and cameras: the receiver's WGS-84 shifted with the program's own conversion.
     */
    static Point onMap(MapbarGpsInfo fix) {
        return NaviCoreUtil.encryptPoint(new Point(fix.longitude, fix.latitude));
    }

    @Implementation
    protected static void nativeCleanup() {
        engineFix = null;
    }
}
