/*
 * Supplies, as an AspectJ aspect, the behavior IllegalInfoViewer delegates to: a singleton built
 * in the static initializer, a hand-built ViewerSetting for annotation lookups, an inject listener
 * that binds the title view, and a constructor hook. The hook runs at the end of each viewer
 * constructor, fills any null sub-viewer fields, and registers an EventManager receiver that calls
 * showEventMessage for three event ids once the viewer is attached. Every viewer entry point goes
 * through getInstance, so all of this depends on the static initializer having succeeded.
 */
package com.ellaza.android.viewer;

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
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 切面视图
 * 
 */
@Aspect
public class IllegalInfoViewerAspect {
    /**
     * Set once by the static initializer; stays null if creating the instance threw.
     */
    public static IllegalInfoViewerAspect instance = null;

    /**
     * When no instance exists, throws NoAspectBoundException carrying the stored init error, so
     * callers never receive null.
     */
    public static IllegalInfoViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.IllegalInfoViewerAspect",
                    initError);
        }
        return instance;
    }

    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new IllegalInfoViewerAspect();
    }

    public final static ViewerSetting $viewerSetting = new ViewerSetting() {
        @Override
        public int[] layoutIds() {
            return new int[] {R.layout.illegal_info_view, 0};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }
    };

    /**
     * Matches only on the hash of the class name: one hash value returns $viewerSetting and any
     * other name returns null. The cast is unchecked, so the requested type must be the one this
     * setting implements.
     */
    public static <T extends Annotation> T findViewerSetting(Class<T> cls) {
        String clsName = cls.getName();
        switch (clsName.hashCode()) {
            case -1698572814:
                return (T) $viewerSetting;
        }
        return null;
    }

    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static boolean isCreated() {
        return instance != null;
    }

    /**
     * The viewer argument is not used; every lookup goes to findViewerSetting.
     */
    @DeclareMixin("com.ellaza.android.viewer.IllegalInfoViewer")
    AnnotationReader createAnnotationProvider(final IllegalInfoViewer viewer) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return findViewerSetting(cls);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.IllegalInfoViewer")
    InjectViewListener createInjectListener(final IllegalInfoViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                new ViewFinder(viewer.getContentView());
            }

            // Binds titleViewer to the page_title view found in the content view; when titleViewer
            // is null the step is skipped and nothing is bound.
            @Override
            public void injectViewToSubViewer() {
                ViewFinder find = new ViewFinder(viewer.getContentView());

                if (viewer.titleViewer != null) {
                    View target = find.findViewById(R.id.page_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, target);
                }
            }
        };
    }

    /**
     * Each field left null gets a new instance, and fields already set are kept. mapViewer is
     * reused from BasicManager's registry, and a new one is created and registered only when none
     * exists, so every viewer going through this hook shares one map icon viewer.
     */
    @After("initialization(com.ellaza.android.viewer.IllegalInfoViewer.new(..))")
    public void onViewerCreated(JoinPoint joinPoint) {
        final IllegalInfoViewer v = (IllegalInfoViewer) joinPoint.getThis();

        if (v.titleViewer == null) {
            v.titleViewer = new TitleViewer();
        }
        if (v.bottomGuideViewer == null) {
            v.bottomGuideViewer = new BottomGuideViewer();
        }
        if (v.overlayViewer == null) {
            v.overlayViewer = new IllegalPanelViewer();
        }
        if (v.mapViewer == null) {
            MapLocationIconViewer viewer = basicManager.getViewer(MapLocationIconViewer.class);
            if (viewer == null) {
                viewer = new MapLocationIconViewer();
                basicManager.putViewer(viewer);
            }
            v.mapViewer = viewer;
        }
        // The receiver calls showEventMessage only while the viewer is attached. The trigger
        // repeats the three event ids and the receiveFlag of the @PageTrigger on showEventMessage.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<IllegalInfoViewer>((IllegalInfoViewer) joinPoint
                .getThis()) {
            @Override
            protected void doInvoke(IllegalInfoViewer viewer) {
                viewer.showEventMessage();
            }

            @Override
            protected boolean isReady(IllegalInfoViewer object) {
                return object.isAttached();
            }
        }, new PageTrigger() {

            @Override
            public PageMapping[] page() {
                return new PageMapping[0];
            }

            @Override
            public int[] value() {
                return new int[] {R.id.event_illegal_no_data_in_current_area,
                        R.id.event_illegal_net_alert_open,R.id.event_illegal_alert_map_is_too_small};
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return PageTrigger.class;
            }

            @Override
            public int receiveFlag() {
                return 2;
            }

        });

    }

}
