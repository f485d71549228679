/*
 * Supplies CorrectViewer's annotation lookups from a ViewerSetting built in code rather than from
 * the class's own annotation. A static block creates the single aspect instance. getAspect returns
 * that instance or throws NoAspectBoundException carrying the stored init failure. The
 * @DeclareMixin method gives CorrectViewer an AnnotationReader that routes to findAnnotation,
 * which returns the shared setting for one annotation class and null for every other class.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class CorrectViewerAspect {

    private static Throwable initError;
    public static CorrectViewerAspect instance = null;

    static {
        // Any Throwable from init is caught so that class loading still succeeds. It is kept as
        // the cause that getAspect reports.
        try {
            init();
        } catch (Throwable ajc$initFailureCause) {
            initError = ajc$initFailureCause;
        }
    }

    /**
     * Callers get an exception, never null, when the instance was not created.
     */
    public static CorrectViewerAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.search.recycleview.CorrectViewerAspect", initError);
        }
        return instance;
    }

    private static void init() {
        instance = new CorrectViewerAspect();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        String annoClassName = annoClass.getName();
        // Compares the hash code of the requested class's name with a fixed constant. Only a match
        // returns setting, cast unchecked to T.
        if (annoClassName.hashCode() == -1698572814) {
            return (T) setting;
        } else {
            return null;
        }
    }

    /** 标识是否完成了AspectJ的初始化工作 */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Built once and shared by all CorrectViewers: it has no layout ids or layout classes,
     * cacheData and flag are both 0, and it holds the two layouts below.
     */
    public static final ViewerSetting setting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            // Returns the runtime class of this anonymous object.
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            // Each call builds a new array holding new Layout objects.
            return new Layout[] {
                    new Layout() {

                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return getClass();
                        }

                        @Override
                        public int layoutId() {
                            return 0;
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return BaseView.class;
                        }

                        @Override
                        public String useView() {
                            return "layout_self";
                        }

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }

                        @Override
                        public String name() {
                            return "layout_portrait";
                        }
                    },
                    new Layout() {

                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return getClass();
                        }

                        @Override
                        public int layoutId() {
                            return 0;
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return ViewStub.class;
                        }

                        @Override
                        public String useView() {
                            // The landscape entry points useView at layout_portrait, so it reuses
                            // the portrait layout by name, and it uses a ViewStub content view.
                            return "layout_portrait";
                        }

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }

                        @Override
                        public String name() {
                            return "layout_landscape";
                        }
                    } };
        }

        @Override
        public int flag() {
            return 0;
        }

    };

    @DeclareMixin("com.ellaza.android.viewer.search.recycleview.CorrectViewer")
    AnnotationReader createAnnotationProxy(CorrectViewer target) {
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

}
