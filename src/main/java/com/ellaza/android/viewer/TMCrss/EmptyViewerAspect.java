/*
 * Supplies a fixed ViewerSetting to viewers through an AspectJ aspect. A static block creates the
 * single aspect instance, getInstance hands it out or throws, and the mixin factory wraps
 * findAnnotation in an AnnotationReader. The only annotation it answers for is emptySetting, which
 * has no layout ids or layouts, flag and cacheData zero, and two BaseView layout classes; every
 * other type gets null. Because init runs inside a catch, a failure is kept in initError and
 * surfaces only when getInstance is called.
 */
package com.ellaza.android.viewer.TMCrss;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.valmetec.android.anno.AnnotationReader;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class EmptyViewerAspect {
    /**
     * Holds whatever init threw, so getInstance can attach it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable initError;
    public static EmptyViewerAspect instance;
    static{
        try{
            init();
        }catch (Throwable e) {
            initError = e;
        }
    }
    public static final ViewerSetting emptySetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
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
        public Class[] layoutClasses() {
            return new Class[] {BaseView.class, BaseView.class };
        }
        @Override
        public int flag() {
            return 0;
        }
        @Override
        public int cacheData() {
            return 0;
        }
    };
    
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    private static void init() {
        instance = new EmptyViewerAspect();
    }
    /**
     * Throws instead of returning null when the static block failed to build the instance, so
     * callers never receive a null aspect.
     */
    public static EmptyViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.TMCrss.EmptySViewerAspect", initError);
        }
        return instance;
    }
    
    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
        String name = annoType.getName();
        switch (name.hashCode()) {
            case -1698572814:
                return (T) emptySetting;
        }
        return null;
    }
    
    public static boolean isBound() {
        return instance != null;
    }
    
    @DeclareMixin("com.ellaza.android.viewer.TMCrss.EmptySViewer")
    AnnotationReader createAnnotationProxy(final TmcInfoViewer targetClassInstance) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }
}
