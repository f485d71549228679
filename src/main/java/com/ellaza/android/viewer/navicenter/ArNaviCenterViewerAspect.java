/*
 * Gives ArNaviCenterViewer behaviour it does not implement itself. It provides an annotation
 * reader returning a fixed ViewerSetting and a view injector that finds the AR view in the content
 * view. It also sets up sub-viewers and the event subscription after construction. The viewer's
 * constructor, getAnnotation and the inject methods all call into the single instance returned by
 * aspectOf(). Sub-viewer defaults are applied only to fields that are still null, and the exit
 * button is stored in BasicManager so that later lookups can find it.
 */
package com.ellaza.android.viewer.navicenter;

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
import com.ellaza.android.viewer.mapicon.MapArNaviChangeViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.enavi.ar.ui.ARNaviView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ArNaviCenterViewerAspect {
    @DeclareMixin("com.ellaza.android.viewer.navi.ArNaviCenterViewer")
    AnnotationReader createAnnotationProxy(final ArNaviCenterViewer _this) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.navi.ArNaviCenterViewer")
    InjectViewListener createInjectListener(final ArNaviCenterViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.arView = (ARNaviView) finder.findViewById(R.id.ar_layout_view, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                new ViewFinder(viewer.getContentView());
            }
        };
    }

    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ArNaviCenterViewerSetting.class;
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int[] layoutIds() {
            return new int[] { 0, R.layout.lay_ar_navi };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    @After("initialization(com.ellaza.android.viewer.navi.ArNaviCenterViewer.new(..))")
    public void onInitialization(JoinPoint joinPoint) {
        ArNaviCenterViewer viewer = (ArNaviCenterViewer) joinPoint.getThis();
        if (viewer.mapNaviViewer == null) {
            viewer.mapNaviViewer = new MapArNaviChangeViewer();
        }
        if (viewer.arNaviViewer == null) {
            MapNavigateExitIconViewer arNaviViewer = basicManager.getViewer(MapNavigateExitIconViewer.class);
            if (arNaviViewer != null) {
                viewer.arNaviViewer = arNaviViewer;
            } else {
                arNaviViewer = new MapNavigateExitIconViewer();
                basicManager.putViewer(arNaviViewer);
                viewer.arNaviViewer = arNaviViewer;
            }
        }
        if (viewer.exitDialog == null) {
            viewer.exitDialog = new ArNaviSettingViewer();
        }

        // Registers this viewer with EventManager so that onEventReceived runs for the trigger
        // ids. The PageTrigger built here carries the same two ids as the annotation on
        // onEventReceived, with receive flag 0 and no page mappings.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<ArNaviCenterViewer>((ArNaviCenterViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(ArNaviCenterViewer target) {
                target.onEventReceived();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return ArNaviCenterViewerPageTrigger.class;
            }

            @Override
            public int receiveFlag() {
                return 0;
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_receive_along_search_poi, R.id.event_navi_data_change };
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }
        });
    }

    @SuppressWarnings({ "unchecked" })
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        // A name whose hash equals the constant gets viewerSetting; every other type gets null.
        switch (annotationType.getName().hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        }
        return null;
    }

    private static Throwable initError;
    public static ArNaviCenterViewerAspect instance = null;

    static {
        // A failed creation leaves instance null and keeps the cause in initError for aspectOf()
        // to report.
        try {
            createInstance();
        } catch (Throwable w) {
            initError = w;
        }
    }

    private static void createInstance() {
        instance = new ArNaviCenterViewerAspect();
    }

    /**
     * Throws when the static initialiser failed, with initError passed along as the cause.
     */
    public static ArNaviCenterViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.ArNaviCenterViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    // Marker types returned from annotationType().
    @interface ArNaviCenterViewerSetting {
    }
    @interface ArNaviCenterViewerPageTrigger {
    }
}
