/*
 * Wires the status bar viewer into the viewer framework from outside its class. A lazily bound
 * singleton aspect does three things: it supplies the viewer's setting through findAnnotation, it
 * mixes in an injector that binds five sub-viewers and the divider to views in the viewer's
 * content view, and it runs advice after construction. That advice fills any missing sub-viewer,
 * reuses or registers a shared expand viewer, and registers an event receiver that refreshes the
 * bar's visibility. The advice has to run before injectViewToSubViewer, because the injector skips
 * any sub-viewer that is still null and leaves its slot unbound.
 */
package com.ellaza.android.viewer.statusbar;

import android.view.View;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapStatusBarViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Setting shared by every status bar viewer: a layout pair headed by 0, flag 1, no cached
     * data, and no extra layout classes or layouts. It differs from the volume panel's setting
     * only in its layout and its flag.
     */
    public static final ViewerSetting statusBarSetting = new ViewerSetting() {
        @Override
        public int[] layoutIds() {
            return new int[] { 0, R.layout.lay_map_status_bar };
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return StatusBarViewerAnnotation.class;
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
        }
    };

    /**
     * @return 是否建立了切面
     */
    public static boolean hasInstance() {
        // False only when the constructor threw inside the static block; that error is then kept
        // in initError.
        return instance != null;
    }

    /**
     * Returns the single instance built in the static block. If that build failed, it throws
     * NoAspectBoundException carrying the saved cause instead of returning null.
     */
    public static MapStatusBarViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusBarViewerAspect", initError);
        }
        return instance;
    }

    private static Throwable initError;

    static {
        // Catching Throwable stops a failing constructor from becoming a class initialization
        // error; the failure is reported later, by the first aspectOf call.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void initInstance() {
        instance = new MapStatusBarViewerAspect();
    }

    /**
     * Public and non-final, but written only once, by the static block; hasInstance and aspectOf
     * both read it.
     */
    public static MapStatusBarViewerAspect instance;

    /**
     * The viewer argument is not used, so every status bar viewer resolves annotations to the same
     * static setting.
     */
    @DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarViewer")
    AnnotationReader createAnnotationProvider(final MapStatusBarViewer isThis) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationCls) {
                return findAnnotation(annotationCls);
            }
        };
    }

    /**
     * Both injector methods search the viewer's current content view, so the content view must
     * already exist when they are called.
     */
    @DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarViewer")
    InjectViewListener createInjectViewListener(final MapStatusBarViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Each sub-viewer is handed the view in its slot, with the status bar as owner; a
                // sub-viewer that is null is skipped and its slot stays unbound.
                if (viewer.timeViewer != null) {
                    View view = finder.findViewById(R.id.id_status_time, 0);
                    viewer.timeViewer.useByAssignment(viewer, view);
                }

                if (viewer.volumeViewer != null) {
                    View view = finder.findViewById(R.id.id_status_volume, 0);
                    viewer.volumeViewer.useByAssignment(viewer, view);
                }

                if (viewer.wifiViewer != null) {
                    View view = finder.findViewById(R.id.id_status_wifi, 0);
                    viewer.wifiViewer.useByAssignment(viewer, view);
                }

                if (viewer.gpsViewer != null) {
                    View view = finder.findViewById(R.id.id_status_gps, 0);
                    viewer.gpsViewer.useByAssignment(viewer, view);
                }
                if (viewer.batteryViewer != null) {
                    View view = finder.findViewById(R.id.id_status_battery, 0);
                    viewer.batteryViewer.useByAssignment(viewer, view);
                }
            }

            @Override
            public void injectView() {
                // Only the divider is assigned directly; the five status items are bound through
                // injectViewToSubViewer instead.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.divider = finder.findViewById(R.id.id_status_divider, 0);
            }
        };
    }

    /**
     * Switches on the hash of the requested class name. Only a name whose hash equals the single
     * case gets statusBarSetting, cast to the requested type; any other class yields null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationCls) {
        switch (annotationCls.getName().hashCode()) {
        case -1698572814:
            return (T) statusBarSetting;
        }
        return null;
    }

    /**
     * Runs after every MapStatusBarViewer constructor. Sub-viewers the constructor already set are
     * kept, and only null fields are filled.
     */
    @After("initialization(com.ellaza.android.viewer.statusbar.MapStatusBarViewer.new(..))")
    public void onInitialization(final JoinPoint point) {
        final MapStatusBarViewer viewer = (MapStatusBarViewer) point.getThis();

        if (viewer.timeViewer == null) {
            viewer.timeViewer = new MapStatusTimeViewer();
        }
        if (viewer.volumeViewer == null) {
            viewer.volumeViewer = new MapStatusVolumeViewer();
        }
        if (viewer.wifiViewer == null) {
            viewer.wifiViewer = new MapStatusBarWifiViewer();
        }
        if (viewer.gpsViewer == null) {
            viewer.gpsViewer = new MapStatusGpsViewer();
        }
        if (viewer.batteryViewer == null) {
            viewer.batteryViewer = new MapStatusBatteryViewer();
        }
        // The expand viewer is looked up in the BasicManager registry first, so all status bars
        // share one instance; the first bar that needs it creates it and registers it for the
        // rest.
        if (viewer.expandViewer == null) {
            MapStatusBarExpandViewer expandViewer = basicManager.getViewer(MapStatusBarExpandViewer.class);
            if (expandViewer == null) {
                expandViewer = new MapStatusBarExpandViewer();
                basicManager.putViewer(expandViewer);
            }
            viewer.expandViewer = expandViewer;
        }

        // Registers a receiver bound to this viewer that calls refreshVisibility whenever any of
        // the three listed events fires. The trigger has no page mappings and a receive flag of 0.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<MapStatusBarViewer>(viewer) {

            @Override
            protected void doInvoke(MapStatusBarViewer arg) {
                arg.refreshVisibility();
            }

        }, new PageTrigger() {

            @Override
            public PageMapping[] page() {
                return new PageMapping[] {};
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_road_line_change, R.id.event_navi_real3d_update,
                        R.id.event_system_battery_status_change };
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return StatusBarEventAnnotation.class;
            }

            @Override
            public int receiveFlag() {
                return 0;
            }
        });
    }

    // Marker types returned from annotationType().
    @interface StatusBarViewerAnnotation {
    }
    @interface StatusBarEventAnnotation {
    }
}
