/*
 * Answers CurrentCityViewer's annotation lookups from a fixed ViewerSetting built in code. The
 * static block creates the sole aspect instance and records any failure. getAspect returns that
 * instance or throws NoAspectBoundException with the recorded cause. The @DeclareMixin method
 * hands CurrentCityViewer an AnnotationReader that delegates to findAnnotation, which returns the
 * shared setting for one annotation class and null otherwise.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.view.View;
import android.view.ViewStub;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class CurrentCityViewerAspect {

    private static Throwable initError;
    public static CurrentCityViewerAspect instance = null;

    static {
        // Catching Throwable lets class loading finish even if init fails; the cause is saved for
        // getAspect.
        try {
            init();
        } catch (Throwable ajc$initFailureCause) {
            initError = ajc$initFailureCause;
        }
    }

    public static CurrentCityViewerAspect getAspect() {
        // A missing instance is reported with an exception, never returned as null.
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.search.recycleview.CurrentCityViewerAspect", initError);
        }
        return instance;
    }

    private static void init() {
        instance = new CurrentCityViewerAspect();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        String annoClassName = annoClass.getName();
        // The requested class's name is matched by hash code against a fixed constant. A match
        // returns setting through an unchecked cast; any other class gets null.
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
     * Shared by every CurrentCityViewer: it has no layout ids or classes, cacheData and flag are
     * 0, and it holds two layouts.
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
            // A new array and new Layout objects are created on each call.
            return new Layout[] {
                    new Layout() {

                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return getClass();
                        }

                        @Override
                        public int layoutId() {
                            // The portrait entry inflates item_search_result, the same layout id
                            // named in CurrentCityViewer's own annotation, with a ViewStub content
                            // view.
                            return R.layout.item_search_result;
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return ViewStub.class;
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
                            // Landscape has no layout id of its own and reuses the portrait layout
                            // through useView.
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

    @DeclareMixin("com.ellaza.android.viewer.search.recycleview.CurrentCityViewer")
    AnnotationReader createAnnotationProxy(CurrentCityViewer target) {
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

}
