/*
 * Stand-in for the map renderer's marks and overlays (native, not part of this build). Each mark
 * that the program creates gets a handle, and the mark keeps what is set on it: its position (in
 * NDS units, handed back as a Point or an NdsPoint as asked), callout style, title, subtitle, tag
 * and its hidden, clickable and selected flags. Nothing is drawn.
 */
package nativestub;

import android.graphics.Point;

import com.ellaza.map.CalloutStyle;
import com.ellaza.mapdal.NdsPoint;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ellaza.map.Mark")
public class ShadowMark {

    /** What one mark holds. */
    static class State {
        final NdsPoint position = new NdsPoint();
        CalloutStyle calloutStyle = new CalloutStyle(0, 0, 0, 0, 0, 0, 0, 0, 0.5f, 1f);
        String title;
        String subtitle;
        int tag;
        boolean hidden;
        boolean clickable;
        boolean selected;
    }

    private static final Map<Long, State> MARKS = new HashMap<Long, State>();
    private static long nextHandle = 1;

    /** A new mark at x, y (NDS units when nds is true, else 1e-5 degrees). */
    static synchronized long create(int x, int y, boolean nds) {
        long handle = nextHandle++;
        setPosition(state(handle), x, y, nds);
        return handle;
    }

    static synchronized State state(long handle) {
        State state = MARKS.get(handle);
        if (state == null) {
            state = new State();
            MARKS.put(handle, state);
        }
        return state;
    }

    static void setPosition(State state, int x, int y, boolean nds) {
        state.position.set(nds ? new NdsPoint(x, y) : new NdsPoint(new Point(x, y)));
    }

    static Object position(State state, boolean nds) {
        return nds ? new NdsPoint(state.position) : state.position.toPoint();
    }

    @Implementation
    protected static CalloutStyle nativeGetCalloutStyle(long handle) {
        return state(handle).calloutStyle;
    }

    @Implementation
    protected static Object nativeGetPosition(long handle, boolean isNdsPoint) {
        return position(state(handle), isNdsPoint);
    }

    @Implementation
    protected static String nativeGetSubtitle(long handle) {
        return state(handle).subtitle;
    }

    @Implementation
    protected static int nativeGetTag(long handle) {
        return state(handle).tag;
    }

    @Implementation
    protected static String nativeGetTitle(long handle) {
        return state(handle).title;
    }

    @Implementation
    protected static boolean nativeIsClickable(long handle) {
        return state(handle).clickable;
    }

    @Implementation
    protected static boolean nativeIsHidden(long handle) {
        return state(handle).hidden;
    }

    @Implementation
    protected static boolean nativeIsSelected(long handle) {
        return state(handle).selected;
    }

    @Implementation
    protected static void nativeSetCalloutStyle(long handle, int titleSize, int subtitleSize, int titleColor,
            int subtitleColor, int titleColorHighlighted, int subtitleColorHighlighted, int leftIcon, int rightIcon,
            float anchorX, float anchorY) {
        state(handle).calloutStyle = new CalloutStyle(titleSize, subtitleSize, titleColor, subtitleColor,
                titleColorHighlighted, subtitleColorHighlighted, leftIcon, rightIcon, anchorX, anchorY);
    }

    @Implementation
    protected static void nativeSetClickable(long handle, boolean clickable) {
        state(handle).clickable = clickable;
    }

    @Implementation
    protected static void nativeSetHidden(long handle, boolean hidden) {
        state(handle).hidden = hidden;
    }

    @Implementation
    protected static void nativeSetPosition(long handle, int x, int y, boolean isNdsPoint) {
        setPosition(state(handle), x, y, isNdsPoint);
    }

    @Implementation
    protected static void nativeSetSubtitle(long handle, String subtitle) {
        state(handle).subtitle = subtitle;
    }

    @Implementation
    protected static void nativeSetTag(long handle, int tag) {
        state(handle).tag = tag;
    }

    @Implementation
    protected static void nativeSetTitle(long handle, String title) {
        state(handle).title = title;
    }
}
