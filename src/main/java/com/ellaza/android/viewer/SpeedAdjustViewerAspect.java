/*
 * Supplies the aspect side of SpeedAdjustViewer: a singleton created in the static initializer, a
 * default ViewerSetting served as the viewer's annotation, and a hook run after construction. If
 * the singleton could not be built, getInstance throws NoAspectBoundException carrying the
 * creation error. The construction hook registers an event receiver that calls updateVisibility on
 * the events and page given in the trigger, the same ones as the @PageTrigger on that method.
 */
package com.ellaza.android.viewer;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.navi.NaviCenterPage;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class SpeedAdjustViewerAspect {

    public final static ViewerSetting DEFAULT_SETTING = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] {};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] { BaseView.class, BaseView.class };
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

    @SuppressWarnings("unused")
    private final static BasicManager basicManager = BasicManager.getInstance();
    private final static EventManager eventManager = EventManager.getInstance();
    @SuppressWarnings("unused")
    private final static BackStackManager backStackManager = BackStackManager.getInstance();

    public static SpeedAdjustViewerAspect instance = null;

    /**
     * Holds any throwable from createInstance so that getInstance can report it.
     */
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    public static SpeedAdjustViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.EmulatorSpeedAdjustViewerAspect", initError);
        } else {
            return instance;
        }
    }

    /**
     * Creates the instance.
     */
    private static void createInstance() {
        instance = new SpeedAdjustViewerAspect();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> t) {
        final String name = t.getName();
        // Chooses by the hash of the class name. The one listed case returns DEFAULT_SETTING, and
        // every other annotation class gets null.
        switch (name.hashCode()) {
            case -1698572814:
                return (T) DEFAULT_SETTING;
        }
        return null;
    };

    public static boolean isInitialized() {
        return instance != null;
    }

    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.EmulatorSpeedAdjustViewer")
    AnnotationReader createAnnotationProxy(final SpeedAdjustViewer __obj) {
        // Proxy returned to SpeedAdjustViewer.getAnnotation; it ignores the viewer and answers
        // through findAnnotation.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }

    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.EmulatorSpeedAdjustViewer.new(..))")
    public void onViewerConstructed(final org.aspectj.lang.JoinPoint joinPoint) {
        SpeedAdjustViewer viewer = (SpeedAdjustViewer) joinPoint.getThis();
        // Stores a monitor receiver that calls updateVisibility on the new viewer when the trigger
        // matches: either event id, for NaviCenterPage at PageProcess.START.
        eventManager.storeMonitorEvent(new ViewerEventReceiver<SpeedAdjustViewer>((SpeedAdjustViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(SpeedAdjustViewer viewer) {
                viewer.updateVisibility();
            }
        }, new PageTrigger() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public PageMapping[] page() {
                return new PageMapping[] { new PageMapping() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public Class[] page() {
                        return new Class[] { NaviCenterPage.class };
                    }

                    @Override
                    public PageProcess value() {
                        return PageProcess.START;
                    }
                } };
            }

            @Override
            public int[] value() {
                return new int[] {
                        R.id.event_navi_simulating_change,
                        R.id.event_navi_gps_log_change
                };
            }

            @Override
            public int receiveFlag() {
                return 0;
            }
        });
    }
}
