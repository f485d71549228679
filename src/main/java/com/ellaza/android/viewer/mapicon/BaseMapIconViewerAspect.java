/*
 * Provides the framework settings and event wiring for BaseMapIconViewer. A static ViewerSetting
 * object answers annotation lookups through findAnnotation. createAnnotationProvider gives each
 * viewer a reader that delegates to findAnnotation. registerMonitorEvents stores a receiver that
 * re-applies the orientation layout when a panel event arrives. One aspect object is built in the
 * static initializer, and callers reach it through getInstance.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.PageMapping;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 地图iconViewer基类的切面
 */
@Aspect
public class BaseMapIconViewerAspect {

    /**
     * Holds the one aspect object. The static block below sets it after this null initializer
     * runs, because static initializers execute in textual order. If the block were moved above
     * this line, this initializer would reset the field to null.
     */
    public static BaseMapIconViewerAspect instance = null;
    /**
     * Keeps whatever createInstance threw during class initialization. getInstance reports it
     * later as the cause, so class loading itself does not fail.
     */
    private static Throwable initError = null;

    static {
        // Catching every Throwable keeps the class initializable even when construction fails. The
        // failure then surfaces as NoAspectBoundException from getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public BaseMapIconViewerAspect() {

    }

    /**
     * Creates the instance.
     */
    private static void createInstance() {
        instance = new BaseMapIconViewerAspect();
    }

    /**
     * Aspect of.
     *
     * @return the aspect instance
     */
    public static BaseMapIconViewerAspect getInstance() {
        // A null instance here can only follow a failed createInstance. The saved Throwable is
        // attached as the exception's cause.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.BaseMapIconViewerAspect",
                    initError);
        }
        return instance;
    }

    /**
     * Checks for aspect.
     *
     * @return true, if the aspect instance exists
     */
    public static boolean isBound() {
        // Lets a caller check whether the aspect is available without triggering the exception
        // that getInstance throws.
        return instance != null;
    }

    /**
     * Answers lookups of the ViewerSetting type with these values: flag 1, no layout ids or
     * classes, cacheData 0, and two Layout entries. Both Layout entries have layoutId 0 and
     * cacheLayout true.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return BaseMapIconViewerSetting.class;
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Layout[] layouts() {
            // The portrait entry is named layout_portrait, with useView layout_self and a
            // FadeAnimationView content class. The landscape entry is named layout_landscape,
            // gives layout_portrait as its useView and has a ViewStub content class.
            return new Layout[]{
                    new Layout() {

                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return BaseMapIconViewerPortraitLayout.class;
                        }

                        @Override
                        public String useView() {
                            return "layout_self";
                        }

                        @Override
                        public String name() {
                            return "layout_portrait";
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return FadeAnimationView.class;
                        }

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }

                        @Override
                        public int layoutId() {
                            return 0;
                        }
                    },
                    new Layout() {
                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return BaseMapIconViewerLandscapeLayout.class;
                        }

                        @Override
                        public String useView() {
                            return "layout_portrait";
                        }

                        @Override
                        public String name() {
                            return "layout_landscape";
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return ViewStub.class;
                        }

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }

                        @Override
                        public int layoutId() {
                            return 0;
                        }
                    }
            };
        }
    };

    private static final BasicManager basicManager = BasicManager.getInstance();
    /**
     * Fetched once when the class initializes. It receives the registration made by
     * registerMonitorEvents.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Supplies the annotations of the woven viewer.
     *
     * @param annotatedElement the viewer
     */
    @DeclareMixin("com.ellaza.android.viewer.mapicon.BaseMapIconViewer")
    AnnotationReader createAnnotationProvider(
            final BaseMapIconViewer annotatedElement) {
        // The reader never reads annotatedElement. Every viewer therefore resolves to the same
        // static viewerSetting object.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        // Switches on the hash of the requested type's binary name. Only the ViewerSetting case
        // returns a value. Any other type, including Layout, yields null, so callers must treat
        // null as absent.
        String annotationClassName = annotationClass.getName();
        switch (annotationClassName.hashCode()) {
            case -1698572814: // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
                return (T) viewerSetting;
            default :
                return null;
        }

    }

    /**
     * Runs after a BaseMapIconViewer constructor completes. getThis() is the newly built viewer.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mapicon.BaseMapIconViewer.new(..))")
    public void registerMonitorEvents(JoinPoint joinPoint) {
        final BaseMapIconViewer target = (BaseMapIconViewer) joinPoint.getThis();
        // Binds a receiver to the new viewer and pairs it with a PageTrigger listing its event
        // ids. Dispatching event_map_annotation_panel_operation or bubble_panel_state_changed
        // makes doInvoke run on this viewer.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<BaseMapIconViewer>(target) {
                    @Override
                    protected void doInvoke(BaseMapIconViewer viewer) {
                        // The call is virtual, so a subclass override such as the one in
                        // VoiceSwitchViewer runs in its place.
                        viewer.applyLayoutByOrientation();
                    }
                },
                new PageTrigger() {

                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return BaseMapIconViewerEventAnnotation.class;
                    }

                    @Override
                    public int receiveFlag() {
                        return 0;
                    }

                    @Override
                    public int[] value() {
                        return new int[]{
                                R.id.event_map_annotation_panel_operation,
                                R.id.bubble_panel_state_changed
                        };
                    }

                    @Override
                    public PageMapping[] page() {
                        return new PageMapping[0];
                    }
                }
        );
    }

    // Marker types returned from annotationType().
    @interface BaseMapIconViewerSetting {
    }
    /**
     * Each Layout entry returns its own marker type, so the portrait and landscape entries report
     * different annotation types.
     */
    @interface BaseMapIconViewerPortraitLayout {
    }
    @interface BaseMapIconViewerLandscapeLayout {
    }
    @interface BaseMapIconViewerEventAnnotation {
    }
}
