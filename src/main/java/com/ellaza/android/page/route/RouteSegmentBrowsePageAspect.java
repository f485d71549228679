/*
 * Hands RouteSegmentBrowsePage a fixed PageSetting through an AspectJ mixin. The static
 * initializer builds the only aspect instance and records any failure. getInstance() returns that
 * instance or throws NoAspectBoundException with the recorded cause. Every reader from createMixin
 * calls findAnnotation, which returns the shared DEFAULT_SETTING for one class-name hash and null
 * for any other. The setting's values match the page's annotation.
 */
package com.ellaza.android.page.route;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteSegmentBrowsePageAspect {
    /**
     * Null only when initInstance threw during class loading.
     */
    public static RouteSegmentBrowsePageAspect instance = null;
    public static final PageSetting DEFAULT_SETTING = new PageSettingAnnotation();
    private static Throwable initFailureCause;

    public static RouteSegmentBrowsePageAspect getInstance() {
        if (instance != null) {
            return instance;
        }
        // The stored cause is attached, so the original setup failure stays visible.
        throw new NoAspectBoundException("com.ellaza.android.page.route.RouteSegmentBrowsePageAspect", initFailureCause);
    }

    @DeclareMixin("com.ellaza.android.page.route.RouteSegmentBrowsePage")
    AnnotationReader createMixin(RouteSegmentBrowsePage proxy) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return RouteSegmentBrowsePageAspect.findAnnotation(cls);
            }
        };
    }

    // 按注解类名的哈希值返回对应的注解实例
    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        // Only this single hash is recognised; other annotation classes get null.
        if (cls.getName().hashCode() != -581106731) {
            return null;
        }
        return (T) DEFAULT_SETTING;
    }

    public static boolean isBound() {
        return instance != null;
    }

    static {
        try {
            initInstance();
        } catch (Throwable th) {
            initFailureCause = th;
        }
    }

    private static void initInstance() {
        instance = new RouteSegmentBrowsePageAspect();
    }

    private static final class PageSettingAnnotation implements PageSetting {
        private PageSettingAnnotation() {
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSettingAnnotation.class;
        }

        @Override
        public int flag() {
            // Flag 0 sets no launch flag, unlike the single-task setting of the walking variant.
            return 0;
        }

        @Override
        public int orientation() {
            return Scene.NOT_SET_ORIENTATION;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return RouteSegmentBrowseViewer.class;
        }

        @Override
        public int[] tags() {
            // No tags; an empty array is built on each call.
            return new int[0];
        }

        @Override
        public boolean transparent() {
            return true;
        }

        @Override
        public boolean through() {
            return true;
        }

        @Override
        public boolean toHistory() {
            return true;
        }
    }
}
