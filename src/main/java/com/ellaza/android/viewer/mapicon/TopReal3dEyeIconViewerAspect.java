/*
 * Describes the viewer settings for a top icon viewer and answers its annotation lookups. The
 * settings are flag 1, no layout ids or classes, and one portrait and one landscape Layout entry.
 * No event receivers are registered here. One aspect object is built in the static initializer and
 * reached through getInstance. createAnnotationProvider returns a reader that answers every lookup
 * from the static findAnnotation.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.FadeAnimationView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 联动电子眼提示的顶部icon
 */
@Aspect
public class TopReal3dEyeIconViewerAspect {

    /**
     * Static initializers run in textual order, so this null assignment runs first and the static
     * block then sets the instance. Moving the block above this line would leave the field null.
     */
    public static TopReal3dEyeIconViewerAspect instance = null;
    /**
     * Holds the Throwable from a failed createInstance so getInstance can report it as the cause.
     */
    private static Throwable initError = null;

    static {
        try {
            // Catching every Throwable keeps class initialization from failing. A failed
            // construction only leaves instance null.
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public TopReal3dEyeIconViewerAspect() {

    }

    /**
     * Creates the instance.
     */
    private static void createInstance() {
        instance = new TopReal3dEyeIconViewerAspect();
    }

    /**
     * Aspect of.
     *
     * @return the aspect instance
     */
    public static TopReal3dEyeIconViewerAspect getInstance() {
        // Null here can only follow a failed createInstance. The stored Throwable is attached to
        // the thrown exception.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.TopReal3dEyeIconViewerAspect",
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
     * Returned for ViewerSetting lookups. The object is built once and shared by every reader that
     * createAnnotationProvider returns.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return TopReal3dEyeIconViewerSetting.class;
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
            // Two entries: layout_portrait, with useView layout_self and a FadeAnimationView
            // content class, and layout_landscape, with a ViewStub content class. Both have
            // layoutId 0 and cacheLayout true.
            return new Layout[]{
                    new Layout() {

                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return TopReal3dEyeIconViewerPortraitLayout.class;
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
                            return TopReal3dEyeIconViewerLandscapeLayout.class;
                        }

                        @Override
                        public String useView() {
                            // The landscape entry names the portrait entry's name as its useView,
                            // so renaming layout_portrait means updating this string as well.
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
    private static final EventManager eventManager = EventManager.getInstance();
    /**
     * All three managers are fetched once when the class initializes.
     */
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Supplies the annotations of the woven viewer.
     *
     * @param annotatedElement the viewer
     */
    @DeclareMixin("com.ellaza.android.viewer.mapicon.TopReal3dEyeIconViewer")
    AnnotationReader createAnnotationProvider(
            final MapTopElectronEyeViewer annotatedElement) {
        // The reader never reads annotatedElement. Every viewer it serves sees the same static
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
        // Compares only the hash of the requested type's binary name. The single case returns
        // viewerSetting, and any other type, including Layout, returns null.
        switch (annotationClassName.hashCode()) {
            case -1698572814: // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
                return (T) viewerSetting;
            default :
                return null;
        }

    }

    // Marker types returned from annotationType().
    @interface TopReal3dEyeIconViewerSetting {
    }
    /**
     * The portrait and landscape entries each return their own marker, so the two report different
     * annotation types.
     */
    @interface TopReal3dEyeIconViewerPortraitLayout {
    }
    @interface TopReal3dEyeIconViewerLandscapeLayout {
    }
}
