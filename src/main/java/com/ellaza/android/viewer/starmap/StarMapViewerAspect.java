/*
 * Supplies StarMapViewer's annotation data, view binding and event registration as a singleton
 * AspectJ aspect. The viewer reaches it through getInstance(): getAnnotation() and the inject
 * methods call the two mixin factories, and the constructor's after-initialization advice calls
 * registerReceivers(). registerReceivers() stores two receivers with EventManager, each paired
 * with a PageTrigger object whose ids decide when onTitleChanged() or refreshStatusViews() is
 * called. The marker annotations at the end serve only as the annotationType() of those objects
 * and of viewerSetting.
 */
package com.ellaza.android.viewer.starmap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class StarMapViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Set once by the static block; stays null if construction threw, in which case initError
     * holds the cause.
     */
    public static StarMapViewerAspect instance = null;
    private static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void createInstance() {
        instance = new StarMapViewerAspect();
    }

    /**
     * Throws NoAspectBoundException carrying the stored cause instead of returning null, so
     * callers in the viewer need no null check.
     */
    public static StarMapViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.starmap.StarMapViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Matches the requested type by the hash of its class name; one fixed hash yields
     * viewerSetting and every other type yields null.
     */
    public static <T extends Annotation> T getAnnotationByType(
            Class<T> annotationType) {
        switch (annotationType.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
        }
        return null;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    /**
     * Hand-built ViewerSetting value matching the annotation on StarMapViewer: the same two layout
     * ids, no layout classes or layouts, and zero cacheData and flag.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            // Reports the local ViewerSettingType marker rather than ViewerSetting itself.
            return ViewerSettingType.class;
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int[] layoutIds() {
            // Returns a new array on each call, so a caller changing it cannot affect later calls.
            return new int[]{R.layout.lay_starmap_info, R.layout.lay_land_starmap_info};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int flag() {
            return 0;
        }
    };

    @DeclareMixin(value = "com.ellaza.android.viewer.starmap.StarMapViewer")
    AnnotationReader createAnnotationProvider(final StarMapViewer viewer) {
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return getAnnotationByType(annoType);
            }
        };
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.starmap.StarMapViewer")
    InjectViewListener createInjectListener(final StarMapViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectViewToSubViewer() {
                // Looks views up under the viewer's content view, so it must be called after that
                // view exists.
                final ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // Binds the optional signal viewer to the iv_gps_info view and is skipped when the
                // field is null.
                if (viewer.gpsSignalViewer != null) {
                    final View view = viewFinder.findViewById(
                            R.id.iv_gps_info, 0);
                    viewer.gpsSignalViewer.useByAssignment(viewer, view);
                }
            }

            @Override
            public void injectView() {
                // Assigns every required view field from the current content view; calling it
                // again rebinds them to whatever content view is current then.
                final ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                viewer.backView = (ImageView) viewFinder.findViewById(R.id.iv_back, 0);
                viewer.gpsStatusText = (TextView) viewFinder.findViewById(R.id.tv_title_gps_status, 0);
                viewer.compassView = (ImageView) viewFinder.findViewById(R.id.star_map_compass, 0);
                viewer.levelView = (ImageView) viewFinder.findViewById(R.id.star_map_level, 0);
                viewer.accuracyText = (TextView) viewFinder.findViewById(R.id.tv_accuracy, 0);
                viewer.altitudeText = (TextView) viewFinder.findViewById(R.id.tv_altitude, 0);
                viewer.gpsTimeText = (TextView) viewFinder.findViewById(R.id.tv_gps_time, 0);
                viewer.locationText = (TextView) viewFinder.findViewById(R.id.tv_gps_location, 0);
                viewer.descriptionText = (TextView) viewFinder.findViewById(R.id.id_start_map_description, 0);
            }
        };
    }

    @After("initialization(com.ellaza.android.viewer.starmap.StarMapViewer.new(..))")
    public void registerReceivers(final JoinPoint thisJoinPoint) {
        // Creates the optional signal viewer if needed so later injection has an instance to bind.
        StarMapViewer viewer = (StarMapViewer) thisJoinPoint.getThis();
        if (viewer.gpsSignalViewer == null) {
            viewer.gpsSignalViewer = new GpsSignalViewer();
        }
        // First receiver routes the title-change id to onTitleChanged(); the PageTrigger object
        // carries the same ids as the @PageTrigger annotation on that method.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<StarMapViewer>(((StarMapViewer) thisJoinPoint.getThis())) {
            @Override
            protected void doInvoke(StarMapViewer viewer) {
                viewer.onTitleChanged();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return TitleChangeTrigger.class;
            }

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_star_map_title_change};
            }
        });
        // Second receiver routes both the GPS-info and sensor-change ids to refreshStatusViews().
        eventManager.storeMonitorEvent(new ViewerEventReceiver<StarMapViewer>(((StarMapViewer) thisJoinPoint.getThis())) {
            @Override
            protected void doInvoke(StarMapViewer viewer) {
                viewer.refreshStatusViews();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return StatusChangeTrigger.class;
            }

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_star_map_gps_info_change, R.id.event_star_map_sensor_change};
            }
        });
    }

    /**
     * Marker returned by viewerSetting.annotationType().
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(value = {ElementType.TYPE})
    @interface ViewerSettingType {
    }

    /**
     * Marker returned by the title-change trigger object.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(value = {ElementType.TYPE})
    @interface TitleChangeTrigger {
    }

    /**
     * Marker returned by the status-change trigger object.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(value = {ElementType.TYPE})
    @interface StatusChangeTrigger {
    }
}
