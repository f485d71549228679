/*
 * Hands RoutePlanPage a fixed PageSetting through an AspectJ mixin, matching the page's
 * annotation: the RoutePlanViewer viewer and the single-task flag, with no tags and transparent
 * and through off. The aspect instance is built once in the static initializer. getInstance()
 * returns it or throws NoAspectBoundException with the stored cause. Each reader from createMixin
 * asks findAnnotation, which returns DEFAULT_SETTING for one class-name hash and null otherwise.
 */
package com.ellaza.android.page.route;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.viewer.route.RoutePlanViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RoutePlanPageAspect {
    /**
     * Set only by initInstance; null here means static setup failed.
     */
    public static RoutePlanPageAspect instance = null;
    public static final PageSetting DEFAULT_SETTING = new PageSettingAnnotation();
    /**
     * Holds the exception from the static block for getInstance() to report.
     */
    private static Throwable initFailureCause;

    public static RoutePlanPageAspect getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.ellaza.android.page.route.RoutePlanPageAspect", initFailureCause);
    }

    @DeclareMixin("com.ellaza.android.page.route.RoutePlanPage")
    AnnotationReader createMixin(RoutePlanPage proxy) {
        return new AnnotationReader() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return RoutePlanPageAspect.findAnnotation(cls);
            }
        };
    }

    // 按注解类名的哈希值返回对应的注解实例
    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        // Any class whose name hash differs from this single constant gets null.
        if (cls.getName().hashCode() != -581106731) {
            return null;
        }
        // The same shared instance is returned on every match; the cast is unchecked.
        return (T) DEFAULT_SETTING;
    }

    public static boolean isBound() {
        return instance != null;
    }

    static {
        // Runs once at class load and stores any failure instead of letting it stop class
        // initialisation.
        try {
            initInstance();
        } catch (Throwable th) {
            initFailureCause = th;
        }
    }

    private static void initInstance() {
        instance = new RoutePlanPageAspect();
    }

    /**
     * The setting returned for this page; its other attribute values are the defaults the page's
     * annotation leaves unset.
     */
    private static final class PageSettingAnnotation implements PageSetting {
        private PageSettingAnnotation() {
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSettingAnnotation.class;
        }

        @Override
        public int flag() {
            return BasePage.FLAG_SINGLE_TASK;
        }

        @Override
        public int orientation() {
            return Scene.NOT_SET_ORIENTATION;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return RoutePlanViewer.class;
        }

        @Override
        public int[] tags() {
            // An empty array is built fresh on each call.
            return new int[0];
        }

        @Override
        public boolean transparent() {
            // Unlike the navigation and segment pages, this page is neither transparent nor
            // through.
            return false;
        }

        @Override
        public boolean through() {
            return false;
        }

        @Override
        public boolean toHistory() {
            return true;
        }
    }
}
