/*
 * Supplies fixed page settings to SearchCenterPage through an AspectJ mixin: the weaving makes the
 * page implement AnnotationReader, whose getAnnotation forwards to lookupAnnotation. That lookup
 * hands back the shared PAGE_SETTING constant when the requested type's name hashes to one fixed
 * value, and null for any other type. The single aspect instance is built in the static
 * initializer. If building it throws, the error is kept so getAspect can report it as the cause.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.search.SearchCenterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SearchCenterPageAspect {
    /**
     * Constant object that implements the PageSetting interface directly, so callers read it as
     * they would a declared annotation. The same instance is handed to every page of this class.
     */
    public static final PageSetting PAGE_SETTING = new PageSetting() {
        
        @Override
        public int[] tags() {
            // A new array is built on each call, so a caller that edits the returned tags cannot
            // change what later callers see.
            return new int[]{20};
        }
        
        @Override
        public boolean transparent() {
            return false;
        }
        
        @Override
        public Class<? extends BaseViewer> value() {
            return SearchCenterViewer.class;
        }
        
        @Override
        public boolean toHistory() {
            return true;
        }
        
        @Override
        public boolean through() {
            return false;
        }
        
        @Override
        public int orientation() {
            return Scene.NOT_SET_ORIENTATION;
        }
        
        @Override
        public int flag() {
            return 0;
        }
        
        @Override
        public Class<? extends Annotation> annotationType() {
            // Returns the private marker declared at the bottom of this class, not PageSetting
            // itself, so the reported annotation type differs from the interface the object
            // implements.
            return SearchCenterPageSetting.class;
        }
        
    };
    /**
     * Assigned once by init() while the class initializes, and stays null only if that step threw.
     */
    public static SearchCenterPageAspect instance = null;
    private static Throwable initError;
    static {
        try {
            init();
        } catch (Throwable e) {
            // The failure is caught rather than rethrown, so class loading still completes;
            // getAspect later passes it on as the cause of NoAspectBoundException.
            initError=e;
        }
    }
    
    private static void init() {
        instance = new SearchCenterPageAspect();
    }
    
    public static SearchCenterPageAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.search.SearchCenterPageAspect",
                    initError);
        }
        return instance;
    }
    
    public static <T extends Annotation> T lookupAnnotation(Class<T> requiredType) {
        // The match is on the hash of the requested type's name, not on the Class object. Every
        // name that does not hash to this constant yields null.
        if (requiredType.getName().hashCode() == -581106731) {
            // The cast is unchecked, so a type mismatch shows up only as a ClassCastException
            // where the caller assigns the result.
            return (T) PAGE_SETTING;
        }
        return null;
    }
    
    public static boolean hasAspect() {
        return instance != null;
    }
    
    /**
     * Each call creates a new reader, but all readers answer from the same static
     * lookupAnnotation, so every SearchCenterPage sees identical settings.
     */
    @DeclareMixin("com.ellaza.android.page.search.SearchCenterPage")
    com.valmetec.android.anno.AnnotationReader getAnnotationProvider(final SearchCenterPage page){
        return new com.valmetec.android.anno.AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> requiredType){
                return lookupAnnotation(requiredType);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface SearchCenterPageSetting {
    }
}
