/*
 * Supplies fixed page settings to SearchResultPage through an AspectJ mixin that makes the page
 * implement AnnotationReader, forwarding getAnnotation to lookupAnnotation. The lookup returns the
 * shared PAGE_SETTING when the requested type's name hashes to one constant, and null otherwise.
 * The aspect instance is built during static initialization, and a thrown error is kept for
 * getAspect to report.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.search.SearchResultViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * <b>ClassName:</b>搜索结果页.<br>
 */
@Aspect
public class SearchResultPageAspect {
    /**
     * Settings shared by every SearchResultPage. It is the only one in this group with both
     * transparent() and through() true, and it also uses FLAG_SINGLE_TOP.
     */
    public static final PageSetting PAGE_SETTING = new PageSetting() {
        
        @Override
        public int[] tags() {
            // A fresh one-tag array is built on each call, so callers cannot change the shared
            // value.
            return new int[]{20};
        }
        
        @Override
        public boolean transparent() {
            return true;
        }
        
        @Override
        public Class<? extends BaseViewer> value() {
            return SearchResultViewer.class;
        }
        
        @Override
        public boolean toHistory() {
            return true;
        }
        
        @Override
        public boolean through() {
            return true;
        }
        
        @Override
        public int orientation() {
            return Scene.NOT_SET_ORIENTATION;
        }
        
        @Override
        public int flag() {
            // Uses BasePage.FLAG_SINGLE_TOP rather than flag 0, the same flag the detail page
            // uses.
            return BasePage.FLAG_SINGLE_TOP;
        }
        
        @Override
        public Class<? extends Annotation> annotationType() {
            // The private marker below is reported as the annotation type in place of PageSetting.
            return SearchResultPageSetting.class;
        }
        
    };
    /**
     * Assigned once by init() and left null only when init() threw.
     */
    public static SearchResultPageAspect instance = null;
    private static Throwable initError;
    static {
        try {
            init();
        } catch (Throwable e) {
            // Caught so class loading finishes. The error resurfaces as the cause in getAspect.
            initError=e;
        }
    }
    
    private static void init() {
        instance = new SearchResultPageAspect();
    }
    
    public static SearchResultPageAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.search.SearchResultPageAspect",
                    initError);
        }
        return instance;
    }
    
    public static <T extends Annotation> T lookupAnnotation(Class<T> requiredType) {
        // Only a requested name hashing to this constant yields PAGE_SETTING. All others get null.
        if (requiredType.getName().hashCode() == -581106731) {
            // Unchecked cast: an incompatible T fails with ClassCastException at the caller's
            // assignment.
            return (T) PAGE_SETTING;
        }
        return null;
    }
    
    public static boolean hasAspect() {
        return instance != null;
    }
    
    /**
     * Every call makes a new reader, but each one reads the same static settings, so all
     * SearchResultPage instances behave alike.
     */
    @DeclareMixin("com.ellaza.android.page.search.SearchResultPage")
    com.valmetec.android.anno.AnnotationReader getAnnotationProvider(final SearchResultPage page){
        return new com.valmetec.android.anno.AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> requiredType){
                return lookupAnnotation(requiredType);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface SearchResultPageSetting {
    }
}
