/*
 * Answers ExpendGradViewer's annotation lookups from a setting built in code. A single instance is
 * made in the static initializer. If that throws, the error is kept and getInstance reports it as
 * the cause of NoAspectBoundException. The viewer asks createAnnotationProvider for a reader, and
 * every lookup through that reader goes to findAnnotation.
 */
package com.ellaza.android.viewer.search.recycleview;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ExpendGradViewerAspect {
    static {
        try {
            // instance and initError have no field initializers, so the values set here are not
            // overwritten when the later field declarations run in textual order. Adding "= null"
            // to either would reset them.
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static ExpendGradViewerAspect instance;
    private static final ViewerSetting DEFAULT_SETTING =
            new ViewerSetting() {

                @Override
                public Class<? extends Annotation> annotationType() {
                    return ExpendGradViewerAspect.ViewerSettingType.class;
                }

                @Override
                public Class[] layoutClasses() {
                    return new Class[]{BaseView.class};
                }

                @Override
                public int[] layoutIds() {
                    return new int[0];
                }

                @Override
                public Layout[] layouts() {
                    return new Layout[0];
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
    private static Throwable initError;

    private static void createInstance() {
        instance = new ExpendGradViewerAspect();
    }
    public static ExpendGradViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.search.recycleview.ExpendGradViewerAspect", initError);
        }
        return instance;
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        // Dispatches on the hash of the requested type's name. Only the one listed hash returns
        // DEFAULT_SETTING; every other type gets null.
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                return (T) DEFAULT_SETTING;
        }
        return null;
    }

    public static boolean isBound() {

        return instance != null;
    }


    /**
     * 为ExpendGradViewer创建注解读取器
     */
    @org.aspectj.lang.annotation.DeclareMixin("com.ellaza.android.viewer.search.recycleview.ExpendGradViewer")
    AnnotationReader createAnnotationProvider(ExpendGradViewer object) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return findAnnotation(type);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface ViewerSettingType {
    }
}
