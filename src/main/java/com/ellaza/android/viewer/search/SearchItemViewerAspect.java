/*
 * Provides SearchItemViewer's annotation lookups at run time through an AspectJ mixin, in the same
 * way as the filter viewer aspect. The static initializer creates the single instance and stores
 * any failure, which aspectOf reports as NoAspectBoundException. The reader made by
 * createAnnotationHolder answers from findAnnotation, which returns defaultSetting for one
 * annotation type and null otherwise.
 */
package com.ellaza.android.viewer.search;

import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SearchItemViewerAspect {
    public static SearchItemViewerAspect instance = null;
    /**
     * Constant setting: BaseView as the layout class, zero cacheData and flag, and no layout ids
     * or layouts.
     */
    public static final ViewerSetting defaultSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return SearchItemViewerAnnotation.class;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] { BaseView.class };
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
            return new int[] {};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
        }

    };
    /**
     * Kept so that aspectOf can report why the instance is missing.
     */
    private static Throwable initError;
    static {
        try {
            init();
        } catch (Throwable t) {
            initError = t;
        }
    }

    private static void init() {
        instance = new SearchItemViewerAspect();
    }

    /**
     * Returns the instance, or throws when init did not create one.
     */
    public static SearchItemViewerAspect aspectOf() {
        if (instance == null)
            throw new NoAspectBoundException(SearchItemViewerAspect.class.getName(), initError);
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    // The requested annotation type is matched by the hash of its class name
    public static <T extends Annotation> T findAnnotation(Class<T> ac) {
        // Names that do not hash to the listed case return null.
        switch (ac.getName().hashCode()) {
        case -1698572814:
            return (T) defaultSetting;
        default:
            return null;
        }
    }

    /**
     * Bound by the class name string, so renaming SearchItemViewer requires updating this value.
     */
    @DeclareMixin("com.ellaza.android.viewer.search.SearchItemViewer")
    com.valmetec.android.anno.AnnotationReader createAnnotationHolder(SearchItemViewer viewer) {
        return new com.valmetec.android.anno.AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface SearchItemViewerAnnotation {
    }
}
