/*
 * Supplies fixed page settings to SelectCityPage through an AspectJ mixin that makes the page
 * implement AnnotationReader, with getAnnotation forwarding to lookupAnnotation. The lookup
 * returns PAGE_SETTING when the requested type's name hashes to a single constant, and null for
 * anything else. The aspect instance comes from the static initializer, and a failure there is
 * saved for getAspect.
 */
package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.search.SelectCityViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * <b>ClassName:</b>选择城市页面.<br>
 */
@Aspect
public class SelectCityPageAspect {
    /**
     * Settings shared by every SelectCityPage. Unlike the other search pages, it is not kept in
     * history and uses FLAG_SINGLE_TASK.
     */
    public static final PageSetting PAGE_SETTING = new PageSetting() {
        
        @Override
        public int[] tags() {
            // Returns an empty array, so callers that loop over tags see none without needing a
            // null check.
            return new int[]{};
        }
        
        @Override
        public boolean transparent() {
            return false;
        }
        
        @Override
        public Class<? extends BaseViewer> value() {
            return SelectCityViewer.class;
        }
        
        @Override
        public boolean toHistory() {
            // Returns false, the only page in this group whose toHistory() is false.
            return false;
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
            // BasePage.FLAG_SINGLE_TASK here, where other pages use 0 or FLAG_SINGLE_TOP.
            return BasePage.FLAG_SINGLE_TASK;
        }
        
        @Override
        public Class<? extends Annotation> annotationType() {
            // Points at the private marker below instead of PageSetting.
            return SelectCityPageSetting.class;
        }
        
    };
    /**
     * Set once by init() during class loading, and null afterwards only if init() threw.
     */
    public static SelectCityPageAspect instance = null;
    private static Throwable initError;
    static {
        try {
            init();
        } catch (Throwable e) {
            // Stored rather than rethrown, so the class still loads and getAspect can name the
            // cause.
            initError=e;
        }
    }
    
    private static void init() {
        instance = new SelectCityPageAspect();
    }
    
    public static SelectCityPageAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.search.SelectCityPageAspect",
                    initError);
        }
        return instance;
    }
    
    public static <T extends Annotation> T lookupAnnotation(Class<T> requiredType) {
        // A request whose name hashes to this constant gets PAGE_SETTING, and any other request
        // gets null.
        if (requiredType.getName().hashCode() == -581106731) {
            // The cast is unchecked. A wrong T is caught only at the caller's assignment, as a
            // ClassCastException.
            return (T) PAGE_SETTING;
        }
        return null;
    }
    
    public static boolean hasAspect() {
        return instance != null;
    }
    
    /**
     * A new reader is built per call, but all readers share the static lookup, so every
     * SelectCityPage gets the same settings.
     */
    @DeclareMixin("com.ellaza.android.page.search.SelectCityPage")
    com.valmetec.android.anno.AnnotationReader getAnnotationProvider(final SelectCityPage page){
        return new com.valmetec.android.anno.AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> requiredType){
                return lookupAnnotation(requiredType);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface SelectCityPageSetting {
    }
}
