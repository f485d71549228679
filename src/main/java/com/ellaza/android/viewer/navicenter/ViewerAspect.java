/*
 * Supplies SegmentedBarViewer's annotation lookups through an AspectJ singleton: a static block
 * creates the one instance, aspectOf returns it, and createAnnotationSource returns a reader that
 * answers through findAnnotation. findAnnotation returns the shared defaultSetting for the one
 * matching annotation class name and null for every other.
 */
package com.ellaza.android.viewer.navicenter;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
@SuppressWarnings({"unchecked", "rawtypes"})
public class ViewerAspect {
    
    // Fixed settings with no layouts or layout ids, two BaseView layout classes, and 0 for
    // cacheData and flag, matching the ViewerSetting on SegmentedBarViewer.
    public static final ViewerSetting defaultSetting = new ViewerSetting() {
        public Layout[] layouts() {
            return new Layout[0];
        }
        
        public int[] layoutIds() {
            return new int[0];
        }
        
        public Class[] layoutClasses() {
            return new Class[] {
                            BaseView.class, BaseView.class
            };
        }
        
        public int cacheData() {
            return 0;
        }
        
        public int flag() {
            return 0;
        }


        public Class<? extends Annotation> annotationType() {
            return getClass();
        }
    };
    
    public static ViewerAspect instance;
    
    static {
        // A failure is kept in initError rather than failing class loading; initError has no
        // initializer, so the value set here survives when its declaration is reached.
        try {
            ViewerAspect.init();
        } catch (Throwable e) {
            initError = e;
        }
    }
    
    private static Throwable initError;
    
    public static boolean hasInstance() {
        return instance != null;
    }
    
    private static void init() {
        instance = new ViewerAspect();
    }
    
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    public static ViewerAspect aspectOf() {
        // When init failed, the thrown exception carries the stored cause.
        if (ViewerAspect.instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.navi.NaviSettingItemViewerAspect",
                    ViewerAspect.initError);
        } else {
            return ViewerAspect.instance;
        }
    }
    
    @SuppressWarnings("unused")
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        String name = annotationClass.getName();
        // The match uses only the class name's hash.
        switch (name.hashCode()) {
            case -1698572814:
                return (T) defaultSetting;
        }
        return null;
    }
    
    @DeclareMixin("com.ellaza.android.viewer.navi.NaviSettingItemViewer")
     AnnotationReader createAnnotationSource(final SegmentedBarViewer task) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }
    
}
