/*
 * Stand-in for the renderer's native overlays: each one is a mark of ShadowMark, created where
 * the program creates it (icons and models at 0, 0 until placed, circles at their center).
 */
package nativestub;

import android.graphics.Bitmap;
import android.graphics.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.map.Overlay")
public class ShadowOverlay {

    @Implementation
    protected static void nativeSetSelected(long handle, boolean selected) {
        ShadowMark.state(handle).selected = selected;
    }

    @Implements(className = "com.ellaza.map.IconOverlay")
    public static class ShadowIconOverlay {

        @Implementation
        protected static long nativeCreate(String aImagePath, boolean aDraggable) {
            return ShadowMark.create(0, 0, true);
        }

        @Implementation
        protected static long nativeCreateWithIconId(int aResourceId, boolean aDraggable) {
            return ShadowMark.create(0, 0, true);
        }

        @Implementation
        protected static long nativeCreateWithBitmap(Bitmap aImage, boolean aDraggable) {
            return ShadowMark.create(0, 0, true);
        }

        @Implementation
        protected static Point nativeGetPosition(long aNativeHandle) {
            return (Point) ShadowMark.position(ShadowMark.state(aNativeHandle), false);
        }

        @Implementation
        protected static void nativeSetPosition(long aNativeHandle, int aX, int aY) {
            ShadowMark.setPosition(ShadowMark.state(aNativeHandle), aX, aY, false);
        }
    }

    @Implements(className = "com.ellaza.map.CircleOverlay")
    public static class ShadowCircleOverlay {

        @Implementation
        protected static long nativeCreate(int x, int y, float radius, boolean isNds) {
            return ShadowMark.create(x, y, isNds);
        }

        @Implementation
        protected static Object nativeGetCenter(long hOverlay, boolean isNds) {
            return ShadowMark.position(ShadowMark.state(hOverlay), isNds);
        }

        @Implementation
        protected static void nativeSetCenter(long hOverlay, int x, int y, boolean isNds) {
            ShadowMark.setPosition(ShadowMark.state(hOverlay), x, y, isNds);
        }
    }

    @Implements(className = "com.ellaza.map.ModelOverlay")
    public static class ShadowModelOverlay {

        @Implementation
        protected static long nativeCreate(String filename) {
            return ShadowMark.create(0, 0, true);
        }
    }

    @Implements(className = "com.ellaza.map.CompassOverlay")
    public static class ShadowCompassOverlay {

        @Implementation
        protected static long nativeCreate(String aCompassImagePath, float aGestureAreaRadius) {
            return ShadowMark.create(0, 0, true);
        }
    }
}
