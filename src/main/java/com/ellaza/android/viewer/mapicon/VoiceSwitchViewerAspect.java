/*
 * Supplies VoiceSwitchViewer's ViewerSetting and registers its two event receivers. One aspect
 * object is created in the static initializer and returned by getInstance, which the viewer's
 * constructor calls with a join point. registerMonitorEvents stores two independent receivers: one
 * invalidates the background on event_navi_report_status_change, the other recomputes visibility
 * on event_navi_track_change or event_navi_data_change. createAnnotationProvider hands the viewer
 * a reader that answers from the static findAnnotation.
 */
package com.ellaza.android.viewer.mapicon;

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
 * <b>Description: </b> <br/>
 * 总览页-音量IconViewer的切面<br/>
 */
@Aspect
public class VoiceSwitchViewerAspect {

    /**
     * Static initializers run in textual order, so this null assignment precedes the static block.
     * Placing the block first would let this line reset the instance to null.
     */
    public static VoiceSwitchViewerAspect instance = null;
    /**
     * Holds the Throwable from a failed construction for getInstance to report as the cause.
     */
    private static Throwable initError = null;

    static {
        try {
            // Any Throwable is caught so class initialization succeeds. A failure only leaves
            // instance null.
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public VoiceSwitchViewerAspect() {

    }

    /**
     * Creates the instance.
     */
    private static void createInstance() {
        instance = new VoiceSwitchViewerAspect();
    }

    /**
     * Aspect of.
     *
     * @return the aspect instance
     */
    public static VoiceSwitchViewerAspect getInstance() {
        // Null here follows only a failed createInstance. The stored error becomes the cause of
        // the thrown exception.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.VoiceSwitchViewerAspect",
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
        // Lets a caller test availability without handling the exception from getInstance.
        return instance != null;
    }

    /**
     * Mirrors the viewer's own ViewerSetting annotation: flag 1 and layout classes
     * FadeAnimationView then ViewStub. It has no layout ids, no Layout entries and cacheData 0.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return VoiceSwitchViewerSetting.class;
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
            return new Class[]{
                    FadeAnimationView.class,
                    ViewStub.class
            };
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
    };

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    /**
     * All three managers are fetched once when the class initializes. eventManager receives both
     * registrations.
     */
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Supplies the annotations of the woven viewer.
     *
     * @param annotatedElement the viewer
     */
    @DeclareMixin("com.ellaza.android.viewer.mapicon.VoiceSwitchViewer")
    AnnotationReader createAnnotationProvider(
            final VoiceSwitchViewer annotatedElement) {
        // The reader ignores annotatedElement, so every viewer resolves to the same static
        // viewerSetting.
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        String annotationClassName = annotationClass.getName();
        // Only a request for the ViewerSetting type returns a value. Every other annotation type
        // returns null.
        switch (annotationClassName.hashCode()) {
            case -1698572814: // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
                return (T) viewerSetting;
            default :
                return null;
        }

    }

    /**
     * Runs after a VoiceSwitchViewer constructor completes. getThis() is that new viewer.
     */
    @org.aspectj.lang.annotation.After("initialization(com.ellaza.android.viewer.mapicon.VoiceSwitchViewer.new(..))")
    public void registerMonitorEvents(JoinPoint joinPoint) {
        final VoiceSwitchViewer target = (VoiceSwitchViewer) joinPoint.getThis();
        // 播报状态改变
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<VoiceSwitchViewer>(target) {
                    @Override
                    protected void doInvoke(VoiceSwitchViewer viewer) {
                        // Rechecks for a missing content view before invalidating, so an early
                        // event is harmless.
                        viewer.invalidateBackground();
                    }
                },
                new PageTrigger() {

                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return VoiceSwitchViewerEventAnnotation.class;
                    }

                    @Override
                    public int receiveFlag() {
                        return 0;
                    }

                    @Override
                    public int[] value() {
                        // Same single id as the @PageTrigger on invalidateBackground.
                        return new int[]{
                                R.id.event_navi_report_status_change
                        };
                    }

                    @Override
                    public PageMapping[] page() {
                        return new PageMapping[0];
                    }
                }
        );
        // A second, separate registration with its own receiver and trigger. Each event set
        // therefore reaches only its own method.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver<VoiceSwitchViewer>(target) {
                    @Override
                    protected void doInvoke(VoiceSwitchViewer viewer) {
                        // Recomputes visibility from the navigation status without checking the
                        // layout name, unlike the call made from appear.
                        viewer.updateVisibility3();
                    }
                },
                new PageTrigger() {

                    @Override
                    public Class<? extends Annotation> annotationType() {
                        // A marker distinct from the first trigger's, so the two registrations
                        // report different annotation types.
                        return VoiceSwitchViewerTrackEventAnnotation.class;
                    }

                    @Override
                    public int receiveFlag() {
                        return 0;
                    }

                    @Override
                    public int[] value() {
                        // These ids match the @PageTrigger on updateVisibility3. A change to one
                        // list needs the same change in the other.
                        return new int[]{
                                R.id.event_navi_track_change,
                                R.id.event_navi_data_change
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
    @interface VoiceSwitchViewerSetting {
    }
    @interface VoiceSwitchViewerEventAnnotation {
    }
    /**
     * Marker for the track and data trigger, separate from the report-status marker above.
     */
    @interface VoiceSwitchViewerTrackEventAnnotation {
    }
}
