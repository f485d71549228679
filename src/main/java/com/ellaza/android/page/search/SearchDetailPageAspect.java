/*
 * Supplies fixed page and scene settings to SearchDetailPage through an AspectJ mixin that makes
 * the page an AnnotationReader forwarding to lookupAnnotation. Unlike single-setting aspects, the
 * lookup switches between two constants, PAGE_SETTING and SCENE_SETTING, according to the hash of
 * the requested type's name, and returns null for anything else. The aspect instance is created in
 * the static initializer, and any error from that step is kept for getAspect to report.
 */
package com.ellaza.android.page.search;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.search.SearchDetailViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * <b>ClassName:</b>搜索详情页<br>
 * 
 */
@Aspect
public class SearchDetailPageAspect {
    
    /**
     * Page settings for this page: portrait orientation, the FLAG_SINGLE_TOP flag, kept in
     * history, and no tags.
     */
    public static final PageSetting PAGE_SETTING = new PageSetting() {

        @Override
        public boolean transparent() {
            return false;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return SearchDetailViewer.class;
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
            // Requests ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, the Android portrait constant,
            // where several other pages in this package report Scene.NOT_SET_ORIENTATION.
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        @Override
        public int flag() {
            return BasePage.FLAG_SINGLE_TOP;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return SearchDetailPageSetting.class;
        }

        @Override
        public int[] tags() {
            // Returns an empty array rather than null, so callers can loop over the tags without a
            // null check.
            return new int[] {};
        }

    };
    
    /**
     * Second settings constant, returned only for the second hash in lookupAnnotation. It lists
     * Scene.PHONE as the single supported scene.
     */
    public static final SceneSetting SCENE_SETTING = new SceneSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return SearchDetailSceneSetting.class;
        }

        @Override
        public Scene[] supportScenes() {
            // A new one-element array is built on each call, so callers cannot alter the shared
            // list.
            return new Scene[] { Scene.PHONE };
        }
    };
    public static SearchDetailPageAspect instance = null;
    private static Throwable initError;
    static {
        // Runs once per class load. A throw from init() is caught so that loading still succeeds.
        try {
            init();
        } catch (Throwable e) {
            initError=e;
        }
    }
    
    private static void init() {
        instance = new SearchDetailPageAspect();
    }
    
    public static SearchDetailPageAspect getAspect() {
        if (instance == null) {
            // The stored initError becomes the cause, so the original failure is still visible
            // when the aspect is missing.
            throw new NoAspectBoundException("com.ellaza.android.page.search.SearchDetailPageAspect",
                    initError);
        }
        return instance;
    }
    
    public static <T extends Annotation> T lookupAnnotation(Class<T> requiredType) {
        // For example, a requested type whose name hashes to -927655857 gets SCENE_SETTING, one
        // that hashes to -581106731 gets PAGE_SETTING, and every other type falls to the default.
        switch(requiredType.getName().hashCode()) {
        
            case -581106731:
                // Unchecked cast: the caller's T must be compatible with the returned object, or a
                // ClassCastException follows at the assignment.
                return (T) PAGE_SETTING;
            case -927655857:
                return (T) SCENE_SETTING;
            default: 
                return null;
        }
    }
    
    public static boolean hasAspect() {
        return instance != null;
    }
    
    /**
     * Each call creates a new reader, but all of them delegate to the static lookup, so every
     * SearchDetailPage shares both constants.
     */
    @DeclareMixin("com.ellaza.android.page.search.SearchDetailPage")
    com.valmetec.android.anno.AnnotationReader getAnnotationProvider(final SearchDetailPage page){
        return new com.valmetec.android.anno.AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> requiredType){
                return lookupAnnotation(requiredType);
            }
        };
    }

    // Marker types returned from annotationType().
    @interface SearchDetailPageSetting {
    }
    /**
     * Marker reported by SCENE_SETTING.annotationType(), kept separate from the page marker above.
     */
    @interface SearchDetailSceneSetting {
    }
}
