/*
 * Shows GPS state in a status-bar item by supplying the MapStatusBarItemViewer hooks
 * getBackgroundDrawable and getItemText. refreshGpsState reads gpsEnabled from NetStatusManager
 * and gpsConnected from NaviController. While GPS is enabled but not connected, a repeating
 * ValueAnimator steps animFrame through the level icons and invalidates the background on each
 * update. appear and onGpsStatusChanged restart the animator, and onDisappear stops it. At
 * construction, MapStatusGpsViewerAspect subscribes onGpsStatusChanged to the GPS status event.
 */
package com.ellaza.android.viewer.statusbar;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.NetStatusManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MapStatusGpsViewer extends MapStatusBarItemViewer {

    private static JoinPoint.StaticPart initializationPart = null;

    /**
     * Frames of the searching animation, indexed by animFrame.
     */
    private int[] levelIcons;

    private ValueAnimator signalAnimator;
    private boolean gpsConnected;
    private boolean gpsEnabled;
    private AnnotationReader annotationReader;
    /**
     * Current animation frame. It is read only as an index into levelIcons, and
     * getBackgroundDrawable clamps it.
     */
    private int animFrame;

    static {
        prepareJoinPoints();
    }

    public MapStatusGpsViewer() {
        // As in the other status viewers, the finally block makes the aspect register this viewer
        // even if setup throws.
        JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
        try {
            animFrame = 0;
            levelIcons = new int[]{
                    R.drawable.icon_gps_level_one,
                    R.drawable.icon_gps_level_two,
                    R.drawable.icon_gps_level_three
            };
        } finally {
            // the aspect registers the event receivers once the viewer is constructed
            MapStatusGpsViewerAspect.getInstance().onViewerCreated(joinPoint);
        }
    }

    private void startSignalAnimation() {
        // Starts only when GPS is enabled, not yet connected and no animator exists, so repeated
        // calls never stack animators.
        if (gpsEnabled && !gpsConnected && signalAnimator == null) {
            // ofInt(0, length) runs from 0 to 3 with three icons, so the last value is one past
            // the end of the array.
            signalAnimator = ValueAnimator.ofInt(0, levelIcons.length);
            // One cycle per second, repeated until stopSignalAnimation ends it.
            signalAnimator.setDuration(1000);
            signalAnimator.setRepeatCount(ValueAnimator.INFINITE);
            signalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animFrame = (int) animation.getAnimatedValue();
                    // Each update asks the content view's current background to redraw.
                    invalidateIcon();
                }
            });
            signalAnimator.start();
        }
    }

    private void stopSignalAnimation() {
        // Ends and clears the animator only while it is running. Resetting it to null lets
        // startSignalAnimation create a fresh one.
        if (signalAnimator != null && signalAnimator.isRunning()) {
            signalAnimator.end();
            signalAnimator = null;
        }
    }

    private static void prepareJoinPoints() {
        Factory factory = new Factory("MapStatusGpsViewer.java", MapStatusGpsViewer.class);
        initializationPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.statusbar.MapStatusGpsViewer", "", "", ""), 24);
    }

    private void refreshGpsState() {
        gpsEnabled = NetStatusManager.getInstance().getStatus().getGpsEnabled();
        gpsConnected = NaviController.InstanceHolder.instance.isGpsConnected();
    }

    private void invalidateIcon() {
        getContentView().getBackground().invalidateSelf();
    }

    @Override
    public void appear() {
        // State is refreshed before super.appear(), so anything it reads through the hooks sees
        // current values.
        refreshGpsState();
        super.appear();
        // Stopping and then starting resets the animation. It restarts only if the state still
        // calls for it.
        stopSignalAnimation();
        startSignalAnimation();
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            annotationReader = MapStatusGpsViewerAspect.getInstance().createAnnotationProxy(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public void onDisappear() {
        // Stopping here keeps the animator from invalidating the background after the viewer has
        // disappeared.
        super.onDisappear();
        stopSignalAnimation();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Three states: disabled, connected and searching. The disabled and connected states stop
        // the animation, and in the connected state isTextMode() selects the expanded icon.
        if (!gpsEnabled) {
            stopSignalAnimation();
            isTextMode();
            return ContextCompat.getDrawable(getContext(), R.drawable.icon_gps_disable);
        } else if (gpsConnected) {
            stopSignalAnimation();
            int ic = isTextMode() ? R.drawable.icon_gps_normal_expand : R.drawable.icon_gps_normal;
            return ContextCompat.getDrawable(getContext(), ic);
        } else {
            int len = levelIcons.length;
            // Clamps the animator's end value: with three icons, animFrame 3 becomes index 2.
            if (animFrame >= len) {
                animFrame = len - 1;
            }
            return ContextCompat.getDrawable(getContext(), levelIcons[animFrame]);
        }
    }

    @Override
    protected String getItemText() {
        // The text follows the same three states as the icon.
        if (!gpsEnabled) {
            return "GPS未连接";
        } else if (gpsConnected) {
            return "GPS已连接";
        } else {
            return "GPS连接中";
        }
    }

    @PageTrigger(R.id.event_navi_gps_status_change)
    public void onGpsStatusChanged() {
        refreshGpsState();
        stopSignalAnimation();
        startSignalAnimation();
        // No animator means GPS is disabled or connected, so the icon is redrawn once here.
        // Otherwise the animator's updates redraw it.
        if (signalAnimator == null) {
            invalidateIcon();
        }
    }
}
