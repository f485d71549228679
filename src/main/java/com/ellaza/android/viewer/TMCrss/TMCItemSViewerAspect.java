/*
 * Supplies TMCItemSViewer's annotation data without reflection. A singleton aspect, built once in
 * a static initializer, hands out an AnnotationReader mixin, and every lookup through it resolves
 * in a static table holding one prebuilt ViewerSetting. If building the singleton failed, aspectOf
 * throws and carries the stored error.
 */
package com.ellaza.android.viewer.TMCrss;

import android.view.View;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TMCItemSViewerAspect {
    public static TMCItemSViewerAspect instance = null;
    /**
     * Keeps any failure from the static initializer so that aspectOf can attach it to the
     * exception it throws.
     */
    private static Throwable initError = null;

    // 进行初始化工作，全局只会执行一次
    static {
        try {
            initInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    private static void initInstance() {
        instance = new TMCItemSViewerAspect();
    }

    public static TMCItemSViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.TMCrss.TMCItemSViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Compares the hashCode of the annotation type's full name against one constant. A match
     * returns viewerSetting, and anything else returns null; the result is cast to the caller's
     * requested type without a check.
     */
    public static <T extends Annotation> T findViewerAnnotation(final Class<T> type) {

        Object result;
        String simpleName = type.getName();
        // 按注解类名的 hashCode 匹配
        switch (simpleName.hashCode()) {
            case -1698572814:
                result = viewerSetting;
                break;
            default:
                result = null;
        }

        return (T) result;

    }

    public static boolean hasAspect() {
        return instance != null;
    }

    @SuppressWarnings("unused")
    @DeclareMixin("com.ellaza.android.viewer.TMCrss.TMCItemSViewer")
    AnnotationReader createAnnotationProxy(TMCItemSViewer annotationT) {

        // The returned reader ignores the viewer passed in; every lookup goes to the static table.
        return new AnnotationReader() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return TMCItemSViewerAspect.findViewerAnnotation(clazz);
            }
        };

    }

    /**
     * Fixed values for the viewer's setting: the View layout class, zero flags and empty layout
     * arrays.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{View.class};
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
    };

}
