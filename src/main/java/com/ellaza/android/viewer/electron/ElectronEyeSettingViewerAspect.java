/*
 * AspectJ aspect that supplies ElectronEyeSettingViewer with its layout setting, its view wiring
 * and its two switch-row objects. A single instance is built when the class loads and returned by
 * getAspect. The viewer calls getAspect from its constructor and when it lazily creates its reader
 * and inject listener. The reader answers every lookup through getSettingFor and the static
 * viewerSetting. The inject listener wires five clickable views to the viewer's onClick, stores
 * four of them in viewer fields, and attaches the switch rows made by initViewers to their
 * containers.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
import android.view.View.OnClickListener;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.component.SimpleItemViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ElectronEyeSettingViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Fixed setting for the viewer: layouts lay_electron_setting then lay_land_electron_setting,
     * zero cacheData and flag, and empty class and layout lists.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return ElectronEyeSettingViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_electron_setting, R.layout.lay_land_electron_setting };
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
    };

    // @formatter:off
    @DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeSettingViewer")
    AnnotationReader createAnnotationLookup(final ElectronEyeSettingViewer viewer) {
        // Builds a new reader that never uses viewer; the viewer keeps the first one it gets.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return getSettingFor(clazz);
            }
        };
    }

    @DeclareMixin ( "com.ellaza.android.viewer.electron.ElectronEyeSettingViewer" )
    InjectViewListener createInjectViewListener(final ElectronEyeSettingViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Searches the viewer's content view, so that view must exist before injectView
                // runs.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Each click target is wired only if found. All five forward the clicked view to
                // viewer.onClick, which dispatches on its id.
                View exitView =  finder.findViewById(R.id.electron_setting_exit, 0);
                if ( exitView != null ) {
                    exitView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View limitSpeedView =  finder.findViewById(R.id.electron_limit_speed, 0);
                if ( limitSpeedView != null ) {
                    limitSpeedView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View trafficView =  finder.findViewById(R.id.traffic_light_camera, 0);
                if ( trafficView != null ) {
                    trafficView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View monitorView =  finder.findViewById(R.id.electronic_monitor, 0);
                if ( monitorView != null ) {
                    monitorView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View otherView =  finder.findViewById(R.id.other_setting, 0);
                if ( otherView != null ) {
                    otherView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                // The four section views are looked up again and stored even when null.
                // initSections calls setBackgroundDrawable on each of them, so it needs all four
                // to be present.
                viewer.limitSpeedView = finder.findViewById(R.id.electron_limit_speed, 0);
                viewer.trafficLightCameraView = finder.findViewById(R.id.traffic_light_camera, 0);
                viewer.electronicMonitorView = finder.findViewById(R.id.electronic_monitor, 0);
                viewer.otherSettingView = finder.findViewById(R.id.other_setting, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Each row is handed its container via useByAssignment only if set. initViewers
                // makes both non-null at construction.
                if (viewer.autoOpenItem != null) {
                    View container = finder.findViewById(R.id.auto_open_electron, 0);
                    viewer.autoOpenItem.useByAssignment(viewer, container);
                }
                if (viewer.electronPlayItem != null) {
                    View container = finder.findViewById(R.id.electron_play, 0);
                    viewer.electronPlayItem.useByAssignment(viewer, container);
                }
            }
        };
    }
    // @formatter:on
    @After("initialization(com.ellaza.android.viewer.electron.ElectronEyeSettingViewer.new(..))")
    public void initViewers(JoinPoint point) {

        // Only null fields are filled, so running this more than once for the same viewer leaves
        // existing rows untouched.
        ElectronEyeSettingViewer viewer = (ElectronEyeSettingViewer) point.getThis();

        if (viewer.autoOpenItem == null) {
            viewer.autoOpenItem = new SimpleItemViewer();
        }
        if (viewer.electronPlayItem == null) {
            viewer.electronPlayItem = new SimpleItemViewer();
        }
    }

    /**
     * Assigned once during class loading and left null if construction failed.
     */
    public static ElectronEyeSettingViewerAspect instance = null;

    private static Throwable annotationBindError;

    private static void createInstance() {
        instance = new ElectronEyeSettingViewerAspect();
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static ElectronEyeSettingViewerAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.electron.ElectronEyeSettingViewerAspect", annotationBindError);
        }
        return instance;
    }

    static {
        // A construction failure is stored instead of thrown. getAspect, and therefore the
        // viewer's constructor, then fails with NoAspectBoundException carrying it as the cause.
        try {
            createInstance();
        } catch (Throwable t) {
            annotationBindError = t;
        }
    }

    /**
     * Only the one recognised name returns viewerSetting and all others return null. The unchecked
     * cast moves any type mismatch to the caller's use of the result.
     */
    public static <T extends Annotation> T getSettingFor(Class<T> clazz) {
        String name = clazz.getName();
        // the requested annotation type is recognised by the hash of its name
        switch (name.hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        }
        return null;
    }

    // Marker types returned from annotationType().
    @interface ElectronEyeSettingViewerSetting {
    }
}
