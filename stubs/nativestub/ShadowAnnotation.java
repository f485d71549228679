/* Stand-in for the renderer's native annotations: each one is a mark of ShadowMark. */
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.map.Annotation")
public class ShadowAnnotation {

    @Implementation
    protected static long nativeCreate(int iconId, int x, int y, int alongRoad, float xOffset, float yOffset,
            boolean isNds) {
        return ShadowMark.create(x, y, isNds);
    }

    @Implementation
    protected static void nativeSetSelected(long hAnnotation, boolean isSelected) {
        ShadowMark.state(hAnnotation).selected = isSelected;
    }
}
